/*
 * Turns categorized device records (contacts, music, videos, calendar events, applications,
 * playlists and device owners) into nested PDX sequences and dictionaries for an upload.
 * createDataList picks the categories present in a map and builds one data-list item per category
 * block. Each block goes through a build* helper, then createDataListItem, then
 * createDataListItemActions, then createActionsItem, then createActionsItemList, and finally the
 * per-record create* methods. The single-argument action path reads the whole inherited lists
 * (getContactsAL and the like) instead of a passed block. createUploadDone closes an upload with a
 * block count and one checksum entry per non-empty inherited list.
 */
package com.ixnotec.nlpsTesting.nvc.business;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Application;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.CalendarEvent;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact.Address;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact.EmailContact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact.ImContact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact.PhoneContact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.GenericData;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Music;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.NewPlaylist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Video;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXDictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXSequence;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

import java.util.List;
import java.util.Map;

/**
 * Overrides the data-list, action and upload-done builders of DataToUpload. Records are written as
 * dictionaries with short keys under "content", next to a numeric "content_id".
 */
public class DataToUploadNewFormat extends DataToUpload {

	/**
	 * Emits items in a fixed category order, whatever the map's iteration order. Only keys present
	 * in elMap produce items. For every such key, clearAllControlMap must hold a non-null Boolean,
	 * because it is unboxed into the boolean parameter of the build* helpers and a null would
	 * throw NullPointerException.
	 */
	@Override
	public Sequence createDataList(Map<String, List<GenericData>> elMap, Map<String, Boolean> clearAllControlMap) {
		
		Sequence dataList= new PDXSequence();
		
		if (elMap.containsKey("contacts")){
            dataList.addDictionary(buildContactsForDataList(elMap.get("contacts"),clearAllControlMap.get("contacts")));
        }
		
		if (elMap.containsKey("music")){
            dataList.addDictionary(buildMusicForDataList(elMap.get("music"),clearAllControlMap.get("music")));
        }
		
		if (elMap.containsKey("videos")){
            dataList.addDictionary(buildVideosForDataList(elMap.get("videos"),clearAllControlMap.get("videos")));
        }
		
		// One "meetings" list yields two items built from the same events: locations first, then
		// titles.
		if (elMap.containsKey("meetings")){
            dataList.addDictionary(buildMeetingLocationsList(elMap.get("meetings"),clearAllControlMap.get("meetings")));
            dataList.addDictionary(buildMeetingSubjectsList(elMap.get("meetings"),clearAllControlMap.get("meetings")));
        }
		
		if (elMap.containsKey("applications")){
            dataList.addDictionary(buildApplicationsList(elMap.get("applications"),clearAllControlMap.get("applications")));
        }
		
		if (elMap.containsKey("playlists")){
            dataList.addDictionary(buildPlaylistsList(elMap.get("playlists"),clearAllControlMap.get("playlists")));
        }
		
		if (elMap.containsKey("device_owner")){
            dataList.addDictionary(buildDeviceOwnersList(elMap.get("device_owner"),clearAllControlMap.get("device_owner")));
        }
		
		return dataList;
	}
	
	/**
	 * The given type becomes "structured_content_category", while "type" is always the literal
	 * "structured_content". For example, ("videos", "generic_text", actions) gives id "videos"
	 * with category "generic_text".
	 */
	@Override
	public Dictionary createDataListItem(String id, String type, Sequence actions) {
		Dictionary dataListItem= new PDXDictionary();

		dataListItem.addUTF8String("id", id);
		dataListItem.addUTF8String("type", "structured_content");
		dataListItem.addUTF8String("structured_content_category", type);
		dataListItem.addSequence("actions", actions);
		
		return dataListItem;
	}
	
	/**
	 * Whole-list variant: it always starts with clear_all, then adds every record of the inherited
	 * list selected by dataListItemType.
	 */
	@Override
	public Sequence createDataListItemActions(String dataListItemType) {
		Sequence actions= new PDXSequence();
		
		actions.addDictionary(createActionsItemClearAll());
		actions.addDictionary(createActionsItem("add",dataListItemType));
		
		return actions;
	}
	
	/**
	 * Block variant for sending one category in several pieces. Only the first block clears the
	 * server-side list, so later blocks append to it. For example, three blocks give [clear_all,
	 * add], then [add], then [add].
	 */
	public Sequence createDataListItemActions(List<GenericData> elList,String dataListItemType, 
			boolean isFirstBlock) {
		Sequence actions= new PDXSequence();
		
		if (isFirstBlock){
			actions.addDictionary(createActionsItemClearAll());
		}
		
		actions.addDictionary(createActionsItem("add",elList,dataListItemType));
		
		return actions;
	}
	
	/**
	 * Wraps the record list as {"action": actionType, "content": {"list": [...]}} with records
	 * taken from elList.
	 */
	private Dictionary createActionsItem(String actionType, List<GenericData> elList, String dataListItemType) {
		Dictionary action= new PDXDictionary();
		Dictionary content= new PDXDictionary();
		
		content.addSequence("list", createActionsItemList(dataListItemType,elList));
		action.addUTF8String("action", actionType);
		action.addDictionary("content", content);
		
		return action;
	}
	
	/**
	 * Same shape as the block overload, but the records come from the inherited lists via the
	 * single-argument createActionsItemList.
	 */
	private Dictionary createActionsItem(String actionType, String dataListItemType) {
		Dictionary action= new PDXDictionary();
		Dictionary content= new PDXDictionary();
		
		content.addSequence("list", createActionsItemList(dataListItemType));
		action.addUTF8String("action", actionType);
		action.addDictionary("content", content);
		
		return action;
	}
	
	/**
	 * A clear_all action still carries a "content" dictionary, holding an empty "list", so every
	 * action has the same shape.
	 */
	private Dictionary createActionsItemClearAll() {
		Dictionary action= new PDXDictionary();
		Dictionary content= new PDXDictionary();
		
		content.addSequence("list", new PDXSequence());
		action.addUTF8String("action", "clear_all");
		action.addDictionary("content", content);
		
		return action;
	}

	/**
	 * Dispatches on the exact type string through compareTo equality. An unrecognized type returns
	 * an empty sequence. Each element of elList is cast to the record class of its category, so a
	 * list holding another GenericData subtype throws ClassCastException. "meeting_titles" and
	 * "meeting_locations" both expect CalendarEvent entries.
	 */
	private Sequence createActionsItemList(String dataListItemType, List<GenericData> elList) {
		
		Sequence actionsItemList= new PDXSequence();
		
		if (dataListItemType.compareTo("contacts") == 0) {
			for (int i= 0; i < elList.size(); i++) {
				actionsItemList.addDictionary(createContact((Contact) elList.get(i)));
			}
		}
		else{
			if (dataListItemType.compareTo("music") == 0) {
				for (int i= 0; i < elList.size(); i++) {
					actionsItemList.addDictionary(createMusic((Music) elList.get(i)));
				}
			} else {
				if (dataListItemType.compareTo("videos") == 0) {
					for (int i= 0; i < elList.size(); i++) {
						actionsItemList.addDictionary(createVideo((Video) elList.get(i)));
					}
				}
				else{
					if (dataListItemType.compareTo("meeting_titles") == 0) {
						for (int i= 0; i < elList.size(); i++) {
							actionsItemList.addDictionary(createMeetingSubjects((CalendarEvent) elList.get(i)));
						}
					}
					else{
						if (dataListItemType.compareTo("meeting_locations") == 0) {
							for (int i= 0; i < elList.size(); i++) {
								actionsItemList.addDictionary(createMeetingLocations((CalendarEvent) elList.get(i)));
							}
						}
						else{
							if (dataListItemType.compareTo("applications") == 0) {
								for (int i= 0; i < elList.size(); i++) {
									actionsItemList.addDictionary(createApplications((Application) elList.get(i)));
								}
							}
							else{
								if (dataListItemType.compareTo("playlists") == 0) {
									for (int i= 0; i < elList.size(); i++) {
										// The loop index is passed as the second argument, but the
										// dictionary's "content_id" is taken from the playlist's
										// own getId.
										actionsItemList.addDictionary(createPlaylists((NewPlaylist) elList.get(i),i));
									}
								}
								else{
									if (dataListItemType.compareTo("device_owner") == 0) {
										for (int i= 0; i < elList.size(); i++) {
											actionsItemList.addDictionary(createDeviceOwners(getDeviceOwnersAL().get(i)));
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return actionsItemList;
	}
	
	/**
	 * Mirrors the block dispatcher but iterates the inherited per-category lists. The getter is
	 * called on each pass, so its list is read fresh every iteration.
	 */
	private Sequence createActionsItemList(String dataListItemType) {
		Sequence actionsItemList= new PDXSequence();
		
		if (dataListItemType.compareTo("contacts") == 0) {
			for (int i= 0; i < getContactsAL().size(); i++) {
				actionsItemList.addDictionary(createContact(getContactsAL().get(i)));
			}
		}
		else{
			if (dataListItemType.compareTo("music") == 0) {
				for (int i= 0; i < getMusicAL().size(); i++) {
					actionsItemList.addDictionary(createMusic(getMusicAL().get(i)));
				}
			} else {
				if (dataListItemType.compareTo("videos") == 0) {
					for (int i= 0; i < getVideosAL().size(); i++) {
						actionsItemList.addDictionary(createVideo(getVideosAL().get(i)));
					}
				}
				else{
					if (dataListItemType.compareTo("meeting_titles") == 0) {
						for (int i= 0; i < getCalendarEventsAL().size(); i++) {
							actionsItemList.addDictionary(createMeetingSubjects(getCalendarEventsAL().get(i)));
						}
					}
					else{
						if (dataListItemType.compareTo("meeting_locations") == 0) {
							for (int i= 0; i < getCalendarEventsAL().size(); i++) {
								actionsItemList.addDictionary(createMeetingLocations(getCalendarEventsAL().get(i)));
							}
						}
						else{
							if (dataListItemType.compareTo("applications") == 0) {
								for (int i= 0; i < getApplicationsAL().size(); i++) {
									actionsItemList.addDictionary(createApplications(getApplicationsAL().get(i)));
								}
							}
							else{
								if (dataListItemType.compareTo("playlists") == 0) {
									for (int i= 0; i < getPlaylistsAL().size(); i++) {
										actionsItemList.addDictionary(createPlaylists(getPlaylistsAL().get(i),i));
									}
								}
								else{
									if (dataListItemType.compareTo("device_owner") == 0) {
										for (int i= 0; i < getDeviceOwnersAL().size(); i++) {
											actionsItemList.addDictionary(createDeviceOwners(getDeviceOwnersAL().get(i)));
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return actionsItemList;
	}

	/**
	 * Per-channel data is sent as parallel sequences. Index i of "ad" and "adId" (and likewise of
	 * "ph"/"phId"/"phfrc"/"phfrs", "im"/"imId"/"imp" and "em"/"emId"/"emp") describes the same
	 * entry. Optional scalar fields are added only when non-null, so an absent key means no value.
	 */
	private Dictionary createContact(Contact elContact) {

		Dictionary contact= new PDXDictionary();
		contact.addInteger("content_id", elContact.getId());

		Dictionary contactContentDict= new PDXDictionary();

		List<Address> addresses= elContact.getAddresses();
		List<PhoneContact> phoneContacts= elContact.getPhoneContacts();
		List<ImContact> imContacts= elContact.getImContacts();
		List<EmailContact> emailContacts= elContact.getEmailContacts();

		// Addresses
			contactContentDict.addSequence("ad", getAddressTypes(addresses));
			contactContentDict.addSequence("adId", getAddressIds(addresses));
			if (dataContainsDefaultAddressId(addresses)){
				contactContentDict.addUTF8String("defAdId", getDefaultAddressId(addresses));
			}
		
		// Phone contacts
			contactContentDict.addSequence("ph", getPhoneTypes(phoneContacts));
			contactContentDict.addSequence("phId", getPhoneIds(phoneContacts));
			// Frequency sequences are omitted when every value is 0, including when there are no
			// phones. For example, calls [0, 3] are sent, while [0, 0] or [] are left out. The
			// sequence is built a second time for the actual add.
			if (!allZeros(getPhoneFrequencyCalls(phoneContacts))){
				contactContentDict.addSequence("phfrc", getPhoneFrequencyCalls(phoneContacts));
			}
			if (!allZeros(getPhoneFrequencySms(phoneContacts))){
				contactContentDict.addSequence("phfrs", getPhoneFrequencySms(phoneContacts));
			}
			// Providers come from the contact itself, not from its phone entries, so "p" need not
			// match the length of "ph".
			contactContentDict.addSequence("p", getProviders(elContact));
			
			if (dataContainsDefaultPhoneId(phoneContacts)){
				contactContentDict.addUTF8String("defPhId", getDefaultPhoneId(phoneContacts));
			}
		
		// Im Contacts
			contactContentDict.addSequence("im", getImTypes(imContacts));
			contactContentDict.addSequence("imId", getImIds(imContacts));
			contactContentDict.addSequence("imp", getImProviders(imContacts));
			if (dataContainsDefaultImId(imContacts)){
				contactContentDict.addUTF8String("defImId", getDefaultImId(imContacts));
			}
		
		// Email Contacts
			contactContentDict.addSequence("em", getEmailTypes(emailContacts));
			contactContentDict.addSequence("emId", getEmailIds(emailContacts));
			contactContentDict.addSequence("emp", getEmailProviders(emailContacts));
			if (dataContainsDefaultEmailId(emailContacts)){
				contactContentDict.addUTF8String("defEmId", getDefaultEmailId(emailContacts));
			}
		
		// Others
			contactContentDict.addInteger("fr", elContact.getFrequency());
			if (elContact.getCompany()!=null){
				contactContentDict.addUTF8String("c", elContact.getCompany());
			}
			if (elContact.getFirstName()!=null){
				contactContentDict.addUTF8String("fn", elContact.getFirstName());
			}
			if (elContact.getFirstNamePhonetic()!=null){
				contactContentDict.addUTF8String("fnp", elContact.getFirstNamePhonetic());
			}
			if (elContact.getLastName()!=null){
				contactContentDict.addUTF8String("ln", elContact.getLastName());
			}
			if (elContact.getLastNamePhonetic()!=null){
				contactContentDict.addUTF8String("lnp", elContact.getLastNamePhonetic());
			}
			if (elContact.getMiddleName()!=null){
				contactContentDict.addUTF8String("mn", elContact.getMiddleName());
				contactContentDict.addUTF8String("mnp", elContact.getMiddleName());
			}
			if (elContact.getNickName()!=null){
				contactContentDict.addUTF8String("nn", elContact.getNickName());
			}
			if (elContact.getNickNamePhonetic()!=null){
				contactContentDict.addUTF8String("nnp", elContact.getNickNamePhonetic());
			}
			if (elContact.getGender()!=null){
				contactContentDict.addUTF8String("gn", elContact.getGender());
			}
			
			// Relationships
			if (elContact.getRels()!=null){
				contactContentDict.addSequence("r", getRelationships(elContact.getRels()));		
			}

		contact.addDictionary("content", contactContentDict);

		return contact;
	}
	
	/**
	 * Writes the same name, company, gender and relationship keys as createContact, with none of
	 * its address, phone, IM, email, provider or frequency keys.
	 */
	private Dictionary createDeviceOwners(Contact elContact) {

		Dictionary contact= new PDXDictionary();
		contact.addInteger("content_id", elContact.getId());

		Dictionary contactContentDict= new PDXDictionary();

		// Only the name-related attributes written by createContact(Contact elContact)
		
			// Others
			if (elContact.getCompany()!=null){
				contactContentDict.addUTF8String("c", elContact.getCompany());
			}
			if (elContact.getFirstName()!=null){
				contactContentDict.addUTF8String("fn", elContact.getFirstName());
			}
			if (elContact.getFirstNamePhonetic()!=null){
				contactContentDict.addUTF8String("fnp", elContact.getFirstNamePhonetic());
			}
			if (elContact.getLastName()!=null){
				contactContentDict.addUTF8String("ln", elContact.getLastName());
			}
			if (elContact.getLastNamePhonetic()!=null){
				contactContentDict.addUTF8String("lnp", elContact.getLastNamePhonetic());
			}
			if (elContact.getMiddleName()!=null){
				contactContentDict.addUTF8String("mn", elContact.getMiddleName());
				contactContentDict.addUTF8String("mnp", elContact.getMiddleName());
			}
			if (elContact.getNickName()!=null){
				contactContentDict.addUTF8String("nn", elContact.getNickName());
			}
			if (elContact.getNickNamePhonetic()!=null){
				contactContentDict.addUTF8String("nnp", elContact.getNickNamePhonetic());
			}
			if (elContact.getGender()!=null){
				contactContentDict.addUTF8String("gn", elContact.getGender());
			}
			
			// Relationships
			if (elContact.getRels()!=null){
				contactContentDict.addSequence("r", getRelationships(elContact.getRels()));		
			}

		contact.addDictionary("content", contactContentDict);

		return contact;
	}

	/**
	 * Writes one string per IM entry in list order. A null type becomes "" so the slot stays
	 * aligned with "imId" and "imp".
	 */
	private Sequence getImTypes(List<ImContact> imContacts) {
		
		Sequence imTypes= new PDXSequence();
		
		for (ImContact imContact : imContacts) {
			if (imContact.getType() != null) {
				imTypes.addUTF8String(imContact.getType());

			} else {
				imTypes.addUTF8String("");
			}
		}
		
		return imTypes;
	}
	
	/**
	 * Uses the same alignment rule as getImTypes: a null id becomes "" instead of being skipped.
	 */
	private Sequence getImIds(List<ImContact> imContacts) {
		
		Sequence imIds= new PDXSequence();
		
		for (ImContact imContact : imContacts) {
			if (imContact.getId() != null) {
				imIds.addUTF8String(imContact.getId());

			} else {
				imIds.addUTF8String("");
			}
		}
		
		return imIds;
	}
	
	/**
	 * Provider strings follow the same per-entry, null-to-"" rule, keeping "imp" as long as "im".
	 */
	private Sequence getImProviders(List<ImContact> imContacts) {
		
		Sequence imProviders= new PDXSequence();
		
		for (ImContact imContact : imContacts) {
			if (imContact.getProvider() != null) {
				imProviders.addUTF8String(imContact.getProvider());

			} else {
				imProviders.addUTF8String("");
			}
		}
		
		return imProviders;
	}
	
	/**
	 * True as soon as any IM entry reports isDefault. An empty list gives false.
	 */
	private boolean dataContainsDefaultImId(List<ImContact> imContacts) {
		
		for (int i=0; i<imContacts.size(); i++){
			if (imContacts.get(i).isDefault()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the id of the first default entry in list order, so if several are flagged, later
	 * ones are ignored. The "" result is reached only when none is default, which the caller
	 * filters out beforehand.
	 */
	private String getDefaultImId(List<Contact.ImContact> imContacts) {
		
		for (int i=0; i<imContacts.size(); i++){
			if (imContacts.get(i).isDefault()){
				return imContacts.get(i).getId();
			}
		}
		
		return "";
	}
	
	/**
	 * Builds one string per email entry in order, with null replaced by "", so index i matches
	 * "emId" and "emp".
	 */
	private Sequence getEmailTypes(List<EmailContact> emailContacts) {
		
		Sequence emailTypes= new PDXSequence();
		
		for (EmailContact emailContact : emailContacts) {
			if (emailContact.getType() != null) {
				emailTypes.addUTF8String(emailContact.getType());

			} else {
				emailTypes.addUTF8String("");
			}
		}
		
		return emailTypes;
	}
	
	/**
	 * Builds email ids with the same alignment rule: a null id becomes "".
	 */
	private Sequence getEmailIds(List<EmailContact> emailContacts) {
		
		Sequence emailIds= new PDXSequence();
		
		for (EmailContact emailContact : emailContacts) {
			if (emailContact.getId() != null) {
				emailIds.addUTF8String(emailContact.getId());

			} else {
				emailIds.addUTF8String("");
			}
		}
		
		return emailIds;
	}
	
	/**
	 * Builds email providers per entry, with null replaced by "", keeping the sequence as long as
	 * "em".
	 */
	private Sequence getEmailProviders(List<EmailContact> emailContacts) {
		
		Sequence emailProviders= new PDXSequence();
		
		for (EmailContact emailContact : emailContacts) {
			if (emailContact.getProvider() != null) {
				emailProviders.addUTF8String(emailContact.getProvider());

			} else {
				emailProviders.addUTF8String("");
			}
		}
		
		return emailProviders;
	}
	
	/**
	 * Returns true if any email entry is default. An empty list returns false.
	 */
	private boolean dataContainsDefaultEmailId(List<EmailContact> emailContacts) {
		
		for (int i=0; i<emailContacts.size(); i++){
			if (emailContacts.get(i).isDefault()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the first default email's id in list order, or "" when none is flagged.
	 */
	private String getDefaultEmailId(List<EmailContact> emailContacts) {
		
		for (int i=0; i<emailContacts.size(); i++){
			if (emailContacts.get(i).isDefault()){
				return emailContacts.get(i).getId();
			}
		}
		
		return "";
	}

	/**
	 * Copies the contact's provider strings as they are, one sequence element per list element, in
	 * order.
	 */
	private Sequence getProviders(Contact contact) {
		List<String> providersList= contact.getProviders();
		Sequence providers= new PDXSequence();

		for (String provider : providersList) {
			providers.addUTF8String(provider);
		}
		return providers;
	}
	
	/**
	 * Builds phone types per entry, with null replaced by "", so index i lines up with "phId" and
	 * the frequency sequences.
	 */
	private Sequence getPhoneTypes(List<PhoneContact> phoneContacts) {
		
		Sequence phoneTypes= new PDXSequence();
		
		for (PhoneContact phoneContact : phoneContacts) {
			if (phoneContact.getType() != null) {
				phoneTypes.addUTF8String(phoneContact.getType());

			} else {
				phoneTypes.addUTF8String("");
			}
		}
		
		return phoneTypes;
	}
	
	/**
	 * Builds phone ids per entry, with null replaced by "", in the same order as "ph".
	 */
	private Sequence getPhoneIds(List<PhoneContact> phoneContacts) {
		
		Sequence phoneIds= new PDXSequence();
		
		for (PhoneContact phoneContact : phoneContacts) {
			if (phoneContact.getId() != null) {
				phoneIds.addUTF8String(phoneContact.getId());

			} else {
				phoneIds.addUTF8String("");
			}
		}
		
		return phoneIds;
	}

	/**
	 * Adds exactly one integer per phone entry, in order, so this sequence is as long as "ph"
	 * whenever it is sent.
	 */
	private Sequence getPhoneFrequencyCalls(List<PhoneContact> phoneContacts) {
		
		Sequence phoneFrequencyCalls= new PDXSequence();
		
		for (PhoneContact phoneContact : phoneContacts) {
			
			if (phoneContact.getFrequencyCall()!=0) {
				phoneFrequencyCalls.addInteger(phoneContact.getFrequencyCall());
			} else {
				phoneFrequencyCalls.addInteger(0);
			}
		}
		
		return phoneFrequencyCalls;
	}
	
	/**
	 * Adds one SMS frequency integer per phone entry, in order, matching the length of "ph".
	 */
	private Sequence getPhoneFrequencySms(List<PhoneContact> phoneContacts) {
		
		Sequence phoneFrequencySms= new PDXSequence();
		
		for (PhoneContact phoneContact : phoneContacts) {
			if (phoneContact.getFrequencySms()!=0) {
				phoneFrequencySms.addInteger(phoneContact.getFrequencySms());
			} else {
				phoneFrequencySms.addInteger(0);
			}
		}
		
		return phoneFrequencySms;
	}
	
	/**
	 * Returns true if any phone entry is default. An empty list returns false.
	 */
	private boolean dataContainsDefaultPhoneId(List<PhoneContact> phoneContacts) {
		
		for (int i=0; i<phoneContacts.size(); i++){
			if (phoneContacts.get(i).isDefault()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the first default phone's id in list order, or "" when none is flagged.
	 */
	private String getDefaultPhoneId(List<PhoneContact> phoneContacts) {
		
		for (int i=0; i<phoneContacts.size(); i++){
			if (phoneContacts.get(i).isDefault()){
				return phoneContacts.get(i).getId();
			}
		}
		
		return "";
	}
	
	/**
	 * Builds address types per entry, with null replaced by "", aligned by index with "adId".
	 */
	private Sequence getAddressTypes(List<Address> addresses) {
		
		Sequence addressTypes= new PDXSequence();
		
		for (Address address : addresses) {
			if (address.getType() != null) {
				addressTypes.addUTF8String(address.getType());

			} else {
				addressTypes.addUTF8String("");
			}
		}
		
		return addressTypes;
	}
	
	/**
	 * Builds address ids per entry, with null replaced by "", in the same order as "ad".
	 */
	private Sequence getAddressIds(List<Address> addresses) {
		
		Sequence addressIds= new PDXSequence();
		
		for (Address address : addresses) {
			if (address.getId() != null) {
				addressIds.addUTF8String(address.getId());

			} else {
				addressIds.addUTF8String("");
			}
		}
		
		return addressIds;
	}
	
	/**
	 * Returns the first default address's id in list order, or "" when none is flagged.
	 */
	private String getDefaultAddressId(List<Address> addresses) {
		
		for (int i=0; i<addresses.size(); i++){
			if (addresses.get(i).isDefault()){
				return addresses.get(i).getId();
			}
		}
		
		return "";
	}
	
	/**
	 * Returns true if any address is default. An empty list returns false.
	 */
	private boolean dataContainsDefaultAddressId(List<Address> addresses) {
		
		for (int i=0; i<addresses.size(); i++){
			if (addresses.get(i).isDefault()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns false at the first non-zero integer and true otherwise, so an empty sequence counts
	 * as all zeros.
	 */
	private boolean allZeros(Sequence seq) {
		
		for (int i=0; i<seq.size(); i++){
			if (seq.getInteger(i)!=0){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Copies each relationship string in list order into a new sequence.
	 */
	private Sequence getRelationships(List<String> relationships) {
		
		Sequence rels= new PDXSequence();
		
		for (String relationship : relationships) {
			rels.addUTF8String(relationship);
		}
		
		return rels;
	}
	
	/**
	 * Title, album, artist and genre are added only when non-null, but the release year is always
	 * written under "r".
	 */
	private Dictionary createMusic(Music music) {

		Dictionary musicDict= new PDXDictionary();
		Dictionary musicContentDict= new PDXDictionary();

		musicDict.addInteger("content_id", music.getId());
		
		if (music.getTitle()!=null){
			musicContentDict.addUTF8String("s", music.getTitle());
		}
		if (music.getAlbumTitle()!=null){
			musicContentDict.addUTF8String("al", music.getAlbumTitle());
		}
		if (music.getArtist()!=null){
			musicContentDict.addUTF8String("ar", music.getArtist());
		}
		if (music.getGenre()!=null){
			musicContentDict.addUTF8String("g", music.getGenre());
		}
		musicContentDict.addInteger("r", music.getReleaseYear());

		musicDict.addDictionary("content", musicContentDict);

		return musicDict;
	}

	/**
	 * A video carries only its title ("t") and file name ("f"), each written only when non-null.
	 */
	private Dictionary createVideo(Video video) {

		Dictionary videoDict= new PDXDictionary();
		Dictionary videoContentDict= new PDXDictionary();

		videoDict.addInteger("content_id", video.getId());
		
		if (video.getTitle()!=null){
			videoContentDict.addUTF8String("t", video.getTitle());
		}
		if (video.getFileName()!=null){
			videoContentDict.addUTF8String("f", video.getFileName());
		}

		videoDict.addDictionary("content", videoContentDict);

		return videoDict;
	}

	/**
	 * The event subject goes under "t". With a null subject the content dictionary stays empty,
	 * but the item is still emitted with its "content_id".
	 */
	private Dictionary createMeetingSubjects(CalendarEvent calendarEvent) {

		Dictionary meetingSubjectDict= new PDXDictionary();
		Dictionary meetingSubjectContentDict= new PDXDictionary();

		meetingSubjectDict.addInteger("content_id", calendarEvent.getId());
		
		if (calendarEvent.getSubject()!=null){
			meetingSubjectContentDict.addUTF8String("t", calendarEvent.getSubject());
		}

		meetingSubjectDict.addDictionary("content", meetingSubjectContentDict);

		return meetingSubjectDict;
	}

	/**
	 * The event location also uses key "t", because locations form a separate block from titles.
	 * With a null location the content dictionary stays empty.
	 */
	private Dictionary createMeetingLocations(CalendarEvent calendarEvent) {

		Dictionary meetingLocationDict= new PDXDictionary();
		Dictionary meetingLocationContentDict= new PDXDictionary();

		meetingLocationDict.addInteger("content_id", calendarEvent.getId());
		
		if (calendarEvent.getLocation()!=null){
			meetingLocationContentDict.addUTF8String("t", calendarEvent.getLocation());
		}

		meetingLocationDict.addDictionary("content", meetingLocationContentDict);

		return meetingLocationDict;
	}

	/**
	 * Unlike the other generic_text records, an application's title is wrapped in a one-element
	 * sequence under "t". With a null title, "t" is left out entirely.
	 */
	private Dictionary createApplications(Application application) {

		Dictionary applicationDict= new PDXDictionary();
		Dictionary applicationContentDict= new PDXDictionary();
		Sequence applicationTitleSeq= new PDXSequence();

		applicationDict.addInteger("content_id", application.getId());
		
		if (application.getTitle()!=null){
			applicationTitleSeq.addUTF8String(application.getTitle());
			applicationContentDict.addSequence("t", applicationTitleSeq);
		}

		applicationDict.addDictionary("content", applicationContentDict);

		return applicationDict;
	}
	
	/**
	 * Title goes under "t" and provider under "p", each only when non-null. "content_id" comes
	 * from playlist.getId.
	 */
	private Dictionary createPlaylists(NewPlaylist playlist, int contentId) {

		Dictionary playlistDict= new PDXDictionary();
		Dictionary playlistContentDict= new PDXDictionary();

		playlistDict.addInteger("content_id", playlist.getId());
		
		if (playlist.getTitle()!=null){
			playlistContentDict.addUTF8String("t", playlist.getTitle());
		}
		if (playlist.getProvider()!=null){
			playlistContentDict.addUTF8String("p", playlist.getProvider());
		}

		playlistDict.addDictionary("content", playlistContentDict);

		return playlistDict;
	}
	
	/**
	 * Adds one checksum entry per non-empty inherited list, using the same ids and categories that
	 * the build* helpers give the data-list items. Calendar events yield two entries, titles then
	 * locations. For example, two videos and one event give videos, meeting_titles and
	 * meeting_locations.
	 */
	@Override
	protected Sequence createCheckSums() {
		
		Sequence seq = new PDXSequence();
		
		if (getContactsAL().size()>0){
			seq.addDictionary(createCheckSumsElement("contacts","contacts"));
		}
		if (getMusicAL().size()>0){
			seq.addDictionary(createCheckSumsElement("music","music"));
		}
		if (getVideosAL().size()>0){
			seq.addDictionary(createCheckSumsElement("videos","generic_text"));
		}
		if (getCalendarEventsAL().size()>0){
			seq.addDictionary(createCheckSumsElement("meeting_titles","generic_text"));
			seq.addDictionary(createCheckSumsElement("meeting_locations","generic_text"));
		}
		if (getApplicationsAL().size()>0){
			seq.addDictionary(createCheckSumsElement("applications","generic_text"));
		}
		if (getPlaylistsAL().size()>0){
			seq.addDictionary(createCheckSumsElement("playlists","generic_text"));
		}
		if (getDeviceOwnersAL().size()>0){
			seq.addDictionary(createCheckSumsElement("device_owner","contacts"));
		}

		return seq;
	}
	
	/**
	 * The id and category fields mirror createDataListItem, so each checksum entry can be paired
	 * with its data block.
	 */
	private Dictionary createCheckSumsElement(String blockId, String blockType) {
		
		Dictionary dict = new PDXDictionary();
		
		dict.addUTF8String("id", blockId);
		dict.addUTF8String("type", "structured_content");
		dict.addUTF8String("structured_content_category", blockType);
		dict.addUTF8String("current_checksum", "123456");
		
		try {
			// Any exception from calcChecksum is printed and rethrown unchecked with the block id,
			// which stops the whole createCheckSums call.
			dict.addUTF8String("new_checksum", calcChecksum(blockId));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Could not calculate the checksum of " + blockId, e);
		}
		
		dict.addUTF8String("algorithm_id", "MD5");
		
		return dict;
	}

	/**
	 * Reports a single data block. Use the int overload when the data was sent in several blocks.
	 */
	@Override
	public Dictionary createUploadDone() {

		Dictionary dict = new PDXDictionary();
		
		dict.addInteger("num_data_blocks", 1);
		dict.addSequence("checksums", createCheckSums());

		return dict;
	}
	
	/**
	 * numberOfBlocks is written as given. The checksums still cover the full inherited lists, not
	 * single blocks.
	 */
	@Override
	public Dictionary createUploadDone(int numberOfBlocks) {

		Dictionary dict = new PDXDictionary();
		
		dict.addInteger("num_data_blocks", numberOfBlocks);
		dict.addSequence("checksums", createCheckSums());

		return dict;
	}
	
	/**
	 * Category "contacts" for the "contacts" block. isFirstBlock decides whether a clear_all
	 * action comes first.
	 */
	private Dictionary buildContactsForDataList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("contacts", "contacts", createDataListItemActions(elList,"contacts", isFirstBlock));
    }

    private Dictionary buildMusicForDataList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("music", "music", createDataListItemActions(elList,"music", isFirstBlock));
    }

    /**
     * Videos are sent with the "generic_text" category, matching their entry in createCheckSums.
     */
    private Dictionary buildVideosForDataList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("videos", "generic_text", createDataListItemActions(elList, "videos", isFirstBlock));
    }

    /**
     * Meeting titles become their own "meeting_titles" item with the generic_text category.
     */
    private Dictionary buildMeetingSubjectsList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("meeting_titles", "generic_text", createDataListItemActions(elList, "meeting_titles", isFirstBlock));
    }

    /**
     * Meeting locations are built from the same event list as titles, under the id
     * "meeting_locations".
     */
    private Dictionary buildMeetingLocationsList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("meeting_locations", "generic_text", createDataListItemActions(elList, "meeting_locations", isFirstBlock));
    }

    /**
     * Applications use the id "applications" with the generic_text category.
     */
    private Dictionary buildApplicationsList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("applications", "generic_text", createDataListItemActions(elList, "applications", isFirstBlock));
    }

    /**
     * Playlists use the id "playlists" with the generic_text category.
     */
    private Dictionary buildPlaylistsList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("playlists", "generic_text", createDataListItemActions(elList, "playlists", isFirstBlock));
    }

    /**
     * Device owners are labelled with the "contacts" category but use their own "device_owner" id
     * and the reduced createDeviceOwners record.
     */
    private Dictionary buildDeviceOwnersList(List<GenericData> elList,boolean isFirstBlock) {
        return createDataListItem("device_owner", "contacts", createDataListItemActions(elList, "device_owner", isFirstBlock));
    }
}
