package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is responsible to distribute the users and the test cases among the different channels.
 *
 */
public class ChannelManager {
	
	/**
	 * The constructor stores whatever the handlers return. The setters only swap references and
	 * never rerun a distribution, so call the distribute methods again after changing inputs.
	 */
	private HashSet<String> allUserIds;
	private List<TestCase> allTestCases;
	private HashMap<Integer, String> testCasesIdGroupMap;
	private Map<String, HashSet<String>> groupUsersMap;
	private Map<Integer, HashMap<String, HashSet<String>>> channelsGroupsUidsMap;
	private Map<Integer, Integer> testCasesIdChannelMap;
	private Map<Integer, HashMap<String, String>> channelsUidDataFileMap;						//key: channel, value: uid + data file path
	private Map<Integer, List<TestCase>> channelsTestCasesMap;								//key: channel, value: list of all actual test cases to execute
	private UsersHandler usersHandler;
	private TestCasesHandler testCasesHandler;
	private int numberOfChannels;
	
	/**
	 * 
	 * The constructor for this class. It populate the necessary data structures to start having the information to distribute values for users and test cases
	 * 
	 * @param usersHandler
	 * @param testCasesHandler
	 * @param numberOfChannels
	 */
	public ChannelManager(UsersHandler usersHandler, TestCasesHandler testCasesHandler, int numberOfChannels) {
		this.usersHandler = usersHandler;
		this.allUserIds = usersHandler.getAllUsers();
		this.groupUsersMap = usersHandler.getGroupUsers();
		this.testCasesHandler = testCasesHandler;
		this.testCasesIdGroupMap = testCasesHandler.getTestCasesIdGroupMap();
		this.allTestCases = testCasesHandler.getTestCases();
		this.numberOfChannels = numberOfChannels;
		
		// The four per-channel maps start empty and are filled only by the distribute methods.
		// Until those run, lookups such as getSubTestCases return null.
		this.channelsGroupsUidsMap = new HashMap<Integer, HashMap<String, HashSet<String>>>();
		this.channelsUidDataFileMap = new HashMap<Integer, HashMap<String,String>>();
		this.testCasesIdChannelMap = new HashMap<Integer, Integer>();
		this.channelsTestCasesMap = new HashMap<Integer, List<TestCase>>();
	}
	
	/**
	 * 
	 * Get all the categories. It searches in the groupUsersMap
	 * (complexity = independent of the number of users)
	 * 
	 * @return all the categories 
	 */
	public HashSet<String> getAllGroups() {
		// Returns a fresh set, so callers can change it without touching groupUsersMap. Its order
		// is HashSet iteration order, and that order decides which users land in which channel.
		HashSet<String> allGroups = new HashSet<String>();
		for (String group : this.groupUsersMap.keySet()) {
			allGroups.add(group);
		}
		return allGroups;
	}
	
	/**
	 * 
	 * This function is used to evenly distribute the users among the different channels.
	 * 
	 */
	public void distributeUsersAmongChannels() {
		HashSet<String> allGroups = getAllGroups();
		HashSet<String> allUsersInCurrentGroup = new HashSet<String>();
		// channelId is not reset per group, so the round-robin carries over between groups. With 3
		// channels, a group of 4 users goes to channels 0,1,2,0 and the next group starts at
		// channel 1. Because every group needs at least numberOfChannels users, each channel gets
		// at least one user from every group.
		int channelId = 0;
		for (String group : allGroups) {
			allUsersInCurrentGroup = this.groupUsersMap.get(group);
			// This is the same rule that safeConstraint checks, so call that first to test it
			// without an exception. Groups handled before the failing one are already written to
			// the channel maps.
			if (allUsersInCurrentGroup.size() < this.numberOfChannels) {
				throw new RuntimeException("The number of users in each group has to be >= number of Channels");
			}
			for (String userId : allUsersInCurrentGroup) {		
				//Map between the channel Id, the category and the account Id = channelsGroupsUidsMap
				addUserIdAndGroupToChannel(userId, group, channelId);
				// channelsUidDataFileMap ends up with the same user-to-channel split as
				// channelsGroupsUidsMap.
				addUserIdAndDataFileToChannel(userId, this.usersHandler.getUserDataFileMap().get(userId), channelId);
				channelId = updateChannelId(channelId);
			}
		}
	}
	
	/**
	 * 
	 * This method is used to distribute the test cases among the different channels
	 * 
	 */
	public void distributeTestCasesAmongChannels() {
		// Test case ids are taken to run from 0 to size-1 with no gaps, because each id is also an
		// index into allTestCases. Cases go round-robin: with 5 cases and 2 channels, channel 0
		// gets ids 0,2,4 and channel 1 gets ids 1,3.
		int numberOfTestCases = this.testCasesIdGroupMap.keySet().size();
		int channelId = 0;
		for (int testCaseId = 0; testCaseId < numberOfTestCases; testCaseId++) {
			assignTestcaseToChannel(testCaseId, channelId);
			channelId = updateChannelId(channelId);
		}
	}
	
	/**
	 * 
	 * Adds the user to the given group within the given channel.
	 * 
	 * @param userId 
	 * @param group
	 * @param channelId
	 */
	private void addUserIdAndGroupToChannel(String userId, String group, int channelId) {
		//First we need to get the object HashMap<String, HashSet<String>> that maps from group to userId
		HashMap<String, HashSet<String>> currentGroupsInChannel = this.channelsGroupsUidsMap.get(channelId);
		// A channel seen for the first time gets a new inner map. The put at the end stores it,
		// and for an existing channel it re-stores the same object.
		if (currentGroupsInChannel == null) {
			currentGroupsInChannel = new HashMap<String, HashSet<String>>();
		}
		HashSet<String> currentUsersInGroupInChannel = currentGroupsInChannel.get(group + "");
		if (currentUsersInGroupInChannel == null) {
			currentUsersInGroupInChannel = new HashSet<String>();
		}
		currentUsersInGroupInChannel.add(userId);
		currentGroupsInChannel.put(group + "", currentUsersInGroupInChannel);
		
		//now we update the map that joins the channel id to the groups and uids
		this.channelsGroupsUidsMap.put(channelId, currentGroupsInChannel);
	}
	
	/**
	 * This method serves to say that for this exact channel, userId has this data file
	 * 
	 * @param userId
	 * @param dataFilePath
	 * @param channelId
	 */
	private void addUserIdAndDataFileToChannel(String userId, String dataFilePath, int channelId) {
		//First we need to get the object HashMap<String, String> that maps from userId to data file
		HashMap<String, String> currentUsersInChannel = this.channelsUidDataFileMap.get(channelId);
		if (currentUsersInChannel == null) {
			currentUsersInChannel = new HashMap<String, String>();
		}
		// Calling this again for the same user and channel replaces the earlier path.
		currentUsersInChannel.put(userId, dataFilePath);
		
		//now we update the map that joins the channel id to the uids and data files
		this.channelsUidDataFileMap.put(channelId, currentUsersInChannel);
	}
	
	/**
	 * 
	 * This method assigns this test case to one channel.
	 * 
	 * @param testCaseId
	 * @param channelId
	 */
	private void assignTestcaseToChannel(int testCaseId, int channelId) {
		//first update the map from test cases to Channel
		this.testCasesIdChannelMap.put(testCaseId, channelId);
		//update this channels test cases map
		List<TestCase> currentTestCasesInChannel = this.channelsTestCasesMap.get(channelId);
		if (currentTestCasesInChannel == null) {
			currentTestCasesInChannel = new ArrayList<TestCase>();
		}
		// Within a channel, test cases follow ascending test case id.
		currentTestCasesInChannel.add(this.allTestCases.get(testCaseId));
		this.channelsTestCasesMap.put(channelId, currentTestCasesInChannel);		
	}
	
	public List<TestCase> getSubTestCases(int channelId) {
		// Returns null for a channel that got no test case, for example channel 3 when there are
		// only 3 test cases. It also returns null before distributeTestCasesAmongChannels runs.
		return this.channelsTestCasesMap.get(channelId);
	}
	
	/**
	 * 
	 * This method is responsible for updating the channel id to be used next, due that we want to
	 * evenly distribute the users/groups among the different channels
	 * @param channelId
	 * @return the next channel id, wrapping around to 0 after the last channel
	 */
	private int updateChannelId(int channelId) {
		// Wraps to 0 only when channelId equals numberOfChannels - 1. So numberOfChannels must be
		// at least 1, and channelId must start in range. With 3 channels the sequence is
		// 0,1,2,0,1,...
		if (channelId == this.numberOfChannels - 1) {
			return 0;
		}else {
			return ++channelId;
		}
	}
	
	/**
	 * 
	 * This method makes sure that the number of users in each group is at least the number of channels
	 * 
	 * @return true if it holds that the number of users in each group is at least the number of channels
	 */
	public boolean safeConstraint() {
		// Returns true when there are no groups at all.
		HashSet<String> allGroups = getAllGroups();
		HashSet<String> allUsersInCurrentGroup = new HashSet<String>();
		for (String group : allGroups) {
			allUsersInCurrentGroup = this.groupUsersMap.get(group);
			if (allUsersInCurrentGroup.size() < this.numberOfChannels) {
				return false;
			}
		}
		return true;
	}
	
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Total Number of Channels: " + this.numberOfChannels);
		return stringBuilder.toString();
	}
	
	public HashSet<String> getAllUserIds() {
		return allUserIds;
	}
	
	public Map<String, HashSet<String>> getGroupUsersMap() {
		return groupUsersMap;
	}
	
	public void setAllUserIds(HashSet<String> allUserIds) {
		this.allUserIds = allUserIds;
	}
	
	public void setGroupUsersMap(Map<String, HashSet<String>> groupUsersMap) {
		this.groupUsersMap = groupUsersMap;
	}
	
	public Map<Integer, HashMap<String, HashSet<String>>> getChannelsGroupsUidsMap() {
		return channelsGroupsUidsMap;
	}
	
	public void setChannelsGroupsUidsMap(Map<Integer, HashMap<String, HashSet<String>>> channelsGroupsUidsMap) {
		this.channelsGroupsUidsMap = channelsGroupsUidsMap;
	}
	
	public int getNumberOfChannels() {
		return numberOfChannels;
	}
	
	public void setNumberOfChannels(int numberOfChannels) {
		this.numberOfChannels = numberOfChannels;
	}
	
	public HashMap<Integer, String> getTestCasesIdGroupMap() {
		return testCasesIdGroupMap;
	}
	
	public void setTestCasesIdGroupMap(HashMap<Integer, String> testCasesIdGroupMap) {
		this.testCasesIdGroupMap = testCasesIdGroupMap;
	}
	
	public UsersHandler getUsersHandler() {
		return usersHandler;
	}
	
	public void setUsersHandler(UsersHandler usersHandler) {
		this.usersHandler = usersHandler;
	}
	
	public Map<Integer, HashMap<String, String>> getChannelsUidDataFileMap() {
		return channelsUidDataFileMap;
	}
	
	public void setChannelsUidDataFileMap(Map<Integer, HashMap<String, String>> channelsUidDataFileMap) {
		this.channelsUidDataFileMap = channelsUidDataFileMap;
	}
	
	public Map<Integer, Integer> getTestCasesIdChannelMap() {
		return testCasesIdChannelMap;
	}
	
	public TestCasesHandler getTestCasesHandler() {
		return testCasesHandler;
	}
	
	public void setTestCasesIdChannelMap(Map<Integer, Integer> testCasesIdChannelMap) {
		this.testCasesIdChannelMap = testCasesIdChannelMap;
	}
	
	public void setTestCasesHandler(TestCasesHandler testCasesHandler) {
		this.testCasesHandler = testCasesHandler;
	}

	public List<TestCase> getAllTestCases() {
		return allTestCases;
	}
	
	public Map<Integer, List<TestCase>> getChannelsTestCasesMap() {
		return channelsTestCasesMap;
	}
	
	public void setAllTestCases(List<TestCase> allTestCases) {
		this.allTestCases = allTestCases;
	}
	
	public void setChannelsTestCasesMap(Map<Integer, List<TestCase>> channelsTestCasesMap) {
		this.channelsTestCasesMap = channelsTestCasesMap;
	}
}
