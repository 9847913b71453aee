/*
 * Holds an alarm's days, hour, minute, subject and active flag, and renders them as a json-simple
 * JSONObject or as indented text. The update methods fill these fields from one row of string
 * cells, using a map from column name to cell index. Each update method reads one named column and
 * leaves its field untouched when the map lacks that column. Days are kept as raw JSON tokens:
 * updateDays stores them exactly as cut from the cell and getDaysJsonArray reparses them, so the
 * cell's own quoting decides the element types.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * this class is responsible of the alarm VO(value object) and getting this some methods to create/update the
 * alarm and it json equivalent
 */

public class Alarm extends GenericData {
  /**
   * Starts as an empty list so updateDays can append without a prior setDays.
   */
  private List<String> days = new ArrayList<String>();
  private int timeHour;
  private int timeMin;
  private String subject;
  private int active;

  public List<String> getDays() {
    return days;
  }

  public int getTimeHour() {
    return timeHour;
  }

  public int getTimeMin() {
    return timeMin;
  }

  public String getSubject() {
    return subject;
  }

  public int getActive() {
    return active;
  }

  public void setDays(List<String> days) {
    this.days = days;
  }

  public void setTimeHour(int timeHour) {
    this.timeHour = timeHour;
  }

  public void setTimeMin(int timeMinute) {
    this.timeMin = timeMinute;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setActive(int active) {
    this.active = active;
  }

  @Override
  public JSONObject getJson() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("days", getDaysJsonArray());
    jsonObject.put("timeHour", this.timeHour);
    jsonObject.put("timeMin", this.timeMin);
    jsonObject.put("subject", this.subject);
    jsonObject.put("active", this.active);

    return jsonObject;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Alarm:{\n");
    stringBuilder.append("\ttimeHour:").append(this.timeHour).append("\n");
    stringBuilder.append("\ttimeMin:").append(this.timeMin).append("\n");
    stringBuilder.append("\tsubject:").append(this.subject).append("\n");
    stringBuilder.append("\tactive:").append(this.active).append("\n");
    // Only toString guards against null; getDaysJsonArray and updateDays need a non-null list.
    if (days != null) {
      stringBuilder.append("\tDays:{\n");
      for (int i = 0; i < days.size(); i++) {
        stringBuilder.append("\t\tday: ").append(days.get(i)).append("\n");
      }
      stringBuilder.append("\t}\n");
    }

    stringBuilder.append("}\n");
    return stringBuilder.toString();
  }

  public JSONArray getDaysJsonArray() {
    JSONParser jsonParser = new JSONParser();
    // Joins the stored tokens with commas inside brackets and parses the result; e.g. tokens "mon"
    // (quotes included) and 1 give ["mon",1], a string and a number, while an unquoted mon fails
    // to parse.
    String daysArrayInStr = "[";
    for (int i = 0; i < days.size(); i++) {
      if (i != days.size() - 1) {
        daysArrayInStr += days.get(i) + ",";
      } else {
        daysArrayInStr += days.get(i);
      }
    }
    daysArrayInStr += "]";
    JSONArray jsonArray = new JSONArray();
    try {
      jsonArray = (JSONArray) jsonParser.parse(daysArrayInStr);
    } catch (ParseException e) {
      // On a parse failure the message is printed and the empty array created above is returned.
      System.out.println("Sorry, thee was an error parsing the relations");
    }
    return jsonArray;
  }

  /**
   * Appends rather than replaces, so calling it twice adds the same days twice.
   */
  public void updateDays(String[] newAlarm, Map<String, Integer> columnKeyIdMap) {
    String temporaryDays = "";
    if (columnKeyIdMap.containsKey("days")) {
      temporaryDays = newAlarm[columnKeyIdMap.get("days")].replaceAll("\\[", "");
      temporaryDays = temporaryDays.replaceAll("\\]", "");
      // A cell ["mon","tue"] loses its brackets and splits into "mon" and "tue" with their quotes
      // kept; an empty cell yields one empty token.
      String[] temporaryDaysArr = temporaryDays.split("\\,");
      for (int b = 0; b < temporaryDaysArr.length; b++) {
        getDays().add(temporaryDaysArr[b]);
      }
    }
  }

  public void updateSubject(String[] newAlarm, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("subject")) {
      setSubject(newAlarm[columnKeyIdMap.get("subject")].replaceAll("\"", ""));
    }
  }

  public void updateActive(String[] newAlarm, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("active")) {
      // parseInt throws NumberFormatException on an empty or quoted cell; the hour and minute
      // updates behave the same way.
      setActive(Integer.parseInt(newAlarm[columnKeyIdMap.get("active")]));
    }
  }

  public void updateTimeHour(String[] newAlarm, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("timeHour")) {
      setTimeHour(Integer.parseInt(newAlarm[columnKeyIdMap.get("timeHour")]));
    }
  }

  public void updateTimeMin(String[] newAlarm, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("timeMin")) {
      setTimeMin(Integer.parseInt(newAlarm[columnKeyIdMap.get("timeMin")]));
    }
  }
}
