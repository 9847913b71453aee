/*
 * Abstract base for test-client workers that each produce a TestResult when called, holding the
 * shared configuration: request templates, request builder, response analyzer, result file,
 * channel and stub URI. initClient must run before the outcome getters are used, because it
 * creates the lists of failed, disabled, unsupported and passed test case ids. Subclasses turn a
 * transaction into request parameters with generateZeppelinParameters. After each exchange they
 * record requests, responses and timings on the Transaction through the store helpers. They report
 * outcomes through updateTestCasesStatus and learn the server version once through
 * updateNlpsVersion.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.CurrentRequestParameters;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase.Transaction;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase.TransactionAudio;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase.TransactionExecutionState;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestBuilder;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.nvc.business.GatewayClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class RequestHandler
		implements Callable<TestResult> {

	/**
	 * Used only for the short random start-up delay in initClient.
	 */
	private Random rnd = new Random();
	private int numberOfLoops;
	protected List<TestCase> testCases;
	/**
	 * Maps a test case id to its group name; with groupUidsMap it lets getRandomUser pick a user
	 * id belonging to that group.
	 */
	protected Map<Integer, String> testCaseIdGroupMap;
	protected Map<String, HashSet<String>> groupUidsMap;
	protected List<TestCase> responses;
	private String domainName;
	private ZeppelinRequestBuilder zeppelinRequestBuilder;
	private ServerResponseAnalyzer serverResponseAnalyzer;
	private Map<String, String> requestsTemplates;
	private XmlResultFile xmlResultFile;
	private boolean displayStatus;
	private int channelId;
	private URI stubDssUri; 

	private String nmaid;
	private String dictationLanguage;
	private String command;
	/**
	 * An empty string means the version has not been learned yet; updateNlpsVersion replaces it at
	 * most once with a non-empty value.
	 */
	private String nlpsVersion = "";

	/**
	 * Each list holds test case ids as decimal strings; all four stay null until
	 * resetTestCasesStatus runs through initClient.
	 */
	private List<String> failedTestCases;
	private List<String> disabledTestCases;
	private List<String> unsupportedTestCases;
	private List<String> passedTestCases;

	/**
	 * Sleeps a random 0 to 9 milliseconds, then starts fresh outcome lists. On interruption the
	 * interrupt flag is set again so the caller can still see it, and the reset still happens.
	 */
	public void initClient() {
		int sleepDelay = rnd.nextInt(10);
		try {
			Thread.sleep(sleepDelay);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		resetTestCasesStatus();
	}

	public List<String> getFailedTestCases() {
		return failedTestCases;
	}

	public List<String> getDisabledTestCases() {
		return disabledTestCases;
	}

	public List<String> getUnsupportedTestCases() {
		return unsupportedTestCases;
	}

	public List<String> getPassedTestCases() {
		return passedTestCases;
	}

	/**
	 * Replaces the lists rather than clearing them, so a list obtained from a getter earlier keeps
	 * its old contents.
	 */
	private void resetTestCasesStatus() {
		failedTestCases = new ArrayList<>();
		disabledTestCases = new ArrayList<>();
		unsupportedTestCases = new ArrayList<>();

		passedTestCases = new ArrayList<>();
	}

	/**
	 * Sorts a transaction that did not pass, with disabled taking precedence over unsupported and
	 * everything else counted as failed. For example, test case 7 in the UNSUPPORTED state adds
	 * "7" to the unsupported list. The passed list is not filled here.
	 */
	protected void updateTestCasesStatus(Transaction currentTransaction, int currentTestCaseId) {
		if (isDisabledTransaction(currentTransaction)) {
			getDisabledTestCases().add("" + currentTestCaseId);

		} else if (isUnsupportedTransaction(currentTransaction)) {
			getUnsupportedTestCases().add("" + currentTestCaseId);

		} else {
			getFailedTestCases().add("" + currentTestCaseId);

		}

	}

	/**
	 * Asks for the version only while it is still empty. If the utility returns an empty string,
	 * the lookup is tried again on the next response.
	 */
	protected void updateNlpsVersion(JSONObject nlpsResponseJsonObj) {
		if (nlpsVersion.compareTo("") == 0) {
			nlpsVersion =	NuanceTestClientUtils.getNlpsVersion(nlpsResponseJsonObj);
		}
		
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public int getNumberOfLoops() {
		return numberOfLoops;
	}

	public void setNumberOfLoops(int numberOfLoops) {
		this.numberOfLoops = numberOfLoops;
	}

	/**
	 * Picks a random user from the group of this test case; when the group's set is empty it falls
	 * back to a fixed default user name.
	 */
	protected User getRandomUser(int testCaseId) {
		String group = testCaseIdGroupMap.get(testCaseId);
		HashSet<String> allUsersInGroup = groupUidsMap.get(group);
		if (allUsersInGroup.size() > 0) {
			return NuanceTestClientUtils.getRandomUser(allUsersInGroup);
		}
		// return default user
		return new User("sampleNtcUser");
	}

	public Map<String, String> getRequestsTemplates() {
		return requestsTemplates;
	}

	public void setRequestsTemplates(Map<String, String> requestsTemplates) {
		this.requestsTemplates = requestsTemplates;
	}

	public ZeppelinRequestBuilder getZeppelinRequestBuilder() {
		return zeppelinRequestBuilder;
	}

	public ServerResponseAnalyzer getServerResponseAnalyzer() {
		return serverResponseAnalyzer;
	}

	public void setZeppelinRequestBuilder(ZeppelinRequestBuilder zeppelinRequestBuilder) {
		this.zeppelinRequestBuilder = zeppelinRequestBuilder;
	}

	public void setServerResponseAnalyzer(ServerResponseAnalyzer serverResponseAnalyzer) {
		this.serverResponseAnalyzer = serverResponseAnalyzer;
	}

	public XmlResultFile getXmlResultFile() {
		return xmlResultFile;
	}

	public void setXmlResultFile(XmlResultFile xmlResultFile) {
		this.xmlResultFile = xmlResultFile;
	}

	public boolean isDisplayStatus() {
		return displayStatus;
	}

	public void setDisplayStatus(boolean displayStatus) {
		this.displayStatus = displayStatus;
	}

	/**
	 * Chooses the template named by the transaction's "template" parameter, or the default one,
	 * and wraps it in request parameters. When template parameters exist they are passed in and
	 * also merged into the additional map, and the user, session, nmaid, language and command
	 * fields are left unset. A ParseException propagates if the template text is not valid JSON.
	 */
	protected ZeppelinRequestParameters generateZeppelinParameters(
			CurrentRequestParameters currentRequestParameters) throws ParseException {
		Map<String, Object> requestParameters = currentRequestParameters
				.getTransaction().getRequestParameters();
		String templateName = (String) requestParameters.get("template");
		if (templateName == null) {
			templateName = NuanceTestClientConstants.DEFAULT_TEMPLATE;
		}
		JSONParser jsonParser = new JSONParser();
		// Parsing and then re-serializing means the parameters receive the JSON library's
		// rendering of the template, not its raw text.
		JSONObject templateToUse = (JSONObject) jsonParser.parse(requestsTemplates.get(templateName));
		ZeppelinRequestParameters zeppelinRequestParameters = null;

		if (currentRequestParameters.getTemplateParams().size() != 0) {
			zeppelinRequestParameters = new ZeppelinRequestParameters(templateToUse.toJSONString(),
					currentRequestParameters.getTemplateParams());

			zeppelinRequestParameters.getAdditionalMap().putAll(currentRequestParameters.getTemplateParams());
		} else {
			zeppelinRequestParameters = new ZeppelinRequestParameters(templateToUse.toJSONString(), new HashMap<>());
			zeppelinRequestParameters.setApplicationSessionId(
					currentRequestParameters.getTestCase().getUser().getApplicationSessionId());
			zeppelinRequestParameters.setUserId(currentRequestParameters.getTestCase().getUser().getUsername());
			// The username doubles as the phone number.
			zeppelinRequestParameters.setPhoneNumber(currentRequestParameters.getTestCase().getUser().getUsername());
			// client zeppelin figures
			zeppelinRequestParameters.setNmaid(nmaid);
			zeppelinRequestParameters.setDictationLanguage(dictationLanguage);
			zeppelinRequestParameters.setCommand(command);
		}

		return zeppelinRequestParameters;
	}

	protected  boolean isDisabledTransaction( Transaction transaction){
		// Enum compareTo returns 0 only for the same constant, so this is an equality test.
		if ( transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.DISABLED) == 0)
		{
			return true;
		}
		return false;
		
	}
	
	protected  boolean isUnsupportedTransaction( Transaction transaction){
		if ( transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.UNSUPPORTED) == 0)
		{
			return true;
		}
		return false;
		
	}
	
	protected void storeIntermediateFullRequestAndResponseInTransaction(Transaction transaction,
			JSONObject request, JSONObject response) {
		// Requests and responses are appended together, so index i in both lists refers to the
		// same sub-request.
		transaction.getTransactionSubRequests().add(request.toJSONString());
		transaction.getTransactionSubResponses().add(response.toJSONString());
	}

	protected void storeIntermediateTimeInfoFromClientInTransaction(Transaction transaction,
			String startTimeStamp, String endTimeStamp, long delay) {
		// The delay is divided by one billion, treating it as nanoseconds; 1500000000 is stored as
		// "1.5" seconds.
		String[] timeInfo = new String[] { startTimeStamp, endTimeStamp, delay / 1000000000.0 + "" };
		transaction.getSubTimeInformationFromClient().add(timeInfo);
	}

	protected void storeFinalTimeInfoFromClientInTransaction(Transaction transaction,
			String startTimeStamp, String endTimeStamp, long delay) {
		String[] timeInfo = new String[] { startTimeStamp, endTimeStamp, delay / 1000000000.0 + "" };
		transaction.setTransactionTimeInformation(timeInfo);
	}

	/**
	 * Reads processing_time_adk and processing_time from LOGGING_INFO.NLPS_STATUS; any missing
	 * level leaves empty strings, but an entry is still added so the server list stays aligned
	 * with the other sub-lists.
	 */
	protected void storeIntermediateTimeInfoFromServerInTransaction(Transaction transaction,
			JSONObject response) {
		String processingTimeAdk = "";
		String processingTime = "";
		if (response.containsKey("LOGGING_INFO")) {
			JSONObject loggingInfo = (JSONObject) response.get("LOGGING_INFO");
			if (loggingInfo.containsKey("NLPS_STATUS")) {
				JSONObject nlpsStatus = (JSONObject) loggingInfo.get("NLPS_STATUS");
				if (nlpsStatus.containsKey("processing_time_adk")) {
					processingTimeAdk = (String) nlpsStatus.get("processing_time_adk");
				}
				if (nlpsStatus.containsKey("processing_time")) {
					processingTime = (String) nlpsStatus.get("processing_time");
				}
			}
		}
		String[] timeInfo = new String[] { processingTimeAdk, processingTime };
		transaction.getSubTimeInformationFromServer().add(timeInfo);
	}

	/**
	 * Stores the gateway's JSON results; audio transactions also receive the gateway's MREC
	 * response.
	 */
	protected void storeFinalFullResponseInTransaction(Transaction transaction, 
			GatewayClient gatewayClient) {
		transaction.setServerResponse( gatewayClient.getJsonResults());
		if ( transaction instanceof TransactionAudio)
		{
			((TransactionAudio) transaction).setMrecResponse( gatewayClient.getMrecResponse());
		}
	}
	/**
	 * Overload for callers that already hold the final response as a JSON object.
	 */
	protected void storeFinalFullResponseInTransaction(Transaction transaction, 
			JSONObject response) {
		transaction.setServerResponse( response);
	}
	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getNmaid() {
		return nmaid;
	}

	public String getDictationLanguage() {
		return dictationLanguage;
	}

	public String getCommand() {
		return command;
	}

	public void setNmaid(String nmaid) {
		this.nmaid = nmaid;
	}

	public void setDictationLanguage(String dictationLanguage) {
		this.dictationLanguage = dictationLanguage;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	protected void printProgressBar(int testCaseId) {
		// Prints one dot for each test case id that is a multiple of 20, such as 0, 20 or 40, and
		// only when status display is on.
		if ((testCaseId % 20 == 0) && isDisplayStatus()) {
			System.out.print(".");
		}
	}
	
	/**
	 * Has the same effect as setStubDssUri.
	 */
	public void prepareStubDssInfo(URI stubDssUri){
		this.stubDssUri = stubDssUri;
	}

	public URI getStubDssUri() {
		return stubDssUri;
	}

	public void setStubDssUri(URI stubDssUri) {
		this.stubDssUri = stubDssUri;
	}

	public String getNlpsVersion() {
		return nlpsVersion;
	}
}
