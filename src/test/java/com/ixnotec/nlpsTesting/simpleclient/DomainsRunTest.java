/*
 * Runs the tool with a domains file that names two test-case files, two user groups and two
 * threads. It checks that each domain gets its own summary and that each case in the mixed file
 * ran with a user from its group.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.read;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.runNtc;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.url;
import static com.ixnotec.nlpsTesting.simpleclient.StandInsRunning.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DomainsRunTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachDomainIsReportedAndEachTestCaseTakesAUserOfItsGroup() throws Exception {
        // Builds four cases joined by "---" lines, with the groups in the order defaultGroup, g2,
        // g2, defaultGroup.
        String mixed = "";
        for (String group : new String[] {"defaultGroup", "g2", "g2", "defaultGroup"}) {
            mixed += (mixed.isEmpty() ? "" : "---\n") + "{\"group\":\"" + group
                    + "\",\"transactions\":[{\"REQUEST_INFO.appserver_data.message\":\"hi\"}]}\n";
        }
        write(folder.getRoot(), "mixed.txt", mixed);
        write(folder.getRoot(), "plain.txt", "{\"transactions\":[{\"REQUEST_INFO.appserver_data.message\":\"hi\"}]}");
        // The domains file holds a "#" line, a blank line, a two-field line and a three-field
        // line; in both data lines the test-case file is the last field.
        write(folder.getRoot(), "domains.txt", "# two domains\nmixed|" + folder.getRoot() + "/mixed.txt\n\n"
                + "plain|unused|" + folder.getRoot() + "/plain.txt\n");
        write(folder.getRoot(), "users.json", "[{\"groupName\":\"defaultGroup\",\"dataFilePath\":\"\",\"users\":[\"ivan\",\"judy\"]},"
                + "{\"groupName\":\"g2\",\"dataFilePath\":\"\",\"users\":[\"kate\",\"liam\"]}]");

        runNtc("-users_file", folder.getRoot() + "/users.json", "-domains_test_cases", folder.getRoot() + "/domains.txt",
                "-number_threads", "2", "-nlps_url", url("nlps"), "-output_path", folder.getRoot() + "/");

        // The text before the first "Testcase (" lands at index 0, so case n is at index n.
        String[] mixedCases = read(folder.getRoot(), "summary-mixed.txt").split("Testcase \\(");
        for (int testCase : new int[] {1, 4}) {
            assertTrue(mixedCases[testCase], mixedCases[testCase].contains("uid: ivan") || mixedCases[testCase].contains("uid: judy"));
        }
        for (int testCase : new int[] {2, 3}) {
            assertTrue(mixedCases[testCase], mixedCases[testCase].contains("uid: kate") || mixedCases[testCase].contains("uid: liam"));
        }
        String plain = read(folder.getRoot(), "summary-plain.txt");
        assertTrue(plain, plain.contains("total tests (1);  Passed (1)"));
        // The plain file names no group, and none of its cases may take a g2 user.
        assertFalse(plain, plain.contains("uid: kate") || plain.contains("uid: liam"));
    }
}
