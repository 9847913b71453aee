/*
 * Holds one text message record filled from a split row of delimited text, where a column map
 * gives the index of each named column. The update methods set text, date, read and provider, and
 * getJson and toString render all seven fields. A column name missing from the map leaves its
 * field as it was, so a row can fill just some fields.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class TextMessage extends GenericData {
	private String id;
	private String phoneId;
	private String number;
	private String text;
	private String date;
	private int read;
	private String provider;

	public TextMessage() {

	}

	@SuppressWarnings( "unchecked" )
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();

		// No update method fills id, phoneId or number; they come from their setters and are
		// written as strings or null.
		jsonObject.put("id", id);
		jsonObject.put("phoneId", phoneId);
		jsonObject.put("number", number);
		jsonObject.put("text", text);
		jsonObject.put("date", date);
		// read is an int, so it enters the JSON as a number, 0 when never set.
		jsonObject.put("read", read);
		jsonObject.put("provider", provider);

		return jsonObject;
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("TextMessage:{\n");
		stringBuilder.append("\tid:").append(this.id).append("\n");
		stringBuilder.append("\tphoneId:").append(this.phoneId).append("\n");
		stringBuilder.append("\tnumber:").append(this.number).append("\n");
		stringBuilder.append("\ttext:").append(this.text).append("\n");
		stringBuilder.append("\tdate:").append(this.date).append("\n");
		stringBuilder.append("\tread:").append(this.read).append("\n");
		stringBuilder.append("\tprovider:").append(this.provider).append("\n");
		stringBuilder.append("}\n");

		return stringBuilder.toString ();
	}

	public void updateText (String[] newTextMessage, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("text")) {
			// All double quotes are stripped, so a cell "Hi there" is stored as Hi there.
			this.setText(newTextMessage[columnKeyIdMap.get("text")].replaceAll("\"", ""));
		}
	}

	public void updateDate (String[] newTextMessage, HashMap<String, Integer> columnKeyIdMap) {
		// Holds the getDate result only on the '*' branch.
		String computedDate = "";
		if (columnKeyIdMap.containsKey("date")) {

			// A leading '*' marks a date to be computed; otherwise the value is used as given
			if (newTextMessage[columnKeyIdMap.get("date")].startsWith("*")) {
				// The text after the '*' is passed to StubdssCommons.getDate with false, e.g. the
				// cell *abc passes abc; an empty result stores null rather than an empty date.
				computedDate = StubdssCommons.getDate(newTextMessage[columnKeyIdMap.get("date")].substring(1), false);
				if(computedDate.length() >= 1) {
					this.setDate(computedDate);
				}
				else {
					this.setDate (null);
				}
			}
			else {
				// A literal date is kept as given, quotes included; an empty cell also stores
				// null.
				if(newTextMessage[columnKeyIdMap.get("date")].length() >= 1) {
					this.setDate(newTextMessage[columnKeyIdMap.get("date")]);
				}
				else {
					this.setDate(null);
				}
			}
		}
	}

	public void updateRead (String[] newTextMessage, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("read")) {
			// The cell must be a plain integer such as 1; quotes or spaces make Integer.parseInt
			// throw NumberFormatException, which is not caught here.
			this.setRead(Integer.parseInt(newTextMessage[columnKeyIdMap.get("read")]));
		}
	}

	public void updateProvider (String[] newTextMessage, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("provider")) {
			// Quotes are stripped here as for text, unlike a literal date.
			this.setProvider(newTextMessage[columnKeyIdMap.get("provider")].replaceAll("\"", ""));
		}
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhoneId() {
		return phoneId;
	}
	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getRead() {
		return read;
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
}
