package com.ixnotec.nlpsTesting.simpleclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What a run of NTC in its own JVM gave */
    static class Run {
        /**
         * Filled from Process.exitValue, so a negative System.exit value shows as its low eight
         * bits on POSIX systems.
         */
        int exitCode;
        String output;
    }

    /** Runs NTC in its own JVM, as java -jar does */
    Run runNtc(String... args) throws Exception {
        // The command is this JVM's java binary with the test class path, then NTC's main class
        // name, then the given arguments. The four fixed slots explain the + 4 and the copy at
        // index 4.
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = NuanceTestClient.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        File output = folder.newFile();
        // Stderr is merged into the same file, so error messages and the usage help can be
        // searched in one string.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        // Kills the child if it is still running after 60 seconds. The assert below then fails
        // with the captured output, before exitValue could throw on a process that has not ended.
        process.destroyForcibly();
        Run run = new Run();
        run.output = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        assertTrue(run.output, ended);
        run.exitCode = process.exitValue();
        return run;
    }

    @Test
    public void badOptionPrintsTheHelpAndExitsWithMinusOne() throws Exception {
        Run run = runNtc("-nosuchoption");
        // System.exit(-1) is seen as 255 by the parent process, because only the low eight bits of
        // the status are kept.
        assertEquals(255, run.exitCode);
        assertTrue(run.output, run.output.contains("Error in parsing arguments"));
        assertTrue(run.output, run.output.contains("usage: java -jar NTC.jar"));
    }

    @Test
    public void runWithoutJobReadsItsFilesAndEnds() throws Exception {
        // No job option is given, so NTC only reads the example users, templates and test case
        // files and exits with 0.
        Run run = runNtc("-users_file", "examples/users.json", "-templates", "examples/templates.json",
                "-test_cases", "examples/tests.txt", "-app_key", "0a0b");
        assertEquals(run.output, 0, run.exitCode);
    }

    @Test
    public void failedDataUploadPrintsItsErrorAndEnds() throws Exception {
        // a new-format data file read as the old format: the upload fails
        Run run = runNtc("-users_file", StandInsRunning.write(folder.getRoot(), "users.json", "[{\"groupName\":\"defaultGroup\","
                + "\"dataFilePath\":\"examples/user-data-new.txt\",\"users\":[\"xena\"]}]").getPath(),
                "-templates", "examples/templates.json", "-app_key", "0a0b", "-data_upload", "1", "-init_stub_dss", "1",
                "-stub_dss_file_format", "old", "-stub_dss_url", StandInsRunning.url("stub_dss"),
                "-gateway_url", StandInsRunning.url("gateway"), "-ec_url", StandInsRunning.url("udss"));
        assertEquals(run.output, 1, run.exitCode);
        assertTrue(run.output, run.output.contains("An error occured while uploading data"));
    }
}
