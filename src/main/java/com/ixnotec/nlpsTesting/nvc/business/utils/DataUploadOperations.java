/*
 * Runs two gateway operations that reuse a client's Zeppelin query setup: resetting the user
 * profile, and uploading user data fetched from a stub DSS. Each operation builds the request JSON
 * from the request parameters, swaps the request's query command for the matching reset or upload
 * command, runs the gateway client and returns its JSON results. Afterwards the original query
 * command is put back so later queries run unchanged. The upload path does this in a finally
 * block; the reset path does it right after run returns. Unknown query commands and stub DSS
 * responses that cannot be parsed are logged and rethrown as RuntimeException.
 */
package com.ixnotec.nlpsTesting.nvc.business.utils;

import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestBuilder;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.nvc.business.DataToUpload;
import com.ixnotec.nlpsTesting.nvc.business.GatewayClient;
import com.ixnotec.nlpsTesting.nvc.business.ZeppelinGatewayRequest;
import com.ixnotec.nlpsTesting.nvc.userdata.PrepareDataForUpload;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Album;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Application;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Artist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.CalendarEvent;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Contact;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Music;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.NewPlaylist;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Song;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.Video;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DataUploadOperations {
	private static Log LOGGER = LogFactory.getLog(DataUploadOperations.class);

	/**
	 * The client's request must be a ZeppelinGatewayRequest, or the cast below throws
	 * ClassCastException.
	 */
	public JSONObject resetUserProfileOnEc(GatewayClient gatewayClient){
		ZeppelinGatewayRequest zeppelinGatewayRequest = (ZeppelinGatewayRequest) gatewayClient.getNuanceRequest();
		ZeppelinRequestParameters zeppelinRequestParameters = zeppelinGatewayRequest.getZeppelinRequestParameters();
		
		//build the dictionaries to send to the appServer
		ZeppelinRequestBuilder zeppelinRequestBuilder = new ZeppelinRequestBuilder();
		// The freshly built dictionaries are set on the request, so the reset carries the current
		// parameters and not any JSON set earlier.
		JSONObject dictionariesToSend = zeppelinRequestBuilder.build(zeppelinRequestParameters);
		zeppelinGatewayRequest.setRequestToSendJson(dictionariesToSend);
		
		//get the query command
		String queryCommand = zeppelinGatewayRequest.getNuanceRequestCommand();
		// An unknown command throws inside getResetCommand before this setter runs, so the request
		// keeps its original command in that case.
		zeppelinGatewayRequest.setNuanceRequestCommand(getResetCommand(queryCommand));
		
		// If run throws, the restoring line below is skipped and the request still holds the reset
		// command.
		gatewayClient.run();
		
		//setting the request command back to queryCommand so that following queryCommands will be identical
		zeppelinGatewayRequest.setNuanceRequestCommand(queryCommand);
		
		//get the results:
		return gatewayClient.getJsonResults();
	}
	
	/**
	 * Fetches ten domains from the stub DSS, turns each into a typed list and stores the lists on
	 * the request's DataToUpload. It then runs the gateway with the upload command and returns its
	 * JSON results.
	 */
	public JSONObject uploadStubDssDataToEc(GatewayClient gatewayClient, StubDssInteractions stubDssInteractions){
		ZeppelinGatewayRequest zeppelinGatewayRequest = (ZeppelinGatewayRequest) gatewayClient.getNuanceRequest();
		DataToUpload dataToUpload = zeppelinGatewayRequest.getDataToUpload();
		
		ZeppelinRequestParameters zeppelinRequestParameters = zeppelinGatewayRequest.getZeppelinRequestParameters();
		
		//build the dictionaries to send to the appServer
		ZeppelinRequestBuilder zeppelinRequestBuilder = new ZeppelinRequestBuilder();
		JSONObject dictionariesToSend = zeppelinRequestBuilder.build(zeppelinRequestParameters);
		zeppelinGatewayRequest.setRequestToSendJson(dictionariesToSend);
		
		//get and set the data upload command
		String queryCommand = zeppelinGatewayRequest.getNuanceRequestCommand();
		// This line sits before the try block, so an unknown command fails here before any HTTP
		// client is created and with the request's command unchanged.
		zeppelinGatewayRequest.setNuanceRequestCommand(getUploadCommand(queryCommand));
		
		// All ten stub DSS fetches share one HTTP client, which the finally block closes whether
		// the upload succeeds or fails.
		CloseableHttpClient httpClient= HttpClientBuilder.create().build();
		// Assigned only after run completes; any earlier exception propagates and the return is
		// never reached.
		JSONObject uploadResponse = null;
		try {
			// The isDeviceOwner query value splits contacts into ordinary contacts (0) and device
			// owners (1). The fetches run one after another, and one failed parse aborts the whole
			// upload before the gateway runs.
			JSONArray contacts =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "contacts?isDeviceOwner=0", httpClient);
			JSONArray deviceOwners =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "contacts?isDeviceOwner=1",httpClient);
			JSONArray albums =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "albums/ec",httpClient);
			JSONArray artists =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "artists/ec",httpClient);
			JSONArray songs =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "songs/ec",httpClient);
			JSONArray playlists =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "newPlaylists",httpClient);
			JSONArray applications =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "applications/ecNew",httpClient);
			JSONArray newMusic =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "newMusic",httpClient);
			JSONArray video =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "video",httpClient);
			JSONArray calendarEvents =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "calendarEvents",httpClient);
			
			//preparing stubDss data for upload
			PrepareDataForUpload prepareDataForUpload = new PrepareDataForUpload();
			ArrayList<Contact> contactsAL = prepareDataForUpload.contactsJsonArrayToArrayList(contacts);
			ArrayList<Contact> deviceOwnersAL = prepareDataForUpload.contactsJsonArrayToArrayList(deviceOwners);
			ArrayList<Album> albumsAL = prepareDataForUpload.albumsJsonArrayToArrayList(albums);
			ArrayList<Artist> artistsAL = prepareDataForUpload.artistsJsonArrayToArrayList(artists);
			ArrayList<Song> songsAL = prepareDataForUpload.songsJsonArrayToArrayList(songs);
			ArrayList<NewPlaylist> playlistsAL= prepareDataForUpload.playlistsJsonArrayToArrayList(playlists);
			ArrayList<Application> applicationsAL = prepareDataForUpload.applicationsJsonArrayToArrayList(applications);
			ArrayList<Music> newMusicAL = prepareDataForUpload.musicJsonArrayToArrayList(newMusic);
			ArrayList<Video> videoAL = prepareDataForUpload.videosJsonArrayToArrayList(video);
			ArrayList<CalendarEvent> calendarEventsAL = prepareDataForUpload.calendarEventsJsonArrayToArrayList(calendarEvents);
			
			//transferring the prepared data into dataToUpload
			dataToUpload.setContactsAL(contactsAL);
			// Device owners are always fetched and converted but stored only when the parameters
			// ask for them; otherwise DataToUpload keeps whatever device owner list it already
			// held.
			if(zeppelinRequestParameters.isUploadDeviceOwner())
				dataToUpload.setDeviceOwnersAL(deviceOwnersAL);
			dataToUpload.setAlbumsAL(albumsAL);
			dataToUpload.setArtistsAL(artistsAL);
			dataToUpload.setSongsAL(songsAL);
			dataToUpload.setPlaylistsAL(playlistsAL);
			dataToUpload.setApplicationsAL(applicationsAL);
			dataToUpload.setMusicAL(newMusicAL);
			dataToUpload.setVideosAL(videoAL);
			dataToUpload.setCalendarEventsAL(calendarEventsAL);
			
			
			// The gateway runs only after every domain has been stored, so one run carries all the
			// prepared data.
			gatewayClient.run();
			
			//get the results:
			uploadResponse = gatewayClient.getJsonResults();

		} finally {
			//setting the request command back to queryCommand so that following queryCommands will be identical
			zeppelinGatewayRequest.setNuanceRequestCommand(queryCommand);
			// The command is restored before the client is closed, so it is restored even when
			// close fails.
			try {
				httpClient.close();
			} catch (IOException e) {
				String errorMessage = "Failed to Close httpClient after uploading data from stub dss to ec";
				LOGGER.error(errorMessage);
				// Throwing from finally discards any exception already pending from the try block,
				// so a close failure replaces it.
				throw new RuntimeException(errorMessage,e);
			}
		}

		return uploadResponse;
	}
	
	/**
	 * Fetches one domain as text and parses it. The cast assumes the top-level JSON value is an
	 * array, so an object response throws ClassCastException instead of the ParseException handled
	 * below.
	 */
	private JSONArray getDataAsJsonArrayFromStubDss(StubDssInteractions stubDssInteractions, String domain, HttpClient httpClient){
		String retrievedData = stubDssInteractions.getDataByDomainFromStubDss(domain,httpClient);
		JSONParser jsonParser =  new JSONParser();
		try{
			return (JSONArray) jsonParser.parse(retrievedData);
		} catch (ParseException e) {
			LOGGER.error("Could not parse stubdss data as json array...");
			throw new RuntimeException("Could not parse stubdss data as json array...",e);
		}
	}
	
	/**
	 * Maps both the APPSERVER and ASR variants of a product's query command to that product's
	 * upload command; for example, NVC4_ASR_CMD gives NVC4_DATA_UPLOAD_CMD. compareTo(...)==0 is
	 * an exact, case-sensitive match, and a null command throws NullPointerException.
	 */
	private String getUploadCommand(String queryCommand){
		//maps the query command to the data upload command
		if (queryCommand.compareTo("DRAGON_NLU_APPSERVER_CMD")==0 || queryCommand.compareTo("DRAGON_NLU_ASR_CMD")==0){
			return "DRAGON_NLU_DATA_UPLOAD_CMD";
		}
		else if (queryCommand.compareTo("ZEPPELIN_APPSERVER_CMD")==0 || queryCommand.compareTo("ZEPPELIN_ASR_CMD")==0){
			return "ZEPPELIN_DATA_UPLOAD_CMD";
		}
		else if (queryCommand.compareTo("NVC4_APPSERVER_CMD")==0 || queryCommand.compareTo("NVC4_ASR_CMD")==0){
			return "NVC4_DATA_UPLOAD_CMD";
		}
		else 
		{
			//got an unknown query command; fail
			String errorMessage = "unknown query command: " + queryCommand + "; no upload command can be set...";
			LOGGER.error(errorMessage);
			throw new RuntimeException("unknown query command: " + queryCommand);
		}
			
	}
	
	/**
	 * Uses the same matching as getUploadCommand but returns reset commands; for example,
	 * DRAGON_NLU_APPSERVER_CMD gives DRAGON_NLU_RESET_USER_PROFILE_CMD.
	 */
	private String getResetCommand(String queryCommand){
		//maps the query command to the data reset command
		if (queryCommand.compareTo("DRAGON_NLU_APPSERVER_CMD")==0 || queryCommand.compareTo("DRAGON_NLU_ASR_CMD")==0){
			return "DRAGON_NLU_RESET_USER_PROFILE_CMD";
		}
		else if (queryCommand.compareTo("ZEPPELIN_APPSERVER_CMD")==0 || queryCommand.compareTo("ZEPPELIN_ASR_CMD")==0){
			return "ZEPPELIN_RESET_USER_PROFILE_CMD";
		}
		else if (queryCommand.compareTo("NVC4_APPSERVER_CMD")==0 || queryCommand.compareTo("NVC4_ASR_CMD")==0){
			return "NVC4_RESET_USER_PROFILE_CMD";
		}
		else 
		{
			//got an unknown query command; fail
			String errorMessage = "unknown query command: " + queryCommand + "; no reset command can be set...";
			LOGGER.error(errorMessage);
			throw new RuntimeException("unknown query command: " + queryCommand);
		}
			
	}

}
