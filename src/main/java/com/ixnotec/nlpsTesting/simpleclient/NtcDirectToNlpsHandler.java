/*
 * Runs a list of test cases by sending requests straight to NLPS, one test case at a time, each
 * with a randomly chosen user. For every test case it builds a fresh ZeppelinDirectToNlpsRequest
 * from the default template and runs a UDSS setup for that user. It then sends each transaction's
 * request, sending again while the response asks for get-data and the transaction does not
 * interrupt it. Only the final response of a transaction is analyzed, and the first failing or
 * unparseable transaction stops the rest of that test case. The nlps value given to prepareNlps is
 * copied into each request when its test case starts.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.directlyToNlps.business.Nlps;
import com.ixnotec.nlpsTesting.directlyToNlps.business.UdssSetup;
import com.ixnotec.nlpsTesting.directlyToNlps.business.UdssSetupFromStubDss;
import com.ixnotec.nlpsTesting.directlyToNlps.business.ZeppelinDirectToNlpsRequest;
import com.ixnotec.nlpsTesting.nlpsClients.common.CurrentRequestParameters;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * Runs the test cases by sending the requests directly to NLPS, after setting up UDSS for each user.
 */
public class NtcDirectToNlpsHandler extends RequestHandler {

    private static final Log LOGGER = LogFactory.getLog(NtcDirectToNlpsHandler.class);
    /**
     * Replaced by completeTestCasePrep at the start of every test case; run reads it for every
     * transaction of that case.
     */
    private ZeppelinDirectToNlpsRequest zeppelinDirectToNlpsRequest;
    private URI ecBaseUri;
    private String ecVersion;
    /**
     * Set to false by the constructor; it chooses which UDSS setup performUdssSetup sends.
     */
    private boolean isFakeEc;
    private URI udssSetupBaseUri;
    /**
     * Set through prepareNlps and handed to each request built in completeTestCasePrep.
     */
    private Nlps nlps;

    /**
     * The maps and the test case list are stored by reference in fields inherited from
     * RequestHandler, so results written into the test cases are visible to the caller's list.
     */
    public NtcDirectToNlpsHandler(Map<String, HashSet<String>> groupUidsMap, Map<String, String> requestsTemplates, List<TestCase> testCases, Map<Integer, String> testCaseIdGroupMap, URI ecBaseUri, String ecVersion, URI udssSetupBaseUri) {
        super();
        this.groupUidsMap = groupUidsMap;
        setRequestsTemplates(requestsTemplates);
        this.testCases = testCases;
        this.testCaseIdGroupMap = testCaseIdGroupMap;
        this.ecBaseUri = ecBaseUri;
        this.ecVersion = ecVersion;
        this.isFakeEc = false;
        this.udssSetupBaseUri = udssSetupBaseUri;
    }

    @Override
    public TestResult call() {
        // A new client is built for each call and closed in finally even when run throws; a close
        // failure is logged and rethrown as a RuntimeException, which then replaces any exception
        // from run.
        CloseableHttpClient httpClient = HttpClientBuilder.create().build();
        try {
            return run(httpClient);
        }
        finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                String errorMessage = "Failed to Close httpClient after running direct to nlps test cases";
                LOGGER.error(errorMessage);
                throw new RuntimeException(errorMessage, e);
            }
        }
    }

    /**
     * When called directly, the given client is used but never closed here, so its owner must
     * close it.
     */
    public TestResult run(HttpClient httpClient) {
        initClient();
        CurrentRequestParameters currentRequestParameters = new CurrentRequestParameters();
        ServerResponseAnalyzer serverResponseAnalyzer = new ServerResponseAnalyzer();

        // Shared by all transactions; only the value from the latest final response is checked.
        boolean transactionPasses = false;
        for (int currentTestCaseId = 0; currentTestCaseId < testCases.size(); currentTestCaseId++) {
            TestCase currentTestCase = testCases.get(currentTestCaseId);

            printProgressBar(currentTestCaseId);

            User currentUser = getRandomUser(currentTestCase.getTestCaseId());
            // Each test case starts with an empty map for this third argument.
            currentRequestParameters.initTestCase(currentTestCase, currentUser, new HashMap<>());

            List<TestCase.Transaction> currentTransactions = currentTestCase.getTransactions();

            // Must run before the next line, because it replaces zeppelinDirectToNlpsRequest;
            // setting the uid first would change the previous request.
            completeTestCasePrep(currentUser.getUsername(), httpClient);

            zeppelinDirectToNlpsRequest.getStubDssInteractions().setStubDssUid(currentUser.getUsername());

            boolean proceedWithTestCaseExecution = true;

            // UDSS setup is done once per test case, before its first transaction is sent.
            performUdssSetup(currentUser, getNmaid(), getDictationLanguage(), httpClient);

            for (int currentTransactionId = 0; currentTransactionId < currentTransactions.size(); currentTransactionId++) {
                TestCase.Transaction currentTransaction = currentTransactions.get(currentTransactionId);
                currentRequestParameters.initTransaction(currentTransaction, NlpsClientUtils.getFormattedDateAndTime(NuanceTestClientUtils.SIMPLECLIENT_DATE_FORMAT));
                boolean respondToGetData = true;
                try {
                    // Once a transaction fails, later transactions of the same test case still get
                    // initTransaction but skip this loop, so nothing more is sent.
                    while (respondToGetData && proceedWithTestCaseExecution) {
                        // Parameters are regenerated on every pass and then extended by
                        // updateZeppelinParameters, so the get-data values are added to fresh
                        // parameters each time.
                        zeppelinDirectToNlpsRequest.setZeppelinRequestParameters(generateZeppelinParameters(currentRequestParameters));
                        updateZeppelinParameters(currentTransaction);
                        currentRequestParameters.preRequest(NlpsClientUtils.getFormattedDateAndTime(NuanceTestClientUtils.SIMPLECLIENT_DATE_FORMAT));

                        // The JSON is taken before sending so the stored request matches what was
                        // built for this pass.
                        JSONObject nlpsRequest = zeppelinDirectToNlpsRequest.toJson();
                        JSONObject nlpsResponse = zeppelinDirectToNlpsRequest.sendToNlps(httpClient);

                        currentRequestParameters.postRequest(NlpsClientUtils.getFormattedDateAndTime(NuanceTestClientUtils.SIMPLECLIENT_DATE_FORMAT));
                        storeIntermediateFullRequestAndResponseInTransaction(currentTransaction, nlpsRequest, nlpsResponse);
                        storeIntermediateTimeInfoFromClientInTransaction(currentTransaction, currentRequestParameters.getRequestTimestamp(), currentRequestParameters.getResponseTimestamp(), currentRequestParameters.getRequestDelay());
                        storeIntermediateTimeInfoFromServerInTransaction(currentTransaction, nlpsResponse);

                        updateNlpsVersion(nlpsResponse);

                        // For example, if NLPS asks for get-data and the transaction does not
                        // interrupt it, the loop sends again with the get-data client response as
                        // actions; otherwise this response is treated as final.
                        if (zeppelinDirectToNlpsRequest.shouldRespondToGetData() && !currentTransaction.isInterruptGetData()) {
                            // Don't do anything, just keep looping
                        } else {
                            // Only the final response is analyzed; intermediate get-data responses
                            // are just stored.
                            transactionPasses = serverResponseAnalyzer.analyzeResponse(nlpsResponse.toJSONString(), currentTransaction);
                            storeFinalFullResponseInTransaction(currentTransaction, nlpsResponse);
                            storeFinalTimeInfoFromClientInTransaction(currentTransaction, currentRequestParameters.getTransactionStartTimestamp(), currentRequestParameters.getResponseTimestamp(), currentRequestParameters.getFullTransactionDelay());

                            if (!transactionPasses) {
                                updateTestCasesStatus(currentTransaction, currentTestCaseId);
                                if(isDisplayStatus())
                                {
                                    System.out.print("!");
                                }
                                proceedWithTestCaseExecution = false;
                            }
                            respondToGetData = false;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    updateTestCasesStatus(currentTransaction, currentTestCaseId);
                    proceedWithTestCaseExecution = false;
                }
            }
            // A test case is counted as passed only if no transaction failed; it is recorded as
            // its list index in text, so the third case is "2", not its getTestCaseId value.
            if (proceedWithTestCaseExecution) {
                getPassedTestCases().add("" + currentTestCaseId);
            }
        }
        XmlResultFile xmlResultFile = getXmlResultFile();
        // Without a result file, no summary is written, and the TestResult carries null for it.
        if (xmlResultFile != null) {
            xmlResultFile.addResult(getNlpsVersion(), getDomainName(), testCases.size(), getPassedTestCases().size(), getFailedTestCases().size(), getDisabledTestCases().size(), getUnsupportedTestCases().size());
        }

        TestResult testResult = new TestResult();
        testResult.setTestCasesWithResults(testCases);
        testResult.setXmlResultFile(xmlResultFile);
        return testResult;
    }

    /**
     * Adds to the additional map of the current request parameters.
     */
    private void updateZeppelinParameters(TestCase.Transaction transaction) {
        ZeppelinRequestParameters zeppelinRequestParameters = zeppelinDirectToNlpsRequest.getZeppelinRequestParameters();

        Map<String,Object> additionalParameters = new HashMap<>();
        // On a get-data reply, message is set empty, actions carry the client response, and only
        // action_mode and timezone are copied from the transaction when present.
        if (zeppelinDirectToNlpsRequest.shouldRespondToGetData()) {
            additionalParameters.put("REQUEST_INFO.appserver_data.message", "");
            additionalParameters.put("REQUEST_INFO.appserver_data.actions", zeppelinDirectToNlpsRequest.getGetDataClientResponse());
            if (transaction.getRequestParameters().containsKey("REQUEST_INFO.appserver_data.action_mode")) {
                additionalParameters.put("REQUEST_INFO.appserver_data.action_mode", transaction.getRequestParameters().get("REQUEST_INFO.appserver_data.action_mode"));
            }
            if (transaction.getRequestParameters().containsKey("REQUEST_INFO.appserver_data.timezone")) {
                additionalParameters.put("REQUEST_INFO.appserver_data.timezone", transaction.getRequestParameters().get("REQUEST_INFO.appserver_data.timezone"));
            }
        } else {
            // Otherwise all of the transaction's request parameters are added.
            additionalParameters = transaction.getRequestParameters();
        }

        // putAll copies the entries, so the transaction's own map is not shared with the request.
        zeppelinRequestParameters.getAdditionalMap().putAll(additionalParameters);
    }

    /**
     * nmaid and dictationLanguage are used only by the UdssSetup branch; the stub DSS branch needs
     * just the URIs and the user.
     */
    private void performUdssSetup(User user, String nmaid, String dictationLanguage, HttpClient httpClient) {
        String udssSetupResult;
        if (isFakeEc) {
            UdssSetupFromStubDss udssSetupFromStubDss = new UdssSetupFromStubDss(ecBaseUri, udssSetupBaseUri, user);
            udssSetupResult = udssSetupFromStubDss.sendToUdssSetup(httpClient);
            LOGGER.info("UDSS Setup Result" + udssSetupResult);
        } else {
            UdssSetup udssSetup = new UdssSetup(ecBaseUri, ecVersion, udssSetupBaseUri, user, nmaid, dictationLanguage);
            udssSetupResult = udssSetup.sendToUdssSetup(httpClient);
            LOGGER.info("UDSS Setup Result" + udssSetupResult);
        }
    }

    public void prepareNlps(Nlps nlps) {
        this.nlps = nlps;
    }

    private void completeTestCasePrep(String userId, HttpClient httpClient) {
        // Each test case starts from the default template, so parameters from an earlier test case
        // are not carried over.
        ZeppelinRequestParameters zeppelinRequestParameters = new ZeppelinRequestParameters(getRequestsTemplates().get(NuanceTestClientConstants.DEFAULT_TEMPLATE));
        zeppelinRequestParameters.setNmaid(getNmaid());
        zeppelinRequestParameters.setCommand(getCommand());
        zeppelinRequestParameters.setDictationLanguage(getDictationLanguage());
        // The stub DSS interactions are tied to this user; run then sets the stub DSS uid to the
        // same username.
        StubDssInteractions stubDssInteractions = new StubDssInteractions(getStubDssUri(), userId);
        zeppelinDirectToNlpsRequest = new ZeppelinDirectToNlpsRequest(stubDssInteractions, zeppelinRequestParameters);
        zeppelinDirectToNlpsRequest.setUserId(userId);
        zeppelinDirectToNlpsRequest.setNlps(nlps);
    }
}
