package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**************************************************************
 * <h1>Reminder</h1>
 * The Reminder information is used to store a Reminders details
 *
 ***************************************************************/
public class Reminder extends GenericData
{
    private List<String> days;
    private int timeHour;
    private int timeMin;
    private String subject;
    private int active;

    // Constructor
    public Reminder()
    {
        this.days = new ArrayList<String>();
    }

    // Setters and Getters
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

	/**
	 * This function converts the class to JSONObject prior to submit it to DSS.
     * Please refer to arrayListToJsonArray() from PersonalData class to see how it's used.
	 * @return JSONObject		JSON representation of the class
	 */
    @Override
    public JSONObject getJson()
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("days", getDaysJsonArray());
        jsonObject.put("timeHour", timeHour);
        jsonObject.put("timeMin", timeMin);
        jsonObject.put("subject", subject);
        jsonObject.put("active", active);
        return jsonObject;
    }

	/**
	 * This function is to display the class elements.
	 * @return String	text representation of the class
	 */
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Reminder:{\n");
        stringBuilder.append("\ttimeHour:").append(timeHour).append("\n");
        stringBuilder.append("\ttimeMin:").append(timeMin).append("\n");
        stringBuilder.append("\tsubject:").append(subject).append("\n");
        stringBuilder.append("\tactive:").append(active).append("\n");

        if(days != null) {
            stringBuilder.append("\tDays:{\n");
            for(int i = 0; i < days.size(); i++) {
                stringBuilder.append("\t\tDay: ").append(days.get(i)).append("\n");
            }
            stringBuilder.append("\t}\n");
        }
        stringBuilder.append("}\n");
        return stringBuilder.toString();
    }

	/**
	 * This function is to update the Reminder information from data read from the participant file.
	 * @param	newReminder				String Array that contains all the information for each feature
	 * @param	columnKeyIdMap			HashMap that contains all the Header values from the participant file
	 */
    public void updateDays(String newReminder[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("days"))
        {
            String tempDays = "";
            tempDays = newReminder[columnKeyIdMap.get("days")];
            /* Get rid of the brackets */
            tempDays = tempDays.replaceAll("\\[", "");
            tempDays = tempDays.replaceAll("\\]", "");
            String tempDaysArr[] = tempDays.split("\\,");
            for(int b = 0; b < tempDaysArr.length; b++) {
                this.getDays().add(tempDaysArr[b]);
            }
        }
    }

	/**
	 * This function is to update the Reminder information from data read from the participant file.
	 * @param	newReminder				String Array that contains all the information for each feature
	 * @param	columnKeyIdMap			HashMap that contains all the Header values from the participant file
	 */
    public void updateSubject(String newReminder[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("subject")) {
            this.setSubject(newReminder[columnKeyIdMap.get("subject")]);
        }
    }

	/**
	 * This function is to update the Reminder information from data read from the participant file.
	 * @param	newReminder				String Array that contains all the information for each feature
	 * @param	columnKeyIdMap			HashMap that contains all the Header values from the participant file
	 */
    public void updateActive(String newReminder[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("active")) {
            this.setActive(Integer.parseInt(newReminder[columnKeyIdMap.get("active")]));
        }
    }

	/**
	 * This function is to update the Reminder information from data read from the participant file.
	 * @param	newReminder				String Array that contains all the information for each feature
	 * @param	columnKeyIdMap			HashMap that contains all the Header values from the participant file
	 */
    public void updateTimeHour(String newReminder[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("timeHour"))
        {
            this.setTimeHour(Integer.parseInt(newReminder[columnKeyIdMap.get("timeHour")]));
        }
    }

	/**
	 * This function is to update the Reminder information from data read from the participant file.
	 * @param	newReminder				String Array that contains all the information for each feature
	 * @param	columnKeyIdMap			HashMap that contains all the Header values from the participant file
	 */
    public void updateTimeMin(String newReminder[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("timeMin"))
        {
            this.setTimeMin(Integer.parseInt(newReminder[columnKeyIdMap.get("timeMin")]));
        }
    }
    /**
     * This function converts the days from a String List to a JSON Array
     *
     * @return JSONArray an array of the days
     */
    public JSONArray getDaysJsonArray()
    {
        JSONParser jsonParser = new JSONParser();
        // build a String representation of the Json array
        String daysArrayInStr = "[";
        for(int i = 0; i < days.size(); i++) {
            if(i != days.size() - 1) {
                daysArrayInStr += days.get(i) + ",";
            } else {
                daysArrayInStr += days.get(i);
            }
        }
        daysArrayInStr += "]";

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = (JSONArray) jsonParser.parse(daysArrayInStr);
        } catch(ParseException e) {
            System.out.println("Sorry, thee was an error parsing the relations");
        }
        return jsonArray;
    }
}
