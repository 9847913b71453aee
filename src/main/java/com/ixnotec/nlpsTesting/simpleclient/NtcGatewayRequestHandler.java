/*
 * Runs a list of test cases against a gateway server, one gateway session per test case, and
 * records which cases pass. For each case, run picks a user, builds request parameters from the
 * default template, sets up a stub data service client and a gateway client, hashes the user's
 * stub data into checksums, and then hands the transactions to sendTransactionsToServer. A
 * transaction may take several round trips: while the request says get-data must be answered, the
 * loop resends in text mode, and only the final response is analyzed. The gateway client, its
 * request and the checksums are fields that later steps read, so the set-up order inside run
 * matters.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.CurrentRequestParameters;
import com.ixnotec.nlpsTesting.nlpsClients.common.DomainChecksums;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.NuanceRequestConstants;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestBuilder;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.nvc.business.AudioFormat;
import com.ixnotec.nlpsTesting.nvc.business.DataToUploadNewFormat;
import com.ixnotec.nlpsTesting.nvc.business.DataToUploadOldFormat;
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
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Fields such as testCases, groupUidsMap and testCaseIdGroupMap are inherited from RequestHandler.
 * Only the parameters and switches live here; the session objects are rebuilt for each test case.
 */
public class NtcGatewayRequestHandler extends RequestHandler {

    /**
     * Replaced for every test case in run and finalized at the end of that case.
     */
    private GatewayClient gatewayClient;
    /**
     * The request held by gatewayClient, taken from getNuanceRequest. The helper methods change
     * its mode, command and parameters between round trips.
     */
    private ZeppelinGatewayRequest zeppelinGatewayRequest;
    /**
     * Passed unchanged to each new gateway client as its application key.
     */
    private byte[] appKey;
    private String gatewayHost;
    private int gatewayPort;
    /**
     * Exactly "new" selects the new upload format; any other value selects the old one.
     */
    private String dataUploadMode;
    private String stubDssDomain;
    private int stubDssPort;
    /**
     * When true, run overwrites each chosen user's application session id with
     * providedApplicationSessionId.
     */
    private boolean useProvidedApplicationSessionId;
    private String providedApplicationSessionId;
    private Map<String, Object> templateParams;
    /**
     * Computed once per test case from the stub data. updateZeppelinParameters reads it to build
     * the grammar list for audio requests.
     */
    private DomainChecksums domainChecksums;

    private static Log LOGGER = LogFactory.getLog(NtcGatewayRequestHandler.class);

    /**
     * Only stores its arguments; no client or connection exists until run. The session-id switch
     * keeps its default of false unless the setter is called before run.
     */
    public NtcGatewayRequestHandler(Map<String, HashSet<String>> groupUidsMap, Map<String, String> requestsTemplates, Map<String, Object> templateParams, List<TestCase> testCases, Map<Integer, String> testCaseIdGroupMap, byte[] appKey, String gatewayHost, int gatewayPort, String dataUploadMode, String stubDssDomain, int stubDssPort) {
        this.groupUidsMap = groupUidsMap;
        this.setRequestsTemplates(requestsTemplates);
        this.testCases = testCases;
        this.testCaseIdGroupMap = testCaseIdGroupMap;
        this.appKey = appKey;
        this.gatewayHost = gatewayHost;
        this.gatewayPort = gatewayPort;
        this.dataUploadMode = dataUploadMode;
        this.stubDssDomain = stubDssDomain;
        this.stubDssPort = stubDssPort;
        this.templateParams = templateParams;
    }

    @Override
    public TestResult call() {
        return run();
    }

    /**
     * Builds a fresh gateway session for each test case in list order, sends its transactions, and
     * adds the loop index to the passed list when all of them pass. Afterwards it writes summary
     * counts to the XML result file, if one is set, and returns the test cases.
     */
    public TestResult run() {
        initClient();

        CurrentRequestParameters currentRequestParameters = new CurrentRequestParameters();
        for (int currentTestCaseId = 0; currentTestCaseId < testCases.size(); currentTestCaseId++) {
            TestCase currentTestCase = testCases.get(currentTestCaseId);
            printProgressBar(currentTestCaseId);
            // setting up relevant test case information
            User currentUser = getRandomUser(currentTestCase.getTestCaseId());
            // Applied before initTestCase receives the user, so the parameters for this case are
            // built with the provided id.
            if (useProvidedApplicationSessionId) {
                currentUser.setApplicationSessionId(providedApplicationSessionId);
            }
            currentRequestParameters.initTestCase(currentTestCase, currentUser, templateParams);
            List<TestCase.Transaction> currentTransactions = currentTestCase.getTransactions();
            // The user id is passed in, but the parameters come only from the default template and
            // templateParams.
            ZeppelinRequestParameters zeppelinRequestParameters = generateZeppelinRequestParams(currentUser.getUsername());
            System.out.println(zeppelinRequestParameters.getAllParameters());
            StubDssInteractions stubDssInteractions = generateStubDssInteractions(stubDssDomain, stubDssPort, currentUser.getUsername());
            // A new client is built for every case, so no session state carries over from one test
            // case to the next.
            gatewayClient = generateSessionGatewayClient(zeppelinRequestParameters, stubDssInteractions, currentUser);
            try {
                // The cast holds because generateSessionGatewayClient always stores a
                // ZeppelinGatewayRequest in the client.
                zeppelinGatewayRequest = (ZeppelinGatewayRequest)gatewayClient.getNuanceRequest();
                initZeppelinGatewayRequest(currentUser);
                // Must come before sendTransactionsToServer, since updateZeppelinParameters reads
                // the domainChecksums field when it builds audio requests.
                domainChecksums = getDomainChecksums(stubDssInteractions);
                boolean transactionsPass = sendTransactionsToServer(currentTransactions, currentRequestParameters, currentUser, currentTestCaseId);
                if (transactionsPass) {
                    // Stores the position in testCases as a string, for example "3" for the fourth
                    // case, not the value of getTestCaseId.
                    this.getPassedTestCases().add("" + currentTestCaseId);
                }
            } finally {
                // Sits in finally, so the client is finalized even when a transaction throws a
                // runtime exception.
                gatewayClient.finalize();
            }
        }

        XmlResultFile xmlResultFile = this.getXmlResultFile();
        if (xmlResultFile != null) {
            // The counts come from the inherited passed, failed, disabled and unsupported lists
            // that were filled during the loop.
            xmlResultFile.addResult(this.getNlpsVersion(), this.getDomainName(), this.testCases.size(), this.getPassedTestCases().size(), this.getFailedTestCases().size(), this.getDisabledTestCases().size(), this.getUnsupportedTestCases().size());
        }

        TestResult testResult = new TestResult();
        testResult.setTestCasesWithResults(this.testCases);
        testResult.setXmlResultFile(xmlResultFile);
        return testResult;
    }

    /**
     * Points the stub data lookups and the request's user id at the same username, for the request
     * taken from the freshly built client.
     */
    private void initZeppelinGatewayRequest(User currentUser) {
        zeppelinGatewayRequest.getStubDssInteractions().setStubDssUid(currentUser.getUsername());
        zeppelinGatewayRequest.setUserId(currentUser.getUsername());
    }

    /**
     * Returns true only if no transaction failed analysis or raised a ParseException; an empty
     * transaction list returns true. After the first failure, later transactions still run
     * initTransaction and set their mode, but the while loop sends nothing for them.
     */
    private boolean sendTransactionsToServer(List<TestCase.Transaction> currentTransactions, CurrentRequestParameters currentRequestParameters, User currentUser, int currentTestCaseId) {
        boolean proceedWithTestCaseExecution = true;
        ZeppelinRequestBuilder zeppelinRequestBuilder = new ZeppelinRequestBuilder();
        ServerResponseAnalyzer serverResponseAnalyzer = new ServerResponseAnalyzer();
        boolean transactionPasses = false;
        for (int currentTransactionId = 0; currentTransactionId < currentTransactions.size(); currentTransactionId++) {
            TestCase.Transaction currentTransaction = currentTransactions.get(currentTransactionId);
            currentRequestParameters.initTransaction(currentTransaction, NlpsClientUtils.getFormattedDateAndTime(NuanceTestClientUtils.SIMPLECLIENT_DATE_FORMAT));
            boolean respondToGetData = true;
            try {
                // The first round trip uses the transaction's own type: audio sets the audio
                // command, audio mode and the audio file path; any other type uses text mode.
                setRequestModeAndCommand(currentTransaction);
                while (respondToGetData && proceedWithTestCaseExecution) {
                    // Parameters are rebuilt on every round before updateZeppelinParameters layers
                    // the transaction and get-data values on top. Swapping these two calls would
                    // let the rebuild wipe those values.
                    zeppelinGatewayRequest.setZeppelinRequestParameters(generateZeppelinParameters(currentRequestParameters));
                    updateZeppelinParameters(currentTransaction, currentUser);
                    // The preRequest and postRequest timestamps bracket gatewayClient.run, so the
                    // stored client timing covers the whole round trip.
                    currentRequestParameters.preRequest(NlpsClientUtils.getFormattedDateAndTime(NuanceTestClientUtils.SIMPLECLIENT_DATE_FORMAT));
                    JSONObject nlpsRequestToSend = zeppelinRequestBuilder.build(zeppelinGatewayRequest.getZeppelinRequestParameters());
                    zeppelinGatewayRequest.setRequestToSendJson(nlpsRequestToSend);
                    gatewayClient.run();
                    JSONObject nlpsRequest = zeppelinGatewayRequest.getRequestToSendJson();
                    JSONObject nlpsResponseJsonObj = gatewayClient.getJsonResults();
                    currentRequestParameters.postRequest(NlpsClientUtils.getFormattedDateAndTime(NuanceTestClientUtils.SIMPLECLIENT_DATE_FORMAT));
                    storeIntermediateFullRequestAndResponseInTransaction(currentTransaction, nlpsRequest, nlpsResponseJsonObj);
                    storeIntermediateTimeInfoFromClientInTransaction(currentTransaction, currentRequestParameters.getRequestTimestamp(), currentRequestParameters.getResponseTimestamp(), currentRequestParameters.getRequestDelay());
                    storeIntermediateTimeInfoFromServerInTransaction(currentTransaction, nlpsResponseJsonObj);
                    updateNlpsVersion(nlpsResponseJsonObj);
                    // Only the last round of a transaction is analyzed: either no get-data reply
                    // is pending, or the transaction asks to stop at the first get-data.
                    // Intermediate responses are stored but never judged.
                    if (!zeppelinGatewayRequest.shouldRespondToGetData() || currentTransaction.isInterruptGetData()) {
                        transactionPasses = serverResponseAnalyzer.analyzeResponse(
                                nlpsResponseJsonObj.toJSONString(),
                                currentTransaction);
                        storeFinalFullResponseInTransaction(currentTransaction, gatewayClient);
                        if (!transactionPasses) {
                            zeppelinGatewayRequest.setZeppelinRequestParameters(generateZeppelinParameters(currentRequestParameters));
                            updateTestCasesStatus(currentTransaction, currentTestCaseId);
                            if (isDisplayStatus()) {
                                System.out.print("!");
                            }
                            // Ends this transaction's loop and keeps the while loop from sending
                            // for the remaining transactions.
                            proceedWithTestCaseExecution = false;
                        }
                        respondToGetData = false;
                    }
                    // Runs after every round, so each get-data reply goes out as a text command.
                    // The next transaction's setRequestModeAndCommand sets its own mode again.
                    setGetDataRequestModeAndCommand();
                }
            } catch (ParseException e) {
                updateTestCasesStatus(currentTransaction, currentTestCaseId);
                proceedWithTestCaseExecution = false;
            }
        }
        return proceedWithTestCaseExecution;
    }

    public GatewayClient getGatewayClient() {
        return gatewayClient;
    }

    public void setGatewayClient(GatewayClient gatewayClient) {
        this.gatewayClient = gatewayClient;
    }

    /**
     * In a get-data round, it sends the client's get-data response as the actions value, plus the
     * adk value if the transaction has one. In any other round, it copies all transaction
     * parameters and, for audio, adds the grammar list. The timezone is carried in both cases, and
     * the result is merged into the request's additional map, overwriting keys of the same name.
     */
    private void updateZeppelinParameters(TestCase.Transaction transaction, User user) {
        ZeppelinRequestParameters zeppelinRequestParameters = zeppelinGatewayRequest.getZeppelinRequestParameters();
        HashMap<String, Object> additionalParameters = new HashMap<String, Object>();
        if (zeppelinGatewayRequest.shouldRespondToGetData()) {
            if (additionalParameters.containsKey("REQUEST_INFO.appserver_data.message")) {
                additionalParameters.remove("REQUEST_INFO.appserver_data.message");
            }
            additionalParameters.put("REQUEST_INFO.appserver_data.actions", zeppelinGatewayRequest.getGetDataClientResponse());
            if (transaction.getRequestParameters().containsKey("REQUEST_INFO.appserver_data.adk")) {
                additionalParameters.put("REQUEST_INFO.appserver_data.adk", transaction.getRequestParameters().get("REQUEST_INFO.appserver_data.adk"));
            }
        } else {
            // a copy: the grammar list is no part of the test case
            additionalParameters.putAll(transaction.getRequestParameters());
            // The grammar list goes under two keys, and each key gets its own array built by a
            // separate call.
            if (zeppelinGatewayRequest.getMode() == NuanceRequestConstants.MODE_AUDIO) {
                additionalParameters.put("REQUEST_INFO.appserver_data.grammar_list", buildGrammarList(domainChecksums));
                additionalParameters.put("REQUEST_INFO.grammar_list", buildGrammarList(domainChecksums));
            }
        }
        // The timezone is copied even in get-data rounds, which otherwise carry only the actions
        // and adk values.
        if (transaction.getRequestParameters().containsKey("REQUEST_INFO.appserver_data.timezone")) {
            additionalParameters.put("REQUEST_INFO.appserver_data.timezone", transaction.getRequestParameters().get("REQUEST_INFO.appserver_data.timezone"));
        }
        zeppelinRequestParameters.getAdditionalMap().putAll(additionalParameters);
    }

    /**
     * Audio transactions also give the client the file to stream. Any other transaction type is
     * sent as an application-server text command.
     */
    private void setRequestModeAndCommand(TestCase.Transaction transaction) {
        if (transaction instanceof TestCase.TransactionAudio) {
            zeppelinGatewayRequest.setNuanceRequestCommand("DRAGON_NLU_ASR_CMD");
            zeppelinGatewayRequest.setMode(NuanceRequestConstants.MODE_AUDIO);
            gatewayClient.setAudioPath(((TestCase.TransactionAudio) transaction).getAudioFilePath());
        } else {
            zeppelinGatewayRequest.setNuanceRequestCommand("DRAGON_NLU_APPSERVER_CMD");
            zeppelinGatewayRequest.setMode(NuanceRequestConstants.MODE_TEXT);
        }
    }

    /**
     * Holds a single structured-content entry whose checksum is the contacts checksum. The other
     * checksums in domainChecksums are not used here.
     */
    private JSONArray buildGrammarList(DomainChecksums domainChecksums) {
        JSONArray grammarList = new JSONArray();
        JSONObject contacts = new JSONObject();
        contacts.put("type", "structured_content");
        contacts.put("id", "contacts");
        contacts.put("checksum", domainChecksums.getContacts());
        contacts.put("structured_content_category", "contacts");
        contacts.put("algorithm_id", "MD5");
        grammarList.add(contacts);
        return grammarList;
    }

    /**
     * Fetches nine data domains for the stub user over one HTTP client, converts each JSON array
     * into typed lists, and hashes each list with calcChecksum. The client is closed in finally;
     * if closing fails, the RuntimeException thrown there replaces any exception raised by the try
     * block.
     */
    public DomainChecksums getDomainChecksums(StubDssInteractions stubDssInteractions){
        CloseableHttpClient httpClient = HttpClientBuilder.create().build();
        try {
            // The domain strings are passed to the stub service as written, including their path
            // suffixes.
            JSONArray contacts = getDataAsJsonArrayFromStubDss(stubDssInteractions, "contacts", httpClient);
            JSONArray albums = getDataAsJsonArrayFromStubDss(stubDssInteractions, "albums/ec", httpClient);
            JSONArray artists = getDataAsJsonArrayFromStubDss(stubDssInteractions, "artists/ec", httpClient);
            JSONArray songs = getDataAsJsonArrayFromStubDss(stubDssInteractions, "songs/ec", httpClient);
            JSONArray playlists = getDataAsJsonArrayFromStubDss(stubDssInteractions, "newPlaylists", httpClient);
            JSONArray applications = getDataAsJsonArrayFromStubDss(stubDssInteractions, "applications/ecNew", httpClient);
            JSONArray newMusic =  getDataAsJsonArrayFromStubDss(stubDssInteractions, "newMusic", httpClient);
            JSONArray video = getDataAsJsonArrayFromStubDss(stubDssInteractions, "video", httpClient);
            JSONArray calendarEvents = getDataAsJsonArrayFromStubDss(stubDssInteractions, "calendarEvents", httpClient);
            PrepareDataForUpload prepareDataForUpload = new PrepareDataForUpload();
            ArrayList<Contact> contactsAL = prepareDataForUpload.contactsJsonArrayToArrayList(contacts);
            ArrayList<Album> albumsAL = prepareDataForUpload.albumsJsonArrayToArrayList(albums);
            ArrayList<Artist> artistsAL = prepareDataForUpload.artistsJsonArrayToArrayList(artists);
            ArrayList<Song> songsAL = prepareDataForUpload.songsJsonArrayToArrayList(songs);
            ArrayList<NewPlaylist> playlistsAL = prepareDataForUpload.playlistsJsonArrayToArrayList(playlists);
            ArrayList<Application> applicationsAL = prepareDataForUpload.applicationsJsonArrayToArrayList(applications);
            ArrayList<Music> newMusicAL = prepareDataForUpload.musicJsonArrayToArrayList(newMusic);
            ArrayList<Video> videoAL = prepareDataForUpload.videosJsonArrayToArrayList(video);
            ArrayList<CalendarEvent> calendarEventsAL = prepareDataForUpload.calendarEventsJsonArrayToArrayList(calendarEvents);
            DomainChecksums domainChecksums = new DomainChecksums();
            domainChecksums.setContacts(calcChecksum(contactsAL));
            domainChecksums.setAlbums(calcChecksum(albumsAL));
            domainChecksums.setArtists(calcChecksum(artistsAL));
            domainChecksums.setSongs(calcChecksum(songsAL));
            domainChecksums.setPlaylists(calcChecksum(playlistsAL));
            domainChecksums.setApplications(calcChecksum(applicationsAL));
            domainChecksums.setMusic(calcChecksum(newMusicAL));
            domainChecksums.setVideos(calcChecksum(videoAL));
            domainChecksums.setMeetingLocations(calcChecksum(calendarEventsAL));
            domainChecksums.setMeetingTitles(calcChecksum(calendarEventsAL));
            return domainChecksums;
        }
        finally {
            try {
                httpClient.close();
            }
            catch (IOException e) {
                String errorMessage = "Failed to Close httpClient after setting domain checksums from stub dss data";
                LOGGER.error(errorMessage);
                throw new RuntimeException(errorMessage, e);
            }
        }
    }

    /**
     * Expects the response body to be a JSON array at the top level; any other JSON value fails
     * the cast. A parse error is logged and rethrown as a RuntimeException, which ends the current
     * test case.
     */
    private JSONArray getDataAsJsonArrayFromStubDss(StubDssInteractions stubDssInteractions, String domain, HttpClient httpClient){
        String retrievedData = stubDssInteractions.getDataByDomainFromStubDss(domain, httpClient);
        JSONParser jsonParser = new JSONParser();
        try {
            return (JSONArray) jsonParser.parse(retrievedData);
        }
        catch (ParseException e) {
            LOGGER.error("Could not parse stubdss data as json array...");
            throw new RuntimeException("Could not parse stubdss data as json array...", e);
        }
    }

    /**
     * Hashes the text of dataList.toString(), so the checksum depends on each element's toString
     * and on the list order. An empty list is hashed as the text "[]".
     */
    public <T> String calcChecksum(List<T> dataList){
        String dataToUpload = dataList.toString();
        // getBytes with no argument encodes with the platform default charset, so non-ASCII data
        // can hash differently on machines with different defaults.
        byte defaultBytes[] = dataToUpload.getBytes();
        try{
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(defaultBytes);
            byte messageDigest[] = algorithm.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i=0;i<messageDigest.length;i++){
                // The 0xFF mask turns the signed byte into 0 to 255 before formatting. For
                // example, byte -16 becomes 240 and prints as "f0"; two digits per byte give 32
                // hex characters for the 16-byte digest.
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            dataToUpload = hexString + "";
        }
        catch(NoSuchAlgorithmException nsae){
        }
        return dataToUpload;
    }

    /**
     * Used between get-data rounds: each follow-up request is a text application-server command,
     * whatever the transaction type.
     */
    private void setGetDataRequestModeAndCommand() {
        zeppelinGatewayRequest.setNuanceRequestCommand("DRAGON_NLU_APPSERVER_CMD");
        zeppelinGatewayRequest.setMode(NuanceRequestConstants.MODE_TEXT);
    }

    /**
     * Wires a new request and client for one test case: the request gets the user, the parameters,
     * the stub service and an upload format, and the client gets the host, port, application id
     * and key, and the audio format.
     */
    private GatewayClient generateSessionGatewayClient(
            ZeppelinRequestParameters zeppelinRequestParameters,
            StubDssInteractions stubDssInteractions,
            User currentUser) {
        User user = new User(currentUser.getUsername());
        String applicationName = "NuanceTestClient";
        ZeppelinGatewayRequest zeppelinGatewayRequest = generateSessionZeppelinGatewayRequest(user, zeppelinRequestParameters, stubDssInteractions);
        // compareTo is called on dataUploadMode, so a null mode throws NullPointerException here.
        if(dataUploadMode.compareTo("new") == 0) {
            zeppelinGatewayRequest.setDataToUpload(new DataToUploadNewFormat());
        } else {
            zeppelinGatewayRequest.setDataToUpload(new DataToUploadOldFormat());
        }
        // The audio format given to the constructor is set again just below; both calls use the
        // same value.
        GatewayClient gatewayClient = new GatewayClient(gatewayHost, (short) gatewayPort, applicationName, AudioFormat.SPEEX_AUDIOMORPHOSIS);
        gatewayClient.setGatewayApplicationId(getNmaid());
        gatewayClient.setGatewayApplicationKey(appKey);
        gatewayClient.setNuanceRequest(zeppelinGatewayRequest);
        gatewayClient.setAudioFormat(AudioFormat.SPEEX_AUDIOMORPHOSIS);
        return gatewayClient;
    }

    private ZeppelinGatewayRequest generateSessionZeppelinGatewayRequest(User user, ZeppelinRequestParameters zeppelinRequestParameters, StubDssInteractions stubDssInteractions) {
        ZeppelinGatewayRequest zeppelinRequest = new ZeppelinGatewayRequest(stubDssInteractions, zeppelinRequestParameters);
        zeppelinRequest.setUserId(user.getUsername());
        // Starts with the command returned by getCommand; setRequestModeAndCommand replaces it
        // before each transaction's first send.
        zeppelinRequest.setNuanceRequestCommand(getCommand());
        return zeppelinRequest;
    }

    private ZeppelinRequestParameters generateZeppelinRequestParams(String userId) {
        // setting the zeppelin request parameters
        ZeppelinRequestParameters zeppelinRequestParameters = new ZeppelinRequestParameters(getRequestsTemplates().get(NuanceTestClientConstants.DEFAULT_TEMPLATE));
        zeppelinRequestParameters.setAdditionalMap(templateParams);
        return zeppelinRequestParameters;
    }

    private StubDssInteractions generateStubDssInteractions(String stubDssHost, int stubDssPort, String userId) {
        URI stubDssUri;
        StubDssInteractions stubDssInteractions;
        try {
            stubDssUri = new URI("http", null, stubDssHost, stubDssPort, null, null, null);
            stubDssInteractions = new StubDssInteractions(stubDssUri, userId);
        } catch (URISyntaxException e) {
            LOGGER.error("There was a problem setting the stub dss uri");
            // The URISyntaxException is logged and replaced by an unchecked exception, which ends
            // run for the current test case.
            throw new RuntimeException("There was a problem setting the stub dss uri");
        }
        return stubDssInteractions;
    }

    public boolean isUseProvidedApplicationSessionId() {
        return useProvidedApplicationSessionId;
    }

    /**
     * Takes effect only if set before run, because run reads the flag once for each test case.
     */
    public void setUseProvidedApplicationSessionId(boolean useProvidedApplicationSessionId) {
        this.useProvidedApplicationSessionId = useProvidedApplicationSessionId;
    }

    public String getProvidedApplicationSessionId() {
        return providedApplicationSessionId;
    }

    public void setProvidedApplicationSessionId(String providedApplicationSessionId) {
        this.providedApplicationSessionId = providedApplicationSessionId;
    }

    public Map<String, Object> getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(Map<String, Object> templateParams) {
        this.templateParams = templateParams;
    }
}
