package com.ixnotec.nlpsTesting.nvc.business;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Album;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Application;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Artist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.CalendarEvent;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.GenericData;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Music;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.NewPlaylist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Song;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Video;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXDictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXSequence;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract template that splits the data to upload into blocks. Subclasses
 * define the format of the data lists, items, checksums and upload_done.
 * 
 */
public abstract class DataToUpload {
	/** The list of contacts. */
	private ArrayList<Contact> contactsAL;
	/**
	 * Device owners use the Contact type but are a separate list. They go last in the combined
	 * list, under "device_owner".
	 */
	private ArrayList<Contact> deviceOwnersAL;
	/** The list of artists. */
	private ArrayList<Artist> artistsAL = new ArrayList<Artist>();
	/** The list of music. */
	private ArrayList<Music> musicAL;
	/** The list of videos */
	private ArrayList<Video> videosAL;
	/** The list of calendarEvents. */
	private ArrayList<CalendarEvent> calendarEventsAL;
	/** The list of songs. */
	private ArrayList<Song> songsAL = new ArrayList<Song>();
	/** The list of albums. */
	private ArrayList<Album> albumsAL = new ArrayList<Album>();
	/** The list of playlists. */
	private ArrayList<NewPlaylist> playlistsAL = new ArrayList<NewPlaylist>();
	/** The list of applications. */
	private ArrayList<Application> applicationsAL = new ArrayList<Application>();

	/** block maximum capacity */
	public static final int BLOCK_SIZE = 100;

	// Controllers to see if current block is first of it's data
	private boolean isFirstBlockContacts;
	private boolean isFirstBlockMusic;
	private boolean isFirstBlockVideo;
	private boolean isFirstBlockCalendar;
	private boolean isFirstBlockPlaylist;
	private boolean isFirstBlockApplication;
	private boolean isFirstBlockAlbums;
	private boolean isFirstBlockArtists;
	private boolean isFirstBlockSongs;
	private boolean isFirstBlockDeviceOwners;

	/**
	 * Both maps are rebuilt for every block and describe only the block being built.
	 */
	private Map<String, Boolean> clearAllControlMap;
	private Map<String, List<GenericData>> elMap;

	/**
	 * Every list is non-null from the start: these five are created here and the rest where they
	 * are declared.
	 */
	public DataToUpload() {
		contactsAL = new ArrayList<Contact>();
		musicAL = new ArrayList<Music>();
		videosAL = new ArrayList<Video>();
		calendarEventsAL = new ArrayList<CalendarEvent>();
		deviceOwnersAL = new ArrayList<Contact>();
	}

	private void resetFirstBlockControllers() {
		isFirstBlockContacts = false;
		isFirstBlockMusic = false;
		isFirstBlockVideo = false;
		isFirstBlockCalendar = false;
		isFirstBlockPlaylist = false;
		isFirstBlockApplication = false;
		isFirstBlockAlbums = false;
		isFirstBlockArtists = false;
		isFirstBlockSongs = false;
		isFirstBlockDeviceOwners = false;
	}

	/**
	 * Gets the total data size.
	 * 
	 * @param combinedList
	 *            A list with all the GenericData to upload
	 * 
	 * @return int - size of data
	 */
	public int getTotalDataSize(List<GenericData> combinedList) {
		return combinedList.size();
	}

	/**
	 * Gets the number of blocks we need to send
	 * 
	 * @return int - number of blocks
	 */
	public int getNumberOfBlocks() {
		ArrayList<GenericData> combinedList = generateCombinedList();
		// Rounds up with double division, so 0 items give 0 blocks, 100 give 1 and 101 give 2.
		// This rebuilds the combined list on every call.
		return (int) Math.ceil(getTotalDataSize(combinedList)
				/ (double) BLOCK_SIZE);
	}

	/**
	 * Creates all the blocks of data that need to get sent in one sequence.
	 * 
	 * @return Sequence - a group of data blocks to upload
	 */
	public Sequence createDataBlockDicts() {
		Sequence dataBlocks = new PDXSequence();

		ArrayList<GenericData> combinedList = generateCombinedList();

		int numberOfBlocks = getNumberOfBlocks();

		// This local shadows the field of the same name; it gets the same map the builder returns.
		Map<String, List<GenericData>> elMap = null;

		// Clearing the flags makes the first block that holds each type carry true for that type
		// in this sequence. Without it, a second call would never request a clear-all.
		resetFirstBlockControllers();

		for (int i = 0; i < numberOfBlocks; i++) {
			// buildMapForDataBlock replaces the elMap and clearAllControlMap fields.
			// clearAllControlMap is read on the next line, so this call must come first.
			elMap = buildMapForDataBlock(i, combinedList);

			Dictionary dataBlockDict = new PDXDictionary();
			dataBlockDict.addSequence("data_list",
					createDataList(elMap, clearAllControlMap));

			dataBlocks.addDictionary(dataBlockDict);
		}

		return dataBlocks;
	}

	/**
	 * Builds the Map for one data block
	 * 
	 * @param blockId
	 *            - block number
	 * @param combinedList
	 *            - List with all the GenericData to upload
	 * @return Map<String, List<GenericData>> - the block structure in all its
	 *         glory
	 */
	private Map<String, List<GenericData>> buildMapForDataBlock(int blockId,
			ArrayList<GenericData> combinedList) {
		elMap = new HashMap<String, List<GenericData>>();
		clearAllControlMap = new HashMap<String, Boolean>();

		// A block covers positions [blockId*100, blockId*100+100) of combinedList. Example: 250
		// contacts and 30 music items make 280 entries and 3 blocks; block 2 takes contacts
		// 200..250 and music 250..280.
		int fromIndex = blockId * BLOCK_SIZE;
		int toIndex = fromIndex + BLOCK_SIZE;

		// These running totals must add the lists in the same order that generateCombinedList
		// appends them. If the two orders differ, each subList would be filed under the wrong type
		// key.
		int cSize = contactsAL.size();
		int cmSize = cSize + musicAL.size();
		int cmvSize = cmSize + videosAL.size();
		int cmvcSize = cmvSize + calendarEventsAL.size();
		int cmvcpSize = cmvcSize + playlistsAL.size();
		int allNewDataUploadSize = cmvcpSize + applicationsAL.size();
		int allNewDataUploadAlSize = allNewDataUploadSize + albumsAL.size();
		int allNewDataUploadAlArSize = allNewDataUploadAlSize + artistsAL.size();
		int allNewDataUploadAlArSSize = allNewDataUploadAlArSize
				+ songsAL.size();
		int plusDeviceOwnersSize = allNewDataUploadAlArSSize
				+ deviceOwnersAL.size();
		
		// Each data type occupies a consecutive range of combinedList; the
		// block takes the part of every range it overlaps.
		if (toIndex <= cSize) {
			addContactsToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		// This runs only when the block reaches past this range. The block takes the rest of the
		// range, and the next range starts at its end. An empty list gives no key at all, because
		// fromIndex is never below its end.
		if (fromIndex < cSize) {
			addContactsToMap(combinedList, fromIndex, cSize);
			fromIndex = cSize;
		}

		if (toIndex <= cmSize) {
			addMusicToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < cmSize) {
			addMusicToMap(combinedList, fromIndex, cmSize);
			fromIndex = cmSize;
		}

		if (toIndex <= cmvSize) {
			addVideosToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < cmvSize) {
			addVideosToMap(combinedList, fromIndex, cmvSize);
			fromIndex = cmvSize;
		}

		if (toIndex <= cmvcSize) {
			addCalendarToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < cmvcSize) {
			addCalendarToMap(combinedList, fromIndex, cmvcSize);
			fromIndex = cmvcSize;
		}

		if (toIndex <= cmvcpSize) {
			addPlaylistsToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < cmvcpSize) {
			addPlaylistsToMap(combinedList, fromIndex, cmvcpSize);
			fromIndex = cmvcpSize;
		}

		if (toIndex <= allNewDataUploadSize) {
			addApplicationsToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < allNewDataUploadSize) {
			addApplicationsToMap(combinedList, fromIndex, allNewDataUploadSize);
			fromIndex = allNewDataUploadSize;
		}

		if (toIndex <= allNewDataUploadAlSize) {
			addAlbumsToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < allNewDataUploadAlSize) {
			addAlbumsToMap(combinedList, fromIndex, allNewDataUploadAlSize);
			fromIndex = allNewDataUploadAlSize;
		}

		if (toIndex <= allNewDataUploadAlArSize) {
			addArtistsToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < allNewDataUploadAlArSize) {
			addArtistsToMap(combinedList, fromIndex, allNewDataUploadAlArSize);
			fromIndex = allNewDataUploadAlArSize;
		}

		if (toIndex <= allNewDataUploadAlArSSize) {
			addSongsToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < allNewDataUploadAlArSSize) {
			addSongsToMap(combinedList, fromIndex, allNewDataUploadAlArSSize);
			fromIndex = allNewDataUploadAlArSSize;
		}

		// The last block can extend past the total size. Bounding by the device-owner total keeps
		// subList inside the list.
		if (toIndex <= plusDeviceOwnersSize) {
			addDeviceOwnersToMap(combinedList, fromIndex, toIndex);
			return elMap;
		}

		if (fromIndex < plusDeviceOwnersSize) {
			addDeviceOwnersToMap(combinedList, fromIndex, plusDeviceOwnersSize);
			fromIndex = plusDeviceOwnersSize;
		}

		return elMap;
	}

	private void addContactsToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("contacts",
				updateClearAllControlContacts());
		// subList returns a view backed by combinedList, not a copy. combinedList must not be
		// structurally changed while this block's map is still in use.
		elMap.put("contacts",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addMusicToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("music",
				updateClearAllControlMusic());
		elMap.put("music",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addVideosToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("videos",
				updateClearAllControlVideo());
		elMap.put("videos",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addCalendarToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		// Calendar events go under the key "meetings" here. calcChecksum does not accept that key
		// and uses "meeting_locations" and "meeting_titles" instead.
		clearAllControlMap.put("meetings",
				updateClearAllControlCalendar());
		elMap.put("meetings",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addPlaylistsToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("playlists",
				updateClearAllControlPlaylists());
		elMap.put("playlists",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addApplicationsToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("applications",
				updateClearAllControlApplications());
		elMap.put("applications",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addAlbumsToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("albums",
				updateClearAllControlAlbums());
		elMap.put("albums",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addArtistsToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("artists",
				updateClearAllControlArtists());
		elMap.put("artists",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addSongsToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("songs",
				updateClearAllControlSongs());
		elMap.put("songs",
				combinedList.subList(fromIndex, toIndex));
	}

	private void addDeviceOwnersToMap(ArrayList<GenericData> combinedList,
			int fromIndex, int toIndex) {
		clearAllControlMap.put("device_owner",
				updateClearAllControlDeviceOwners());
		elMap.put("device_owner",
				combinedList.subList(fromIndex, toIndex));
	}

	/**
	 * Returns true only on the first call since the last reset, then false. All the update methods
	 * follow this pattern, one per type.
	 */
	private boolean updateClearAllControlPlaylists() {
		if (!isFirstBlockPlaylist) {
			isFirstBlockPlaylist = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlApplications() {
		if (!isFirstBlockApplication) {
			isFirstBlockApplication = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlCalendar() {
		if (!isFirstBlockCalendar) {
			isFirstBlockCalendar = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlVideo() {
		if (!isFirstBlockVideo) {
			isFirstBlockVideo = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlContacts() {
		if (!isFirstBlockContacts) { // We have a case where this should
										// clear all previous contacts.
			isFirstBlockContacts = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlMusic() {
		if (!isFirstBlockMusic) {
			isFirstBlockMusic = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlAlbums() {
		if (!isFirstBlockAlbums) {
			isFirstBlockAlbums = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlArtists() {
		if (!isFirstBlockArtists) {
			isFirstBlockArtists = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlSongs() {
		if (!isFirstBlockSongs) {
			isFirstBlockSongs = true;
			return true;
		}
		return false;
	}

	private boolean updateClearAllControlDeviceOwners() {
		if (!isFirstBlockDeviceOwners) {
			isFirstBlockDeviceOwners = true;
			return true;
		}
		return false;
	}

	/**
	 * The order here fixes where each type sits in combinedList and must match the totals in
	 * buildMapForDataBlock. A list set to null makes the size check throw.
	 */
	private ArrayList<GenericData> generateCombinedList() {
		ArrayList<GenericData> combinedList = new ArrayList<GenericData>();

		// Lets combine all of the data we have
		if (getContactsAL().size() > 0) {
			combinedList.addAll(getContactsAL());
		}
		if (getMusicAL().size() > 0) {
			combinedList.addAll(getMusicAL());
		}
		if (getVideosAL().size() > 0) {
			combinedList.addAll(getVideosAL());
		}
		if (getCalendarEventsAL().size() > 0) {
			combinedList.addAll(getCalendarEventsAL());
		}
		if (getPlaylistsAL().size() > 0) {
			combinedList.addAll(getPlaylistsAL());
		}
		if (getApplicationsAL().size() > 0) {
			combinedList.addAll(getApplicationsAL());
		}
		if (getAlbumsAL().size() > 0) {
			combinedList.addAll(getAlbumsAL());
		}
		if (getArtistsAL().size() > 0) {
			combinedList.addAll(getArtistsAL());
		}
		if (getSongsAL().size() > 0) {
			combinedList.addAll(getSongsAL());
		}
		if (getDeviceOwnersAL().size() > 0) {
			combinedList.addAll(getDeviceOwnersAL());
		}

		return combinedList;
	}

	/**
	 * Creates the data list.
	 * 
	 * @param elMap
	 *            - data to upload
	 * @param clearAllControl
	 *            a HashMap to set each data_list_item_type to clean all its
	 *            items
	 * 
	 * @return Sequence - a group of lists of items to upload
	 */
	public abstract Sequence createDataList(Map<String, List<GenericData>> elMap,
			Map<String, Boolean> clearAllControl);

	/**
	 * Create a data_list_item dictionary
	 * 
	 * @param key
	 *            key of the data_list_item
	 * @param value
	 *            value of the data_list_item
	 * @param listArray
	 *            sequence to add to the data_list_item
	 * 
	 * @return Dictionary - data_list_item dictionary
	 */
	public abstract Dictionary createDataListItem(String key, String value,
			Sequence listArray);

	/**
	 * Create the vector of actions to add to the data_list_item dictionary
	 * 
	 * @param category
	 *            - type of data_list_item
	 * 
	 * @return Sequence - vector of actions
	 */
	public abstract Sequence createDataListItemActions(final String category);

	/**
	 * Creates the check sums.
	 * 
	 * @return Sequence - vector of all checksums to send
	 */
	protected abstract Sequence createCheckSums();

	/**
	 * Creates the upload done details of Dictionary
	 * 
	 * @return the final action of upload_done
	 */
	public abstract Dictionary createUploadDone();

	/**
	 * Creates the upload done details of Dictionary
	 * 
	 * @param blocks
	 *            - how many blocks were sent
	 * 
	 * @return the final action of upload_done
	 */
	public abstract Dictionary createUploadDone(final int blocks);

	/**
	 * Gets the check sum for a key
	 * 
	 * @param dataListItemType
	 *            The item type you wish to perform a check sum upload for
	 * 
	 * @return String - a hash of it all
	 * @throws Exception
	 */
	public String calcChecksum(final String dataListItemType) throws Exception {
		String dataToUpload = "";

		// compareTo == 0 is an exact, case-sensitive match. A null type throws. A type that
		// matches none of these branches leaves dataToUpload empty, and that is what gets hashed.
		if (dataListItemType.compareTo("contacts") == 0) {
			dataToUpload = contactsAL.toString();
		}

		if (dataListItemType.compareTo("albums") == 0) {
			dataToUpload = albumsAL.toString();
		}

		if (dataListItemType.compareTo("artists") == 0) {
			dataToUpload = artistsAL.toString();
		}

		if (dataListItemType.compareTo("songs") == 0) {
			dataToUpload = songsAL.toString();
		}

		if (dataListItemType.compareTo("playlists") == 0) {
			dataToUpload = playlistsAL.toString();
		}

		if (dataListItemType.compareTo("applications") == 0) {
			dataToUpload = applicationsAL.toString();
		}

		if (dataListItemType.compareTo("device_owner") == 0) {
			dataToUpload = deviceOwnersAL.toString();
		}

		if (dataListItemType.compareTo("music") == 0) {
			dataToUpload = musicAL.toString();
		}

		if (dataListItemType.compareTo("videos") == 0) {
			dataToUpload = videosAL.toString();
		}

		// Both calendar keys hash the same list, so they always give the same value.
		if (dataListItemType.compareTo("meeting_locations") == 0) {
			dataToUpload = calendarEventsAL.toString();
		}

		if (dataListItemType.compareTo("meeting_titles") == 0) {
			dataToUpload = calendarEventsAL.toString();
		}

		// The hash covers the list's toString text in the platform default charset. Changing an
		// element's toString changes the checksum.
		byte[] defaultBytes = dataToUpload.getBytes();

		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(defaultBytes);
			byte messageDigest[] = algorithm.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String
						.format("%02x", 0xFF & messageDigest[i]));

			dataToUpload = hexString + "";

		} catch (NoSuchAlgorithmException nsae) {
		}

		return dataToUpload;
	}

	public ArrayList<Artist> getArtistsAL() {
		return artistsAL;
	}

	public ArrayList<Song> getSongsAL() {
		return songsAL;
	}

	public ArrayList<Album> getAlbumsAL() {
		return albumsAL;
	}

	public ArrayList<NewPlaylist> getPlaylistsAL() {
		return playlistsAL;
	}

	public ArrayList<Application> getApplicationsAL() {
		return applicationsAL;
	}

	public ArrayList<Contact> getContactsAL() {
		return contactsAL;
	}

	public ArrayList<Music> getMusicAL() {
		return musicAL;
	}

	public ArrayList<Video> getVideosAL() {
		return videosAL;
	}

	/**
	 * The setters keep the given list itself rather than a copy, so later changes by the caller
	 * show up in the blocks and checksums.
	 */
	public void setMusicAL(ArrayList<Music> musicAL) {
		this.musicAL = musicAL;
	}

	public void setVideosAL(ArrayList<Video> videosAL) {
		this.videosAL = videosAL;
	}

	public void setArtistsAL(ArrayList<Artist> artistsAL) {
		this.artistsAL = artistsAL;
	}

	public void setSongsAL(ArrayList<Song> songsAL) {
		this.songsAL = songsAL;
	}

	public void setAlbumsAL(ArrayList<Album> albumsAL) {
		this.albumsAL = albumsAL;
	}

	public void setPlaylistsAL(ArrayList<NewPlaylist> playlistsAL) {
		this.playlistsAL = playlistsAL;
	}

	public void setApplicationsAL(ArrayList<Application> applicationsAL) {
		this.applicationsAL = applicationsAL;
	}

	public void setContactsAL(ArrayList<Contact> contactsAL) {
		this.contactsAL = contactsAL;
	}

	public ArrayList<CalendarEvent> getCalendarEventsAL() {
		return calendarEventsAL;
	}

	public void setCalendarEventsAL(ArrayList<CalendarEvent> calendarEventsAL) {
		this.calendarEventsAL = calendarEventsAL;
	}

	public ArrayList<Contact> getDeviceOwnersAL() {
		return deviceOwnersAL;
	}

	public void setDeviceOwnersAL(ArrayList<Contact> deviceOwnersAL) {
		this.deviceOwnersAL = deviceOwnersAL;
	}
}
