/*
 * Pairs a username with an application session id, creating a random UUID session id when only a
 * name is given.
 */
package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.util.UUID;

public class User {

	private String username;
	private String applicationSessionId;
	
	public User(String username) {
		super();
		this.username = username;
		// Each call yields a new random id, so two users with the same name get different
		// sessions.
		this.applicationSessionId = UUID.randomUUID().toString();
	}

	public User(String username, String applicationSessionId) {
		super();
		this.username = username;
		this.applicationSessionId = applicationSessionId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getApplicationSessionId() {
		return applicationSessionId;
	}

	public void setApplicationSessionId(String applicationSessionId) {
		this.applicationSessionId = applicationSessionId;
	}
	
	@Override
	public String toString()
	{
		StringBuilder userInfo = new StringBuilder();
		// StringBuilder prints null fields as the text null.
		userInfo.append("(Username: ").append(this.username).append(" ; Application Session Id: ").append(this.applicationSessionId).append(")");
		return userInfo.toString();
	}
}
