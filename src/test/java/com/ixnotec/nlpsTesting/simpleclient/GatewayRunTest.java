/*
 * Runs the tool in gateway mode three times: with text cases, with audio cases from
 * examples/tests-audio.txt, and with a gateway URL where nothing listens. Every run writes its
 * reports to a temporary folder.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.read;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.runNtc;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GatewayRunTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Report file names are appended straight to this path, as in out() + "r.xml", so it ends with
     * a slash.
     */
    private String out() {
        return folder.getRoot() + "/";
    }

    @Test
    public void textRunAnswersGetDataThroughTheGatewayAndWritesTheReports() throws Exception {
        runNtc("-users_file", users(folder.getRoot(), "olga", "pete").getPath(), "-text_gateway", "1",
                "-test_cases", "examples/tests.txt", "-output_path", out(), "-result_file", out() + "r.xml");

        String summary = read(folder.getRoot(), "summary-.txt");
        assertTrue(summary, summary.contains("Text Response: Calling John Smith"));
        assertTrue(summary, summary.contains("total tests (3);  Passed (2); Failed (1)"));
        // The server-timings file has the same line count as in the direct NLPS run.
        assertEquals(4, read(folder.getRoot(), "serverTimings-.tsv").split("\n").length);
        assertTrue(read(folder.getRoot(), "r.xml").contains("version=\"1.0-standin\""));
    }

    @Test
    public void audioRunStreamsTheSpeexFrames() throws Exception {
        runNtc("-users_file", users(folder.getRoot(), "quinn", "rita").getPath(), "-text_gateway", "1",
                "-test_cases", "examples/tests-audio.txt", "-output_path", out());

        String summary = read(folder.getRoot(), "summary-.txt");
        assertTrue(summary, summary.contains("Text Response: received 25 speex frames 500 ms (1750 bytes)"));
        assertTrue(summary, summary.contains("total tests (2);  Passed (1); Failed (1)"));
        // the audio requests name the contacts' grammar by its whole MD5 digest: two hex digits a byte
        String detailed = read(folder.getRoot(), "detailed-.txt");
        // Subtracting one from the split count gives the number of matches: four checksums of 32
        // lowercase hex digits each.
        assertEquals(detailed, 4, detailed.split("\"checksum\":\"[0-9a-f]{32}\"").length - 1);
    }

    @Test
    public void aGatewayThatIsNotThereFailsEachTestCaseAndTheRunGoesOn() throws Exception {
        // Tries ports from 20000 upward until one can be bound; that port is then used as a
        // gateway address with nothing listening.
        int port = 20000;
        while (true) {
            try (ServerSocket free = new ServerSocket(port)) {
                // The break leaves the loop, and try-with-resources closes the socket, which frees
                // the port again.
                break;
            } catch (IOException e) {
                port++;
            }
        }
        runNtc("-users_file", users(folder.getRoot(), "sam", "tina").getPath(), "-text_gateway", "1",
                "-gateway_url", "http://127.0.0.1:" + port, "-test_cases", "examples/tests.txt", "-output_path", out());

        // Every case fails, yet the run finishes and writes its reports.
        assertTrue(read(folder.getRoot(), "summary-.txt").contains("total tests (3);  Passed (0); Failed (3)"));
        String json = read(folder.getRoot(), "json-.txt");
        // The failure message appears once for each of the three test cases.
        assertEquals(json, 3, json.split("Connection to the Gateway failed!").length - 1);
    }
}
