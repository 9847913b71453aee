/*
 * Holds one song title, fills it from a delimited record with double quotes removed, and renders
 * it either as JSON tagged with type songs or as a labelled text line.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class Song extends GenericData {


  private String title;

  /**
   * title starts null, so before any update getJson puts a null title and toString gives "Song
   * Title: null".
   */
  public Song() {
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void updateTitle(String[] data, HashMap<String, Integer> keyMap) {
    if (keyMap.containsKey("title")) {
      // Every double-quote character in the cell is removed.
      this.setTitle(data[keyMap.get("title").intValue()].replaceAll("\"", ""));
    }
  }

  @Override
  public JSONObject getJson() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("type", "songs");
    jsonObject.put("title", this.title);
    return jsonObject;
  }

  @Override
  public String toString() {
    StringBuilder toStr = new StringBuilder();

    toStr.append("Song Title: ").append(this.title).append("\n");

    return toStr.toString();
  }

}
