/*
 * Builds test cases from the new text format through TestCasesHandler and checks the result.
 * Blocks are separated by "---" lines, each block with a group, a useRegex flag and its
 * transactions. A transaction's keys are sorted into request parameters, verification checks and
 * tc_ controls, and an audio transaction becomes a TestCase.TransactionAudio.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TestCasesHandlerTest {

    @Test
    public void blocksBecomeTestCasesWithChecksRequestKeysAndGroups() {
        TestCasesHandler handler = new TestCasesHandler();
        handler.buildTestCasesNewFormat(
                "{\"transactions\":[{\"REQUEST_INFO.appserver_data.message\":\"call John\",\n"
                + " \"$..key\":\"call_contact\"}]}\n---\n"
                + "{\"group\":\"g1\",\"useRegex\":true,\"transactions\":[{\"REQUEST_INFO.appserver_data.message\":\"hello\",\n"
                + " \"$..text\":{\"listForNtc\":[\"hello\",\"hi\"]}}, {\"tc_interrupt_get_data\":true}]}\n");

        // Two blocks give two test cases. Their groups are looked up by test case index: the first
        // block names no group, so it gets "defaultGroup".
        assertEquals(2, handler.getTestCases().size());
        assertEquals("defaultGroup", handler.getTestCasesIdGroupMap().get(0));
        assertEquals("g1", handler.getTestCasesIdGroupMap().get(1));

        TestCase.Transaction first = handler.getTestCases().get(0).getTransactions().get(0);
        assertEquals("call John", first.getRequestParameters().get("REQUEST_INFO.appserver_data.message"));
        // In these tests, keys starting with "$" become verification checks and REQUEST_INFO keys
        // become request parameters.
        assertEquals("call_contact", first.getVerificationParameters().get("$..key"));

        TestCase second = handler.getTestCases().get(1);
        // A {"listForNtc": [...]} value is turned into a list of expected values.
        assertEquals(Arrays.asList("hello", "hi"), second.getTransactions().get(0).getVerificationParameters().get("$..text"));
        // The block-level useRegex flag is carried onto each of its transactions.
        assertTrue(second.getTransactions().get(0).isUseRegex());
        assertTrue(second.getTransactions().get(1).isInterruptGetData());
    }

    @Test
    public void aBlockThatIsNotJsonIsRefusedByItsPosition() {
        try {
            // The first block parses. The second has an unclosed array.
            new TestCasesHandler().buildTestCasesNewFormat("{\"transactions\":[]}\n---\n{\"transactions\":[\n");
            fail("accepted a test case that is not JSON");
        } catch (IllegalArgumentException e) {
            // The failing block is numbered from zero, so the second block is "Testcase 1".
            assertEquals("Testcase 1 is not a valid JSON object", e.getMessage());
        }
    }

    @Test
    public void audioAndInterruptKeysAreNeitherChecksNorRequestKeys() {
        TestCasesHandler handler = new TestCasesHandler();
        handler.buildTestCasesNewFormat("{\"transactions\":[{\"$..key\":\"echo\",\"tc_audio\":{\"audio_path\":\"a.spx\"},"
                + "\"tc_interrupt_get_data\":true,\"REQUEST_INFO.appserver_data.message\":\"x\"}]}");
        // The tc_audio key makes the transaction a TransactionAudio, with the audio_path taken
        // from the nested object.
        TestCase.TransactionAudio audio = (TestCase.TransactionAudio) handler.getTestCases().get(0).getTransactions().get(0);
        assertEquals("a.spx", audio.getAudioFilePath());
        assertTrue(audio.isInterruptGetData());
        // tc_audio and tc_interrupt_get_data are consumed as controls: the verification keys hold
        // only "$..key" and the request keys hold only the message.
        assertEquals(Collections.singleton("$..key"), audio.getVerificationParameters().keySet());
        assertEquals(Collections.singleton("REQUEST_INFO.appserver_data.message"), audio.getRequestParameters().keySet());
    }
}
