/*
 * Holds an application record with an id, a canonical name and a list of titles, filled from one
 * row of split column values and rendered as JSON or as indented text. updateCanonicalAndTitles
 * fills the titles and canonical name. getJson later turns those same title strings back into a
 * JSON array.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class NewApplication extends GenericData {
	private int id;
	private String canonical;
	private List<String> titles;
	
	public NewApplication() {
		titles = new ArrayList<String> ();
	}
	
	/**
	 * Titles are appended to the existing list, not replaced, so a second call adds them again.
	 * Example: column value ["a","b"] loses its brackets, becoming "a","b", then splits on commas
	 * into "a" and "b" with their quotes kept.
	 */
	public void updateCanonicalAndTitles (String[] newApplication, Map<String, Integer> columnKeyIdMap) {		
		if (columnKeyIdMap.containsKey("titles")) {
			String temporaryTitles = newApplication[columnKeyIdMap.get("titles")].replaceAll("\\[", "");
			temporaryTitles = temporaryTitles.replaceAll("\\]", "");
			String[] temporaryTitlesArr = temporaryTitles.split("\\,");
			
			for(int index = 0 ; index < temporaryTitlesArr.length ; index++) {
				this.getTitles().add(temporaryTitlesArr[index]);
			}
			
			// Only the canonical name has its quotes removed, so ["a","b"] gives canonical a. The
			// titles keep their quotes so getTitlesJsonArray can parse them as JSON strings.
			this.setCanonical(titles.get(0).replaceAll("\"", ""));
		}		
	}
	
	@SuppressWarnings( "unchecked" )
	public JSONObject getJson() {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("id", this.id);		
		jsonObject.put("canonical", this.canonical);
		jsonObject.put("titles", getTitlesJsonArray());
		
		return jsonObject;
	}
	
	
	/**
	 * Joins the raw titles into a text like ["a","b"] and parses it. If parsing fails, a message
	 * is printed and an empty array is returned.
	 */
	@SuppressWarnings( "unchecked" )
	private JSONArray getTitlesJsonArray() {
		JSONParser jsonParser = new JSONParser();
		String titlesArrayInStr = "[";
		
		for (int i = 0 ; i < titles.size() ; i++) {
			if(i != (titles.size() - 1)) {
				titlesArrayInStr = titlesArrayInStr + titles.get(i) + ",";
			}
			else {
				titlesArrayInStr = titlesArrayInStr + titles.get(i);
			}
		}
		titlesArrayInStr = titlesArrayInStr + "]";
		
		JSONArray jsonArray = new JSONArray();
		
		try {
			jsonArray = (JSONArray) jsonParser.parse(titlesArrayInStr);
		} catch (ParseException e) {
			System.out.println("Sorry, thee was an error parsing the titles");
		}
		return jsonArray;
	}
	
	public String getCanonical() {
		return canonical;
	}
	public void setCanonical(String canonical) {
		this.canonical = canonical;
	}
	public List<String> getTitles() {
		return titles;
	}
	public void setTitles(List<String> titles) {
		this.titles = titles;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * The titles block is left out when the list is null.
	 */
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("NewApplication:{\n");
		stringBuilder.append("\tid:").append(this.id).append("\n");
		stringBuilder.append("\tcanonical:").append(this.canonical).append("\n");
		if(titles != null) {
			stringBuilder.append("\tTitles:{\n");
			for(int i = 0 ; i < titles.size() ; i++) {
				stringBuilder.append("\t\tRel: ").append(this.titles.get(i)).append("\n");
			}
			stringBuilder.append("\t}\n");
		}
		
		stringBuilder.append("}\n");
		
		return stringBuilder.toString ();
	}
}
