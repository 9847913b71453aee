/*
 * Holds one video record filled from a split row of delimited text: the update methods copy the
 * title and filename cells, found by column name in a column map, and getJson and toString render
 * id, title and file name.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class Video extends GenericData {
	private int id;
	private String title;
	private String fileName;

	public Video() {

	}

	@SuppressWarnings( "unchecked" )
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("id", this.id);
		jsonObject.put("title", this.title);
		// The JSON key is filename in lower case, the same name updateFileName looks up in the
		// column map, while the field is fileName.
		jsonObject.put("filename", this.fileName);

		return jsonObject;
	}

	public void updateTitle (String[] newVideo, HashMap<String, Integer> columnKeyIdMap) {
		if (columnKeyIdMap.containsKey("title")) {
			// Quotes are stripped from the cell, so "Intro" is stored as Intro; an absent title
			// column leaves the field as it was.
			this.setTitle(newVideo[columnKeyIdMap.get("title")].replaceAll("\"", ""));
		}
	}

	public void updateFileName (String[] newVideo, HashMap<String, Integer> columnKeyIdMap) {
		// The column must be named filename exactly; a map holding fileName instead leaves the
		// field unchanged.
		if (columnKeyIdMap.containsKey("filename")) {
			this.setFileName(newVideo[columnKeyIdMap.get("filename")].replaceAll("\"", ""));
		}
	}

	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("Video:{\n");
		stringBuilder.append("\tid:").append(this.id).append("\n");
		stringBuilder.append("\ttitle:").append(this.title).append("\n");
		stringBuilder.append("\tfilename:").append(this.fileName).append("\n");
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
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
