/*
 * Feeds one-transaction test cases through TestCasesHandler and checks how ServerResponseAnalyzer
 * judges a JSON response against the expected values keyed by JSON paths. It covers booleans and
 * decimals, deep scans, a JSON null, and regex matching.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import org.junit.Test;

public class ServerResponseAnalyzerTest {

    /** The first transaction of a test case file of one block */
    private static TestCase.Transaction transaction(String testCase) {
        // Parses the text as a new-format test case file and returns the first transaction of the
        // first test case, so each test gives a single block.
        TestCasesHandler handler = new TestCasesHandler();
        handler.buildTestCasesNewFormat(testCase);
        return handler.getTestCases().get(0).getTransactions().get(0);
    }

    @Test
    public void booleanAndDecimalValuesAreCompared() {
        TestCase.Transaction transaction = transaction("{\"transactions\":[{\"$.on\":false,\"$.score\":0.5}]}");
        // "$.on" expects false but the response holds true, so the whole analysis fails even
        // though "$.score" matches.
        assertFalse(new ServerResponseAnalyzer().analyzeResponse("{\"on\":true,\"score\":0.5}", transaction));
        assertEquals(TestCase.TransactionExecutionState.FAILED, transaction.getTransactionExecutionState());
        // Only the "$.on" check is listed as failing, which shows the matching "$.score" check is
        // not reported.
        assertEquals(1, transaction.getFailedParamsToVerifyAndFailingReason().size());

        // a deep scan gives an array of one value
        transaction = transaction("{\"transactions\":[{\"$..on\":true,\"$..score\":0.5}]}");
        assertTrue(new ServerResponseAnalyzer().analyzeResponse("{\"on\":true,\"score\":0.5}", transaction));
    }

    @Test
    public void aJsonNullFailsTheCheckUnlessItExpectsNothing() {
        TestCase.Transaction transaction = transaction("{\"transactions\":[{\"$.text\":\"hello\"}]}");
        // Expecting "hello" against a JSON null fails the transaction rather than throwing.
        assertFalse(new ServerResponseAnalyzer().analyzeResponse("{\"text\":null}", transaction));
        assertEquals(TestCase.TransactionExecutionState.FAILED, transaction.getTransactionExecutionState());

        transaction = transaction("{\"transactions\":[{\"$.text\":\"NULL_TEST\"}]}");
        // The marker value "NULL_TEST" passes where the response holds a JSON null.
        assertTrue(new ServerResponseAnalyzer().analyzeResponse("{\"text\":null}", transaction));
    }

    @Test
    public void regexChecksIgnoreCaseAndKeepUppercaseClasses() {
        TestCase.Transaction transaction = transaction("{\"useRegex\":true,\"transactions\":[{\"$.text\":\"CALLING \\\\S+ \\\\D+\"}]}");
        // Java's "\\\\S" becomes the JSON text "\\S", which decodes to the regex \S. The match
        // needs letter case ignored, since "CALLING" is checked against "Calling". It also needs
        // \S and \D left as they are: lowercased to \s and \d, they could not match "John Smith".
        assertTrue(new ServerResponseAnalyzer().analyzeResponse("{\"text\":\"Calling John Smith\"}", transaction));
    }
}
