/*
 * Holds an application's id and title; the title comes from the row's "title" cell with all double
 * quotes removed, and getJson emits it tagged with type "applications".
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.Map;

import org.json.simple.JSONObject;

public class Application extends GenericData {

  private int id;
  private String title;

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void updateTitle(String[] newApplication, Map<String, Integer> columnKeyIdMap) {
    if (columnKeyIdMap.containsKey("title")) {
      setTitle(newApplication[columnKeyIdMap.get("title")].replaceAll("\"", ""));
    }
  }

  @Override
  public JSONObject getJson() {
    JSONObject jsonObject = new JSONObject();
    // Only type and title are written, so id appears neither in the JSON nor in toString.
    jsonObject.put("type", "applications");
    jsonObject.put("title", this.title);
    return jsonObject;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Application title: ").append(this.title).append("\n");
    return stringBuilder.toString();
  }

}
