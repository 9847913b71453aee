/*
 * Builds user lookups from a JSON text holding an array of group objects, each with optional
 * "groupName", "dataFilePath" and "users" keys. One pass fills three fields: group name to its
 * user ids, the union of all user ids, and user id to its group's data file path. The getters
 * return null until setAllUsersFromFile or the matching setter has run. Text that is not valid
 * JSON is reported on standard output and rethrown as a RuntimeException.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class UsersHandler {

    private Map<String, HashSet<String>> groupUsers; //for each group name, a list of users
    private Map<String, String> userDataFileMap;
    private HashSet<String> allUsers;

	public List<User> setAllUsersFromFile(String userGroupsFromFile) {
        List<User> users = new ArrayList<User>();
        JSONParser jsonParser = new JSONParser();
        // Every call replaces all three collections, so data from an earlier call is dropped, not
        // merged.
        groupUsers = new HashMap<String, HashSet<String>>();
        allUsers = new HashSet<String>();
        userDataFileMap = new HashMap<String, String>();
        String groupName = "";
        String dataFilePath = "";
        String currentUserId = "";

 

        try {          
            // Valid JSON that is not an array, or a group that is not an object, fails the cast
            // with a ClassCastException, which the catch below does not handle.
            JSONArray userGroupsJson = (JSONArray)jsonParser.parse(userGroupsFromFile);
            for(int i=0; i< userGroupsJson.size(); i++){
                JSONObject singleUserGroupJson = (JSONObject)userGroupsJson.get(i); //single group of users
                // Groups without a name share "defaultGroup", so the later group's set replaces
                // the earlier one in groupUsers, while allUsers keeps the ids from both.
                if(singleUserGroupJson.containsKey("groupName"))
                    groupName = (String) singleUserGroupJson.get("groupName");
                else
                    groupName = "defaultGroup";
                if(singleUserGroupJson.containsKey("dataFilePath"))
                    dataFilePath = (String) singleUserGroupJson.get("dataFilePath");
                else
                    dataFilePath = "";
                HashSet<String> usersInCurrentGroup = new HashSet<String>();
                if(singleUserGroupJson.containsKey("users")){
                    JSONArray currentUsersJson = (JSONArray)singleUserGroupJson.get("users");
                    for (int k=0; k<currentUsersJson.size(); k++){
                        currentUserId = (String)currentUsersJson.get(k);
                        usersInCurrentGroup.add(currentUserId);
                        // A user listed in several groups keeps the path of the last group read:
                        // "u1" in a group with "a.csv" and then in one with "b.csv" maps to
                        // "b.csv".
                        userDataFileMap.put(currentUserId, dataFilePath);
                    }
                }
                groupUsers.put(groupName, usersInCurrentGroup); 
                allUsers.addAll(usersInCurrentGroup);
            }
        } catch (ParseException e) {
            System.out.println("Error: the template is not a valid Json Array. Please check and retry...");
            throw new RuntimeException("The users file is not a valid JSON array: " + e, e);
        }

        return users;
    }


    public Map<String, HashSet<String>> getGroupUsers() {
		return groupUsers;
	}

	public HashSet<String> getAllUsers() {
		return allUsers;
	}
    
	public void setGroupUsers(Map<String, HashSet<String>> groupUsers) {
		this.groupUsers = groupUsers;
	}

	public void setAllUsers(HashSet<String> allUsers) {
		this.allUsers = allUsers;
	}

	public Map<String, String> getUserDataFileMap() {
		return userDataFileMap;
	}

	public void setUserDataFileMap(Map<String, String> userDataFileMap) {
		this.userDataFileMap = userDataFileMap;
	}


}
