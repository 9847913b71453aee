/*
 * Holds an in-memory set of personal records for a stubbed data client: one list per record kind,
 * plus a single settings object and a single providers object. It turns any one of these into a
 * JSON array on request. Callers fill the lists through the getters, which return the stored lists
 * themselves, or replace them through the setters, which keep the passed reference.
 * getJsonToUpload picks the collection by a domain key and hands it to a converter that calls each
 * element's getJson in order, so the output follows list order.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;

public class PersonalData {
	private List<Song> songsAL;
	private List<Application> applicationsAL;
	private List<Album> albumsAL;
	private List<Artist> artistsAL;
	private List<Playlist> playlistsAL;
	private List<Alarm> alarmsAL;
	private List<Contact> contactsAL;
	/**
	 * Holds plain Contact records, the same type as contactsAL, but these are uploaded separately
	 * under the "deviceOwner" key.
	 */
	private List<Contact> deviceOwnersAL;
	/**
	 * The phone, email, IM and address sub-records of contacts are kept as their own flat lists,
	 * each with its own domain key, rather than being read out of contactsAL.
	 */
	private List<Contact.PhoneContact> phoneContactsAL;
	private List<Contact.EmailContact> emailContactsAL;
	private List<Contact.ImContact> imContactsAL;
	private List<Contact.Address> addressesAL;
	private List<Reminder> remindersAL;
	private List<Email> emailsAL;
	private List<TextMessage> textMessagesAL;
	private List<CalendarEvent> calendarEventsAL;
	private List<Note> notesAL;
	//this is to support newMusic DSS blob type
	private List<Music> musicAL;
	private List<Video> videosAL;
	//this is to support newPlaylists DSS blob type
	private List<NewPlaylist> playlistNewAL;

	// object
	private Settings settings;
	private DeviceSupportedProviders deviceSupportedProviders;

	/**
	 * Starts every list empty and creates fresh Settings and DeviceSupportedProviders objects.
	 * Until data is added, each list domain therefore yields an empty array, and settings and
	 * providers each yield a one-element array of their default object.
	 */
	public PersonalData() {

		this.songsAL = new ArrayList<Song>();
		this.applicationsAL = new ArrayList<Application>();
		this.albumsAL = new ArrayList<Album>();
		this.artistsAL = new ArrayList<Artist>();
		this.playlistsAL = new ArrayList<Playlist>();
		this.alarmsAL = new ArrayList<Alarm>();
		this.contactsAL = new ArrayList<Contact>();
		this.deviceOwnersAL = new ArrayList<Contact>();
		this.phoneContactsAL = new ArrayList<Contact.PhoneContact>();
		this.emailContactsAL = new ArrayList<Contact.EmailContact>();
		this.imContactsAL = new ArrayList<Contact.ImContact>();
		this.addressesAL = new ArrayList<Contact.Address>();
		this.remindersAL = new ArrayList<Reminder>();
		this.emailsAL = new ArrayList<Email>();
		this.textMessagesAL = new ArrayList<TextMessage>();
		this.calendarEventsAL = new ArrayList<CalendarEvent>();
		this.notesAL = new ArrayList<Note>();
		//this is to support newMusic DSS blob type
		this.musicAL = new ArrayList<Music>();
		this.videosAL = new ArrayList<Video>();
		//this is to support newPlaylists DSS blob type
		this.playlistNewAL = new ArrayList<NewPlaylist>();


		this.settings = new Settings();
		this.deviceSupportedProviders = new DeviceSupportedProviders();
	}

	/**
	 * Matches domain against fixed keys ignoring case, so "ALARMS" and "alarms" both select
	 * alarmsAL. Apart from case, a key must match exactly as written, for example "textMsgs",
	 * "deviceOwner" and the singular "video". domain must not be null, since compareToIgnoreCase
	 * is called on it.
	 */
	public JSONArray getJsonToUpload(String domain)
	{
		JSONArray jsonArray = null;
		if (domain.compareToIgnoreCase("alarms") == 0)
		{
			jsonArray = arrayListToJsonArray(this.alarmsAL);
		}
		else if (domain.compareToIgnoreCase("albums") == 0)
		{
			jsonArray = arrayListToJsonArray(this.albumsAL);
		}
		else if (domain.compareToIgnoreCase("applications") == 0)
		{
			jsonArray = arrayListToJsonArray(this.applicationsAL);
		}
		else if (domain.compareToIgnoreCase("artists") == 0)
		{
			jsonArray = arrayListToJsonArray(this.artistsAL);
		}
		else if (domain.compareToIgnoreCase("calendarEvents") == 0)
		{
			jsonArray = arrayListToJsonArray(this.calendarEventsAL);
		}
		else if (domain.compareToIgnoreCase("contacts") == 0)
		{
			jsonArray = arrayListToJsonArray(this.contactsAL);
		}
		else if (domain.compareToIgnoreCase("deviceOwner") == 0)
		{
			jsonArray = arrayListToJsonArray(this.deviceOwnersAL);
		}
		else if (domain.compareToIgnoreCase("phoneContacts") == 0)
		{
			jsonArray = arrayListToJsonArray(this.phoneContactsAL);
		}
		else if (domain.compareToIgnoreCase("emailContacts") == 0)
		{
			jsonArray = arrayListToJsonArray(this.emailContactsAL);
		}
		else if (domain.compareToIgnoreCase("imContacts") == 0)
		{
			jsonArray = arrayListToJsonArray(this.imContactsAL);
		}
		else if (domain.compareToIgnoreCase("addresses") == 0)
		{
			jsonArray = arrayListToJsonArray(this.addressesAL);
		}
		else if (domain.compareToIgnoreCase("emails") == 0)
		{
			jsonArray = arrayListToJsonArray(this.emailsAL);
		}
		else if (domain.compareToIgnoreCase("playlists") == 0)
		{
			jsonArray = arrayListToJsonArray(this.playlistsAL);
		}
		else if (domain.compareToIgnoreCase("songs") == 0)
		{
			jsonArray = arrayListToJsonArray(this.songsAL);
		}
		else if (domain.compareToIgnoreCase("reminders") == 0)
		{
			jsonArray = arrayListToJsonArray(this.remindersAL);
		}
		else if (domain.compareToIgnoreCase("textMsgs") == 0)
		{
			jsonArray = arrayListToJsonArray(this.textMessagesAL);
		}
		else if (domain.compareToIgnoreCase("notes") == 0)
		{
			jsonArray = arrayListToJsonArray(this.notesAL);
		}
		else if (domain.compareToIgnoreCase("newMusic") == 0)
		{
			// "newMusic" reads musicAL, which is kept apart from songsAL, so the two keys upload
			// different lists.
			jsonArray =arrayListToJsonArray(this.musicAL);
		}
		else if (domain.compareToIgnoreCase("video") == 0)
		{
			jsonArray =arrayListToJsonArray(this.videosAL);
		}
		else if (domain.compareToIgnoreCase("newPlaylists") == 0)
		{
			jsonArray =arrayListToJsonArray(this.playlistNewAL);
		}
		else if (domain.compareToIgnoreCase("settings") == 0)
		{
			// Settings and providers are single objects, so they are wrapped in a one-element
			// array to keep the same return type as the list domains.
			jsonArray = settingsToJsonArray(this.settings);
		}
		else if (domain.compareToIgnoreCase("providers") == 0)
		{
			jsonArray = deviceSupportedProvidersToJsonArray(this.deviceSupportedProviders);
		}
		else
		{
			// An unknown key yields an empty array rather than null, so callers can iterate over
			// the result without a null check.
			jsonArray = new JSONArray();
		}

		return jsonArray;
	}

	/**
	 * Builds a new array holding one JSONObject per element, taken from each element's getJson, in
	 * list order; an empty list gives an empty array. Accepting any GenericData subtype lets every
	 * list domain above share this one converter.
	 */
	public JSONArray arrayListToJsonArray(List<? extends GenericData> arraylist) {
		JSONArray jsonArray = new JSONArray();

		for(int i = 0; i < arraylist.size(); i++)
		{
			jsonArray.add((arraylist.get(i)).getJson());
		}

		return jsonArray;
	}

	public JSONArray settingsToJsonArray(Settings settings)
	{
		JSONArray jsonArray = new JSONArray();

		// The settings object must not be null; a null passed to setSettings fails here when
		// getJson is called.
		jsonArray.add(settings.getJson());

		return jsonArray;
	}

	public JSONArray deviceSupportedProvidersToJsonArray(DeviceSupportedProviders deviceSupportedProvider)
	{
		JSONArray jsonArray = new JSONArray();

		// The providers object must not be null, for the same reason as settings.
		jsonArray.add(deviceSupportedProvider.getJson());

		return jsonArray;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
	 * next upload of this domain.
	 */
	public void setSongsAL(ArrayList<Song> songsAL) {
		this.songsAL = songsAL;
	}


	/**
	 * Returns the live list, so adding to it is enough to get records into the next upload of this
	 * domain.
	 */
	public List<Application> getApplicationsAL() {
		return applicationsAL;
	}

	public void setApplicationsAL(ArrayList<Application> applicationsAL) {
		this.applicationsAL = applicationsAL;
	}

	public List<Album> getAlbumsAL() {
		return albumsAL;
	}

	public void setAlbumsAL(ArrayList<Album> albumsAL) {
		this.albumsAL = albumsAL;
	}

	public List<Artist> getArtistsAL() {
		return artistsAL;
	}

	public void setArtistsAL(ArrayList<Artist> artistsAL) {
		this.artistsAL = artistsAL;
	}

	public List<Playlist> getPlaylistsAL() {
		return playlistsAL;
	}

	public void setPlaylistsAL(ArrayList<Playlist> playlistsAL) {
		this.playlistsAL = playlistsAL;
	}

	public List<Alarm> getAlarmsAL() {
		return alarmsAL;
	}

	public void setAlarmsAL(ArrayList<Alarm> alarmsAL) {
		this.alarmsAL = alarmsAL;
	}

	public List<Contact> getContactsAL() {
		return contactsAL;
	}

	public void setContactsAL(ArrayList<Contact> contactsAL) {
		this.contactsAL = contactsAL;
	}

	public List<Contact> getDeviceOwnersAL() {
		return deviceOwnersAL;
	}

	/**
	 * Unlike the other list setters, this one accepts any List rather than only an ArrayList.
	 */
	public void setDeviceOwnersAL(List<Contact> deviceOwnersAL) {
		this.deviceOwnersAL = deviceOwnersAL;
	}

	public List<Contact.PhoneContact> getPhoneContactsAL() {
		return phoneContactsAL;
	}

	public void setPhoneContactsAL(ArrayList<Contact.PhoneContact> phoneContactsAL) {
		this.phoneContactsAL = phoneContactsAL;
	}

	public List<Contact.EmailContact> getEmailContactsAL() {
		return emailContactsAL;
	}

	public void setEmailContactsAL(ArrayList<Contact.EmailContact> emailContactsAL) {
		this.emailContactsAL = emailContactsAL;
	}

	public List<Contact.ImContact> getImContactsAL() {
		return imContactsAL;
	}

	public void setImContactsAL(ArrayList<Contact.ImContact> imContactsAL) {
		this.imContactsAL = imContactsAL;
	}

	public List<Contact.Address> getAddressesAL() {
		return addressesAL;
	}

	public void setAddressesAL(ArrayList<Contact.Address> addressesAL) {
		this.addressesAL = addressesAL;
	}

	public List<Reminder> getRemindersAL() {
		return remindersAL;
	}

	public void setRemindersAL(ArrayList<Reminder> remindersAL) {
		this.remindersAL = remindersAL;
	}

	public List<Email> getEmailsAL() {
		return emailsAL;
	}

	public void setEmailsAL(ArrayList<Email> emailsAL) {
		this.emailsAL = emailsAL;
	}

	public List<TextMessage> getTextMessagesAL() {
		return textMessagesAL;
	}

	public void setTextMessagesAL(ArrayList<TextMessage> textMessagesAL) {
		this.textMessagesAL = textMessagesAL;
	}

	public List<CalendarEvent> getCalendarEventsAL() {
		return calendarEventsAL;
	}

	public void setCalendarEventsAL(ArrayList<CalendarEvent> calendarEventsAL) {
		this.calendarEventsAL = calendarEventsAL;
	}

	public List<Note> getNotesAL() {
		return notesAL;
	}

	public void setNotesAL(ArrayList<Note> notesAL) {
		this.notesAL = notesAL;
	}

	public Settings getSettings() {
		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	public DeviceSupportedProviders getDeviceSupportedProviders() {
		return deviceSupportedProviders;
	}

	public void setDeviceSupportedProviders(DeviceSupportedProviders deviceSupportedProviders) {
		this.deviceSupportedProviders = deviceSupportedProviders;
	}

	public List<Song> getSongsAL() {
		return songsAL;
	}

	//this is to support newMusic DSS blob type
	public List<Music> getMusicAL() {
		return musicAL;
	}

	public void setMusicAL(ArrayList<Music> musicAL) {
		this.musicAL = musicAL;
	}

	public List<Video> getVideosAL() {
		return videosAL;
	}

	public void setVideosAL(ArrayList<Video> videosAL) {
		this.videosAL = videosAL;
	}

	/**
	 * Only this getter exposes playlistNewAL, so new-playlist records are added through the list
	 * it returns; they upload under the "newPlaylists" key.
	 */
	public List<NewPlaylist> getPlaylistNewAL() {
		return playlistNewAL;
	}

}
