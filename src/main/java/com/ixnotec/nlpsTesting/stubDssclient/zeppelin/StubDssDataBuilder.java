/*
 * Turns a plain-text description of personal data into objects held in a PersonalData instance and
 * pushes them to a stub DSS service through StubDssInteractions, using one Apache HttpClient per
 * upload run. The input is split into sections separated by blank lines. Each section opens with a
 * "domain:" line, then a pipe-separated title line, then rows that are built only when their first
 * column says "create". buildAndUploadToStubdss drives the run: it resets the per-run state, makes
 * sure a contacts section exists, moves the device owner and contacts to the front, and for each
 * section calls buildDataToUpload and then uploads that domain. Contact ids, the surrogate
 * contacts made for unknown email senders or phone numbers, and the owner settings all rely on
 * buildContacts running before emails and text messages.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Calls on one instance share its fields. Each upload run replaces personalData and recomputes the
 * section flags, while totalNumberOfContacts and oldInputFormatCompatible carry over between runs
 * until they are set again.
 */
public class StubDssDataBuilder {
	private final Log LOGGER = LogFactory.getLog(StubDssDataBuilder.class);

	/**
	 * Highest contact number handed out so far, counted from the content base id. buildContacts
	 * sets it and each surrogate contact raises it by one. Example: with no owner section and a
	 * contacts section of five lines it is 5, so the first surrogate gets base id + 6.
	 */
	private int totalNumberOfContacts;
	private StubDssInteractions stubDssInteractions;
	private PersonalData personalData;
	/**
	 * Passed to every Contact built afterwards from input rows or as a default owner. No upload
	 * run resets it, so it keeps whatever setOldInputFormatCompatible last gave it.
	 */
	private boolean oldInputFormatCompatible;
	/**
	 * Recomputed from the input at the start of each upload run; buildContacts reads it to decide
	 * whether to add a default owner and how to count contacts.
	 */
	private boolean deviceOwnerSectionIsProvided;
	private boolean contactsSectionIsProvided;

	public StubDssDataBuilder(StubDssInteractions stubDssInteractions) {
		// Only stores the interactions object; the flags start false and every upload run
		// recomputes them anyway.
		this.stubDssInteractions = stubDssInteractions;
		this.personalData = new PersonalData();
		this.oldInputFormatCompatible = false;
		this.deviceOwnerSectionIsProvided = false;
		this.contactsSectionIsProvided = false;
	}

	/**
	 * Returns "Successful upload to StubDSS." when every section went through. Otherwise it
	 * returns the first string starting with "Fail", and later sections are neither built nor
	 * uploaded. Sections handled before the failure stay uploaded in the stub.
	 */
	public String buildAndUploadToStubdss(String dataToUploadToStubDss) {
		// Split input string into sections:
		String[] newDataArr = cleanFullDataAndConvertToArray(dataToUploadToStubDss);
		String newData = "";
		String resultToUploadStubDss = "";
		String currentDomain = "";

		// One client serves every request in the run, including those made while building calendar
		// events, emails and text messages; the finally block closes it on every path out of the
		// method.
		CloseableHttpClient httpClient = HttpClientBuilder.create().build();
		try {
			JSONArray dataToUpload = new JSONArray();
			// Fresh data for each run, so objects from an earlier call are not sent again.
			// totalNumberOfContacts is not reset here, but buildContacts always sets it because a
			// contacts section is guaranteed below.
			personalData = new PersonalData();
			// Both flags must be known before sorting and building, because buildContacts uses
			// them to decide whether to create a default owner.
			updateDeviceOwnerSectionIsProvided(newDataArr);
			updateContactsSectionIsProvided(newDataArr);
			// If contact section is NOT provided - provide fake one:
			if(!contactsSectionIsProvided) {
				// Copies the sections into an array one slot longer and puts the synthetic section
				// at the end; the sort below then moves it ahead of every section except the
				// device owner.
				String tempDataStrings[] = new String[newDataArr.length+1];
				for(int i=0;i<newDataArr.length;i++) {
					tempDataStrings[i] = newDataArr[i];
				}
				// A domain line and a title line with no rows. After splitting, buildContacts sees
				// " command" and "firstName" as titles and builds nothing beyond a default owner,
				// leaving totalNumberOfContacts at 2, or 1 when a device owner section exists. The
				// contacts domain is still reset in the stub.
				tempDataStrings[newDataArr.length]="Contacts:\n command|firstName\n";
				newDataArr=new String[tempDataStrings.length];
				for(int i=0; i<tempDataStrings.length;i++){
					newDataArr[i]=tempDataStrings[i];
				}
			}
			// The device owner, then the contacts, are built first: the contacts upload the owner, and the other sections refer to the contacts
			Arrays.sort(newDataArr, Comparator.comparing((String section) -> getDomain(section).compareTo("deviceOwner") != 0)
					.thenComparing(section -> getDomain(section).compareTo("contacts") != 0));
			// Arrays.sort on objects is stable, so apart from the device owner and contacts moving
			// to the front, sections keep their input order. Example: settings, emails, contacts,
			// deviceOwner becomes deviceOwner, contacts, settings, emails.
			for (int i = 0; i < newDataArr.length; i++) {
				newData = newDataArr[i];
				currentDomain = getDomain(newData);
				// return error in case domain not recognized:
				if (currentDomain.compareTo("") == 0) {
					// A section without ":\n" keeps its whole text in fieldArr[0], so the message
					// then quotes the full section. Sections handled before this one stay
					// uploaded.
					String[] fieldArr = newData.split(":\n");
					String domainFromField = fieldArr[0];
					resultToUploadStubDss = "Fail: failed to upload data due to unrecognized field "
							+ domainFromField;
					return resultToUploadStubDss;
				}
				LOGGER.info("Uploading " + currentDomain + " to Stub DSS...");
				// Every domain except these three is emptied in the stub before its new data goes
				// in. The device owner needs no reset of its own because it is stored in the
				// contacts list and uploaded with the contacts section.
				if(currentDomain.compareTo("settings") != 0 && currentDomain.compareTo("providers") != 0 && currentDomain.compareTo("deviceOwner") != 0) {
					resultToUploadStubDss = stubDssInteractions
							.resetDataByDomainInStubDss(currentDomain, httpClient);
					if(currentDomain.compareTo("contacts") == 0) {
						try {
							// Pauses 1.5 seconds after the contacts reset. An interrupt only
							// prints the stack trace: the interrupt status, cleared when sleep
							// throws, is not restored, and the upload carries on.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// A failed reset stops the run before this section is built or uploaded.
					if(resultToUploadStubDss.startsWith("Fail")) {
						LOGGER.info("Aborting upload to Stub Dss due to "+resultToUploadStubDss);
						return resultToUploadStubDss;
					}

				}
				// The owner section is only built here. It adds the owner contact with id base + 1
				// and fills the owner settings; nothing is sent or checked for it at this point.
				if(currentDomain.compareTo("deviceOwner") == 0) {
					buildDataToUpload(newData, currentDomain, httpClient);
				}else {

					buildDataToUpload(newData, currentDomain, httpClient);
					// Reads back, as a JSONArray, what the build step stored for this domain; the
					// per-object path below casts each element to JSONObject.
					dataToUpload = personalData.getJsonToUpload(currentDomain);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(currentDomain);
						LOGGER.debug(dataToUpload.toJSONString());
					}
					// Artists, albums, applications, playlists and songs go up as one array in a
					// single request; the check after this branch looks at its result.
					if (this.isUploadJsonArray(currentDomain)) {
						resultToUploadStubDss = stubDssInteractions
								.uploadStubDssData(currentDomain, dataToUpload.toJSONString(),
										httpClient);
					} else {
						//for settings and providers upload done in function uploadSettings and setModifiedProvidersInStubDss respectively
						if(currentDomain.compareTo("settings") != 0 && currentDomain.compareTo("providers") != 0) {
							// Each object is sent as its own request, stopping at the first
							// failure; objects sent before it stay in the stub.
							for (int k = 0; k < dataToUpload.size(); k++) {
								resultToUploadStubDss = stubDssInteractions
										.uploadStubDssData(currentDomain, ((JSONObject) dataToUpload
												.get(k)).toJSONString(), httpClient);
								if(resultToUploadStubDss.startsWith("Fail")) {
									LOGGER.info("Aborting upload to Stub Dss due to "+resultToUploadStubDss);
									return resultToUploadStubDss;
								}
							}

							// The contacts list already holds the owner, read from the input or
							// made by default, so the owner went up in the loop above with the
							// other contacts. The phone, email, IM and address entries follow, and
							// their result is the one checked below.
							if (currentDomain.compareTo("contacts") == 0) {
								resultToUploadStubDss = this.uploadContactSubdomains(
										dataToUpload, httpClient);
								//update owner_id of contacts in settings
								stubDssInteractions.uploadStubDssData("settings/owner_contact_id", "" + this.personalData.getSettings().getOwnerContactId(), httpClient);
								// The owner values come from the Settings object filled when the
								// owner was built. These results are not checked, so a failing
								// write here does not stop the run. A 1.5-second pause follows.
								stubDssInteractions.uploadStubDssData("settings/owner_name", this.personalData.getSettings().getOwnerName(), httpClient);
								stubDssInteractions.uploadStubDssData("settings/owner_nickname", this.personalData.getSettings().getOwnerNickname(), httpClient);
								stubDssInteractions.uploadStubDssData("settings/owner_nickname_pronunciation", this.personalData.getSettings().getOwnerNicknamePronunciation(), httpClient);
								stubDssInteractions.uploadStubDssData("settings/owner_gender", this.personalData.getSettings().getOwnerGender(), httpClient);
								try {
									Thread.sleep(1500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

						if(currentDomain.compareTo("providers") == 0) {
							//as dataToUpload for provider have a size of 1 hence, we fetch the object put on zero index and not using any loop
							JSONObject deviceSupportedProviders = (JSONObject) dataToUpload.get(0); 
							// Only domains present as keys are pushed, one request each. The check
							// below sees the result of the last domain pushed, or the previous
							// section's result when none is present.
							String providerDomains[] = {"calendar", "contact", "messaging_email", "messaging_sms", "calling"};
							for(String providerDomain: providerDomains) {
								if(deviceSupportedProviders.containsKey(providerDomain)) {
									resultToUploadStubDss = stubDssInteractions.setModifiedProvidersInStubDss(providerDomain, ((JSONArray) deviceSupportedProviders
											.get(providerDomain)).toJSONString(), httpClient);
								}
							}
						}

						// uploadSettings returns nothing, so the check below sees the previous
						// section's result. That result cannot start with Fail, because every
						// earlier failure has already returned.
						if(currentDomain.compareTo("settings") == 0) {
							uploadSettings(httpClient);
						}
					}

					// Checks the whole-array upload, the contact subdomain result or the last
					// provider push; failures of single objects have already returned above.
					if(resultToUploadStubDss.startsWith("Fail")) {
						LOGGER.info("Aborting upload to Stub Dss due to "+resultToUploadStubDss);
						return resultToUploadStubDss;
					}
				}
			}
			try {
				// A last 1.5-second pause before reporting success; an interrupt is handled as in
				// the other pauses.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			resultToUploadStubDss = "Successful upload to StubDSS.";
			LOGGER.info("Successful upload of all domains in personal data input");
		}finally {
			try {
				// If closing fails, the RuntimeException thrown from finally replaces whatever the
				// try block returned, including a Fail string.
				httpClient.close();
			} catch (IOException e) {
				String errorMessage = "Failed to Close httpClient after updating data in stub dss";
				LOGGER.error(errorMessage);
				throw new RuntimeException(errorMessage, e);
			}
		}
		
		return resultToUploadStubDss;
	}

	/**
	 * Writes each setting as its own request to a settings/<name> path, with numeric values as
	 * decimal strings. Results are ignored, so one failing write stops neither the other writes
	 * nor the run. The owner fields are not written here; they go up after the contacts upload.
	 */
	private void uploadSettings(HttpClient httpClient) {
		Settings settings = this.personalData.getSettings();

		stubDssInteractions.uploadStubDssData("settings/vibrate", Integer.toString(settings.getVibrate()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/ringer", Integer.toString(settings.getRinger()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/ringtone", settings.getRingtone(), httpClient);
		stubDssInteractions.uploadStubDssData("settings/facebook", Integer.toString(settings.getFacebook()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/batterypower", Integer.toString(settings.getBatterypower()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/is_timer_paused", Integer.toString(settings.getIsTimerPaused()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/timer_elapsed_seconds", Integer.toString(settings.getTimerElapsedSeconds()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/timer_remaining_seconds", Integer.toString(settings.getTimerRemainingSeconds()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/mbytes_internal_storage", Integer.toString(settings.getmBytesInternalStorage()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/mbytes_external_storage", Integer.toString(settings.getmBytesExternalStorage()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/data_network_enabled", Integer.toString(settings.getDataNetworkEnabled()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/wifi_enabled", Integer.toString(settings.getWifiEnabled()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/bluetooth_enabled", Integer.toString(settings.getBluetoothEnabled()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/power_saving_mode_enabled", Integer.toString(settings.getPowerSavingModeEnabled()), httpClient);
		stubDssInteractions.uploadStubDssData("settings/has_external_storage", Integer.toString(settings.getHasExternalStorage()), httpClient);

		stubDssInteractions.uploadStubDssData("settings/mobile_network_type", settings.getMobileNetworkType(), httpClient);
		stubDssInteractions.uploadStubDssData("settings/in_driver_mode", Integer.toString(settings.getInDriverMode()), httpClient);
	}
	
	/**
	 * Reads the file through NlpsClientUtils, runs the same build-and-upload path on its text and
	 * returns that method's result.
	 */
	public String putDataFromFileInStubDss(String pathToPersonalDataFile) {
		String dataToUploadToStubDss = NlpsClientUtils.getFileContentStringFromExternalFile(pathToPersonalDataFile);
		return buildAndUploadToStubdss(dataToUploadToStubDss);
	}

	/**
	 * Returns the result of the last subdomain request, or the first one starting with Fail. When
	 * no contact has any phone, email, IM or address entry it returns an empty string, which the
	 * caller does not treat as a failure. The dataToUpload argument is overwritten with each
	 * subdomain's list.
	 */
	private String uploadContactSubdomains(JSONArray dataToUpload,
			HttpClient httpClient) {
		String resultToUploadStubDss = "";
		// Each contact has its own subfolder under contact directory,
		// so we need to iterate through all contacts and upload to within
		// personal data contact directory:
		String[] differentContactsDomains = { "phoneContacts", "emailContacts",
				"imContacts", "addresses" };
		for (int j = 0; j < differentContactsDomains.length; j++) {
			dataToUpload = personalData
					.getJsonToUpload(differentContactsDomains[j]);
			for (int k = 0; k < dataToUpload.size(); k++) {
				JSONObject currentContactSubdomainToUpload = (JSONObject) dataToUpload
						.get(k);
				// Each entry carries the id of the contact it belongs to, and the cast needs an
				// Integer there. Example: contactId 1002 with an email entry is sent to
				// contacts/1002/emailContacts.
				String contactId = Integer
						.toString((int) (currentContactSubdomainToUpload
								.get("contactId")));
				resultToUploadStubDss = stubDssInteractions.uploadStubDssData(
						"contacts/" + contactId + "/"
								+ differentContactsDomains[j], currentContactSubdomainToUpload.toJSONString(), httpClient);
				if (resultToUploadStubDss.startsWith("Fail")) {
					return resultToUploadStubDss;
				}
			}
		}		
		// The owner contact id is written once more after all subdomains; its result does not
		// change the value returned.
		stubDssInteractions.uploadStubDssData("settings/owner_contact_id", "" + this.personalData.getSettings().getOwnerContactId(), httpClient);
		return resultToUploadStubDss;
	}

	/**
	 * Sends a section to its builder by domain name, ignoring case; an unknown name builds
	 * nothing. The names all differ when case is ignored, so at most one of these ifs matches.
	 * Only the builders that pass stubDssInteractions on to lookups receive the client.
	 */
	public void buildDataToUpload(String newData, String domain,
			HttpClient httpClient) {
		if (domain.compareToIgnoreCase("alarms") == 0) {
			buildAlarms(newData);
		}
		if (domain.compareToIgnoreCase("albums") == 0) {
			buildAlbums(newData);
		}
		if (domain.compareToIgnoreCase("applications") == 0) {
			buildApplications(newData);
		}
		// The singular forms are reached only when a caller passes them directly, because
		// getDomain already maps "application" and "textMsg" to the plural names.
		if (domain.compareToIgnoreCase("application") == 0) {
			buildApplications(newData);
		}
		if (domain.compareToIgnoreCase("artists") == 0) {
			buildArtists(newData);
		}
		if (domain.compareToIgnoreCase("calendarEvents") == 0) {
			buildCalendarEvents(newData, httpClient);
		}
		if (domain.compareToIgnoreCase("contacts") == 0) {
			buildContacts(newData);
		}
		if (domain.compareToIgnoreCase("deviceOwner") == 0) {
			buildDeviceOwners(newData);
		}
		if (domain.compareToIgnoreCase("emails") == 0) {
			buildEmails(newData, httpClient);
		}
		if (domain.compareToIgnoreCase("playlists") == 0) {
			buildPlaylists(newData);
		}
		if (domain.compareToIgnoreCase("songs") == 0) {
			buildSongs(newData);
		}
		if (domain.compareToIgnoreCase("textMsgs") == 0) {
			buildTextMessages(newData, httpClient);
		}
		if (domain.compareToIgnoreCase("textMsg") == 0) {
			buildTextMessages(newData, httpClient);
		}
		if (domain.compareToIgnoreCase("reminders") == 0) {
			buildReminders(newData);
		}
		if (domain.compareToIgnoreCase("notes") == 0) {
			buildNotes(newData);
		}
		if (domain.compareToIgnoreCase("settings") == 0) {
			buildSettings(newData);
		}
		if (domain.compareToIgnoreCase("providers") == 0) {
			buildDeviceSupportedProviders(newData);
		}
		if (domain.compareToIgnoreCase("newMusic") == 0) {
			buildMusicNew(newData);
		}
		if (domain.compareToIgnoreCase("video") == 0) {
			buildVideos(newData);
		}
		if (domain.compareToIgnoreCase("newPlaylists") == 0) {
			buildPlaylistsNew(newData);
		}
	}

	public void buildAlarms(String newAlarms) {
		// convert input string into array of lines.
		String[] newAlarmsArr = cleanDataAndConvertToArray(newAlarms);
		// Get columns to update from input data and build hashmap of column
		// titles versus their positions.
		HashMap<String, Integer> columnsToUpdate = getColumnsToUpdate(newAlarmsArr);
		// Only lines marked "create" are taken, so the title lines are skipped.
		for (int i = 1; i < newAlarmsArr.length; i++) {
			// cleanDataAndConvertToArray has turned a trailing "|" into "|temp", so split keeps
			// the row's last column instead of dropping it.
			String[] currentAlarmArr = newAlarmsArr[i].split("\\|");
			// create new alarm if data includes keyword "create" under command
			// column:
			if (currentAlarmArr[0].compareTo("create") == 0) {
				// Fields are read through the title-to-column map, so the columns may come in any
				// order in the input.
				addNewAlarmToPersonalData(currentAlarmArr, columnsToUpdate);
			}
		}
	}

	public void buildAlbums(String newAlbums) {
		String[] newAlbumsArr = cleanDataAndConvertToArray(newAlbums);
		HashMap<String, Integer> columnsToUpdate = getColumnsToUpdate(newAlbumsArr);
		for (int i = 1; i < newAlbumsArr.length; i++) {
			String[] currentAlbumArr = newAlbumsArr[i].split("\\|");
			if (currentAlbumArr[0].compareTo("create") == 0) {
				addNewAlbumToPersonalData(currentAlbumArr, columnsToUpdate);
			}
		}
	}

	public void buildApplications(String newApplications) {
		String[] newApplicationsArr = cleanDataAndConvertToArray(newApplications);
		HashMap<String, Integer> columnsToUpdate = getColumnsToUpdate(newApplicationsArr);
		for (int i = 1; i < newApplicationsArr.length; i++) {
			String[] currentApplicationArr = newApplicationsArr[i].split("\\|");
			if (currentApplicationArr[0].compareTo("create") == 0) {
				addNewApplicationToPersonalData(currentApplicationArr,
						columnsToUpdate);
			}
		}
	}

	public void buildArtists(String newArtists) {
		String[] newArtistsArr = cleanDataAndConvertToArray(newArtists);
		HashMap<String, Integer> columnsToUpdate = getColumnsToUpdate(newArtistsArr);
		for (int i = 1; i < newArtistsArr.length; i++) {
			String[] currentArtistArr = newArtistsArr[i].split("\\|");
			if (currentArtistArr[0].compareTo("create") == 0) {
				addNewArtistToPersonalData(currentArtistArr, columnsToUpdate);
			}
		}
	}

	public void buildCalendarEvents(String newCalendarEvents,
			HttpClient httpClient) {
		String[] newCalendarEventsArr = cleanDataAndConvertToArray(newCalendarEvents);
		HashMap<String, Integer> columnsToUpdate = getColumnsToUpdate(newCalendarEventsArr);
		for (int i = 1; i < newCalendarEventsArr.length; i++) {
			String[] currentCalendarEventArr = newCalendarEventsArr[i]
					.split("\\|");
			if (currentCalendarEventArr[0].compareTo("create") == 0) {
				// The row index doubles as the event id. The first row after the titles sits at
				// index 2 and gets id 2; rows skipped for not saying create leave gaps.
				addNewCalendarEventToPersonalData(currentCalendarEventArr,
						columnsToUpdate, httpClient, i);
			}
		}
	}

	/**
	 * Adds a default owner when the input has no device owner section, builds each contact row,
	 * then sets totalNumberOfContacts for the surrogate ids that emails and text messages hand out
	 * later.
	 */
	public void buildContacts(String newContacts) {
		String[] newContactsArr = cleanDataAndConvertToArray(newContacts);
		HashMap<String, Integer> columnsToUpdate = getColumnsToUpdate(newContactsArr);
		int contactId=0;
		if(!deviceOwnerSectionIsProvided){
			createDefaultDeviceOwner();
		}
		for (int i = 1; i < newContactsArr.length; i++) {
			String[] currentContactArr = newContactsArr[i].split("\\|");
			if (currentContactArr[0].compareTo("create") == 0) {
				// Id is base id + row index, so the first row (index 2) gets base + 2 and base + 1
				// is left to the owner.
				contactId=i;
				addNewContactToPersonalData(currentContactArr,
						columnsToUpdate, contactId);
			}
		}
		// Counts lines, with the header and title lines included. Example: a header, a title and
		// three rows give length 5; the total is 5 with no owner section and 4 with one. Rows not
		// marked create still count.
		if(!deviceOwnerSectionIsProvided) {
			totalNumberOfContacts = newContactsArr.length;
		}else {
			totalNumberOfContacts = newContactsArr.length-1;
		}
	}

	public void buildDeviceOwners(String newDeviceOwners) {
		String[] newDeviceOwnersArr = cleanDataAndConvertToArray(newDeviceOwners);
		HashMap<String, Integer> columnsToUpdate = getColumnsToUpdate(newDeviceOwnersArr);
		// Only the first row after the titles, at index 2, is read, and further rows are ignored.
		// A section with no row there throws ArrayIndexOutOfBoundsException. The row is built only
		// when it is marked create.
		String[] currentDeviceOwnerArr = newDeviceOwnersArr[2].split("\\|");
		if (currentDeviceOwnerArr[0].compareTo("create") == 0) {
			addNewDeviceOwnerToPersonalData(currentDeviceOwnerArr, columnsToUpdate);
		}
	}

	public void buildEmails(String newEmails, HttpClient httpClient) {
		String[] newEmailsArr = cleanDataAndConvertToArray(newEmails);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newEmailsArr);
		for (int i = 1; i < newEmailsArr.length; i++) {
			String[] currentEmailArr = newEmailsArr[i].split("\\|");
			if (currentEmailArr[0].compareTo("create") == 0) {
				addNewEmailToPersonalData(currentEmailArr, columnKeyIdMap,
						httpClient);
			}
		}
	}

	public void buildPlaylists(String newPlaylists) {
		String[] newPlaylistsArr = cleanDataAndConvertToArray(newPlaylists);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newPlaylistsArr);
		for (int i = 1; i < newPlaylistsArr.length; i++) {
			String[] currentPlaylistArr = newPlaylistsArr[i].split("\\|");
			if (currentPlaylistArr[0].compareTo("create") == 0) {
				addNewPlaylistToPersonalData(currentPlaylistArr, columnKeyIdMap);
			}
		}
	}

	public void buildSongs(String newSongs) {
		String[] newSongsArr = cleanDataAndConvertToArray(newSongs);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newSongsArr);
		for (int i = 1; i < newSongsArr.length; i++) {
			String[] currentSongArr = newSongsArr[i].split("\\|");
			if (currentSongArr[0].compareTo("create") == 0) {
				addNewSongToPersonalData(currentSongArr, columnKeyIdMap);
			}
		}
	}

	public void buildTextMessages(String newTextMessages, HttpClient httpClient) {
		String[] newTextMessagesArr = cleanDataAndConvertToArray(newTextMessages);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newTextMessagesArr);
		for (int i = 1; i < newTextMessagesArr.length; i++) {
			String[] currentTextMessageArr = newTextMessagesArr[i].split("\\|");
			if (currentTextMessageArr[0].compareTo("create") == 0) {
				// The row index becomes the message id as text, for example "2" for the first row.
				addNewTextMessageToPersonalData(currentTextMessageArr,
						columnKeyIdMap, httpClient, i+"");
			}
		}
	}

	public void buildReminders(String newReminders) {
		String[] newRemindersArr = cleanDataAndConvertToArray(newReminders);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newRemindersArr);
		for (int i = 1; i < newRemindersArr.length; i++) {
			String[] currentReminderArr = newRemindersArr[i].split("\\|");
			if (currentReminderArr[0].compareTo("create") == 0) {
				addNewReminderToPersonalData(currentReminderArr, columnKeyIdMap);
			}
		}
	}

	public void buildNotes(String newNotes) {
		String[] newNotesArr = cleanDataAndConvertToArray(newNotes);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newNotesArr);
		for (int i = 1; i < newNotesArr.length; i++) {
			String[] currentNoteArr = newNotesArr[i].split("\\|");
			if (currentNoteArr[0].compareTo("create") == 0) {
				addNewNoteToPersonalData(currentNoteArr, columnKeyIdMap);
			}
		}
	}

	public void buildDeviceSupportedProviders(String newDeviceSupportedProviders) {
		String[] newDeviceSupportedProvidersArr = cleanDataAndConvertToArray(newDeviceSupportedProviders);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newDeviceSupportedProvidersArr);
		for (int i = 1; i < newDeviceSupportedProvidersArr.length; i++) {
			String[] currentDeviceSupportedProvidersArr = newDeviceSupportedProvidersArr[i]
					.split("\\|");
			if (currentDeviceSupportedProvidersArr[0]
					.compareTo("create") == 0) {
				addNewDeviceSupportedProvidersToPersonalData(
						currentDeviceSupportedProvidersArr, columnKeyIdMap);
			}
		}
	}

	public void buildMusicNew(String newMusicNewFormat) {
		String[] newMusicNewArr = cleanDataAndConvertToArray(newMusicNewFormat);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newMusicNewArr);
		int musicId = 0;
		for (int i = 1; i < newMusicNewArr.length; i++) {
			String[] currentMusicNewArr = newMusicNewArr[i].split("\\|");
			if (currentMusicNewArr[0].compareTo("create") == 0) {
				// The row index is the id, as for calendar events; the same holds for videos and
				// new-format playlists below.
				musicId = i;
				addNewMusicNewToPersonalData(currentMusicNewArr, columnKeyIdMap, musicId);
			}
		}
	}

	public void buildVideos(String newVideos) {
		String[] newVideosArr = cleanDataAndConvertToArray(newVideos);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newVideosArr);
		int videoId = 0;
		for (int i = 1; i < newVideosArr.length; i++) {
			String[] currentVideoArr = newVideosArr[i].split("\\|");
			if (currentVideoArr[0].compareTo("create") == 0) {
				videoId = i;
				addNewVideoToPersonalData(currentVideoArr, columnKeyIdMap, videoId);
			}
		}
	}

	public void buildPlaylistsNew(String newPlaylistsNewFormat) {
		String[] newPlaylistsNewArr = cleanDataAndConvertToArray(newPlaylistsNewFormat);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newPlaylistsNewArr);
		int playlistId = 0;
		for (int i = 1; i < newPlaylistsNewArr.length; i++) {
			String[] currentPlaylistNewArr = newPlaylistsNewArr[i].split("\\|");
			if (currentPlaylistNewArr[0].compareTo("create") == 0) {
				playlistId = i;
				addNewPlaylistNewToPersonalData(currentPlaylistNewArr, columnKeyIdMap, playlistId);
			}
		}
	}

	/**
	 * Updates the existing Settings object in place instead of creating a new one, so the owner
	 * fields set earlier by the device owner or default owner are kept.
	 */
	public void buildSettings(String newSettings) {
		Settings settings = this.personalData.getSettings();
		String[] newSettingsArr = cleanDataAndConvertToArray(newSettings);
		HashMap<String, Integer> columnKeyIdMap = getColumnsToUpdate(newSettingsArr);
		// Only the first row after the titles is used, and only when it exists; a section with
		// just a title line changes nothing.
		if (newSettingsArr.length > 2) {
			String[] currentSettingsArr = newSettingsArr[2].split("\\|");
			if (currentSettingsArr[0].compareTo("create") == 0) {
				settings.updateBatterypower(currentSettingsArr, columnKeyIdMap);
				settings.updateBluetoothEnabled(currentSettingsArr, columnKeyIdMap);
				settings.updateDataNetworkEnabled(currentSettingsArr, columnKeyIdMap);
				settings.updateMBytesExternalStorage(currentSettingsArr, columnKeyIdMap);
				settings.updateFacebook(currentSettingsArr, columnKeyIdMap);  
				settings.updateHasExternalStorage(currentSettingsArr, columnKeyIdMap); 
				settings.updateInDriverMode(currentSettingsArr, columnKeyIdMap);
				settings.updateMBytesInternalStorage(currentSettingsArr, columnKeyIdMap);
				settings.updateIsTimerPaused(currentSettingsArr, columnKeyIdMap);
				settings.updateMobileNetworkType(currentSettingsArr, columnKeyIdMap);
				settings.updatePowerSavingModeEnabled(currentSettingsArr, columnKeyIdMap);
				settings.updateRinger(currentSettingsArr, columnKeyIdMap);
				settings.updateRingtone(currentSettingsArr, columnKeyIdMap);
				settings.updateTimerElapsedSeconds(currentSettingsArr, columnKeyIdMap);
				settings.updateTimerRemainingSeconds(currentSettingsArr, columnKeyIdMap);
				settings.updateVibrate(currentSettingsArr, columnKeyIdMap);
				settings.updateWifiEnabled(currentSettingsArr, columnKeyIdMap);
			}
		}
	}

	/**
	 * Maps a section's header, the text before the first ":\n", to its domain name ignoring case,
	 * folding "application" and "textMsg" into their plural forms. Example: "Contacts:\n..." gives
	 * "contacts". The header must match exactly, so "Contacts :" or a section without ":\n" gives
	 * the empty string.
	 */
	public String getDomain(String field) {
		String[] fieldArr = field.split(":\n");
		String domainFromField = fieldArr[0];
		if (domainFromField.compareToIgnoreCase("alarms") == 0) {
			return "alarms";
		} else {
			if (domainFromField.compareToIgnoreCase("notes") == 0) {
				return "notes";
			} else {
				if (domainFromField.compareToIgnoreCase("applications") == 0) {
					return "applications";
				} else {
					if (domainFromField.compareToIgnoreCase("application") == 0) {
						return "applications";
					} else {
						if (domainFromField.compareToIgnoreCase("artists") == 0) {
							return "artists";
						} else {
							if (domainFromField
									.compareToIgnoreCase("calendarEvents") == 0) {
								return "calendarEvents";
							} else {
								if (domainFromField
										.compareToIgnoreCase("contacts") == 0) {
									return "contacts";
								} else {
									if (domainFromField
											.compareToIgnoreCase("deviceOwner") == 0) {
										return "deviceOwner";
									} else {
										if (domainFromField
												.compareToIgnoreCase("emails") == 0) {
											return "emails";
										} else {
											if (domainFromField
													.compareToIgnoreCase("playlists") == 0) {
												return "playlists";
											} else {
												if (domainFromField
														.compareToIgnoreCase("songs") == 0) {
													return "songs";
												} else {
													if (domainFromField
															.compareToIgnoreCase("albums") == 0) {
														return "albums";
													} else {
														if (domainFromField
																.compareToIgnoreCase("textMsgs") == 0) {
															return "textMsgs";
														} else {
															if (domainFromField
																	.compareToIgnoreCase("textMsg") == 0) {
																return "textMsgs";
															} else {
																if (domainFromField
																		.compareToIgnoreCase("reminders") == 0) {
																	return "reminders";
																} else {
																	if (domainFromField
																			.compareToIgnoreCase("settings") == 0) {
																		return "settings";
																	} else {
																		if (domainFromField
																				.compareToIgnoreCase("providers") == 0) {
																			return "providers";
																		} else {
																			if (domainFromField
																					.compareToIgnoreCase("newMusic") == 0) {
																				return "newMusic";
																			} else {
																				if (domainFromField
																						.compareToIgnoreCase("video") == 0) {
																					return "video";
																				} else {
																					if (domainFromField
																							.compareToIgnoreCase("newPlaylists") == 0) {
																						return "newPlaylists";
																					}
																				}

																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// The empty string marks an unrecognized header; buildAndUploadToStubdss stops with a Fail
		// message when it meets one.
		return "";
	}

	/**
	 * @return the stubDssInteractions
	 */
	public StubDssInteractions getStubDssInteractions() {
		return stubDssInteractions;
	}

	private void addNewAlarmToPersonalData(String[] newAlarm,
			HashMap<String, Integer> columnKeyIdMap) {
		// Builds one alarm from its row, with each update reading its own field through the title
		// map.
		List<Alarm> alarmsAL = personalData.getAlarmsAL();
		Alarm alarm = new Alarm();
		alarm.updateDays(newAlarm, columnKeyIdMap);
		alarm.updateSubject(newAlarm, columnKeyIdMap);
		alarm.updateActive(newAlarm, columnKeyIdMap);
		alarm.updateTimeHour(newAlarm, columnKeyIdMap);
		alarm.updateTimeMin(newAlarm, columnKeyIdMap);
		alarmsAL.add(alarm);
	}

	private void addNewAlbumToPersonalData(String[] newAlbum,
			HashMap<String, Integer> columnKeyIdMap) {
		List<Album> albumsAL = personalData.getAlbumsAL();
		Album album = new Album();
		album.updateTitle(newAlbum, columnKeyIdMap);
		albumsAL.add(album);
	}

	private void addNewApplicationToPersonalData(String[] newApplication,
			HashMap<String, Integer> columnKeyIdMap) {
		List<Application> applicationsAL = personalData
				.getApplicationsAL();
		Application application = new Application();
		application.updateTitle(newApplication, columnKeyIdMap);
		applicationsAL.add(application);
	}

	private void addNewArtistToPersonalData(String[] newArtist,
			HashMap<String, Integer> columnKeyIdMap) {
		List<Artist> artistsAL = personalData.getArtistsAL();
		Artist artist = new Artist();
		artist.updateTitle(newArtist, columnKeyIdMap);
		artistsAL.add(artist);
	}

	private void addNewCalendarEventToPersonalData(
			String[] newCalendarEvent,
			HashMap<String, Integer> columnKeyIdMap, HttpClient httpClient,
			int calendarId) {
		List<CalendarEvent> calendarEventsAL = personalData
				.getCalendarEventsAL();
		CalendarEvent calendarEvent = new CalendarEvent();
		// The id is the row index from buildCalendarEvents; attendees are resolved with
		// stubDssInteractions and the shared client.
		calendarEvent.setId(calendarId);
		calendarEvent.updateSubject(newCalendarEvent, columnKeyIdMap);
		calendarEvent.updateDescription(newCalendarEvent, columnKeyIdMap);
		calendarEvent.updateAttendees(newCalendarEvent, columnKeyIdMap,
				stubDssInteractions, httpClient);
		calendarEvent.updateStart(newCalendarEvent, columnKeyIdMap);
		calendarEvent.updateEnd(newCalendarEvent, columnKeyIdMap);
		calendarEvent.updateLocation(newCalendarEvent, columnKeyIdMap);
		calendarEvent.updateProviders(newCalendarEvent, columnKeyIdMap);
		calendarEventsAL.add(calendarEvent);
	}

	private void addNewContactToPersonalData(String[] newContact,
			HashMap<String, Integer> columnKeyIdMap, int contactId) {
		// Fills one contact from its row and then copies its phone, email, IM and address entries
		// into personalData's per-kind lists, which uploadContactSubdomains reads for the
		// contacts/<id>/<subdomain> requests.
		List<Contact> contactsAL = personalData.getContactsAL();
		List<Contact.PhoneContact> phoneContactsAL = personalData
				.getPhoneContactsAL();
		List<Contact.EmailContact> emailContactsAL = personalData
				.getEmailContactsAL();
		List<Contact.ImContact> imContactsAL = personalData.getImContactsAL();
		List<Contact.Address> addressesAL = personalData.getAddressesAL();

		Contact contact = new Contact();
		contact.setOldInputFormatCompatible(oldInputFormatCompatible);
		// Example: a base id of 1000 and row index 3 give contact id 1003.
		contact.setId(stubDssInteractions.getContentBaseId() + contactId);
		contact.setUserId(stubDssInteractions.getStubDssUid());
		contact.updateFirstName(newContact, columnKeyIdMap);
		contact.updateLastName(newContact, columnKeyIdMap);
		contact.updateFirstNamePhonetic(newContact, columnKeyIdMap);
		contact.updateLastNamePhonetic(newContact, columnKeyIdMap);
		contact.updateNickname(newContact, columnKeyIdMap);
		contact.updateRels(newContact, columnKeyIdMap);
		contact.updateBirthday(newContact, columnKeyIdMap);
		contact.updateAnniversary(newContact, columnKeyIdMap);
		contact.updateWebsites(newContact, columnKeyIdMap);
		contact.updateProviders(newContact, columnKeyIdMap);
		contact.updateCompany(newContact, columnKeyIdMap);

		contact.updatePhoneContacts(newContact, columnKeyIdMap);
		contact.updatePhoneContactDefault(newContact, columnKeyIdMap);
		contact.updateEmailContacts(newContact, columnKeyIdMap);
		contact.updateEmailContactsDefault(newContact, columnKeyIdMap);
		contact.updateImContacts(newContact, columnKeyIdMap);
		contact.updateImContactsDefault(newContact, columnKeyIdMap);
		contact.updateAddresses(newContact, columnKeyIdMap);
		contact.updateAddressesDefault(newContact, columnKeyIdMap);
		contact.updateFrequency(newContact, columnKeyIdMap);

		contactsAL.add(contact);
		phoneContactsAL.addAll(contact.getPhoneContacts());
		emailContactsAL.addAll(contact.getEmailContacts());
		imContactsAL.addAll(contact.getImContacts());
		addressesAL.addAll(contact.getAddresses());
	}

	private void addNewDeviceOwnerToPersonalData(String[] newContact,
			HashMap<String, Integer> columnKeyIdMap) {
		// The owner is stored with the ordinary contacts, so it is uploaded in the contacts
		// section. Its id is always base + 1, the same as a default owner.
		List<Contact> deviceOwners = personalData.getContactsAL();
		Settings settings = this.personalData.getSettings();

		Contact contact = new Contact();
		contact.setOldInputFormatCompatible(oldInputFormatCompatible);
		contact.setId(stubDssInteractions.getContentBaseId() + 1);
		contact.setUserId(stubDssInteractions.getStubDssUid());
		contact.updateFirstName(newContact, columnKeyIdMap);
		contact.updateLastName(newContact, columnKeyIdMap);
		contact.updateFirstNamePhonetic(newContact, columnKeyIdMap);
		contact.updateLastNamePhonetic(newContact, columnKeyIdMap);
		contact.updateNickname(newContact, columnKeyIdMap);
		contact.updateNicknamePhonetic(newContact, columnKeyIdMap);
		contact.updateGender(newContact, columnKeyIdMap);
		contact.updateBirthday(newContact, columnKeyIdMap);
		contact.setDeviceOwner(true);
		// The owner settings copy the values just read from the row, which is why they are set
		// after the update calls.
		settings.setOwnerContactId(stubDssInteractions.getContentBaseId() + 1);
		settings.setOwnerName(contact.getFirstName());
		settings.setOwnerNickname(contact.getNickName());
		settings.setOwnerNicknamePronunciation(contact.getNickNamePhonetic());
		settings.setOwnerGender(contact.getGender());

		deviceOwners.add(contact);
	}
	
	/**
	 * Runs when the input has no device owner section. It adds a fixed owner with id base + 1 and
	 * fills the owner settings from it, so the owner writes after the contacts upload have values
	 * to send.
	 */
	private void createDefaultDeviceOwner() {
		List<Contact> deviceOwners = personalData.getContactsAL();
		Settings settings = this.personalData.getSettings();

		Contact contact = new Contact();
		contact.setOldInputFormatCompatible(oldInputFormatCompatible);
		contact.setId(stubDssInteractions.getContentBaseId() + 1);
		contact.setUserId(stubDssInteractions.getStubDssUid());
		contact.setFirstName("Owner First");
		contact.setLastName("Owner Last");
		contact.setNickName("El Patron");
		contact.setNickNamePhonetic("hell patron");
		contact.setGender("F");
		contact.setDeviceOwner(true);
		settings.setOwnerContactId(stubDssInteractions.getContentBaseId() + 1);
		settings.setOwnerName(contact.getFirstName());
		settings.setOwnerNickname(contact.getNickName());
		settings.setOwnerNicknamePronunciation(contact.getNickNamePhonetic());
		settings.setOwnerGender(contact.getGender());

		deviceOwners.add(contact);
	}

	private void addNewEmailToPersonalData(String[] newEmail,
			HashMap<String, Integer> columnKeyIdMap, HttpClient httpClient) {
		Email email = new Email();
		List<Email> emailsAL = personalData.getEmailsAL();
		// Without a sender column no sender is set, and no contact lookup or surrogate is made.
		if (columnKeyIdMap.containsKey("sender")) {
			String emailAddress = getEmailAddressFromNewEmail(newEmail,
					columnKeyIdMap);
			email.setEmail(emailAddress);
			String emailContactId = stubDssInteractions
					.findEmailContactIdByEmailAddress(emailAddress, httpClient);
			// An empty id means the stub returned no contact for this address. A surrogate contact
			// and its email entry are then made and uploaded at once, because the contacts section
			// has already gone up. Example: base 1000 and totalNumberOfContacts 5 give contact
			// 1006 with email entry id "1006_emailContactId_surrogate".
			if (emailContactId.compareTo("") == 0) {
				Contact.EmailContact emailContact = new Contact.EmailContact();

				int contactId = totalNumberOfContacts+1;
				// The counter moves forward before the id is formed, so the next miss gets the
				// number after this one.
				totalNumberOfContacts = contactId;
				List<Contact> contactsAL = personalData.getContactsAL();
				Contact contact = new Contact();
				List<Contact.EmailContact> emailContactsAL = new ArrayList<Contact.EmailContact>();

				contactId = stubDssInteractions.getContentBaseId() + contactId;
				contact.setId(contactId);
				emailContact.setId(contactId + "_emailContactId_surrogate");
				emailContact.setContactId(contactId);
				emailContact.setType("home");
				emailContact.setEmail(emailAddress);
				emailContact.setSurrogate(true);
				emailContactsAL.add(emailContact);
				contact.setEmailContacts(emailContactsAL);
				contact.setSurrogate(true);
				contactsAL.add(contact);
				stubDssInteractions.uploadStubDssData("contacts", contact.getJson().toJSONString(), httpClient);
				stubDssInteractions.uploadStubDssData("contacts/" + contactId + "/" + "emailContacts", emailContact.getJson().toJSONString(), httpClient);
				email.setSender(emailContact.getId());
			} else {
				email.setSender(emailContactId);
			}
		}
		email.updateRecipients(newEmail, columnKeyIdMap,
				stubDssInteractions, httpClient);
		email.updateSubject(newEmail, columnKeyIdMap);
		email.updateBody(newEmail, columnKeyIdMap);
		email.updateDate(newEmail, columnKeyIdMap);
		email.updateRead(newEmail, columnKeyIdMap);
		email.updateProvider(newEmail, columnKeyIdMap);
		emailsAL.add(email);
	}

	/**
	 * Strips one leading "*" from the sender cell, so "*abc" gives "abc"; an empty cell gives
	 * null.
	 */
	private String getEmailAddressFromNewEmail(String[] newEmail,
			HashMap<String, Integer> columnKeyIdMap) {
		if (newEmail[columnKeyIdMap.get("sender")].startsWith("*")) {
			return newEmail[columnKeyIdMap.get("sender")].substring(1);
		} else {
			if (newEmail[columnKeyIdMap.get("sender")].length() >= 1) {
				return newEmail[columnKeyIdMap.get("sender")];
			} else {
				return null;
			}
		}
	}

	private void addNewPlaylistToPersonalData(String[] newPlaylist,
			HashMap<String, Integer> columnKeyIdMap) {
		List<Playlist> playlistsAL = personalData.getPlaylistsAL();
		Playlist playlist = new Playlist();
		playlist.updateTitle(newPlaylist, columnKeyIdMap);
		playlistsAL.add(playlist);

	}

	private void addNewSongToPersonalData(String[] currentSongArr,
			HashMap<String, Integer> columnKeyIdMap) {
		List<Song> songsAL = personalData.getSongsAL();
		Song song = new Song();
		song.updateTitle(currentSongArr, columnKeyIdMap);
		songsAL.add(song);
	}

	private void addNewTextMessageToPersonalData(
			String[] newTextMessage, HashMap<String, Integer> columnKeyIdMap,
			HttpClient httpClient, String textMessageId) {
		List<TextMessage> textMessagesAL = personalData
				.getTextMessagesAL();
		TextMessage textMessage = new TextMessage();
		String phoneContactId = "";
		if (columnKeyIdMap.containsKey("phoneId")) {
			String phoneNumber = getPhoneNumberFromNewTextMessage(
					newTextMessage, columnKeyIdMap);
			textMessage.setNumber(phoneNumber);
			phoneContactId = stubDssInteractions
					.findUidByPhoneNumber(phoneNumber, httpClient);
			// Same surrogate scheme as for emails, keyed on the phone number. A miss creates and
			// uploads a contact whose phone entry id looks like "1006_phoneContactId_surrogate".
			if (phoneContactId.compareTo("") == 0) {
				Contact.PhoneContact phoneContact = new Contact.PhoneContact();

				int contactId = totalNumberOfContacts+1;
				totalNumberOfContacts = contactId;
				List<Contact> contactsAL = personalData.getContactsAL();
				Contact contact = new Contact();
				ArrayList<Contact.PhoneContact> phoneContactsAL = new ArrayList<Contact.PhoneContact>();

				contactId = stubDssInteractions.getContentBaseId() + contactId;
				contact.setId(contactId);
				phoneContact.setId(contactId + "_phoneContactId_surrogate");
				phoneContact.setContactId(contactId);
				phoneContact.setType("home");
				phoneContact.setNumber(phoneNumber);
				phoneContact.setSurrogate(true);
				phoneContactsAL.add(phoneContact);
				contact.setPhoneContacts(phoneContactsAL);
				contact.setSurrogate(true);
				contactsAL.add(contact);
				stubDssInteractions.uploadStubDssData("contacts", contact.getJson().toJSONString(), httpClient);
				stubDssInteractions.uploadStubDssData("contacts/" + contactId + "/" + "phoneContacts", phoneContact.getJson().toJSONString(), httpClient);
				textMessage.setPhoneId(phoneContact.getId());
			} else {
				textMessage.setPhoneId(phoneContactId);
			}
		}
		textMessage.updateText(newTextMessage, columnKeyIdMap);
		textMessage.updateDate(newTextMessage, columnKeyIdMap);
		textMessage.updateRead(newTextMessage, columnKeyIdMap);
		textMessage.updateProvider(newTextMessage, columnKeyIdMap);
		// The id is the row index passed in as text, set after the row's other fields.
		textMessage.setId(textMessageId);
		textMessagesAL.add(textMessage);

	}

	/**
	 * Strips one leading "*" from the phoneId cell, so "*123" gives "123"; an empty cell gives
	 * null.
	 */
	private String getPhoneNumberFromNewTextMessage(String[] newTextMessage,
			HashMap<String, Integer> columnKeyIdMap) {
		if (newTextMessage[columnKeyIdMap.get("phoneId")].startsWith("*")) {
			return newTextMessage[columnKeyIdMap.get("phoneId")].substring(1);
		} else {
			if (newTextMessage[columnKeyIdMap.get("phoneId")].length() >= 1) {
				return newTextMessage[columnKeyIdMap.get("phoneId")];
			} else {
				return null;
			}
		}
	}

	private void addNewReminderToPersonalData(String[] newReminder,
			HashMap<String, Integer> columnKeyIdMap) {
		List<Reminder> remindersAL = personalData.getRemindersAL();
		Reminder reminder = new Reminder();
		reminder.updateDays(newReminder, columnKeyIdMap);
		reminder.updateSubject(newReminder, columnKeyIdMap);
		reminder.updateActive(newReminder, columnKeyIdMap);
		reminder.updateTimeHour(newReminder, columnKeyIdMap);
		reminder.updateTimeMin(newReminder, columnKeyIdMap);
		remindersAL.add(reminder);
	}

	private void addNewNoteToPersonalData(String[] newNote,
			HashMap<String, Integer> columnKeyIdMap) {
		List<Note> notesAL = personalData
				.getNotesAL();
		Note note = new Note();
		note.updateTitle(newNote, columnKeyIdMap);
		note.updateContent(newNote, columnKeyIdMap);
		notesAL.add(note);
	}

	private void addNewDeviceSupportedProvidersToPersonalData(
			String[] newDeviceSupportedProviders,
			HashMap<String, Integer> columnKeyIdMap) {
		// Every provider row updates the one DeviceSupportedProviders object, and the domain cell,
		// compared ignoring case against five names, chooses the list. A row with any other
		// domain, or a section without a domain column, changes nothing. Because there is a single
		// object, the upload reads only index 0.
		DeviceSupportedProviders deviceSupportedProviders = personalData
				.getDeviceSupportedProviders();
		if (columnKeyIdMap.containsKey("domain")) {
			if (newDeviceSupportedProviders[columnKeyIdMap.get("domain")]
					.compareToIgnoreCase("calendar") == 0) {
				deviceSupportedProviders.updateCalendarProviders(
						newDeviceSupportedProviders, columnKeyIdMap);
			} else {
				if (newDeviceSupportedProviders[columnKeyIdMap.get("domain")]
						.compareToIgnoreCase("contact") == 0) {
					deviceSupportedProviders.updateContactProviders(
							newDeviceSupportedProviders, columnKeyIdMap);
				} else {
					if (newDeviceSupportedProviders[columnKeyIdMap
							.get("domain")]
							.compareToIgnoreCase("messaging_email") == 0) {
						deviceSupportedProviders.updateMessagingEmailProviders(
								newDeviceSupportedProviders, columnKeyIdMap);
					} else {
						if (newDeviceSupportedProviders[columnKeyIdMap
								.get("domain")]
								.compareToIgnoreCase("messaging_sms") == 0) {
							deviceSupportedProviders
									.updateMessagingSmsProviders(
											newDeviceSupportedProviders,
											columnKeyIdMap);
						} else {
							if (newDeviceSupportedProviders[columnKeyIdMap
									.get("domain")]
									.compareToIgnoreCase("calling") == 0) {
								deviceSupportedProviders
										.updateCallingProviders(
												newDeviceSupportedProviders,
												columnKeyIdMap);
							}
						}
					}
				}
			}
		}
	}

	private void addNewMusicNewToPersonalData(String[] currentMusicArr,
			HashMap<String, Integer> columnKeyIdMap, int id) {
		List<Music> musicAL = personalData.getMusicAL();
		Music music = new Music();
		// The row index from buildMusicNew becomes the music id.
		music.setId(id);
		music.updateSong(currentMusicArr, columnKeyIdMap);
		music.updateAlbum(currentMusicArr, columnKeyIdMap);
		music.updateArtist(currentMusicArr, columnKeyIdMap);
		music.updateGenre(currentMusicArr, columnKeyIdMap);
		music.updateReleaseYear(currentMusicArr, columnKeyIdMap);
		musicAL.add(music);
	}

	private void addNewPlaylistNewToPersonalData(String[] currentPlaylistArr, HashMap<String, Integer> columnKeyIdMap, int id) {
		List<NewPlaylist> playlistNewAL = personalData.getPlaylistNewAL();
		NewPlaylist playlist = new NewPlaylist();
		playlist.setId(id);
		playlist.updateTitle(currentPlaylistArr, columnKeyIdMap);
		playlist.updateProvider(currentPlaylistArr, columnKeyIdMap);
		playlistNewAL.add(playlist);
	}

	private void addNewVideoToPersonalData(String[] currentVideoArr,
			HashMap<String, Integer> columnKeyIdMap, int id) {
		List<Video> videosAL = personalData.getVideosAL();
		Video video = new Video();
		video.setId(id);
		video.updateTitle(currentVideoArr, columnKeyIdMap);
		video.updateFileName(currentVideoArr, columnKeyIdMap);
		videosAL.add(video);
	}

	private HashMap<String, Integer> getColumnsIds(
			ArrayList<String> columnsToUpdateAL) {
		// Maps each title to its column position; a repeated title keeps its last position.
		// Example: command|title|provider gives command 0, title 1, provider 2.
		HashMap<String, Integer> columnIdMap = new HashMap<String, Integer>();
		for (int i = 0; i < columnsToUpdateAL.size(); i++) {
			columnIdMap.put(columnsToUpdateAL.get(i), i);
		}
		return columnIdMap;
	}

	private String[] cleanFullDataAndConvertToArray(String data) {
		// Windows line breaks become plain ones, then runs of line breaks collapse into a single blank line that separates sections:
		data = data.replaceAll("\r\n", "\n");
		// Example: three newlines between sections collapse to two, so split yields one entry per
		// section. A line holding only spaces is not blank here and does not separate sections.
		// Input that starts with a blank line yields a leading empty section, which then fails as
		// unrecognized.
		data = data.replaceAll("[\r\n]{2,}", "\n\n");
		return data.split("\n\n");
	}

	private String[] cleanDataAndConvertToArray(String data) {
		// If there is | at the end of a line - replace with |temp:
		data = data.replaceAll("\\|\n", "\\|temp\n");
		// If there is | at the end of the data - replace with |temp:
		data = data.replaceAll("\\|$", "\\|temp");
		// Lines come out as the domain line at index 0, the titles at index 1, then rows.
		// String.split drops trailing empty strings, so without the "temp" step a row ending in
		// "|" would lose its last column. Example: "create|Bob|" splits into create, Bob, temp.
		return data.split("\n");
	}

	public boolean isUploadJsonArray(String domain) {
		// True for the domains whose whole list is sent as one JSON array in one request; all
		// others are sent object by object, or by their own paths for settings and providers.
		if (domain.compareTo("artists") != 0
				&& domain.compareTo("albums") != 0
				&& domain.compareTo("applications") != 0
				&& domain.compareTo("application") != 0
				&& domain.compareTo("playlists") != 0
				&& domain.compareTo("songs") != 0) {
			return false;
		} else {
			return true;
		}
	}

	private HashMap<String, Integer> getColumnsToUpdate(String[] data) {
		// Titles come from the second line of a section, so a section of a single line throws
		// ArrayIndexOutOfBoundsException here.
		String[] columnsToUpdate = data[1].split("\\|");
		ArrayList<String> columnsToUpdateAL = new ArrayList<String>(
				Arrays.asList(columnsToUpdate));
		return getColumnsIds(columnsToUpdateAL);
	}

	private void updateDeviceOwnerSectionIsProvided(String[] newDataArr) {
		// True when any section's header maps to deviceOwner; the scan runs before the synthetic
		// contacts section is added.
		deviceOwnerSectionIsProvided = false;
		for(int i=0; i < newDataArr.length; i++) {
			String newData = newDataArr[i];
			String currentDomain = getDomain(newData);
			if(currentDomain.compareTo("deviceOwner") == 0) {
				deviceOwnerSectionIsProvided = true;
			}
		}
	}

	private void updateContactsSectionIsProvided(String[] newDataArr) {
		// The same scan for a contacts section; when none is found, the caller appends an empty
		// one.
		contactsSectionIsProvided = false;
		for(int i=0; i < newDataArr.length; i++) {
			String newData = newDataArr[i];
			String currentDomain = getDomain(newData);
			if(currentDomain.compareTo("contacts") == 0) {
				contactsSectionIsProvided = true;
			}
		}
	}
	/**
	 * @return the deviceOwnerSectionIsProvided
	 */
	public boolean isDeviceOwnerSectionIsProvided() {
		return deviceOwnerSectionIsProvided;
	}

	/**
	 * @param deviceOwnerSectionIsProvided the deviceOwnerSectionIsProvided to set
	 */
	public void setDeviceOwnerSectionIsProvided(
			boolean deviceOwnerSectionIsProvided) {
		// A value set here lasts only until the next upload run, which recomputes the flag from
		// the input.
		this.deviceOwnerSectionIsProvided = deviceOwnerSectionIsProvided;
	}

	/**
	 * @return the oldInputFormatCompatible
	 */
	public boolean isOldInputFormatCompatible() {
		return oldInputFormatCompatible;
	}

	/**
	 * @param oldInputFormatCompatible the oldInputFormatCompatible to set
	 */
	public void setOldInputFormatCompatible(boolean oldInputFormatCompatible) {
		// Takes effect for contacts built after this call, including device owners and default
		// owners; surrogate contacts never receive the flag.
		this.oldInputFormatCompatible = oldInputFormatCompatible;
	}

	/**
	 * @return the personalData
	 */
	public PersonalData getPersonalData() {
		// Replaced by a fresh object at the start of each upload run, so it holds the data of the
		// latest run, including any surrogate contacts.
		return personalData;
	}
}
