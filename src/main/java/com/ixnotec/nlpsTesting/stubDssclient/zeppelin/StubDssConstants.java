/*
 * Holds string names for one stub data source, grouped by role: record keys, domain names,
 * relative-date tags and per-domain column names. Every member is a static final string except the
 * DOMAIN_ALL array, and the class has no methods or state, so nothing depends on the order of use.
 * Values repeat across groups; for example "provider", "title" and "phoneContacts" each appear
 * under several constants. Each string field is a compile-time constant, so its value is copied
 * into any class that reads it, and changing one means rebuilding those classes as well.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

public class StubDssConstants {

	/**
	 * Key constants hold field names inside a record. Several match a COLUMN_CONTACTS_ or DOMAIN_
	 * constant exactly, so code that compares by value cannot tell them apart.
	 */
	static public final String KEY_ID = "id"; 
	static public final String KEY_USER_ID = "userId";
	static public final String KEY_FIRST_NAME = "firstName";
	static public final String KEY_LAST_NAME = "lastName";
	static public final String KEY_FIRST_NAME_PHONETIC = "firstNamePhonetic";
	static public final String KEY_LAST_NAME_PHONETIC = "lastNamePhonetic";
	static public final String KEY_NICKNAME = "nickname";
	static public final String KEY_NICKNAME_PHONETIC = "nicknamePhonetic";
	static public final String KEY_GENDER = "gender";
	static public final String KEY_MIDDLE_NAME = "middleName";
	/**
	 * The value is the short form "rels", not the spelled-out word in the constant name, and
	 * COLUMN_CONTACTS_RELS carries the same string.
	 */
	static public final String KEY_RELATIONS = "rels";
	static public final String KEY_ADDRESSES = "addresses";
	static public final String KEY_WEBSITES = "websites";
	static public final String KEY_EMAIL_CONTACTS = "emailContacts";
	/**
	 * KEY_EMAIL_PROVIDER, KEY_IM_PROVIDER and KEY_PROVIDER all hold "provider". Any two of them
	 * used as case labels in one string switch would be duplicate labels and fail to compile.
	 */
	static public final String KEY_EMAIL_PROVIDER = "provider";
	static public final String KEY_CONTACT_ID = "contactId";
	static public final String KEY_EMAIL = "email";
	static public final String KEY_TYPE = "type";
	static public final String KEY_FREQUENCY_CALL = "frequencyCall";
	static public final String KEY_FREQUENCY_SMS = "frequencySms";
	static public final String KEY_IM_CONTACTS = "imContacts";
	static public final String KEY_IM_PROVIDER = "provider";
	static public final String KEY_PHONE_CONTACTS = "phoneContacts";
	static public final String KEY_NUMBER = "number";
	static public final String KEY_PROVIDER = "provider";
	static public final String KEY_PROVIDERS = "providers";
	static public final String KEY_IS_DEFAULT = "isDefault";
	static public final String KEY_IS_SURROGATE = "isSurrogate";
	static public final String KEY_FREQUENCY = "frequency";
	
	
	/**
	 * Domain constants name collections of records. DOMAIN_PHONE_CONTACTS, DOMAIN_EMAIL_CONTACTS,
	 * DOMAIN_IM_CONTACTS and DOMAIN_ADDRESSES hold the same strings as the matching KEY_
	 * constants.
	 */
	static public final String DOMAIN_CONTACTS = "contacts";
	static public final String DOMAIN_DEVICE_OWNER = "deviceOwner";
	static public final String DOMAIN_PHONE_CONTACTS = "phoneContacts";
	static public final String DOMAIN_EMAIL_CONTACTS = "emailContacts";
	static public final String DOMAIN_IM_CONTACTS = "imContacts";
	static public final String DOMAIN_ADDRESSES = "addresses";
	static public final String DOMAIN_EMAILS = "emails";
	static public final String DOMAIN_TEXT_MESSAGES = "textMsgs";
	/**
	 * The value is the singular "textMsg", one character shorter than DOMAIN_TEXT_MESSAGES, so the
	 * two never match by equality.
	 */
	static public final String DOMAIN_TEXT_MESSAGES_FOR_QA_ORIGINAL_INPUT_FILES = "textMsg";
	static public final String DOMAIN_ALARMS = "alarms";
	static public final String DOMAIN_REMINDERS = "reminders";
	static public final String DOMAIN_CALENDAR_EVENTS = "calendarEvents";
	static public final String DOMAIN_NOTES = "notes";
	static public final String DOMAIN_ALBUMS = "albums";
	static public final String DOMAIN_ARTISTS = "artists";
	static public final String DOMAIN_SONGS = "songs";
	static public final String DOMAIN_PLAYLISTS = "playlists";
	static public final String DOMAIN_SETTINGS = "settings";
	/**
	 * The value "providers" also equals KEY_PROVIDERS, COLUMN_CONTACTS_PROVIDERS and
	 * COLUMN_DEVICEPROVIDERS_PROVIDERS.
	 */
	static public final String DOMAIN_DEVICE_SUPPORTED_PROVIDERS = "providers";
	static public final String DOMAIN_APPLICATIONS = "applications";
	static public final String DOMAIN_PLAYLISTS_NEW = "newPlaylists";
	static public final String DOMAIN_APPLICATIONS_FOR_QA_ORIGINAL_INPUT_FILES = "application";
	static public final String DOMAIN_MUSIC_NEW = "newMusic";
	static public final String DOMAIN_VIDEO = "video";
	
	/**
	 * Lists 12 of the 24 domain constants declared above. It leaves out deviceOwner,
	 * phoneContacts, emailContacts, imContacts, addresses, textMsg, notes, settings, providers,
	 * newPlaylists, newMusic and video. Unlike the string fields it is not a compile-time
	 * constant, so readers see it through the field at run time.
	 */
	static public final String [] DOMAIN_ALL = {
		DOMAIN_ALARMS,
		DOMAIN_REMINDERS,
		DOMAIN_ALBUMS,
		DOMAIN_APPLICATIONS,
		DOMAIN_ARTISTS,
		DOMAIN_CALENDAR_EVENTS,
		DOMAIN_CONTACTS,
		DOMAIN_EMAILS,
		DOMAIN_PLAYLISTS,
		DOMAIN_SONGS,
		DOMAIN_TEXT_MESSAGES,
		DOMAIN_APPLICATIONS_FOR_QA_ORIGINAL_INPUT_FILES
	};
	
	/**
	 * Date tags are plain phrases, all lower case except the capitalised weekday names below.
	 */
	static public final String DATETAG_TODAY = "today";
	static public final String DATETAG_TOMORROW = "tomorrow";
	static public final String DATETAG_YESTERDAY = "yesterday";
	
	/**
	 * The count in each value is a numeral, so DATETAG_IN_TWO_DAYS holds "in 2 days", not a
	 * spelled-out number. The set runs from 2 to 7; 1 day ahead is covered by DATETAG_TOMORROW.
	 */
	static public final String DATETAG_IN_TWO_DAYS = "in 2 days";
	static public final String DATETAG_IN_THREE_DAYS = "in 3 days";
	static public final String DATETAG_IN_FOUR_DAYS = "in 4 days";
	static public final String DATETAG_IN_FIVE_DAYS = "in 5 days";
	static public final String DATETAG_IN_SIX_DAYS = "in 6 days";
	static public final String DATETAG_IN_SEVEN_DAYS = "in 7 days";
	
	/**
	 * Covers every weekday plus "last week". The next-week group below has weekdays only.
	 */
	static public final String DATETAG_LAST_MONDAY = "last Monday"; 
	static public final String DATETAG_LAST_TUESDAY = "last Tuesday"; 
	static public final String DATETAG_LAST_WEDNESDAY = "last Wednesday"; 
	static public final String DATETAG_LAST_THURSDAY = "last Thursday"; 
	static public final String DATETAG_LAST_FRIDAY = "last Friday"; 
	static public final String DATETAG_LAST_SATURDAY = "last Saturday"; 
	static public final String DATETAG_LAST_SUNDAY = "last Sunday"; 
	static public final String DATETAG_LAST_WEEK = "last week"; 
	
	/**
	 * The weekday is capitalised, as in "next Monday", and the prefix is separated by a single
	 * space.
	 */
	static public final String DATETAG_NEXT_MONDAY = "next Monday"; 
	static public final String DATETAG_NEXT_TUESDAY = "next Tuesday"; 
	static public final String DATETAG_NEXT_WEDNESDAY = "next Wednesday"; 
	static public final String DATETAG_NEXT_THURSDAY = "next Thursday"; 
	static public final String DATETAG_NEXT_FRIDAY = "next Friday"; 
	static public final String DATETAG_NEXT_SATURDAY = "next Saturday"; 
	static public final String DATETAG_NEXT_SUNDAY = "next Sunday"; 
	
	//contact elements
	static public final String COLUMN_CONTACTS_FIRSTNAME  = "firstName";
	/**
	 * Contact columns reuse the KEY_ values for names, phonetic names, nickname, gender, rels,
	 * websites, addresses, providers and frequency. The singular forms such as "phoneContact"
	 * differ from the plural "phoneContacts" key.
	 */
	static public final String COLUMN_CONTACTS_LASTNAME  = "lastName";
	static public final String COLUMN_CONTACTS_FIRSTNAME_PHONETIC = "firstNamePhonetic";
	static public final String COLUMN_CONTACTS_LASTNAME_PHONETIC = "lastNamePhonetic";
	static public final String COLUMN_CONTACTS_NICKNAME = "nickname";
	static public final String COLUMN_CONTACTS_NICKNAME_PHONETIC = "nicknamePhonetic";
	static public final String COLUMN_CONTACTS_GENDER = "gender";
	static public final String COLUMN_CONTACTS_RELS = "rels";
	static public final String COLUMN_CONTACTS_BIRTHDAY = "birthday";
	static public final String COLUMN_CONTACTS_ANNIVERSARY = "anniversary";
	static public final String COLUMN_CONTACTS_WEBSITES = "websites";
	static public final String COLUMN_CONTACTS_COMPANY = "company";
	static public final String COLUMN_CONTACTS_PHONE_CONTACT = "phoneContact";
	static public final String COLUMN_CONTACTS_EMAIL_CONTACT = "emailContact";
	static public final String COLUMN_CONTACTS_IM_CONTACT = "imContact";
	static public final String COLUMN_CONTACTS_ADDRESSES = "addresses";
	/**
	 * Each default column appends "Default" to its base column value, giving for example
	 * "phoneContact" plus "Default" as "phoneContactDefault".
	 */
	static public final String COLUMN_CONTACTS_PHONE_CONTACT_DEFAULT = "phoneContactDefault";
	static public final String COLUMN_CONTACTS_EMAIL_CONTACT_DEFAULT = "emailContactDefault";
	static public final String COLUMN_CONTACTS_IM_CONTACT_DEFAULT = "imContactDefault";
	static public final String COLUMN_CONTACTS_ADDRESSES_DEFAULT = "addressesDefault";
	static public final String COLUMN_CONTACTS_PROVIDERS = "providers";
	static public final String COLUMN_CONTACTS_FREQUENCY = "frequency";
	
	//alarms elements
	static public final String COLUMN_ALARMS_DAYS 		= "days";
	/**
	 * The alarm columns hold the same five strings as the reminder columns below, including the
	 * split of time into "timeHour" and "timeMin".
	 */
	static public final String COLUMN_ALARMS_SUBJECT 	= "subject";
	static public final String COLUMN_ALARMS_ACTIVE 	= "active";
	static public final String COLUMN_ALARMS_TIMEHOUR 	= "timeHour";
	static public final String COLUMN_ALARMS_TIMEMIN 	= "timeMin";
	
	//
	//	albums.title
	//  list of string
	//
	static public final String COLUMN_ALBUMS_TITLE = "title";
	
	//
	//	applications.title
	//  list of string
	//
	static public final String COLUMN_APPLICATIONS_TITLE = "title";
	
	//
	//	artists.title
	//  list of string
	//
	static public final String COLUMN_ARTISTS_TITLE = "title";
	
	//
	//	calendarEvents
	//
	static public final String COLUMN_CALENDAR_EVENTS_SUBJECT 		= "subject";
	/**
	 * The description column value is abbreviated to "desc", while the constant name spells it
	 * out.
	 */
	static public final String COLUMN_CALENDAR_EVENTS_DESCRIPTION 	= "desc";
	static public final String COLUMN_CALENDAR_EVENTS_ATTENDEES 	= "attendees";
	static public final String COLUMN_CALENDAR_EVENTS_START 		= "start";
	static public final String COLUMN_CALENDAR_EVENTS_END 			= "end";
	static public final String COLUMN_CALENDAR_EVENTS_LOCATION 		= "location";
	static public final String COLUMN_CALENDAR_EVENTS_PROVIDER 		= "provider";
	
	//
	//	emails
	//
	static public final String COLUMN_EMAILS_SENDER  		= "sender";
	/**
	 * Sender and recipients are separate columns, with the singular "sender" and the plural
	 * "recipients".
	 */
	static public final String COLUMN_EMAILS_RECIPIENTS  	= "recipients";
	static public final String COLUMN_EMAILS_SUBJECT 	 	= "subject";
	static public final String COLUMN_EMAILS_BODY 			= "body";
	static public final String COLUMN_EMAILS_DATE 			= "date";
	static public final String COLUMN_EMAILS_READ 			= "read";
	/**
	 * The value is the same "provider" string as the calendar, playlist and text-message provider
	 * columns and the KEY_ provider constants.
	 */
	static public final String COLUMN_EMAILS_PROVIDER 		= "provider";
	
	
	//
	//	playlists
	//
	static public final String COLUMN_PLAYLISTS_TITLE 		= "title";
	/**
	 * Both values here also appear under other domains: "title" for albums, applications, artists,
	 * songs, notes and video, and "provider" as above.
	 */
	static public final String COLUMN_PLAYLISTS_PROVIDER 	= "provider";
	
	//
	//	songs.title
	//  list of string
	//
	static public final String COLUMN_SONGS_TITLE = "title";
	
	//
	//	textMsgs
	//
	static public final String COLUMN_TEXT_MESSAGES_TEXT = "text";
	/**
	 * The value "read" equals COLUMN_EMAILS_READ, and COLUMN_TEXT_MESSAGES_DATE below equals
	 * COLUMN_EMAILS_DATE.
	 */
	static public final String COLUMN_TEXT_MESSAGES_READ = "read";
	static public final String COLUMN_TEXT_MESSAGES_PHONEID = "phoneId";
	static public final String COLUMN_TEXT_MESSAGES_DATE = "date";
	static public final String COLUMN_TEXT_MESSAGES_PROVIDER = "provider";
	
	//
	//	notes
	//
	static public final String COLUMN_NOTES_TITLE = "title";
	/**
	 * Notes have their own "content" column next to the shared "title" value.
	 */
	static public final String COLUMN_NOTES_CONTENT = "content";
	
	//
	//	reminders
	//
	static public final String COLUMN_REMINDER_DAYS = "days";
	/**
	 * These reminder strings match the COLUMN_ALARMS_ values one for one.
	 */
	static public final String COLUMN_REMINDER_SUBJECT = "subject";
	static public final String COLUMN_REMINDER_ACTIVE = "active";
	static public final String COLUMN_REMINDER_TIMEHOUR = "timeHour";
	static public final String COLUMN_REMINDER_TIMEMIN = "timeMin";
	
	
	
	//
	//	settings
	//
	static public final String COLUMN_SETTINGS_VIBRATE 						= "vibrate";
	/**
	 * Settings values follow the constant names in camel case except "batterypower", which is all
	 * lower case.
	 */
	static public final String COLUMN_SETTINGS_RINGER 						= "ringer";
	static public final String COLUMN_SETTINGS_RINGTONE 					= "ringtone";
	static public final String COLUMN_SETTINGS_FACEBOOK 					= "facebook";
	static public final String COLUMN_SETTINGS_BATTERYPOWER 				= "batterypower";
	static public final String COLUMN_SETTINGS_IS_TIMER_PAUSED 				= "isTimerPaused";
	/**
	 * The elapsed and remaining timer columns carry the unit in the value itself, as
	 * "timerElapsedSeconds" and "timerRemainingSeconds".
	 */
	static public final String COLUMN_SETTINGS_TIMER_ELAPSED_SECONDS 		= "timerElapsedSeconds";
	static public final String COLUMN_SETTINGS_TIMER_REMAINING_SECONDS 		= "timerRemainingSeconds";
	static public final String COLUMN_SETTINGS_INTERNAL_STORAGE 			= "internalStorage";
	static public final String COLUMN_SETTINGS_EXTERNAL_STORAGE 			= "externalStorage";
	static public final String COLUMN_SETTINGS_DATA_NETWORK_ENABLED 		= "dataNetworkEnabled";
	static public final String COLUMN_SETTINGS_WIFI_ENABLED 				= "wifiEnabled";
	static public final String COLUMN_SETTINGS_BLUETOOTH_ENABLED 			= "bluetoothEnabled";
	static public final String COLUMN_SETTINGS_POWER_SAVING_MODE_ENABLED 	= "powerSavingModeEnabled";
	static public final String COLUMN_SETTINGS_HAS_EXTERNAL_STORAGE 		= "hasExternalStorage";
	static public final String COLUMN_SETTINGS_MOBILE_NETWORK_TYPE 			= "mobileNetworkType";
	static public final String COLUMN_SETTINGS_IN_DRIVER_MODE 				= "inDriverMode";
	
	//
	//	deviceProviders
	//
	static public final String COLUMN_DEVICEPROVIDERS_PROVIDERS 		= "providers";
	
	//
	//	musicNew
	//
	static public final String COLUMN_MUSIC_NEW_SONG 		= "song";
	/**
	 * The new-music columns use singular values, "song", "album" and "artist", unlike the plural
	 * DOMAIN_ALBUMS, DOMAIN_ARTISTS and DOMAIN_SONGS strings.
	 */
	static public final String COLUMN_MUSIC_NEW_ALBUM 		= "album";
	static public final String COLUMN_MUSIC_NEW_ARTIST 		= "artist";
	static public final String COLUMN_MUSIC_NEW_GENRE 		= "genre";
	static public final String COLUMN_MUSIC_NEW_YEAR 		= "year";
	
	//
	//	video
	//
	static public final String COLUMN_VIDEO_TITLE 		= "title";
	/**
	 * The video file name column is the all lower case "filename", beside the shared "title"
	 * column.
	 */
	static public final String COLUMN_VIDEO_FILENAME 		= "filename";
	
	//
	//	newPlaylists
	//
	static public final String COLUMN_APPLICATIONS_NEW_TITLES 		= "titles";
}
