/*
 * Holds one playlist record filled from a split row of delimited text, where a column map gives
 * the index of each named column. The update methods copy the title and provider cells, and
 * getJson and toString render id, title and provider.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class NewPlaylist extends GenericData {
	private int id;
	private String title;
	private String provider;

	public NewPlaylist() {

	}

	@SuppressWarnings( "unchecked" )
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();

		// id goes in as a number, 0 if never set; a null title or provider stays as a null entry.
		jsonObject.put("id", this.id);
		jsonObject.put("title", this.title);
		jsonObject.put("provider", this.provider);

		return jsonObject;
	}

	public void updateTitle (String[] newPlaylist, HashMap<String, Integer> columnKeyIdMap) {
		// A row without a title column leaves the field as it was, so one row can fill only some
		// fields.
		if (columnKeyIdMap.containsKey("title")) {
			// Every double quote is removed from the cell, so "Road trip" is stored as Road trip;
			// an index beyond the row throws ArrayIndexOutOfBoundsException.
			this.setTitle(newPlaylist[columnKeyIdMap.get("title")].replaceAll("\"", ""));
		}
	}

	public void updateProvider (String[] newPlaylist, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("provider")) {
			this.setProvider(newPlaylist[columnKeyIdMap.get("provider")].replaceAll("\"", ""));
		}
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("NewPlaylist:{\n");
		stringBuilder.append("\tid:").append(this.id).append("\n");
		stringBuilder.append("\ttitle:").append(this.title).append("\n");
		stringBuilder.append("\tprovider:").append(this.provider).append("\n");
		stringBuilder.append("}\n");

		return stringBuilder.toString ();
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
}
