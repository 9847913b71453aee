/*
 * Helpers for building and reading client messages. A dotted path such as "a.b.c" is split by
 * getJsonKeysFromJsonPath, and updateClientMessage uses those keys to write values into a JSON
 * message in place. Other methods reformat hex key strings, map an id to a fixed key, and read a
 * local file or an HTTP response body into a string. All methods are static, and the class keeps
 * no state between calls.
 */
package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CommonOperations {

	/**
	 * Each pair of hex digits becomes one byte, with the first digit as the high four bits: "1F"
	 * gives (1 << 4) + 15 = 31.
	 */
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}

	/**
	 * Each two characters become "0x" followed by the pair and "&nbsp;". For a 64-character key, i
	 * = 30 gives i + 2 = 32, which is below 64, so a "<br/>" follows. At i = 62, 64 is not below
	 * 64, so no break is added.
	 */
	public static String generateAppKeyForDisplay(String appKey)
	{
		String formattedAppKey = "";
		int len = appKey.length();
	    for (int i = 0; i < len; i += 2) {
	    	formattedAppKey += "0x" + appKey.charAt(i) + appKey.charAt(i+1) + "&nbsp;";
	    	// 16 bytes a line, with no break after the last byte
	    	if (((i + 2) % 32 == 0) && (i + 2 < len))
	    	{
	    		formattedAppKey += "<br/>";
	    	}
	    }
	    return formattedAppKey;
	}
	
	/**
	 * this method returns the standard representation of the app key: without commas, 0x and spaces
	 */
	public static String standardizeAppKey(String appKey)
	{
		// The trim runs after comma removal and before the check. Spaces and "0x" are removed only
		// when an "x" is present, so "1A 2B" keeps its space, while "0x1A, 0x2B" becomes "1A2B".
		appKey = appKey.replaceAll(",", "");
		appKey = appKey.trim();
		if (appKey.contains("x"))
		{
			appKey = appKey.replaceAll(" ", "");
			appKey = appKey.replaceAll("0x", "");
		}
		return appKey;
	}

	/**
	 * Each line gets a "\n" appended, so line endings are normalised and the result ends with a
	 * newline. The platform default charset is used. An IOException, including a missing file,
	 * prints the stack trace and returns "".
	 */
	public static String getFileContentStringFromExternalFile(String pathToFile)
	{
		try{
			FileInputStream fileInputStream = new FileInputStream(pathToFile);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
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
	 * The message passed in is changed in place and is also returned.
	 */
	public static JSONObject updateClientMessage(JSONObject clientMessage, Map<String, Object> keyValMap)
	{
		Set<String> keySet = keyValMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext())
		{
			String currentJsonPath = iterator.next();
			String[] keys= getJsonKeysFromJsonPath(currentJsonPath);
			Object objectToUpdate = clientMessage;
			// All keys except the last are followed to reach the parent object. With "a.b.c",
			// where "a" exists but "a.b" does not, the parent falls back to the root, so "c" is
			// written at the top level.
			for (int i = 0;  i < keys.length - 1; i++) {
				if (objectToUpdate instanceof JSONObject){
					objectToUpdate = ((JSONObject)objectToUpdate).get(keys[i]);
				}
				// When a step finds nothing, the walk restarts from the root instead of failing on
				// a null parent.
				if (objectToUpdate == null){
					objectToUpdate = clientMessage;
				}
			}
			Object objectToInsert = keyValMap.get(currentJsonPath);
			// Keys "expected_key" and "template", and any key starting with "RESPONSE_INFO", are
			// never written into the message.
			if ((currentJsonPath.compareTo("expected_key") != 0) && (currentJsonPath.compareTo("template") !=0) && (!currentJsonPath.startsWith("RESPONSE_INFO")))
			{
				// Only arrays, objects, strings, Long, Integer, Double and Boolean are written.
				// Values of other types, and null values, are skipped.
				if (objectToInsert instanceof JSONArray) {
					((JSONObject)objectToUpdate).put(keys[keys.length - 1], objectToInsert);
				}
				if (objectToInsert instanceof JSONObject) {
					((JSONObject)objectToUpdate).put(keys[keys.length - 1], objectToInsert);
				}
				if (objectToInsert instanceof String) {
					((JSONObject)objectToUpdate).put(keys[keys.length - 1], objectToInsert);
				}
				if (objectToInsert instanceof Long) {
					((JSONObject)objectToUpdate).put(keys[keys.length - 1], objectToInsert);
				}
				if (objectToInsert instanceof Integer) {
					((JSONObject)objectToUpdate).put(keys[keys.length - 1], objectToInsert);
				}
				if (objectToInsert instanceof Double) {
					((JSONObject)objectToUpdate).put(keys[keys.length - 1], objectToInsert);
				}
				if (objectToInsert instanceof Boolean) {
					((JSONObject)objectToUpdate).put(keys[keys.length - 1], objectToInsert);
				}
			}
		}
		return clientMessage;
	}

	/**
	 * The id must match exactly. Matching is case-sensitive and ignores no whitespace.
	 */
	public static String getAppKey(String nmaid)
	{
		if (nmaid.compareTo("YOUR_NMAID_1")==0)
		{
			return "YOUR_APP_KEY_1";
		}
		else if (nmaid.compareTo("YOUR_NMAID_2")==0)
		{
			return "YOUR_APP_KEY_2";
		}
		else if (nmaid.compareTo("YOUR_NMAID_3")==0)
		{
			return "YOUR_APP_KEY_3";
		}
		else if (nmaid.compareTo("YOUR_NMAID_4")==0)
		{
			return "YOUR_APP_KEY_4";
		}
		else if (nmaid.compareTo("YOUR_NMAID_5")==0)
		{
			return "YOUR_APP_KEY_5";
		}
		else if (nmaid.compareTo("YOUR_NMAID_6")==0)
		{
			return "YOUR_APP_KEY_6";
		}
		else if (nmaid.compareTo("YOUR_NMAID_7")==0)
		{
			return "YOUR_APP_KEY_7";
		}
		else if (nmaid.compareTo("YOUR_NMAID_8")==0)
		{
			return "YOUR_APP_KEY_8";
		}
		else if (nmaid.compareTo("YOUR_NMAID_9")==0)
		{
			return "YOUR_APP_KEY_9";
		}
		else if (nmaid.compareTo("YOUR_NMAID_10")==0)
		{
			return "YOUR_APP_KEY_10";
		}
		else if (nmaid.compareTo("YOUR_NMAID_11")==0)
		{
			return "YOUR_APP_KEY_11";
		}
		else if (nmaid.compareTo("YOUR_NMAID_12")==0)
		{
			return "YOUR_APP_KEY_12";
		}
		//Zeppelin QA nmaids
		else if (nmaid.compareTo("YOUR_NMAID_13")==0)
		{
			return "YOUR_APP_KEY_13";
		}
		else if (nmaid.compareTo("YOUR_NMAID_14")==0)
		{
			return "YOUR_APP_KEY_14";
		}
		else if (nmaid.compareTo("YOUR_NMAID_15")==0)
		{
			return "YOUR_APP_KEY_15";
		}
		else if (nmaid.compareTo("YOUR_NMAID_16")==0)
		{
			return "YOUR_APP_KEY_16";
		}
		else if (nmaid.compareTo("YOUR_NMAID_17")==0)
		{
			return "YOUR_APP_KEY_17";
		}
		else if (nmaid.compareTo("YOUR_NMAID_18")==0)
		{
			return "YOUR_APP_KEY_18";
		}
		//D2C demo nmaids
		else if (nmaid.compareTo("YOUR_NMAID_19")==0)
		{
			return "YOUR_APP_KEY_19";
		}
		//NVCCP nmaids
		else if (nmaid.compareTo("YOUR_NMAID_20")==0)
		{
			return "YOUR_APP_KEY_20";
		}
		//GENIE nmaids
		else if (nmaid.compareTo("YOUR_NMAID_21")==0)
		{
			return "YOUR_APP_KEY_21";
		}
		//Zeppelin & Genie Common NMAIDs
		else if (nmaid.compareTo("YOUR_NMAID_22")==0)
		{
			return "YOUR_APP_KEY_22";
		}
		else if (nmaid.compareTo("YOUR_NMAID_23")==0)
		{
			return "YOUR_APP_KEY_23";
		}
             	//NLPS nmaid
		else if (nmaid.compareTo("YOUR_NMAID_24")==0)
		{
			return "YOUR_APP_KEY_24";
		}
		// An unknown id gives "".
		return "";
	}

	public static String[] getJsonKeysFromJsonPath(String jsonPath)
	{
		// The dot is escaped because split takes a regex, so "a.b" gives ["a", "b"]. Trailing
		// empty parts are dropped.
		return jsonPath.split("\\.");
	}
	
	public static String readResponseEntityIntoString(HttpEntity responseEntity) throws IllegalStateException, IOException 
	{
		String responseAsString = "";
		// A null entity gives "". The body is always decoded as UTF-8.
		if (responseEntity != null) {
			InputStream inputStream = responseEntity.getContent();
			StringWriter writer = new StringWriter();
			IOUtils.copy(inputStream, writer, "UTF8");
			responseAsString = writer.toString();
			inputStream.close();
		}
		return responseAsString;
	}
}
