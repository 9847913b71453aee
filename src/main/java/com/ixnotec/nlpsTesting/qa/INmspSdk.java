/*
 * Declares an SDK contract: execute a list of test cases, and upload data.
 */
package com.ixnotec.nlpsTesting.qa;

import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.util.List;

public interface INmspSdk {

    List<TestCase> execute(List<TestCase> inputTestCases);

    String uploadData();

}
