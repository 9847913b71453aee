/*
 * Holds an album title set from the row's "title" cell with every double quote removed, and emits
 * it as a JSONObject tagged with type "albums" or as one line of text.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.Map;

import org.json.simple.JSONObject;

public class Album extends GenericData {

  private String title;

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void updateTitle(String[] newAlbum, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("title")) {
      // A cell "Blue" with its quotes becomes Blue; an absent title column keeps the previous
      // value.
      setTitle(newAlbum[columnKeyIdMap.get("title")].replaceAll("\"", ""));
    }
  }

  @Override
  public JSONObject getJson() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("type", "albums");
    jsonObject.put("title", this.title);
    return jsonObject;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Album Title: ").append(this.title).append("\n");
    return stringBuilder.toString();
  }

}
