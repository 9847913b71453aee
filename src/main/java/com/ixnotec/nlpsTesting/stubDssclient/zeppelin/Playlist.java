/*
 * Playlist record with one title, filled from a parsed row and serialized as a JSON object tagged
 * "playlists".
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class Playlist extends GenericData{

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Finds the title's column index in columnKeyIdMap and strips every double quote, so a quoted
     * "Road Trip" becomes Road Trip; without a "title" key the title stays unchanged.
     */
    public void updateTitle(String newPlaylist[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("title"))
        {
            this.setTitle(newPlaylist[columnKeyIdMap.get("title")].replaceAll("\"", ""));
        }
    }

    @Override
    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "playlists");
        jsonObject.put("title", title);
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("Playlist Title: ").append(this.title).append("\n");

        return stringBuilder.toString();
    }
}
