/*
 * Runs NmspSdk from end to end against services started by StandIns.start with port 0 for each,
 * and port() reports the port actually bound. The stub DSS domain is first fetched for uid xena,
 * and then two test cases run through the gateway, one text and one audio. Finally the user's data
 * is uploaded.
 */
package com.ixnotec.nlpsTesting.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.simpleclient.TestCasesHandler;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.junit.Test;

import standins.StandIns;

public class NmspSdkTest {

    @Test
    public void executeRunsTestCasesAndUploadDataSendsTheUsersData() throws Exception {
        StandIns standIns = StandIns.start("-stub_dss_port", "0", "-nlps_port", "0", "-udss_port", "0", "-gateway_port", "0");
        int stubDssPort = standIns.port("stub_dss");
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            // The same uid, xena, goes into CONNECTION_INFO.uid below, and the upload at the end
            // expects 2 contacts for it.
            new StubDssInteractions(new URI("http://127.0.0.1:" + stubDssPort), "xena").getDataByDomainFromStubDss("contacts/init", client);
        }
        // The singleton map is copied into a HashMap, so the map handed over can be modified.
        Map<String, Object> templateParams = new HashMap<String, Object>(Collections.singletonMap("CONNECTION_INFO.uid", "xena"));
        NmspSdk sdk = new NmspSdk(templateParams, "NTC_TEST", new byte[] {10, 11}, "127.0.0.1", standIns.port("gateway"),
                "127.0.0.1", stubDssPort, "new", false);

        TestCasesHandler testCasesHandler = new TestCasesHandler();
        // The two cases are separated by a "---" line: the first sends a message and expects a
        // text at a JSONPath, and the second sends the audio file and expects a key.
        testCasesHandler.buildTestCasesNewFormat("{\"transactions\":[{\"REQUEST_INFO.appserver_data.message\":\"call Mary\","
                + "\"$..actions[?(@.type == 'conversation')].text\":\"Calling Mary Jones\"}]}\n---\n"
                + "{\"transactions\":[{\"tc_audio\":{\"audio_path\":\"examples/hello.spx\"},\"$..key\":\"call_contact\"}]}");
        List<TestCase> results = sdk.execute(testCasesHandler.getTestCases());
        // Only the first case is checked for PASSED; the audio case is checked through its server
        // response text.
        assertEquals(TestCase.TransactionExecutionState.PASSED, results.get(0).getTransactions().get(0).getTransactionExecutionState());
        assertTrue(results.get(1).getTransactions().get(0).getServerResponse().toJSONString().contains("received 25 speex frames"));

        String uploaded = sdk.uploadData();
        // The upload answer is passed as the assertion message, so it is shown when the check
        // fails.
        assertTrue(uploaded, uploaded.contains("\"contacts\":2") && uploaded.contains("\"status\":\"uploaded\""));
    }
}
