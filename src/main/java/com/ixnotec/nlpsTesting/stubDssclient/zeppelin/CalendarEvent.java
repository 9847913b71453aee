/*
 * Holds a calendar event's fields, fills them from one row of string cells addressed through a
 * column-name-to-index map, and renders the event as a json-simple JSONObject or as indented text.
 * Attendee names in a cell are resolved into contact and email ids through StubDssInteractions
 * with the given HttpClient. Those ids are stored quoted, so that getContactIdsJsonArray and
 * getEmailIdsJsonArray can rebuild them as JSON string arrays. Start and end cells beginning with
 * "*" are passed to StubdssCommons.getDate instead of being copied. Each update method changes its
 * field only when the map has its column.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * this class is responsible of the calendar event VO(value object) and getting this some methods to create/update the
 * calendar event and it json equivalent
 */

public class CalendarEvent extends GenericData {
  private final Log LOGGER = LogFactory.getLog(CalendarEvent.class);
  private int id;
  private String userId;
  private String subject;
  private String desc;
  /**
   * Both id lists hold JSON tokens with their surrounding double quotes, and start empty so
   * updateAttendees can append directly.
   */
  private List<String> contactIds = new ArrayList<String>();
  private List<String> emailIds = new ArrayList<String>();
  private String start;
  private String end;
  private String location;
  private String rrule;
  private String provider;

  /*
   * (non-Javadoc)
   *
   * @see
   * com.ixnotec.nlpsTesting.stubDssclient.zeppelin.GenericData#getJson()
   */
  @Override
  public JSONObject getJson() {
    // Unset string fields are written as JSON null, and id as 0 when never set.
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("id", this.id);
    jsonObject.put("userId", this.userId);
    jsonObject.put("subject", this.subject);
    jsonObject.put("desc", this.desc);
    // These calls throw a RuntimeException when a stored id is not a valid JSON token, so getJson
    // fails as a whole instead of returning partial data.
    jsonObject.put("contactIds", getContactIdsJsonArray());
    jsonObject.put("emailIds", getEmailIdsJsonArray());
    jsonObject.put("start", this.start);
    jsonObject.put("end", this.end);
    jsonObject.put("location", this.location);
    jsonObject.put("rrule", this.rrule);
    jsonObject.put("provider", this.provider);

    return jsonObject;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("CalendarEvent:{\n");
    stringBuilder.append("\tid:").append(this.id).append("\n");
    stringBuilder.append("\tuserId:").append(this.userId).append("\n");
    stringBuilder.append("\tsubject:").append(this.subject).append("\n");
    stringBuilder.append("\tdesc:").append(this.desc).append("\n");
    stringBuilder.append("\tstart:").append(this.start).append("\n");
    stringBuilder.append("\tend:").append(this.end).append("\n");
    stringBuilder.append("\tlocation:").append(this.location).append("\n");
    stringBuilder.append("\trrule:").append(this.rrule).append("\n");
    stringBuilder.append("\tprovider:").append(this.provider).append("\n");

    // The null checks serve only toString; the JSON array builders need non-null lists.
    if (contactIds != null) {
      stringBuilder.append("\tContactIds:{\n");
      for (int i = 0; i < contactIds.size(); i++) {
        stringBuilder.append("\t\tContactId: ").append(contactIds.get(i)).append("\n");
      }
      stringBuilder.append("\t}\n");
    }
    if (emailIds != null) {
      stringBuilder.append("\tEmailIds:{\n");
      for (int i = 0; i < emailIds.size(); i++) {
        stringBuilder.append("\t\tEmailId: ").append(emailIds.get(i)).append("\n");
      }
      stringBuilder.append("\t}\n");
    }
    stringBuilder.append("}\n");
    return stringBuilder.toString();
  }

  /*
   * this methods returns a json array with the contacts (contacts ids)
   * associated with the given calendar event
   */
  public JSONArray getContactIdsJsonArray() {

    JSONParser jsonParser = new JSONParser();
    // Builds a bracketed, comma-joined string and parses it: stored tokens "12" and "34", quotes
    // included, give ["12","34"], and an empty list gives [].
    String contactIdsArrayInStr = "[";
    for (int i = 0; i < contactIds.size(); i++) {
      if (i != contactIds.size() - 1) {
        contactIdsArrayInStr += contactIds.get(i) + ",";
      } else {
        contactIdsArrayInStr += contactIds.get(i);
      }
    }
    contactIdsArrayInStr += "]";
    JSONArray jsonArray = new JSONArray();
    try {
      jsonArray = (JSONArray) jsonParser.parse(contactIdsArrayInStr);
    } catch (ParseException e) {
      // Unlike Alarm, a failure here is logged and rethrown instead of yielding an empty array.
      LOGGER.error(" error parsing the contact ids for Calendar event");
      throw new RuntimeException(" error parsing the contact ids for Calendar event");
    }
    return jsonArray;
  }

  /*
   * this methods returns a json array with the emails (emails ids) associated
   * with the given calendar event
   */
  public JSONArray getEmailIdsJsonArray() {

    JSONParser jsonParser = new JSONParser();
    // Same build-and-parse as for contact ids; these ids also depend on the quotes added in
    // updateAttendees.
    String emailIdsArrayInStr = "[";
    for (int i = 0; i < emailIds.size(); i++) {
      if (i != emailIds.size() - 1) {
        emailIdsArrayInStr += emailIds.get(i) + ",";
      } else {
        emailIdsArrayInStr += emailIds.get(i);
      }
    }
    emailIdsArrayInStr += "]";
    JSONArray jsonArray = new JSONArray();
    try {
      jsonArray = (JSONArray) jsonParser.parse(emailIdsArrayInStr);
    } catch (ParseException e) {
      LOGGER.error(" error parsing the email ids for Calendar event");
      throw new RuntimeException(" error parsing the email ids for Calendar event");
    }
    return jsonArray;
  }

  public void updateSubject(String[] newCalendarEvent, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("subject")) {
      setSubject(newCalendarEvent[columnKeyIdMap.get("subject")].replaceAll("\"", ""));
    }
  }

  /**
   * Reads the column named "desc".
   */
  public void updateDescription(String[] newCalendarEvent, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("desc")) {
      setDesc(newCalendarEvent[columnKeyIdMap.get("desc")].replaceAll("\"", ""));
    }
  }

  public void updateAttendees(String[] newCalendarEvent, Map<String, Integer> columnKeyIdMap, StubDssInteractions stubDssInteractions,
      HttpClient httpClient) {
    if (columnKeyIdMap.containsKey("attendees")) {
      String temporaryString = "";
      // Brackets and all quotes are removed before splitting, so ["Ann","Bob"] becomes Ann,Bob and
      // then Ann and Bob; spaces after commas are kept, so ["Ann", "Bob"] yields " Bob".
      temporaryString = newCalendarEvent[columnKeyIdMap.get("attendees")].replaceAll("\\[", "");
      temporaryString = temporaryString.replaceAll("\\]", "");
      temporaryString = temporaryString.replaceAll("\"", "");
      String[] temporaryArr = temporaryString.split("\\,");
      String currentContactId = "";
      String currentEmailId = "";
      for (int b = 0; b < temporaryArr.length; b++) {
        // Empty tokens, such as those from an empty cell or a trailing comma, are skipped without
        // any lookup.
        if (temporaryArr[b].compareTo("") != 0) {
          // Each name costs two lookups, and either may come back empty on its own, so one
          // attendee adds a contact id, an email id, both or neither.
          currentContactId = stubDssInteractions.findUidByName(temporaryArr[b], httpClient);
          currentEmailId = stubDssInteractions.findEmailIdByName(temporaryArr[b], httpClient);
          if (currentContactId.compareTo("") != 0) {
            // The quotes make the id a JSON string when the list is reparsed; ids are appended, so
            // repeated calls duplicate them.
            getContactIds().add("\"" + currentContactId + "\"");
          }
          if (currentEmailId.compareTo("") != 0) {
            getEmailIds().add("\"" + currentEmailId + "\"");
          }
        }
      }
    }
  }

  public void updateStart(String[] newCalendarEvent, Map<String, Integer> columnKeyIdMap) {
    String computedDate = "";
    if (columnKeyIdMap.containsKey("start")) {
      // A leading "*" marks a value to compute: the text after it goes to StubdssCommons.getDate
      // with false, and an empty result clears start to null.
      if (newCalendarEvent[columnKeyIdMap.get("start")].startsWith("*")) {
        computedDate = StubdssCommons.getDate(newCalendarEvent[columnKeyIdMap.get("start")].substring(1), false);
        if (computedDate.length() >= 1) {
          setStart(computedDate);
        } else {
          setStart(null);
        }
      } else {
        // an empty value leaves the start unset (null)
        if (newCalendarEvent[columnKeyIdMap.get("start")].length() >= 1) {
          // Only the length is tested, so a cell holding two quote marks has length 2 and ends up
          // as an empty string, not null.
          setStart(newCalendarEvent[columnKeyIdMap.get("start")].replaceAll("\"", ""));
        } else {
          setStart(null);
        }

      }
    }
  }

  public void updateEnd(String[] newCalendarEvent, Map<String, Integer> columnKeyIdMap) {
    String computedDate = "";
    if (columnKeyIdMap.containsKey("end")) {
      if (newCalendarEvent[columnKeyIdMap.get("end")].startsWith("*")) {
        // Mirrors updateStart, except that getDate is called with true for the end value.
        computedDate = StubdssCommons.getDate(newCalendarEvent[columnKeyIdMap.get("end")].substring(1), true);
        if (computedDate.length() >= 1) {
          setEnd(computedDate);
        } else {
          setEnd(null);
        }
      } else {
        if (newCalendarEvent[columnKeyIdMap.get("end")].length() >= 1) {
          setEnd(newCalendarEvent[columnKeyIdMap.get("end")].replaceAll("\"", ""));
        } else {
          // An empty end cell clears end to null, as for start.
          setEnd(null);
        }
      }
    }
  }

  public void updateLocation(String[] newCalendarEvent, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("location")) {
      setLocation(newCalendarEvent[columnKeyIdMap.get("location")].replaceAll("\"", ""));
    }
  }

  public void updateProviders(String[] newCalendarEvent, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("provider")) {
      // Reads the single column "provider" and stores its value with quotes removed.
      setProvider(newCalendarEvent[columnKeyIdMap.get("provider")].replaceAll("\"", ""));
    }
  }

  public List<String> getEmailIds() {
    return emailIds;
  }

  public void setEmailIds(List<String> emailIds) {
    this.emailIds = emailIds;
  }

  public String getSubject() {
    return subject;
  }

  public String getDesc() {
    return desc;
  }

  public List<String> getContactIds() {
    return contactIds;
  }

  public String getStart() {
    return start;
  }

  public String getEnd() {
    return end;
  }

  public String getLocation() {
    return location;
  }

  public String getRrule() {
    return rrule;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setContactIds(List<String> contactIds) {
    this.contactIds = contactIds;
  }

  public void setStart(String start) {
    this.start = start;
  }

  public void setEnd(String end) {
    this.end = end;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setRrule(String rrule) {
    this.rrule = rrule;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }

}
