package com.ixnotec.nlpsTesting.simpleclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class StartTest {

    /** What a run of NTC in its own JVM gave */
    static class Run {
        int exitCode;
        String output;
    }

    /** Runs NTC in its own JVM, as java -jar does */
    static Run runNtc(String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = NuanceTestClient.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Run run = new Run();
        run.output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        run.exitCode = process.exitValue();
        return run;
    }

    @Test
    public void badOptionPrintsTheHelpAndExitsWithMinusOne() throws Exception {
        Run run = runNtc("-nosuchoption");
        assertEquals(255, run.exitCode);
        assertTrue(run.output, run.output.contains("Error in parsing arguments"));
        assertTrue(run.output, run.output.contains("usage: java -jar NTC.jar"));
    }

    @Test
    public void runWithoutJobReadsItsFilesAndEnds() throws Exception {
        Run run = runNtc("-users_file", "examples/users.json", "-templates", "examples/templates.json",
                "-test_cases", "examples/tests.txt", "-app_key", "0a0b");
        assertEquals(run.output, 0, run.exitCode);
    }
}
