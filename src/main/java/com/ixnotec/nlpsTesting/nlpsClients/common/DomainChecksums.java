package com.ixnotec.nlpsTesting.nlpsClients.common;

public class DomainChecksums {
	/**
	 * The checksum for contacts domain
	 */
	private String contacts;
	/**
	 * The checksum for albums domain
	 */
	private String albums;
	/**
	 * The checksum for artists domain
	 */
	private String artists;
	/**
	 * The checksum for songs domain
	 */
	private String songs;
	/**
	 * The checksum for playlists domain
	 */
	private String playlists;
	/**
	 * The checksum for applications domain
	 */
	private String applications;
	/**
	 * The checksum for music domain
	 */
	private String music;
	/**
	 * The checksum for videos domain
	 */
	private String videos;
	/**
	 * The checksum for meetingLocations domain
	 */
	private String meetingLocations;
	/**
	 * The checksum for meetingTitles domain
	 */
	private String meetingTitles;
	
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getAlbums() {
		return albums;
	}
	public void setAlbums(String albums) {
		this.albums = albums;
	}
	public String getArtists() {
		return artists;
	}
	public void setArtists(String artists) {
		this.artists = artists;
	}
	public String getSongs() {
		return songs;
	}
	public void setSongs(String songs) {
		this.songs = songs;
	}
	public String getPlaylists() {
		return playlists;
	}
	public void setPlaylists(String playlists) {
		this.playlists = playlists;
	}
	public String getApplications() {
		return applications;
	}
	public void setApplications(String applications) {
		this.applications = applications;
	}
	public String getMusic() {
		return music;
	}
	public void setMusic(String music) {
		this.music = music;
	}
	public String getVideos() {
		return videos;
	}
	public void setVideos(String videos) {
		this.videos = videos;
	}
	public String getMeetingLocations() {
		return meetingLocations;
	}
	public void setMeetingLocations(String meetingLocations) {
		this.meetingLocations = meetingLocations;
	}
	public String getMeetingTitles() {
		return meetingTitles;
	}
	public void setMeetingTitles(String meetingTitles) {
		this.meetingTitles = meetingTitles;
	}
}
