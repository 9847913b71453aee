package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.HashMap;

import org.json.simple.JSONObject;

/**************************************************************
 * <h1>Note</h1>
 * The Note information is used to store the details for a Note
 * <p>
 * This class inherits from GenericData
 * Please see GenericData class for additional elements that can be set
 *
 ***************************************************************/
public class Note extends GenericData{

    private String title;
    private String modTime;
    private String content;

	/**
	 * This function converts the class to JSONObject prior to submit it to DSS.
     * Please refer to arrayListToJsonArray() from PersonalData class to see how it's used.
	 * @return JSONObject		JSON representation of the class
	 */
    @Override
    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("modTime", modTime);
        jsonObject.put("content", content);
        return jsonObject;
    }

	/**
	 * This function is to display the class elements.
	 * @return String	text representation of the class
	 */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("Note:{\n");
        stringBuilder.append("\ttitle:").append(this.title).append("\n");
        stringBuilder.append("\tmodTime:").append(this.modTime).append("\n");
        stringBuilder.append("\tcontent:").append(this.content).append("\n");
        stringBuilder.append("}\n");

        return stringBuilder.toString();
    }


	/**
	 * This function is to update the Note information from data read from the participant file.
	 * @param	newNote					String Array that contains all the information for each feature
	 * @param	columnKeyIdMap			HashMap that contains all the Header values from the participant file
	 */
    public void updateTitle(String newNote[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("title"))
        {
            this.setTitle(newNote[columnKeyIdMap.get("title")].replaceAll("\"", ""));
        }
    }

	/**
	 * This function is to update the Note information from data read from the participant file.
	 * @param	newNote					String Array that contains all the information for each feature
	 * @param	columnKeyIdMap			HashMap that contains all the Header values from the participant file
	 */
    public void updateContent(String newNote[], HashMap<String, Integer> columnKeyIdMap)
    {
        if(columnKeyIdMap.containsKey("content"))
        {
            this.setContent(newNote[columnKeyIdMap.get("content")].replaceAll("\"", ""));
        }
    }


////////////////////////////////////////////////////////////////////////
/////////  Getters and Setters
////////////////////////////////////////////////////////////////////////
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModTime() {
        return modTime;
    }

    public void setModTime(String modifiedTime) {
        this.modTime = modifiedTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
