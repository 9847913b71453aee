/*
 * Holds string keys as public compile-time constants, each value being its field name in lower
 * case, so callers share one spelling instead of repeating literals.
 */
package com.ixnotec.nlpsTesting.nvc.business;

/**
 * Constants for data PDX objects.
 */
public class DataUploadConstants {

	/**
	 * Because these are static final String literals, Java inlines them into the classes that use
	 * them, so changing a value means recompiling those classes too.
	 */
	public final static String CONTACTS = "contacts";
	public final static String ALBUMS = "albums";
	public final static String ARTISTS = "artists";
	public final static String SONGS = "songs";
	public final static String PLAYLISTS = "playlists";
	public final static String APPLICATIONS = "applications";
	public final static String MUSIC = "music";
	public final static String VIDEOS = "videos";
	public final static String MEETING_LOCATIONS = "meeting_locations";
	public final static String MEETING_TITLES = "meeting_titles";
	public final static String DEVICE_OWNER = "device_owner";
	
	public final static String CUSTOM_WORDS = "custom_words";
	public final static String GENERIC_TEXT = "generic_text";
	public final static String CONTENT = "content";
	
	public final static String CONTENT_ID = "content_id";

}
