/*
 * Holds one email record built from rows of string cells and renders it as JSON or as readable
 * text. Each update method looks up its own column in a column-name-to-index map and, when the
 * column is present, copies that cell into a field. Recipients are names resolved to email ids
 * through StubDssInteractions and stored wrapped in quotes. That lets
 * getRecipientEmailIdsJsonArray rejoin and parse them into the JSON array that getJson embeds.
 * userId, sender and email have no update method and are set only through their setters.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Email extends GenericData {
	private String userId;
	private String sender;
	private String email;
	private String subject;
	private String body;
	private String date;
	private int read;
	private String provider;
	
	/**
	 * Entries are JSON string literals, quotes included, in the order the recipients were added.
	 */
	private ArrayList<String> recipientsEmailIds;
	
	public Email() {
		this.recipientsEmailIds = new ArrayList<String>();
	}
	
	/**
	 * The recipients array is rebuilt from the list on each call; read goes out as an integer and
	 * unset text fields map to null.
	 */
	@SuppressWarnings( "unchecked" )
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("userId", userId);
		jsonObject.put("sender", sender);
		jsonObject.put("recipients_emailIds", getRecipientEmailIdsJsonArray());
		jsonObject.put("email", email);		
		jsonObject.put("subject", subject);
		jsonObject.put("body", body);
		jsonObject.put("date", date);		
		jsonObject.put("read", read);
		jsonObject.put("provider", provider);
		
		return jsonObject;
	}
	
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("Email:{\n");
		stringBuilder.append("\tuserId:").append(this.userId).append("\n");
		stringBuilder.append("\tsender:").append(this.sender).append("\n");
		stringBuilder.append("\temail:").append(this.email).append("\n");		
		stringBuilder.append("\tsubject:").append(this.subject).append("\n");
		stringBuilder.append("\tbody:").append(this.body).append("\n");
		stringBuilder.append("\tdate:").append(this.date).append("\n");
		stringBuilder.append("\tread:").append(this.read).append("\n");
		stringBuilder.append("\tprovider:").append(this.provider).append("\n");
		
		// Guards against a null list set through setRecipientsEmailIds, in which case the
		// recipients block is left out.
		if(recipientsEmailIds != null) {
			stringBuilder.append("\tRecipientEmailIds:{\n");
			for(int i = 0 ; i < recipientsEmailIds.size() ; i++) {
				stringBuilder.append("\t\tRecipientEmailId: ").append(this.recipientsEmailIds.get(i)).append("\n");
			}
			stringBuilder.append("\t}\n");
		}
		
		stringBuilder.append("}\n");
		
		return stringBuilder.toString ();
	}
	
	/**
	 * Joins the entries with commas inside brackets and parses the text; entries "a@x" and "b@x"
	 * (quotes included) give ["a@x","b@x"], an array of two strings. On a parse failure a message
	 * is printed and an empty array is returned.
	 */
	@SuppressWarnings( "unchecked" )
	public JSONArray getRecipientEmailIdsJsonArray() {
		JSONParser jsonParser = new JSONParser();
		String recipientEmailIdsArrayInStr = "[";
		
		for (int i = 0 ; i < recipientsEmailIds.size() ; i++) {
			if(i != (recipientsEmailIds.size() - 1)) {
				recipientEmailIdsArrayInStr = recipientEmailIdsArrayInStr + recipientsEmailIds.get(i) + ",";
			}
			else {
				recipientEmailIdsArrayInStr = recipientEmailIdsArrayInStr + recipientsEmailIds.get(i);
			}
		}
		recipientEmailIdsArrayInStr = recipientEmailIdsArrayInStr + "]";
		
		JSONArray jsonArray = new JSONArray();
		
		try {
			jsonArray = (JSONArray) jsonParser.parse(recipientEmailIdsArrayInStr);
		} catch (ParseException e) {
			System.out.println("Sorry, thee was an error parsing the recipients email ids");
		}
		return jsonArray;
	}
	
	/**
	 * Removes brackets and every double quote from the "recipients" cell, splits it on commas and
	 * resolves each non-empty name to an email id. Only non-empty ids are appended, so unresolved
	 * names are dropped and earlier recipients are kept. Spaces after commas are passed on to the
	 * lookup. Example: ["Ann","Bob"] becomes Ann,Bob and triggers two lookups.
	 */
	public void updateRecipients (String[] newEmail, HashMap<String, Integer> columnKeyIdMap, StubDssInteractions stubDssInteractions, HttpClient httpClient) {
		
		if (columnKeyIdMap.containsKey("recipients")) {
			String temporaryString = newEmail[columnKeyIdMap.get("recipients")].replaceAll("\\[", "");
			temporaryString = temporaryString.replaceAll("\\]", "");
			temporaryString = temporaryString.replaceAll("\"", "");
			String [] temporaryArr = temporaryString.split("\\,");
			
			String currentEmailId = "";
			for (int index = 0 ; index < temporaryArr.length ; index ++) {
				if(temporaryArr[index].compareTo("") != 0) {
					 currentEmailId = stubDssInteractions.findEmailIdByName(temporaryArr[index], httpClient);
					 if(currentEmailId.compareTo("") != 0) {
						 // Quotes are added back so the entry parses as a JSON string in
						 // getRecipientEmailIdsJsonArray.
						 getRecipientsEmailIds().add("\"" + currentEmailId + "\"");
					 }
				}
			}
		}
	}	
	
	/**
	 * Every double quote in the cell is removed, not only the outer pair.
	 */
	public void updateSubject (String[] newEmail, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("subject")) {		
			this.setSubject(newEmail[columnKeyIdMap.get("subject")].replaceAll("\"", ""));
		}
	}
	
	public void updateBody (String[] newEmail, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("body")) {		
			this.setBody(newEmail[columnKeyIdMap.get("body")].replaceAll("\"", ""));
		}
	}
	
	/**
	 * An empty result, from either the computation or a blank cell, sets the date to null rather
	 * than to an empty string. With a leading *, only the text after it goes to
	 * StubdssCommons.getDate; a plain value is stored unchanged, since quotes are not removed
	 * here.
	 */
	public void updateDate (String[] newEmail, HashMap<String, Integer> columnKeyIdMap) {
		String computedDate = "";
		if (columnKeyIdMap.containsKey("date")) {
			
			// A leading '*' marks a date to be computed; otherwise the value is used as given
			if (newEmail[columnKeyIdMap.get("date")].startsWith("*")) {
				computedDate = StubdssCommons.getDate(newEmail[columnKeyIdMap.get("date")].substring(1), false);
				if(computedDate.length() >= 1) {
					this.setDate(computedDate);
				}
				else {
					this.setDate (null);
				}
			}
			else {
				if(newEmail[columnKeyIdMap.get("date")].length() >= 1) {
					this.setDate(newEmail[columnKeyIdMap.get("date")]);
				}
				else {
					this.setDate(null);
				}
			}
		}
	}
	
	/**
	 * The cell must hold a plain integer; anything else, quoted digits included, lets the
	 * NumberFormatException from Integer.parseInt reach the caller.
	 */
	public void updateRead (String[] newEmail, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("read")) {		
			this.setRead(Integer.parseInt(newEmail[columnKeyIdMap.get("read")]));
		}
	}
	
	public void updateProvider (String[] newEmail, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("provider")) {		
			this.setProvider(newEmail[columnKeyIdMap.get("provider")].replaceAll("\"", ""));
		}
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSender() {
		return sender;
	}
	public String getEmail() {
		return email;
	}
	public String getSubject() {
		return subject;
	}
	public String getBody() {
		return body;
	}
	public String getDate() {
		return date;
	}
	public int getRead() {
		return read;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	/**
	 * Returns the live list, the same one updateRecipients appends to.
	 */
	public ArrayList<String> getRecipientsEmailIds() {
		return recipientsEmailIds;
	}
	public void setRecipientsEmailIds(ArrayList<String> recipientsEmailIds) {
		this.recipientsEmailIds = recipientsEmailIds;
	}
}
