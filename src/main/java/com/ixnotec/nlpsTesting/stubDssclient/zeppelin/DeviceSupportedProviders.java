/*
 * Collects the provider entries a device supports for five categories: calendar, contact, email
 * messaging, SMS messaging and calling. It reads them from rows of string cells and emits them as
 * one JSON object. Each update method looks up the "providers" column through a
 * column-name-to-index map, strips square brackets from that cell, splits it on commas and appends
 * the pieces to its category list, so repeated calls accumulate. getJson then has each private
 * getter join its list back into bracketed text and parse it with JSONParser, giving one JSONArray
 * per category. The pieces are kept verbatim, so they must be valid JSON values, such as quoted
 * strings, for that parse to succeed.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DeviceSupportedProviders extends GenericData {
	/**
	 * Each list holds raw JSON value text, quotes included, one element per provider; the
	 * constructor starts them empty and the setters may replace them.
	 */
	private List<String> calendarProviders;
	private List<String> contactProviders;
	private List<String> messagingEmailProviders;
	private List<String> messagingSmsProviders;
	private List<String> callingProviders;
	
	
	public DeviceSupportedProviders () {
		this.calendarProviders = new ArrayList<String>();
		this.contactProviders = new ArrayList<String>();
		this.messagingEmailProviders = new ArrayList<String>();
		this.messagingSmsProviders = new ArrayList<String>();
		this.callingProviders = new ArrayList<String>();
	}
	
	/**
	 * Builds a fresh object with one key per category, each mapped to an array reparsed from the
	 * current list; JSONObject is a HashMap, so the key order of the output is not fixed.
	 */
	@SuppressWarnings( "unchecked" )
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("calendar", getCalendarProviders());
		jsonObject.put("contact", getContactProviders());
		jsonObject.put("messaging_email", getMessagingEmailProviders());
		jsonObject.put("messaging_sms", getMessagingSmsProviders());
		jsonObject.put("calling", getCallingProviders());
		
		return jsonObject;
	}
	
	
	/**
	 * Reads the cell at the "providers" index and appends its comma-separated parts to the
	 * calendar list; a row without that column leaves the list unchanged, and the index must lie
	 * within the row. Example: the cell ["a","b"] loses its brackets to become "a","b" and adds
	 * the two entries "a" and "b", quotes kept.
	 */
	public void updateCalendarProviders (String[] newDeviceSupportedProviders, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("providers")) {
			String temporaryProviders = "";
			// Every [ and ] in the cell is removed, not only the outer pair.
			temporaryProviders = newDeviceSupportedProviders[columnKeyIdMap.get("providers")].replaceAll("\\[", "");
			temporaryProviders = temporaryProviders.replaceAll("\\]", "");
			// An empty cell, or one holding just [], still splits into one empty piece, which is
			// added as an empty entry; spaces around commas stay in the entries.
			String[] temporaryProvidersArr = temporaryProviders.split("\\,");
			
			for(int index = 0 ; index < temporaryProvidersArr.length ; index++) {
				calendarProviders.add(temporaryProvidersArr[index]);
			}
		}
	}
	
	/**
	 * Same parsing as updateCalendarProviders, appending to the contact list.
	 */
	public void updateContactProviders (String[] newDeviceSupportedProviders, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("providers")) {
			String temporaryProviders = "";
			temporaryProviders = newDeviceSupportedProviders[columnKeyIdMap.get("providers")].replaceAll("\\[", "");
			temporaryProviders = temporaryProviders.replaceAll("\\]", "");
			String[] temporaryProvidersArr = temporaryProviders.split("\\,");
			
			for(int index = 0 ; index < temporaryProvidersArr.length ; index++) {
				contactProviders.add(temporaryProvidersArr[index]);
			}
		}
	}
	
	/**
	 * Same parsing as updateCalendarProviders, appending to the email messaging list.
	 */
	public void updateMessagingEmailProviders (String[] newDeviceSupportedProviders, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("providers")) {
			String temporaryProviders = "";
			temporaryProviders = newDeviceSupportedProviders[columnKeyIdMap.get("providers")].replaceAll("\\[", "");
			temporaryProviders = temporaryProviders.replaceAll("\\]", "");
			String[] temporaryProvidersArr = temporaryProviders.split("\\,");
			
			for(int index = 0 ; index < temporaryProvidersArr.length ; index++) {
				messagingEmailProviders.add(temporaryProvidersArr[index]);
			}
		}
	}
	
	/**
	 * Same parsing as updateCalendarProviders, appending to the SMS messaging list.
	 */
	public void updateMessagingSmsProviders (String[] newDeviceSupportedProviders, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("providers")) {
			String temporaryProviders = "";
			temporaryProviders = newDeviceSupportedProviders[columnKeyIdMap.get("providers")].replaceAll("\\[", "");
			temporaryProviders = temporaryProviders.replaceAll("\\]", "");
			String[] temporaryProvidersArr = temporaryProviders.split("\\,");
			
			for(int index = 0 ; index < temporaryProvidersArr.length ; index++) {
				messagingSmsProviders.add(temporaryProvidersArr[index]);
			}
		}
	}
	
	/**
	 * Same parsing as updateCalendarProviders, appending to the calling list.
	 */
	public void updateCallingProviders (String[] newDeviceSupportedProviders, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("providers")) {
			String temporaryProviders = "";
			temporaryProviders = newDeviceSupportedProviders[columnKeyIdMap.get("providers")].replaceAll("\\[", "");
			temporaryProviders = temporaryProviders.replaceAll("\\]", "");
			String[] temporaryProvidersArr = temporaryProviders.split("\\,");
			
			for(int index = 0 ; index < temporaryProvidersArr.length ; index++) {
				callingProviders.add(temporaryProvidersArr[index]);
			}
		}		
	}
	
	
	/**
	 * Joins the entries inside brackets with a comma between each pair and none after the last,
	 * then parses the text so each entry becomes a JSON value. Example: entries "x" and "y"
	 * (quotes included) give ["x","y"], an array of two strings, while a single empty entry gives
	 * [] and an empty array.
	 */
	@SuppressWarnings( "unchecked" )
	private JSONArray getCallingProviders() {
		JSONParser jsonParser = new JSONParser();
		String providersArrayInStr = "[";
		
		for (int i = 0 ; i < callingProviders.size() ; i++) {
			if(i != (callingProviders.size() - 1)) {
				providersArrayInStr = providersArrayInStr + callingProviders.get(i) + ",";
			}
			else {
				providersArrayInStr = providersArrayInStr + callingProviders.get(i);
			}
		}
		providersArrayInStr = providersArrayInStr + "]";
		
		JSONArray jsonArray = new JSONArray();
		
		// On a parse failure a message is printed and the empty array created above is returned
		// instead of an exception.
		try {
			jsonArray = (JSONArray) jsonParser.parse(providersArrayInStr);
		} catch (ParseException e) {
			System.out.println("Sorry, thee was an error parsing the calling providers");
		}
		return jsonArray;
	}
	
	/**
	 * Same join-and-parse as getCallingProviders, over the SMS messaging list.
	 */
	@SuppressWarnings( "unchecked" )
	private JSONArray getMessagingSmsProviders() {
		JSONParser jsonParser = new JSONParser();
		String providersArrayInStr = "[";
		
		for (int i = 0 ; i < messagingSmsProviders.size() ; i++) {
			if(i != (messagingSmsProviders.size() - 1)) {
				providersArrayInStr = providersArrayInStr + messagingSmsProviders.get(i) + ",";
			}
			else {
				providersArrayInStr = providersArrayInStr + messagingSmsProviders.get(i);
			}
		}
		providersArrayInStr = providersArrayInStr + "]";
		
		JSONArray jsonArray = new JSONArray();
		
		try {
			jsonArray = (JSONArray) jsonParser.parse(providersArrayInStr);
		} catch (ParseException e) {
			System.out.println("Sorry, thee was an error parsing the messagingSmsProviders providers");
		}
		return jsonArray;
	}
	
	/**
	 * Same join-and-parse as getCallingProviders, over the email messaging list.
	 */
	@SuppressWarnings( "unchecked" )
	private JSONArray getMessagingEmailProviders() {
		JSONParser jsonParser = new JSONParser();
		String providersArrayInStr = "[";
		
		for (int i = 0 ; i < messagingEmailProviders.size() ; i++) {
			if(i != (messagingEmailProviders.size() - 1)) {
				providersArrayInStr = providersArrayInStr + messagingEmailProviders.get(i) + ",";
			}
			else {
				providersArrayInStr = providersArrayInStr + messagingEmailProviders.get(i);
			}
		}
		providersArrayInStr = providersArrayInStr + "]";
		
		JSONArray jsonArray = new JSONArray();
		
		try {
			jsonArray = (JSONArray) jsonParser.parse(providersArrayInStr);
		} catch (ParseException e) {
			System.out.println("Sorry, thee was an error parsing the messagingEmailProviders providers");
		}
		return jsonArray;
	}
	
	/**
	 * Same join-and-parse as getCallingProviders, over the contact list.
	 */
	@SuppressWarnings( "unchecked" )
	private JSONArray getContactProviders() {
		JSONParser jsonParser = new JSONParser();
		String providersArrayInStr = "[";
		
		for (int i = 0 ; i < contactProviders.size() ; i++) {
			if(i != (contactProviders.size() - 1)) {
				providersArrayInStr = providersArrayInStr + contactProviders.get(i) + ",";
			}
			else {
				providersArrayInStr = providersArrayInStr + contactProviders.get(i);
			}
		}
		providersArrayInStr = providersArrayInStr + "]";
		
		JSONArray jsonArray = new JSONArray();
		
		try {
			jsonArray = (JSONArray) jsonParser.parse(providersArrayInStr);
		} catch (ParseException e) {
			System.out.println("Sorry, thee was an error parsing the contact providers");
		}
		return jsonArray;
	}
	
	/**
	 * Same join-and-parse as getCallingProviders, over the calendar list.
	 */
	@SuppressWarnings( "unchecked" )
	private JSONArray getCalendarProviders() {
		JSONParser jsonParser = new JSONParser();
		String providersArrayInStr = "[";
		
		for (int i = 0 ; i < calendarProviders.size() ; i++) {
			if(i != (calendarProviders.size() - 1)) {
				providersArrayInStr = providersArrayInStr + calendarProviders.get(i) + ",";
			}
			else {
				providersArrayInStr = providersArrayInStr + calendarProviders.get(i);
			}
		}
		providersArrayInStr = providersArrayInStr + "]";
		
		JSONArray jsonArray = new JSONArray();
		
		try {
			jsonArray = (JSONArray) jsonParser.parse(providersArrayInStr);
		} catch (ParseException e) {
			System.out.println("Sorry, thee was an error parsing the calendar providers");
		}
		return jsonArray;
	}
	
	/**
	 * Each setter stores the given list itself rather than a copy, so later update calls append to
	 * the caller's list.
	 */
	public void setCalendarProviders(List<String> calendarProviders) {
		this.calendarProviders = calendarProviders;
	}

	public void setContactProviders(List<String> contactProviders) {
		this.contactProviders = contactProviders;
	}

	public void setMessagingEmailProviders(List<String> messagingEmailProviders) {
		this.messagingEmailProviders = messagingEmailProviders;
	}

	public void setMessagingSmsProviders(List<String> messagingSmsProviders) {
		this.messagingSmsProviders = messagingSmsProviders;
	}

	public void setCallingProviders(List<String> callingProviders) {
		this.callingProviders = callingProviders;
	}
}
