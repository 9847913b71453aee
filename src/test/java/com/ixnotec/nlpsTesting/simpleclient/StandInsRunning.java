package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import standins.StandIns;

/** The stand-in servers, started once on free ports for the tests of this JVM, and NTC runs against them */
final class StandInsRunning {
    /**
     * Started when the class is first used, then shared by every test in the JVM. Data persists
     * across tests, so each test uses uids of its own.
     */
    static final StandIns STAND_INS = start();

    private StandInsRunning() {
    }

    private static StandIns start() {
        try {
            return StandIns.start("-stub_dss_port", "0", "-nlps_port", "0", "-udss_port", "0", "-gateway_port", "0");
        } catch (IOException e) {
            // A failed start fails class initialization, so every test that uses these servers
            // errors.
            throw new IllegalStateException(e);
        }
    }

    static String url(String name) {
        return "http://127.0.0.1:" + STAND_INS.port(name);
    }

    /** A users file of one group holding the given users, each given the stub DSS's default data */
    static File users(File folder, String... uids) throws Exception {
        try (CloseableHttpClient client = HttpClientBuilder.create().build()) {
            for (String uid : uids) {
                // Asking for contacts/init gives each user the stub DSS's default data.
                new StubDssInteractions(new URI(url("stub_dss")), uid).getDataByDomainFromStubDss("contacts/init", client);
            }
        }
        // The uids go into the JSON unescaped, so they must not contain quotes.
        return write(folder, "users.json", "[{\"groupName\":\"defaultGroup\",\"dataFilePath\":\"\",\"users\":[\""
                + String.join("\",\"", uids) + "\"]}]");
    }

    static File write(File folder, String name, String content) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File folder, String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Runs NTC's main against the stand-ins (the gateway's too) with the common options, then the given ones */
    static void runNtc(String... options) {
        // The given options come after these in the arguments.
        String[] common = {"-templates", "examples/templates.json", "-app_key", "0a0b", "-stub_dss_url", url("stub_dss"),
                "-ec_url", url("udss"), "-udss_url", url("udss"), "-gateway_url", url("gateway"), "-nmaid", "NTC_TEST"};
        String[] args = new String[common.length + options.length];
        System.arraycopy(common, 0, args, 0, common.length);
        System.arraycopy(options, 0, args, common.length, options.length);
        // main runs inside this JVM; StartTest uses a separate process to see the exit code.
        NuanceTestClient.main(args);
    }
}
