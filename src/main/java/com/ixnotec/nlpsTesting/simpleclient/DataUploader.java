/*
 * Seeds a stub data service with each user's data, then pushes that data to the EC through a
 * gateway client, one user at a time. All settings are read from a Setup in the constructor. The
 * user-to-file map and the channel id come in through setters and must be set before call(), since
 * both upload phases iterate the map's keys. call() builds one HTTP client, runs the stub phase
 * and then the EC phase, and closes the client afterwards. The EC phase writes a per-channel
 * summary file of the responses.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.CommonOperations;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.nvc.business.AudioFormat;
import com.ixnotec.nlpsTesting.nvc.business.DataToUploadNewFormat;
import com.ixnotec.nlpsTesting.nvc.business.DataToUploadOldFormat;
import com.ixnotec.nlpsTesting.nvc.business.GatewayClient;
import com.ixnotec.nlpsTesting.nvc.business.ZeppelinGatewayRequest;
import com.ixnotec.nlpsTesting.nvc.business.utils.DataUploadOperations;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssDataBuilder;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONObject;

/**
 * This class is responsible for loading data to Stub Dss and then this data is loaded into the EC
 *
 */
public class DataUploader implements Callable<Void>{

	/**
	 * Key is the user id, value is that user's data file path; an empty path means the stub is
	 * loaded with default data instead of a file.
	 */
	private Map<String, String> userIdDataFile;
	private static Log LOGGER = LogFactory.getLog(DataUploader.class);
	
	private String stubDssDomain;
	private int stubDssPort;
	private String gatewayHost;
	private int gatewayPort;
	private String nmaid;
	private String dictationLanguage;
	private String command;
	private String appKey;
	private Map<String, String> requestsTemplates;
	/**
	 * Only used to name the summary file; for example, channel 2 writes "2-uploadSummary.txt" in
	 * the working directory.
	 */
	private int channelId;
	private Setup setup;
	/**
	 * Derived from setup: 0 gives false, and any other value, such as 1 or 2, gives true.
	 */
	private boolean uploadDeviceOwner;
	
	/**
	 * 
	 * The constructor for this class
	 * 
	 * @param setup - the configuration to read the upload settings from
	 */
	public DataUploader(Setup setup) {
		this.setup = setup;
		// prepareForEcDataUpload sets the stub domain and port again from the same getters, so the
		// values do not change.
		prepareForStubDssDataUpload();
		prepareForEcDataUpload();
	}
	
	private void prepareForStubDssDataUpload(){
		this.stubDssDomain = setup.getStubDssDomain();
		this.stubDssPort = setup.getStubDssPort();
	}
	
	private void prepareForEcDataUpload(){
		this.stubDssDomain = setup.getStubDssDomain();
		this.stubDssPort = setup.getStubDssPort();
		this.nmaid = setup.getNmaid();
		this.dictationLanguage = setup.getDictationLanguage();
		this.command = setup.getCommand();
		this.gatewayHost = setup.getGatewayHost();
		this.gatewayPort = setup.getGatewayPort();
		this.appKey = setup.getAppKey();
		this.requestsTemplates = setup.getRequestsTemplates();
		if(setup.getUploadDeviceOwner() == 0){
			this.uploadDeviceOwner = false;
		}
		else{
			this.uploadDeviceOwner = true;
		}
		
	}
	
	/**
	 * 
	 * Uploads the data of all users to the stub dss and then to the EC
	 * 
	 */
	public Void call() {
		// The client is closed in the finally block even when an upload throws; if closing fails,
		// the RuntimeException thrown there replaces any exception from the uploads.
		CloseableHttpClient httpClient = HttpClientBuilder.create().build();
		try {
			// The stub phase runs first, so each user's stub data is re-initialised before the EC
			// upload for that user starts.
			uploadToStubDss(httpClient);
			uploadToEc();
		} finally {
			try {
				httpClient.close();
			} catch (IOException exception) {
				String errorMessage = "Failed to Close httpClient after uploading data";
				LOGGER.error(errorMessage);
				throw new RuntimeException(errorMessage, exception);
			}
		}
		
		// A Callable<Void> has no value to return, so it returns null.
		return null;	
	}
	
	public void uploadToStubDss(HttpClient httpClient){
		// Stub seeding is skipped unless setup's init flag is exactly 1; values such as 0 or 2
		// both skip it.
		if(shouldUploadDataToStubDss()== false){
			return;
		}
		Set<String> allUserIds = this.userIdDataFile.keySet();
		String currentDataFilePath = "";
		for(String userId:allUserIds){
			currentDataFilePath = this.userIdDataFile.get(userId);
			StubDssInteractions stubDssInteractions = generateStubDssInteractions(this.stubDssDomain,this.stubDssPort, userId);
			StubDssDataBuilder stubDssDataBuilder = new StubDssDataBuilder(stubDssInteractions);
			// Only the exact, case-sensitive value "old" switches the builder to the old input
			// format; any other value leaves its default.
			if(setup.getStubDssFileFormat().compareTo("old") == 0){
				stubDssDataBuilder.setOldInputFormatCompatible(true);
			}
			// Both branches continue, so a builder is created for every user even when default
			// data is used and the builder goes unused.
			if(noStubDssInputFileProvided(currentDataFilePath)){
				initStubDssWithDefaultData(stubDssInteractions, httpClient);
				continue;
			}else{
				initStubDssWithUserDefinedData(stubDssDataBuilder, currentDataFilePath);
				continue;
			}
		}
	}
	
	public void uploadToEc(){
		
		Set<String> allUserIds = this.userIdDataFile.keySet();
		// The summary collects text across all users and is written once after the loop, so an
		// exception for any user means no summary file is written.
		String summary = "";
		for(String userId:allUserIds){
			StubDssInteractions stubDssInteractions = generateStubDssInteractions(this.stubDssDomain,this.stubDssPort, userId);
			ZeppelinRequestParameters zeppelinRequestParameters = generateZeppelinRequestParams(userId, this.nmaid, this.dictationLanguage, this.command);
			zeppelinRequestParameters.setUploadDeviceOwner(this.uploadDeviceOwner);
			GatewayClient gatewayClient = generateSessionGatewayClient(userId, zeppelinRequestParameters ,stubDssInteractions, 
					this.gatewayHost, this.gatewayPort, this.nmaid, this.appKey , this.command);
			DataUploadOperations dataUploadOperations = new DataUploadOperations();
			if(setup.getDisplayStatus()){
				System.out.println("Uploading data to EC for user " + userId + "...");
			}
			LOGGER.info("Uploading data to EC for user " + userId + "...");
			summary += "Uploading data to EC for user " + userId + "...";
			// The user's profile on the EC is reset before the stub data is uploaded, so each run
			// starts from that reset state.
			dataUploadOperations.resetUserProfileOnEc(gatewayClient);
			JSONObject uploadStubDssDataJsonObjectResponse = dataUploadOperations.uploadStubDssDataToEc(gatewayClient, stubDssInteractions);
			
			summary += NlpsClientUtils.getJsonAsString(uploadStubDssDataJsonObjectResponse,"") + "\n\n\n";
			
			gatewayClient.finalize();
		}
		PrintStream outSummaryTxt = null;
		try{
			// FileOutputStream truncates an existing file of the same name. A failure to open the
			// file only prints the stack trace and returns, without throwing.
			outSummaryTxt = new PrintStream(new FileOutputStream(channelId + "-uploadSummary.txt"));
			outSummaryTxt.print(summary);
		}catch(Exception exception){
			exception.printStackTrace();
			return;
		}
		finally{
			if(outSummaryTxt != null){
				outSummaryTxt.close();
			}
		}
		
	}
	
	
	private boolean noStubDssInputFileProvided(String dataFilePath) {
		// Only an exactly empty string counts as no file; a null path makes compareTo throw a
		// NullPointerException.
		if(dataFilePath.compareTo("") == 0){
			return true;
		}else{
			return false;
		}
	}
	
	private void initStubDssWithDefaultData(StubDssInteractions stubDssInteractions, HttpClient httpClient){
		if(setup.getDisplayStatus()){
			System.out.println("Re-initializing data in StubDss with default data for user " + stubDssInteractions.getStubDssUid() + "...");
		}
		// Default data is loaded by requesting the "contacts/init" domain from the stub through
		// the shared HTTP client.
		stubDssInteractions.getDataByDomainFromStubDss("contacts/init", httpClient);
		return;
	}
	
	private void initStubDssWithUserDefinedData(StubDssDataBuilder stubDssDataBuilder, String dataFilePath){
		if(setup.getDisplayStatus()){
			System.out.println("Re-initializing data in StubDss with data in input file for user " + stubDssDataBuilder.getStubDssInteractions().getStubDssUid() + "...");
		}
		stubDssDataBuilder.putDataFromFileInStubDss(dataFilePath);
		return;
	}
	
	private StubDssInteractions generateStubDssInteractions(String stubDssHost, int stubDssPort, String userId){
		try{
			URI stubDssUri = new URI("http",null, stubDssHost, stubDssPort, null, null, null);
			return new StubDssInteractions(stubDssUri, userId);
		} catch (URISyntaxException e) {
			LOGGER.error("There was a problem setting the stub dss uri");
			throw new RuntimeException("There was a problem setting the stub dss uri");
		}
	}
	
	private ZeppelinRequestParameters generateZeppelinRequestParams(String userId, String nmaid, String dictationLanguage, String command) {
		User user = new User(userId);
		// Starts from the template stored under the default key, then fills in the user's
		// application session id. The username is used as both the user id and the phone number.
		ZeppelinRequestParameters zeppelinRequestParameters = new ZeppelinRequestParameters(this.requestsTemplates.get(NuanceTestClientConstants.DEFAULT_TEMPLATE));
		
		zeppelinRequestParameters.setApplicationSessionId(user.getApplicationSessionId());
		zeppelinRequestParameters.setUserId(user.getUsername());
		zeppelinRequestParameters.setPhoneNumber(user.getUsername());
		
		zeppelinRequestParameters.setNmaid(nmaid);
		zeppelinRequestParameters.setDictationLanguage(dictationLanguage);
		zeppelinRequestParameters.setCommand(command);
		
		return zeppelinRequestParameters;
	}
	
	private GatewayClient generateSessionGatewayClient(String userId, ZeppelinRequestParameters zeppelinRequestParameters, StubDssInteractions stubDssInteractions,
			String gatewayHost, int gatewayPort, String nmaid, String appKey, String command) {
		String applicationName = "NuanceTestClient";
		ZeppelinGatewayRequest zeppelinGatewayRequest = generateSessionZeppelinGatewayRequest(userId, zeppelinRequestParameters, stubDssInteractions, command);
		// Only the exact value "new" selects the new upload format; anything else, including
		// "old", selects the old one.
		if(setup.getDataUploadMode().compareTo("new")==0){
			zeppelinGatewayRequest.setDataToUpload(new DataToUploadNewFormat());
		}else{
			zeppelinGatewayRequest.setDataToUpload(new DataToUploadOldFormat());
		}
		
		// The port is cast to short, so values above 32767 wrap around; for example, 40000 becomes
		// -25536.
		GatewayClient gatewayClient = new GatewayClient(gatewayHost, 
				(short) gatewayPort, applicationName, AudioFormat.SPEEX_AUDIOMORPHOSIS);
		
		gatewayClient.setGatewayApplicationId(nmaid);
		// The app key is stored in setup as a hex string and converted to bytes here.
		gatewayClient.setGatewayApplicationKey(CommonOperations.hexStringToByteArray(appKey));
		gatewayClient.setNuanceRequest(zeppelinGatewayRequest);
		gatewayClient.setAudioFormat(AudioFormat.SPEEX_AUDIOMORPHOSIS);
		
		return gatewayClient;
	}
	
	private ZeppelinGatewayRequest generateSessionZeppelinGatewayRequest(String userId, ZeppelinRequestParameters zeppelinRequestParameters, StubDssInteractions stubDssInteractions, String command) {
		ZeppelinGatewayRequest zeppelinRequest = new ZeppelinGatewayRequest(stubDssInteractions, zeppelinRequestParameters);
		zeppelinRequest.setUserId(userId);
		zeppelinRequest.setNuanceRequestCommand(command);   
		
		return zeppelinRequest;
	}
	
	private boolean shouldUploadDataToStubDss(){
		// Only the exact value 1 enables stub seeding.
		if(this.setup.getInitStubDss() == 1){
			return true;
		}else{
			return false;
		}
	}
	
	//getters and setters
	public Map<String,String> getUserIdDataFile() {
		return userIdDataFile;
	}
	
	public void setUserIdDataFile(Map<String,String> userIdDataFile) {
		this.userIdDataFile = userIdDataFile;
	}
	
	public int getChannelId() {
		return channelId;
	}
	
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

}
