package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class NlpsClientUtils {
	
	/**
	 * Generic method for formatting a JSON value (object, array or scalar) as an
	 * indented string.
	 */
	public static String getJsonAsString(Object jsonObjectInput, String indent)
	{
		StringBuilder string = new StringBuilder();
		// Get a Set of  Object for the n/v pairs 
		if(jsonObjectInput instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject)jsonObjectInput; 
			Set<Map.Entry<Object, Object>>  entrySet = jsonObject.entrySet();
			Iterator<Map.Entry<Object, Object>>  iterator = entrySet.iterator();

			while(iterator.hasNext()) {
				// Get the Entry object
				Map.Entry<Object, Object> entry = iterator.next();
				
				// Append the indent
				string.append("\n" + indent);
				// Retrieve the key and its quoted value for the new key.
				string.append("\"" + entry.getKey() + "\":");
	
				Object value = entry.getValue();
				boolean isJSONObjectValue = value instanceof JSONObject;
				// If this is an JSONObject we have to wrap with open and close braces
				if(isJSONObjectValue) {
					string.append("{");
				}
				string.append(getJsonAsString(value, indent + "\t"));
				if(isJSONObjectValue) {
					string.append("}");
				}
				// We need a comma after elements if there are more elements
				if(iterator.hasNext()) {
					string.append(",");
				}
			}
			return string.toString();
		}
		// otherwise JSONArray
		else if (jsonObjectInput instanceof JSONArray){
			
			JSONArray jsonArray = (JSONArray)jsonObjectInput;
			
			string.append("[");
			
			for(int i=0; i< jsonArray.size(); i++) {
				
				// Elements after the first start on a new line at the current indent.
				if(i > 0) {
					string.append("\n" + indent);
				}
				
				// Need to determine what type of object is there
				Object object = jsonArray.get(i);
				
				if(object instanceof JSONObject) {
					string.append("{");
					// Objects inside an array keep the array's indent instead of going one tab
					// deeper.
					string.append(getJsonAsString(object, indent));
					string.append("}");
				}
				else {
					// strings quoted; numbers, booleans, nulls and nested arrays as they are
					string.append(getJsonAsString(object, indent + "\t"));
				}
				
				if(i + 1 < jsonArray.size())
					string.append(",");
			}
			string.append("]");
			return string.toString();
		}
		else {
			if (jsonObjectInput instanceof String) {
				string.append("\"");
			}
			if (jsonObjectInput == null) {
				string.append("null");
			} else string.append(jsonObjectInput.toString());
			if (jsonObjectInput instanceof String) {
				string.append("\"");
			}
		}
		return string.toString();		
	}

	public static String getFileContentStringFromConfigFile(String fileName)
	{
		try{
			// Reads a classpath resource with the platform default charset. A missing resource
			// makes the reader constructor throw NullPointerException, which the IOException
			// handler does not catch.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
			    NlpsClientUtils.class.getClassLoader().getResourceAsStream(fileName)
			));
			String fileToString = "", strLine;
			while ((strLine = bufferedReader.readLine()) != null)
			{
				fileToString += strLine + "\n";
			}
			bufferedReader.close();
			return fileToString;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getFileContentStringFromExternalFile(String pathToFile)
	{
		try{
			FileInputStream fileInputStream = new FileInputStream(pathToFile);
			// Decodes as UTF-8, unlike the classpath reader above.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
			String fileToString = "", strLine;
			while ((strLine = bufferedReader.readLine()) != null)
			{
				fileToString += strLine + "\n";
			}
			bufferedReader.close();
			return fileToString;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * This method returns the current day+time.
	 * The dateFormat variable follows the formatting from Java SimpleDateFormat class
	 */
	public static String getFormattedDateAndTime(DateFormat dateFormat)
	{
		return dateFormat.format(new Date());
	}

	/**
	 * This method returns the current day+time rounded to the hour and shifted by the given number of days
	 * (plus 30 minutes for an end time).
	 * The dateFormat variable follows the formatting from Java SimpleDateFormat class
	 */
	public static String getFormattedDateAndTime(DateFormat dateFormat, int days, boolean isEndTime)
	{
		Date cDate = new Date();
		// Rounds to the nearest hour, half up, so 10:40 becomes 11:00. Then, with days=2 and
		// isEndTime, the result is 11:30 two days later.
		cDate = DateUtils.round(cDate, Calendar.HOUR);
		Calendar cal=Calendar.getInstance();
		cal.setTime(cDate);		
		// Calendar.add carries across month and year ends.
		cal.add(Calendar.DAY_OF_YEAR, days);
		if (isEndTime)
			cal.add(Calendar.MINUTE, 30);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * This method returns the formatted date/time of the next occurrence of the given day of the week
	 * (a Calendar.DAY_OF_WEEK value), never today.
	 */
	public static String getNextDayOfWeek(DateFormat zeppelinRequestDateFormat, int nextDayOfWeek, boolean isEndTime)
	{
	    Calendar cal = Calendar.getInstance(); 
	    int dayOfTheWeek = cal.get(Calendar.DAY_OF_WEEK);
	    int weekdayOffset = nextDayOfWeek - dayOfTheWeek;
	    // The offset is always 1 to 7, so asking for today's weekday gives a week ahead. From
	    // Tuesday (3) to Monday (2) the offset is -1 + 7 = 6.
	    if(weekdayOffset <=0) 
	    	weekdayOffset += 7; 
	    return NlpsClientUtils.getFormattedDateAndTime(zeppelinRequestDateFormat, weekdayOffset, isEndTime);
	}
	
}
