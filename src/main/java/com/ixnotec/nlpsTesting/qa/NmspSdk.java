/*
 * Runs test cases against a gateway and uploads stub DSS data to EC for one user, using gateway
 * settings and request template parameters given at construction. The constructor stores the
 * settings, builds the stub DSS base URI from domain and port, and derives the user from two
 * CONNECTION_INFO keys in the template params; both execute and uploadData depend on that user id.
 * execute hands the test cases to an NtcGatewayRequestHandler that places every case in a single
 * group whose only member is that user. uploadData builds a GatewayClient carrying a Zeppelin
 * request, resets the user's profile on EC, then uploads the stub DSS data and returns that
 * response as JSON text.
 */
package com.ixnotec.nlpsTesting.qa;

import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.TemplatesHandler;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.nvc.business.AudioFormat;
import com.ixnotec.nlpsTesting.nvc.business.DataToUploadNewFormat;
import com.ixnotec.nlpsTesting.nvc.business.DataToUploadOldFormat;
import com.ixnotec.nlpsTesting.nvc.business.GatewayClient;
import com.ixnotec.nlpsTesting.nvc.business.ZeppelinGatewayRequest;
import com.ixnotec.nlpsTesting.nvc.business.utils.DataUploadOperations;
import com.ixnotec.nlpsTesting.simpleclient.NtcGatewayRequestHandler;
import com.ixnotec.nlpsTesting.simpleclient.TestResult;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;

public class NmspSdk implements INmspSdk {

	private static final Log LOGGER = LogFactory.getLog(NmspSdk.class);

	private User user;

	private HashMap<String, JSONObject> requestsTemplates;

	private List<TestCase> inputTestCases;

	private String nmaid;

	private byte[] appKey;

	private String gatewayHost;

	private int gatewayPort;

	private String stubDssDomain;

	private int stubDssPort;

	private String command;

	private String dataUploadMode;

	/**
	 * Set on each call to generateStubDssSetupBaseUri; the constructor's call fills it before any
	 * other method runs.
	 */
	private URI stubDssBaseUri;

	/**
	 * Keys such as CONNECTION_INFO.uid feed createUser, and the same map is passed into every
	 * request parameter set and test-case handler, so replacing it through setTemplateParams
	 * changes what later requests send but not the user already derived.
	 */
	private Map<String, Object> templateParams;

	/**
	 * Empty string when the params lack CONNECTION_INFO.uid; even then it is used as the sole
	 * member of the default group and as the stub DSS user.
	 */
	private String userId;

	private String applicationSessionId;

	/**
	 * Copied onto the request parameters only in uploadData; execute does not pass it to the
	 * handler.
	 */
	private boolean uploadDeviceOwner;

	/**
	 * Order matters here: the URI is built from stubDssDomain and stubDssPort, and createUser
	 * reads templateParams, so both must run after the fields are assigned. A domain that makes
	 * the URI invalid fails construction with a RuntimeException.
	 */
	public NmspSdk(Map<String, Object> templateParams,
                   String nmaid,
                   byte[] appKey,
                   String gatewayHost,
                   int gatewayPort,
                   String stubDssDomain,
                   int stubDssPort,
                   String dataUploadMode,
                   boolean uploadDeviceOwner

			) {
        this.nmaid = nmaid;
        this.templateParams = templateParams;
        this.appKey = appKey;
        this.gatewayHost = gatewayHost;
        this.gatewayPort = gatewayPort;
        this.stubDssDomain = stubDssDomain;
        this.stubDssPort = stubDssPort;
        this.dataUploadMode = dataUploadMode;
        this.uploadDeviceOwner = uploadDeviceOwner;
        generateStubDssSetupBaseUri();
        createUser();

    }

    @Override
    public List<TestCase> execute(List<TestCase> inputTestCases) {
        // Each call builds a new handler, so no handler state carries over between runs; the
        // result is the handler's test cases with their outcomes filled in.
        NtcGatewayRequestHandler ntcGatewayTextRequestHandler = initNtcGatewayRequestHandler(inputTestCases);
        TestResult testResult = ntcGatewayTextRequestHandler.run();

        return testResult.getTestCasesWithResults();
    }

    @Override
    public String uploadData() {
        // The stub DSS interactions, request parameters and gateway client are all built per call.
        // The same StubDssInteractions instance goes into the request and into the upload step, so
        // both refer to the same stub DSS user.
        StubDssInteractions stubDssInteractions = generateStubDssInteractions(stubDssDomain, stubDssPort, userId);
        ZeppelinRequestParameters zeppelinRequestParameters = generateZeppelinRequestParams(user);
        zeppelinRequestParameters.setUploadDeviceOwner(uploadDeviceOwner);
        GatewayClient gatewayClient = generateSessionGatewayClient(user, zeppelinRequestParameters, stubDssInteractions);
        DataUploadOperations dataUploadOperations = new DataUploadOperations();

		LOGGER.info("Uploading data to EC for user " + userId + "...");

		try {
			// The reset is sent before the upload; if it throws, the upload is skipped. Only the
			// upload response is returned, and the reset response is just logged.
			JSONObject resetResponse = dataUploadOperations.resetUserProfileOnEc(gatewayClient);
			logResponse(user.getUsername(), user.getApplicationSessionId(), resetResponse.toJSONString());
			JSONObject uploadStubDssDataJsonObjectResponse = dataUploadOperations.uploadStubDssDataToEc(gatewayClient,
					stubDssInteractions);
			logResponse(user.getUsername(), user.getApplicationSessionId(), uploadStubDssDataJsonObjectResponse.toJSONString());

			return uploadStubDssDataJsonObjectResponse.toJSONString();
		} finally {
			// Runs on success and on any exception from the two calls above, so the client built
			// for this call is always finalized.
			gatewayClient.finalize();
		}

	}

	private StubDssInteractions generateStubDssInteractions(String stubDssHost, int stubDssPort, String userId) {
		StubDssInteractions stubDssInteractions = null;
		try {
			URI stubDssUri = new URI("http", null, stubDssHost, stubDssPort, null, null, null);
			stubDssInteractions = new StubDssInteractions(stubDssUri, userId);
		} catch (URISyntaxException e) {
			LOGGER.error("There was a problem setting the stub dss uri");
			throw new RuntimeException("There was a problem setting the stub dss uri");
		}
		return stubDssInteractions;
	}

	private GatewayClient generateSessionGatewayClient(User user,
			ZeppelinRequestParameters zeppelinRequestParameters, StubDssInteractions stubDssInteractions) {
		ZeppelinGatewayRequest zeppelinGatewayRequest;

		String applicationName = "NuanceTestClient";
		zeppelinGatewayRequest = generateSessionZeppelinGatewayRequest(user, zeppelinRequestParameters,
				stubDssInteractions);
		// Any mode other than exactly "new" (case-sensitive), including "old" or an unknown value,
		// falls back to the old upload format. A null mode throws NullPointerException here.
		if (dataUploadMode.compareTo("new") == 0) {
			zeppelinGatewayRequest.setDataToUpload(new DataToUploadNewFormat());
		}
		else {
			zeppelinGatewayRequest.setDataToUpload(new DataToUploadOldFormat());
		}

		GatewayClient gatewayClient = new GatewayClient(this.gatewayHost, (short) this.gatewayPort, applicationName,
				AudioFormat.SPEEX_AUDIOMORPHOSIS);
		gatewayClient.setGatewayApplicationId(this.nmaid);
		gatewayClient.setGatewayApplicationKey(this.appKey);
		gatewayClient.setNuanceRequest(zeppelinGatewayRequest);

		return gatewayClient;
	}

	private ZeppelinGatewayRequest generateSessionZeppelinGatewayRequest(
			User user, ZeppelinRequestParameters zeppelinRequestParameters,
			StubDssInteractions stubDssInteractions) {
        ZeppelinGatewayRequest zeppelinRequest = new ZeppelinGatewayRequest(stubDssInteractions,
                zeppelinRequestParameters);

		// The request's user id comes from the User built in createUser, not from the stub DSS
		// interactions.
		zeppelinRequest.setUserId(user.getUsername());
		zeppelinRequest.setNuanceRequestCommand("DRAGON_NLU_APPSERVER_CMD");

		return zeppelinRequest;
	}

    private ZeppelinRequestParameters generateZeppelinRequestParams(User user) {
        // The templates file is read and parsed on every call, and only the default_template entry
        // is used, together with templateParams.
        Map<String, String> allTemplates = TemplatesHandler
                .getTemplates(NlpsClientUtils.getFileContentStringFromConfigFile("nlpsRequestTemplates.txt"));
        ZeppelinRequestParameters zeppelinRequestParameters = new ZeppelinRequestParameters(
                allTemplates.get("default_template"), templateParams);
        zeppelinRequestParameters.setCommand("DRAGON_NLU_APPSERVER_CMD");

		return zeppelinRequestParameters;
	}

	private NtcGatewayRequestHandler initNtcGatewayRequestHandler(List<TestCase> inputTestCases) {
		Map<String, String> allTemplates = TemplatesHandler
				.getTemplates(NlpsClientUtils.getFileContentStringFromConfigFile("nlpsRequestTemplates.txt"));

        // Let's assume everything in one channel
        HashSet<String> currentUsersInGroupInChannel = new HashSet<>();
        currentUsersInGroupInChannel.add(userId);
        HashMap<String, HashSet<String>> groupUidsMap = new HashMap<>();
        groupUidsMap.put("defaultGroup", currentUsersInGroupInChannel);
        HashMap<Integer, String> testCasesIdGroupMap = new HashMap<>();
        // Every test case index from 0 to size minus 1 maps to defaultGroup. With three cases the
        // map is 0, 1 and 2 to defaultGroup, and an empty list gives an empty map.
        for (int testcaseId = 0; testcaseId < inputTestCases.size(); testcaseId++) {
            testCasesIdGroupMap.put(testcaseId, "defaultGroup");
        }
        NtcGatewayRequestHandler ntcGatewayRequestHandler = new NtcGatewayRequestHandler(groupUidsMap, allTemplates,
                templateParams, inputTestCases, testCasesIdGroupMap, appKey, gatewayHost, gatewayPort, dataUploadMode,
                stubDssDomain, stubDssPort);
        ntcGatewayRequestHandler.setDomainName("");
        // This call rebuilds stubDssBaseUri from the current domain and port before passing it on.
        // The loop count is fixed at one, and the command matches the one set in uploadData.
        ntcGatewayRequestHandler.prepareStubDssInfo(generateStubDssSetupBaseUri());
        ntcGatewayRequestHandler.setNumberOfLoops(1);
        ntcGatewayRequestHandler.setNmaid(nmaid);
        ntcGatewayRequestHandler.setCommand("DRAGON_NLU_APPSERVER_CMD");
        ntcGatewayRequestHandler.setDisplayStatus(false);

		return ntcGatewayRequestHandler;
	}

	/**
	 * Assigns the field as a side effect and also returns it, so each call leaves the field
	 * matching the returned URI.
	 */
	private URI generateStubDssSetupBaseUri() {
		try {
            stubDssBaseUri = new URI("http", null, stubDssDomain, stubDssPort, null, null, null);
        } catch (URISyntaxException e) {
            LOGGER.error("There was a problem setting the StubDss uri");
            throw new RuntimeException("There was a problem setting the Stubdss uri");
        }
        return stubDssBaseUri;
    }

    /**
     * Missing keys leave both ids as empty strings rather than null. A present key whose value is
     * not a String throws ClassCastException.
     */
    private void createUser() {
        userId = "";
        applicationSessionId = "";
        if (templateParams.containsKey("CONNECTION_INFO.uid")) {
            userId = (String) templateParams.get("CONNECTION_INFO.uid");
        }
        if (templateParams.containsKey("CONNECTION_INFO.application_session_id")) {
            applicationSessionId = (String) templateParams.get("CONNECTION_INFO.application_session_id");
        }
        user = new User(userId, applicationSessionId);
    }

    public HashMap<String, JSONObject> getRequestsTemplates() {
        return requestsTemplates;
    }

    public List<TestCase> getInputTestCases() {
        return inputTestCases;
    }

	public String getNmaid() {
		return nmaid;
	}

	public byte[] getAppKey() {
		return appKey;
	}

	public String getGatewayHost() {
		return gatewayHost;
	}

	public int getGatewayPort() {
		return gatewayPort;
	}

	public String getStubDssDomain() {
		return stubDssDomain;
	}

	public int getStubDssPort() {
		return stubDssPort;
	}

	public String getCommand() {
		return command;
	}

    public Map<String, Object> getTemplateParams() {
        return templateParams;
    }

	public void setTemplateParams(Map<String, Object> templateParams) {
		this.templateParams = templateParams;
	}

	private void logResponse(String username, String applicationSessionId, String jsonStringToLog) {
		// The message is built only when info logging is on. Each part's dash prefix follows the
		// previous value directly: for session s1 and user u1, the session part comes first, then
		// the user part, then the JSON.
		if (LOGGER.isInfoEnabled()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("- APPLICATION_SESSION_ID: ").append(applicationSessionId);
			stringBuilder.append("- USER_NAME: ").append(username);
			stringBuilder.append("- NUANCE_RESPONSE_JSON: ").append(jsonStringToLog);
			LOGGER.info(stringBuilder.toString());
		}
	}
}
