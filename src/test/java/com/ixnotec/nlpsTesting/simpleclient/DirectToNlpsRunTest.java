/*
 * Runs the tool directly against the NLPS URL with two users. The first test runs
 * examples/tests.txt and checks the summary, json, detailed and server-timings reports. The second
 * runs a one-transaction case twice with a result file and a history file.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.read;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.runNtc;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.url;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.users;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectToNlpsRunTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runAnswersGetDataChecksAndWritesTheReports() throws Exception {
        runNtc("-users_file", users(folder.getRoot(), "erin", "frank").getPath(), "-test_cases", "examples/tests.txt",
                "-nlps_url", url("nlps"), "-output_path", folder.getRoot() + "/");

        // Report names join the report kind and the domain with a dash; no domains are given here,
        // so the part after the dash is empty.
        String summary = read(folder.getRoot(), "summary-.txt");
        assertTrue(summary, summary.contains("Text Response: Calling John Smith"));
        // The expected counts include the two spaces after the semicolon.
        assertTrue(summary, summary.contains("total tests (3);  Passed (2); Failed (1)"));
        assertTrue(summary, summary.contains("Expected: tell_time"));
        assertTrue(read(folder.getRoot(), "json-.txt").startsWith("{"));
        assertTrue(read(folder.getRoot(), "detailed-.txt").contains("call John"));
        // the call needed two requests (get_data, then the data sent back): two timing rows
        assertEquals(4, read(folder.getRoot(), "serverTimings-.tsv").split("\n").length);
    }

    @Test
    public void resultFilesKeepTheHistoryOfRuns() throws Exception {
        // The single transaction is expected to pass, which gives the one passed test checked
        // below.
        File tests = write(folder.getRoot(), "tests.txt", "{\"transactions\":[{\"REQUEST_INFO.appserver_data.message\":\"hi\"}]}");
        File users = users(folder.getRoot(), "gina", "hugo");
        // Both runs write into the same folder, so r.xml is rewritten while history.xml grows.
        for (int run = 0; run < 2; run++) {
            runNtc("-users_file", users.getPath(), "-test_cases", tests.getPath(), "-nlps_url", url("nlps"),
                    "-output_path", folder.getRoot() + "/", "-result_file", folder.getRoot() + "/r.xml",
                    "-previous_result_file", folder.getRoot() + "/history.xml");
        }
        String result = read(folder.getRoot(), "r.xml");
        // r.xml holds only the last run, with one test passed.
        assertTrue(result, result.contains("<passed>1</passed>") && result.contains("version=\"1.0-standin\""));
        assertTrue(read(folder.getRoot(), "r.html").contains("<td>1.0-standin</td>"));
        // Three pieces means two test entries, one for each run.
        assertEquals(3, read(folder.getRoot(), "history.xml").split("<test ").length);
        // history.html likewise has one version cell per run.
        assertEquals(3, read(folder.getRoot(), "history.html").split("<td>1.0-standin</td>").length);
    }
}
