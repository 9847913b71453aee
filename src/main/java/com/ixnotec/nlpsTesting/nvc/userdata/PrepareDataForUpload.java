/*
 * Turns JSON arrays parsed with json-simple into lists of contacts, albums, artists, songs,
 * playlists, applications, calendar events, music entries and videos. Each method walks its input
 * array by index, builds a fresh object per element, copies only the keys that are present, and
 * returns a new ArrayList. The methods share no state, so they can be called in any order. Most
 * ids arrive as strings and go through Integer.parseInt, while counters and flags arrive as JSON
 * numbers, which json-simple gives as Long. A value of the wrong JSON type throws
 * ClassCastException and a non-numeric id string throws NumberFormatException; either one aborts
 * the whole conversion rather than skipping the bad element.
 */
package com.ixnotec.nlpsTesting.nvc.userdata;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Album;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Application;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Artist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.CalendarEvent;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Music;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.NewPlaylist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Song;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Video;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Has no fields, so one instance can be reused for any number of conversions.
 */
public class PrepareDataForUpload {


	/**
	 * Builds each contact, including its nested address, email, phone and IM lists, and only then
	 * decides whether to keep it. The result can therefore be shorter than the input array. Keys
	 * that are absent leave the contact's setters uncalled, so those fields keep whatever the
	 * Contact object starts with.
	 */
	public ArrayList<Contact> contactsJsonArrayToArrayList(JSONArray contactsJsonArray){
		ArrayList<Contact> contactsAL= new ArrayList<Contact>();
		for (int i=0;i<contactsJsonArray.size();i++){
			Contact contact = new Contact();
			JSONObject currentContactJsonObject = (JSONObject) contactsJsonArray.get(i);
			if (currentContactJsonObject.containsKey("id")){
				// The id must be a JSON string such as "42", which becomes 42. A bare JSON number
				// here is a Long, and the String cast would throw.
				contact.setId(Integer.parseInt((String) currentContactJsonObject.get("id")));
			}			
			if(currentContactJsonObject.containsKey("userId") ){
				contact.setUserId((String) currentContactJsonObject.get("userId"));
			}
			if(currentContactJsonObject.containsKey("firstName") ){
				contact.setFirstName((String) currentContactJsonObject.get("firstName"));
			}
			if(currentContactJsonObject.containsKey("firstNamePhonetic")){
				contact.setFirstNamePhonetic((String) currentContactJsonObject.get("firstNamePhonetic"));
			}
			if(currentContactJsonObject.containsKey("lastName")){
				contact.setLastName((String) currentContactJsonObject.get("lastName"));
			}
			if(currentContactJsonObject.containsKey("lastNamePhonetic")){
				contact.setLastNamePhonetic((String) currentContactJsonObject.get("lastNamePhonetic"));
			}						
			if(currentContactJsonObject.containsKey("nickname") ){
				contact.setNickName((String) currentContactJsonObject.get("nickname"));
			}
			if(currentContactJsonObject.containsKey("nicknamePhonetic")){
				contact.setNickNamePhonetic((String) currentContactJsonObject.get("nicknamePhonetic"));
			}			
			if(currentContactJsonObject.containsKey("gender")){
				contact.setGender((String) currentContactJsonObject.get("gender"));
			}			
			if(currentContactJsonObject.containsKey("middleName")){
				contact.setMiddleName((String) currentContactJsonObject.get("middleName"));
			}
			if (currentContactJsonObject.containsKey("frequency")){
				// The frequency must be a JSON number. intValue keeps only the low 32 bits, so a
				// count above Integer.MAX_VALUE wraps around instead of failing.
				contact.setFrequency(((Long) currentContactJsonObject.get("frequency")).intValue());

			}
			if (currentContactJsonObject.containsKey("isSurrogate")){
				// Only the exact value 1 marks a surrogate. Values 0, 2 or -1 all give false, and
				// an explicit null throws NullPointerException on the unboxing.
				if (((Long) currentContactJsonObject.get("isSurrogate")).longValue()==1){contact.setSurrogate(true);}
				else{contact.setSurrogate(false);}
			}
			// A rels key whose value is null still gives the contact an empty list rather than
			// null. When the key is missing entirely, setRels is never called.
			if(currentContactJsonObject.containsKey("rels")){
				ArrayList<String> relsAL= new ArrayList<String>();
				if (currentContactJsonObject.get("rels")!=null){
					JSONArray relsJsonArr = (JSONArray) currentContactJsonObject.get("rels");
					for (int k=0; k<relsJsonArr.size();k++ ){
						relsAL.add((String) relsJsonArr.get(k));
					}
				}
				contact.setRels(relsAL);
			}
			// This is the same null handling as rels: a null providers value yields an empty list.
			// The array is fetched before the null check because the check is made on the cast
			// result.
			if(currentContactJsonObject.containsKey("providers")){
				ArrayList<String> providersAL= new ArrayList<String>();
				JSONArray providersJsonArr= (JSONArray) currentContactJsonObject.get("providers");
				if(providersJsonArr!=null){
					for(int k=0;k<providersJsonArr.size();k++){
						providersAL.add((String) providersJsonArr.get(k));
					}
				}
				contact.setProviders(providersAL);
			}
			// Unlike rels and providers, the addresses array is used without a null check, so a
			// null value throws NullPointerException. Each address copies only id, contactId, type
			// and isDefault.
			if(currentContactJsonObject.containsKey("addresses")){
				ArrayList<Contact.Address> addressesAL = new ArrayList<Contact.Address>();
				JSONArray addressesJsonArr= (JSONArray) currentContactJsonObject.get("addresses");
				for (int k=0;k<addressesJsonArr.size();k++){
					Contact.Address address= new Contact.Address();
					JSONObject currentAddressJsonObject = (JSONObject) addressesJsonArr.get(k);
					if (currentAddressJsonObject.containsKey("id")){
						address.setId((String) currentAddressJsonObject.get("id"));	
					}
					if (currentAddressJsonObject.containsKey("contactId")){
						// Here contactId is a numeric string parsed to int, while the address id
						// at the previous key stays a String.
						address.setContactId(Integer.parseInt((String) currentAddressJsonObject.get("contactId")));
					}
					if (currentAddressJsonObject.containsKey("type")){
						address.setType((String) currentAddressJsonObject.get("type"));
					}
					if (currentAddressJsonObject.containsKey("isDefault")){
						// As with isSurrogate, only 1 counts as true. For example, isDefault 1
						// gives true, while 0 or 5 give false.
						if (((Long) currentAddressJsonObject.get("isDefault")).longValue()==1){address.setDefault(true);}
						else{address.setDefault(false);}
					}
					addressesAL.add(address);					
				}
				contact.setAddresses(addressesAL);
			}
			// Each email entry copies id, contactId, email, type, provider and isDefault, in the
			// same order and the same key-present style as addresses. A null emailContacts value
			// throws when size is read.
			if (currentContactJsonObject.containsKey("emailContacts")){
				ArrayList<Contact.EmailContact> emailContactsAL = new ArrayList<Contact.EmailContact>();
				JSONArray emailContactsJsonArr= (JSONArray) currentContactJsonObject.get("emailContacts");
				for (int k=0 ; k<emailContactsJsonArr.size();k++){
					Contact.EmailContact emailContact = new Contact.EmailContact();
					JSONObject currentEmailContactJsonObject= (JSONObject) emailContactsJsonArr.get(k);
					if(currentEmailContactJsonObject.containsKey("id")){
						emailContact.setId((String) currentEmailContactJsonObject.get("id"));
					}
					if(currentEmailContactJsonObject.containsKey("contactId")){
						emailContact.setContactId(Integer.parseInt((String) currentEmailContactJsonObject.get("contactId")));
					}
					if(currentEmailContactJsonObject.containsKey("email")){ 
						emailContact.setEmail((String) currentEmailContactJsonObject.get("email"));
					}
					if(currentEmailContactJsonObject.containsKey("type")){ 
						emailContact.setType((String) currentEmailContactJsonObject.get("type"));
					}
					if(currentEmailContactJsonObject.containsKey("provider")){
						emailContact.setProvider((String) currentEmailContactJsonObject.get("provider"));
					}
					if (currentEmailContactJsonObject.containsKey("isDefault")){
						if (((Long) currentEmailContactJsonObject.get("isDefault")).longValue()==1){emailContact.setDefault(true);}
						else{emailContact.setDefault(false);}
					}
					emailContactsAL.add(emailContact);

				}
				contact.setEmailContacts(emailContactsAL);
			}
			// Phone entries also carry two call and SMS counters. These are JSON numbers narrowed
			// with intValue, unlike contactId, which is a parsed string.
			if (currentContactJsonObject.containsKey("phoneContacts")){
				ArrayList<Contact.PhoneContact> phoneContactsAL= new ArrayList<Contact.PhoneContact>();
				JSONArray phoneContactsJsonArr=(JSONArray) currentContactJsonObject.get("phoneContacts");
				for(int k=0;k<phoneContactsJsonArr.size();k++){
					Contact.PhoneContact phoneContact = new Contact.PhoneContact();
					JSONObject currentPhoneContactJsonObject=(JSONObject) phoneContactsJsonArr.get(k);
					if (currentPhoneContactJsonObject.containsKey("id")){
						phoneContact.setId((String) currentPhoneContactJsonObject.get("id"));
					}
					if (currentPhoneContactJsonObject.containsKey("contactId")){
						phoneContact.setContactId(Integer.parseInt((String) currentPhoneContactJsonObject.get("contactId")));
					}
					if (currentPhoneContactJsonObject.containsKey("number")){
						phoneContact.setNumber((String) currentPhoneContactJsonObject.get("number"));
					}
					if (currentPhoneContactJsonObject.containsKey("type")){
						phoneContact.setType((String) currentPhoneContactJsonObject.get("type"));
					}
					if (currentPhoneContactJsonObject.containsKey("frequencyCall")){
						phoneContact.setFrequencyCall(((Long) currentPhoneContactJsonObject.get("frequencyCall")).intValue());
					}
					if (currentPhoneContactJsonObject.containsKey("frequencySms")){
						phoneContact.setFrequencySms(((Long) currentPhoneContactJsonObject.get("frequencySms")).intValue());
					}
					if (currentPhoneContactJsonObject.containsKey("isDefault")){
						if (((Long) currentPhoneContactJsonObject.get("isDefault")).longValue()==1){phoneContact.setDefault(true);}
						else{phoneContact.setDefault(false);}
					}
					phoneContactsAL.add(phoneContact);
				}
				contact.setPhoneContacts(phoneContactsAL);
			}
			// IM entries copy id, contactId, type, provider and isDefault. A null imContacts value
			// throws when size is read.
			if(currentContactJsonObject.containsKey("imContacts")){
				ArrayList<Contact.ImContact> imContactsAL= new ArrayList<Contact.ImContact>();
				JSONArray imContactsJsonArr=(JSONArray) currentContactJsonObject.get("imContacts");
				for(int k=0; k<imContactsJsonArr.size();k++){
					Contact.ImContact imContact=new Contact.ImContact();
					JSONObject currentImContactJsonObject=(JSONObject) imContactsJsonArr.get(k);					
					if(currentImContactJsonObject.containsKey("id")){
						imContact.setId((String) currentImContactJsonObject.get("id"));
					}
					if(currentImContactJsonObject.containsKey("contactId")){
						imContact.setContactId(Integer.parseInt((String) currentImContactJsonObject.get("contactId")));
					}
					if(currentImContactJsonObject.containsKey("type")){
						imContact.setType((String) currentImContactJsonObject.get("type"));
					}
					if(currentImContactJsonObject.containsKey("provider")){
						imContact.setProvider((String) currentImContactJsonObject.get("provider"));
					}
					if(currentImContactJsonObject.containsKey("isDefault")){
						if (((Long) currentImContactJsonObject.get("isDefault")).longValue()==1){imContact.setDefault(true);}
						else{imContact.setDefault(false);}
					}
					imContactsAL.add(imContact);
				}
				contact.setImContacts(imContactsAL);
			}
			// Filtering happens after all nested parsing, so a surrogate element can still abort
			// the method with a parse error. For example, three elements where the second has
			// isSurrogate 1 yield a two-contact list holding the first and third, in input order.
			if(!contact.isSurrogate()){
				contactsAL.add(contact);
			}
		}
		return contactsAL;
	}

	/**
	 * Expects an array of plain strings, each becoming one album's title. The output has the same
	 * size and order as the input, and any non-string element throws ClassCastException.
	 */
	public ArrayList<Album> albumsJsonArrayToArrayList(JSONArray albumsJsonArray){
		ArrayList<Album> albumsAL= new ArrayList<Album>();
		for (int i=0; i<albumsJsonArray.size();i++){
			Album album = new Album();
			album.setTitle((String) albumsJsonArray.get(i));
			albumsAL.add(album);
		}
		return albumsAL;
	}

	/**
	 * Follows the same string-to-title mapping as albums: one artist per element, with only the
	 * title set.
	 */
	public ArrayList<Artist> artistsJsonArrayToArrayList(JSONArray artistsJsonArray){
		ArrayList<Artist> artistsAL=new ArrayList<Artist>();
		for (int i=0; i<artistsJsonArray.size();i++){
			Artist artist=new Artist();
			artist.setTitle((String) artistsJsonArray.get(i));
			artistsAL.add(artist);
		}
		return artistsAL;
	}

	/**
	 * Follows the same string-to-title mapping as albums: one song per element, with only the
	 * title set.
	 */
	public ArrayList<Song> songsJsonArrayToArrayList(JSONArray songsJsonArray){
		ArrayList<Song> songsAL=new ArrayList<Song>();
		for (int i=0; i<songsJsonArray.size();i++){
			Song song=new Song();
			song.setTitle((String) songsJsonArray.get(i));
			songsAL.add(song);
		}
		return songsAL;
	}

	/**
	 * Every element becomes a playlist, even one with none of the three keys. The id is parsed
	 * from a string, and title and provider are copied as they are.
	 */
	public ArrayList<NewPlaylist> playlistsJsonArrayToArrayList(JSONArray playlistsJsonArray){
		ArrayList<NewPlaylist> playlistsAL= new ArrayList<NewPlaylist>();
		for (int i=0; i<playlistsJsonArray.size();i++){
			NewPlaylist playlist = new NewPlaylist();
			JSONObject currentPlaylistJsonObject= (JSONObject) playlistsJsonArray.get(i);
			if (currentPlaylistJsonObject.containsKey("id")){
				playlist.setId(Integer.parseInt((String) currentPlaylistJsonObject.get("id")));
			}
			if (currentPlaylistJsonObject.containsKey("title")){
				playlist.setTitle((String) currentPlaylistJsonObject.get("title"));
			}
			if (currentPlaylistJsonObject.containsKey("provider")){
				playlist.setProvider((String) currentPlaylistJsonObject.get("provider"));
			}
			playlistsAL.add(playlist);
		}
		return playlistsAL;
	}

	/**
	 * Unlike the other converters, this one skips any element that lacks contentId, lacks content,
	 * or whose content has no "t" key, so the result can be shorter than the input. Here contentId
	 * is a JSON number, not a string. For example, {"contentId":7,"content":{"t":["Maps","x"]}}
	 * becomes an Application with id 7 and title "Maps".
	 */
	public ArrayList<Application> applicationsJsonArrayToArrayList(JSONArray applicationsJsonArray){
		ArrayList<Application> applicationsAL= new ArrayList<Application>();
		for(int i=0;i<applicationsJsonArray.size();i++){
			JSONObject currentApplication=(JSONObject) applicationsJsonArray.get(i);
			if (currentApplication.containsKey("contentId")&&  currentApplication.containsKey("content")){
				JSONObject currentContent = (JSONObject) currentApplication.get("content");
				if (currentContent.containsKey("t")){
					// Only the first entry of the "t" array is used as the title. An empty "t"
					// array throws IndexOutOfBoundsException, because JSONArray is an ArrayList.
					String currentApplicationTitle=(String) (( JSONArray) currentContent.get("t")).get(0);
					Application application=new Application();
					application.setId(((Long) currentApplication.get("contentId")).intValue());
					application.setTitle(currentApplicationTitle);
					applicationsAL.add(application);
				}
			}
		}
		return applicationsAL;
	}

	/**
	 * Copies id, subject and location for each event and keeps every element. The id must be a
	 * numeric string.
	 */
	public ArrayList<CalendarEvent> calendarEventsJsonArrayToArrayList(JSONArray calendarEventsJsonArray){
		ArrayList<CalendarEvent> calendarEventsAL= new ArrayList<CalendarEvent>();
		for (int i=0;i<calendarEventsJsonArray.size();i++){
			CalendarEvent calendarEvent = new CalendarEvent();
			JSONObject currentCalendarJsonObject =(JSONObject) calendarEventsJsonArray.get(i);
			if(currentCalendarJsonObject.containsKey("id")){
				calendarEvent.setId(Integer.parseInt((String) currentCalendarJsonObject.get("id")));
			}
			if(currentCalendarJsonObject.containsKey("subject")){
				calendarEvent.setSubject((String) currentCalendarJsonObject.get("subject"));
			}
			if(currentCalendarJsonObject.containsKey("location")){
				calendarEvent.setLocation((String) currentCalendarJsonObject.get("location"));
			}
			calendarEventsAL.add(calendarEvent);
		}
		return calendarEventsAL;
	}

	/**
	 * Copies six fields per entry and keeps every element. Both id and releaseYear are numeric
	 * strings; for example, "1971" becomes 1971. A year written as a JSON number would throw
	 * ClassCastException.
	 */
	public ArrayList<Music> musicJsonArrayToArrayList(JSONArray musicJsonArray){
		ArrayList<Music> musicAL= new ArrayList<Music>();
		for (int i=0;i<musicJsonArray.size();i++){
			Music music =new Music();
			JSONObject currentMusicJsonObject=(JSONObject) musicJsonArray.get(i);
			if (currentMusicJsonObject.containsKey("id")){
				music.setId(Integer.parseInt((String) currentMusicJsonObject.get("id")));
			}
			if(currentMusicJsonObject.containsKey("title")){
				music.setTitle((String) currentMusicJsonObject.get("title"));
			}
			if(currentMusicJsonObject.containsKey("artist")){
				music.setArtist((String) currentMusicJsonObject.get("artist"));
			}
			if(currentMusicJsonObject.containsKey("genre")){
				music.setGenre((String) currentMusicJsonObject.get("genre"));
			}
			if(currentMusicJsonObject.containsKey("releaseYear")){
				music.setReleaseYear(Integer.parseInt((String) currentMusicJsonObject.get("releaseYear")));
			}
			// The JSON key is "album", but the value is stored through setAlbumTitle as a plain
			// string, not as an Album object.
			if(currentMusicJsonObject.containsKey("album")){
				music.setAlbumTitle((String) currentMusicJsonObject.get("album"));
			}
			musicAL.add(music);
		}
		return musicAL;
	}

	/**
	 * Copies id, title and file name for each video and keeps every element. The file name is read
	 * from the all-lowercase key "filename".
	 */
	public ArrayList<Video> videosJsonArrayToArrayList(JSONArray videosJsonArray){
		ArrayList<Video> videosAL=new ArrayList<Video>();
		for (int i=0;i<videosJsonArray.size();i++){
			Video video =new Video();
			JSONObject currentVideoJsonObject=(JSONObject) videosJsonArray.get(i);
			if(currentVideoJsonObject.containsKey("id")){
				video.setId(Integer.parseInt((String) currentVideoJsonObject.get("id")));
			}
			if(currentVideoJsonObject.containsKey("title")){
				video.setTitle((String) currentVideoJsonObject.get("title"));
			}
			if(currentVideoJsonObject.containsKey("filename")){
				video.setFileName((String) currentVideoJsonObject.get("filename"));
			}
			videosAL.add(video);
		}
		return videosAL;
	}

}
