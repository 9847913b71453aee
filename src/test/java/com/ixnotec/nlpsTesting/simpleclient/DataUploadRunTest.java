/*
 * Runs the command-line tool through runNtc with data-upload options. It then checks the stub DSS
 * contents per user and the summary file the tool writes into the working directory. The first
 * test uses the new format with two user groups, and the second uses the old file format and
 * upload mode for one user.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.runNtc;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.url;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataUploadRunTest {
    /**
     * The relative path is resolved against the working directory, not the temporary folder.
     */
    private static final File SUMMARY = new File("0-uploadSummary.txt");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void removeSummary() {
        // Deleting after each test keeps one run from reading an earlier run's summary; the result
        // of delete is ignored.
        SUMMARY.delete();
    }

    private static String stubDss(String uid, String domain) throws Exception {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            return new StubDssInteractions(new URI(url("stub_dss")), uid).getDataByDomainFromStubDss(domain, client);
        }
    }

    @Test
    public void eachUsersFileDataGoesToTheStubDssThenThroughTheGateway() throws Exception {
        // There are two groups, and victor's group has an empty dataFilePath.
        write(folder.getRoot(), "users.json", "[{\"groupName\":\"defaultGroup\",\"dataFilePath\":\"examples/user-data-new.txt\","
                + "\"users\":[\"uma\"]},{\"groupName\":\"g2\",\"dataFilePath\":\"\",\"users\":[\"victor\"]}]");
        runNtc("-users_file", folder.getRoot() + "/users.json", "-data_upload", "1", "-init_stub_dss", "1",
                "-data_upload_mode", "new", "-upload_device_owner", "1");

        assertTrue(stubDss("uma", "contacts?isDeviceOwner=1").contains("\"firstName\":\"Ann\""));
        assertTrue(stubDss("victor", "contacts?name=Mary").contains("\"number\":\"5145559876\""));
        // All whitespace is stripped, so the checks below do not depend on layout; for example
        // "user uma ..." becomes "useruma...".
        String summary = new String(Files.readAllBytes(SUMMARY.toPath()), StandardCharsets.UTF_8).replaceAll("\\s", "");
        // each user's answer: the counts stored per kind (uma's file has a playlist), the owner uploaded for both
        assertTrue(summary, summary.contains("useruma...") && summary.contains("uservictor...") && summary.contains("\"playlists\":1"));
        // split gives one more piece than there are matches here, so 3 pieces means two matches,
        // one per user.
        assertEquals(summary, 3, summary.split("\"contacts\":2").length);
        assertEquals(summary, 3, summary.split("\"device_owner\":1").length);
        // each checksum sent is a whole MD5 digest: two hex digits a byte
        assertEquals(summary, 5, summary.split("\"(contacts|device_owner|playlists)\":\"[0-9a-f]{32}\"").length - 1);
    }

    @Test
    public void oldFormatsReadAndUploadTheOldWay() throws Exception {
        write(folder.getRoot(), "users.json", "[{\"groupName\":\"defaultGroup\",\"dataFilePath\":\"examples/user-data-old.txt\","
                + "\"users\":[\"wendy\"]}]");
        runNtc("-users_file", folder.getRoot() + "/users.json", "-data_upload", "1", "-init_stub_dss", "1",
                "-stub_dss_file_format", "old", "-data_upload_mode", "old");

        assertTrue(stubDss("wendy", "contacts?name=Paul").contains("\"number\":\"5145553333\""));
        String summary = new String(Files.readAllBytes(SUMMARY.toPath()), StandardCharsets.UTF_8);
        // This summary is not stripped of whitespace, so the text must match with exactly this
        // spacing.
        assertTrue(summary, summary.contains("\"contacts\":2") && summary.contains("\"status\":\"uploaded\""));
    }
}
