/*
 * Holds an artist title filled from the row's "title" column with double quotes removed, and emits
 * it as a JSONObject tagged "artists" or as one text line.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.Map;

import org.json.simple.JSONObject;

public class Artist extends GenericData {

  private String title;

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void updateTitle(String[] newArtist, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("title")) {
      // A missing column leaves the title unchanged; an index past the row's end throws
      // ArrayIndexOutOfBoundsException.
      setTitle(newArtist[columnKeyIdMap.get("title")].replaceAll("\"", ""));
    }
  }

  @Override
  public JSONObject getJson() {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("type", "artists");
    jsonObject.put("title", this.title);
    return jsonObject;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Artist title: ").append(this.title).append("\n");
    return stringBuilder.toString();
  }
}
