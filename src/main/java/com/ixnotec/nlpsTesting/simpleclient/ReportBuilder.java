/*
 * Turns a list of executed test cases into four reports: a plain-text summary, a detailed text
 * report, a JSON document and a tab-separated server timing listing. The detailed report adds
 * request/response JSON and client timings for each sub-request. Each public builder walks the
 * test cases and then each transaction, handing off to per-test-case and per-transaction
 * formatters. The text reports end with a shared totals line and lists of test-case ids grouped by
 * status string. Nothing is kept between calls; every method reads only the TestCase and
 * Transaction objects passed to it, and each transaction's execution state picks its label and
 * which response fields appear.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase.Transaction;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase.TransactionAudio;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase.TransactionExecutionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Has no fields, so one instance can serve any number of report calls; all output is built fresh
 * in local builders.
 */
public class ReportBuilder {

	/**
	 * Appends one block per test case in list order, then the totals line, then the id lists per
	 * status. An empty list yields only the totals, with zero counts and a 0.0 pass rate, followed
	 * by empty id lists such as "Passed Testcases: []".
	 */
	public String buildSummary(List<TestCase> testCases) {
		StringBuilder summaryBuilder = new StringBuilder();
		for (TestCase testCase : testCases) {
			summaryBuilder.append(buildTestCaseSummary(testCase));
		}
		// These five id lists only feed the totals line; buildTestCasesConclusionDetails computes
		// the same lists again for itself.
		List<String> passedTestCases = getPassedTestCasesIds(testCases);
		List<String> failedTestCases = getFailedTestCasesIds(testCases);
		List<String> disabledTestCases = getDisabledTestCasesIds(testCases);
		List<String> unsupportedTestCases = getUnsupportedTestCasesIds(testCases);
		List<String> errorWhileAnalysisTestCases = getErrorTestCasesIds(testCases);

		summaryBuilder.append(getTestLoopConclusion(testCases, passedTestCases, failedTestCases, disabledTestCases, unsupportedTestCases, errorWhileAnalysisTestCases));
		summaryBuilder.append(buildTestCasesConclusionDetails(testCases));
		return summaryBuilder.toString();
	}

	/**
	 * Same shape as buildSummary, but each test-case block is the test case's toString followed by
	 * full per-transaction request/response dumps with client-side timings.
	 */
	public String buildDetailed(List<TestCase> testCases) {
		StringBuilder detailedReportBuilder = new StringBuilder();
		for (TestCase testCase : testCases) {
			detailedReportBuilder.append(buildTestCaseDetail(testCase));
		}
		List<String> passedTestCases = getPassedTestCasesIds(testCases);
		List<String> failedTestCases = getFailedTestCasesIds(testCases);
		List<String> disabledTestCases = getDisabledTestCasesIds(testCases);
		List<String> unsupportedTestCases = getUnsupportedTestCasesIds(testCases);
		List<String> errorWhileAnalysisTestCases = getErrorTestCasesIds(testCases);

		detailedReportBuilder.append(getTestLoopConclusion(testCases, passedTestCases, failedTestCases, disabledTestCases, unsupportedTestCases, errorWhileAnalysisTestCases));
		detailedReportBuilder.append(buildTestCasesConclusionDetails(testCases));
		return detailedReportBuilder.toString();
	}

	/**
	 * Test cases are keyed by their id, so when two test cases share an id only the later one
	 * remains in the result. The summary entry holds the totals line and the id lists as strings.
	 */
	public JSONObject buildJson(List<TestCase> testCases) {
		JSONObject testCasesObj = new JSONObject();

		for (TestCase testCase : testCases) {
			testCasesObj.put(testCase.getTestCaseId(), buildTestCaseForJson(testCase));
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("testCases", testCasesObj);
		jsonObject.put("summary", buildTestCasesJsonSummaryForJson(testCases));

		return jsonObject;
	}

	/**
	 * Concatenates one tab-separated line per sub-request across all test cases; no header or
	 * conclusion is added.
	 */
	public String buildTimingFromServer(List<TestCase> testCases) {
		StringBuilder timingFromServerBuilder = new StringBuilder();
		for (TestCase testCase : testCases) {
			timingFromServerBuilder.append(buildTestCaseTimingFromServer(testCase));
		}

		return timingFromServerBuilder.toString();
	}

	/**
	 * The header goes first and the separator last, so in the summary each test-case block closes
	 * with the separator.
	 */
	private String buildTestCaseSummary(TestCase testCase) {
		StringBuilder testCaseSummaryBuilder = new StringBuilder();
		List<Transaction> transactions = testCase.getTransactions();

		testCaseSummaryBuilder.append(buildTestCaseHeaderForSummary(testCase));

		for (int i = 0; i < transactions.size(); i++) {
			testCaseSummaryBuilder.append(getTransactionReportForSummary(transactions.get(i), testCase.getTestCaseId()));
		}
		testCaseSummaryBuilder.append(NuanceTestClientConstants.TESTCASES_SEPARATOR_SUMMARY_FILE).append("\n");

		return testCaseSummaryBuilder.toString();
	}

	/**
	 * Unlike the summary block, the separator comes first here, so each detailed block opens with
	 * it.
	 */
	private String buildTestCaseDetail(TestCase testCase) {
		StringBuilder testCaseDetailBuilder = new StringBuilder();
		List<Transaction> transactions = testCase.getTransactions();
		testCaseDetailBuilder.append(NuanceTestClientConstants.TESTCASES_SEPARATOR_SUMMARY_FILE).append("\n");
		testCaseDetailBuilder.append(testCase.toString());

		for (int i = 0; i < transactions.size(); i++) {
			testCaseDetailBuilder.append(getTransactionReportForDetailedReport(transactions.get(i), testCase.getTestCaseId()));
		}

		return testCaseDetailBuilder.toString();
	}

	/**
	 * Adds nothing of its own; it only joins the per-transaction timing lines in transaction
	 * order.
	 */
	private String buildTestCaseTimingFromServer(TestCase testCase) {
		StringBuilder testCaseTimingBuilder = new StringBuilder();
		List<Transaction> transactions = testCase.getTransactions();
		for (int i = 0; i < transactions.size(); i++) {
			testCaseTimingBuilder.append(getTransactionTimingFromServer(transactions.get(i), testCase.getTestCaseId()));
		}
		return testCaseTimingBuilder.toString();
	}

	/**
	 * The id lists are stored as their toString form, e.g. ids 1 and 4 become the string "[1, 4]"
	 * rather than a JSON array.
	 */
	private JSONObject buildTestCasesJsonSummaryForJson(List<TestCase> testCases) {
		JSONObject testCasesSummary = new JSONObject();

		List<String> passedTestCases = getPassedTestCasesIds(testCases);
		List<String> failedTestCases = getFailedTestCasesIds(testCases);
		List<String> disabledTestCases = getDisabledTestCasesIds(testCases);
		List<String> unsupportedTestCases = getUnsupportedTestCasesIds(testCases);
		List<String> errorWhileAnalysisTestCases = getErrorTestCasesIds(testCases);

		testCasesSummary.put("summary", getTestLoopConclusion(testCases, passedTestCases, failedTestCases, disabledTestCases, unsupportedTestCases, errorWhileAnalysisTestCases));
		testCasesSummary.put("passedTestCases", passedTestCases.toString());
		testCasesSummary.put("failedTestCases", failedTestCases.toString());
		testCasesSummary.put("disabledTestCases", disabledTestCases.toString());
		testCasesSummary.put("unsupportedTestCases", unsupportedTestCases.toString());
		testCasesSummary.put("errorWhileAnalysisTestCases", errorWhileAnalysisTestCases.toString());

		return testCasesSummary;
	}

	/**
	 * Needs testCase.getUser() to be non-null, because both the uid and the session id are read
	 * from it.
	 */
	public JSONObject buildTestCaseForJson(TestCase testCase) {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("status", testCase.getStatus());
		jsonObject.put("uid", testCase.getUser().getUsername());
		jsonObject.put("application_session_id", testCase.getUser().getApplicationSessionId());

		jsonObject.put("transactions", buildTransactionsSummaryForJson(testCase.getTransactions()));
		
		return jsonObject;
	}

	/**
	 * Keys are the zero-based positions boxed as Integer. JSONObject here is a HashMap, so
	 * iteration order is not guaranteed, and on serialization the keys are written as the strings
	 * "0", "1" and so on.
	 */
	public JSONObject buildTransactionsSummaryForJson(List<Transaction> transactions) {
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < transactions.size(); i++) {
			jsonObject.put(i, buildTransactionSummaryForJson(transactions.get(i)));
		}
		return jsonObject;
	}

	public JSONObject buildTransactionSummaryForJson(Transaction transaction) {

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("id", transaction.getTransactionId());

		Map<String, Object> requestParameters = transaction.getRequestParameters();
		// Read for every transaction but used only for non-audio ones; Map.get returns null when
		// the key is absent, and the query is then null.
		String textRequest = (String) requestParameters.get("REQUEST_INFO.appserver_data.message");

		if (transaction instanceof TransactionAudio) {
			jsonObject.put("query", ((TransactionAudio) transaction).getAudioDesc());
		} else {
			jsonObject.put("query", textRequest);
		}

		// Enum states are compared by identity through compareTo, so exactly one branch can match.
		// A passing transaction gets its TTS response, while every other state gets failing
		// reasons instead. A state matching none of the branches adds no status, text or reasons,
		// leaving only id, query and details.
		if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.PASSED) == 0) {
			jsonObject.put("status", "Passes");
			jsonObject.put("textResponse", NuanceTestClientUtils.getTextResponse(transaction.getServerResponse()));
			jsonObject.put("ttsResponse", NuanceTestClientUtils.getTtsResponse(transaction.getServerResponse()));
		} else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.FAILED) == 0) {
			jsonObject.put("status", "Fails");
			jsonObject.put("textResponse", NuanceTestClientUtils.getTextResponse(transaction.getServerResponse()));
			jsonObject.put("failingReasons", transaction.getFailedParamsToVerifyAndFailingReason());
		} else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.UNSUPPORTED) == 0) {
			jsonObject.put("status", "Unsupported");
			jsonObject.put("textResponse", NuanceTestClientUtils.getTextResponse(transaction.getServerResponse()));
			jsonObject.put("failingReasons", transaction.getFailedParamsToVerifyAndFailingReason());
		} else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.DISABLED) == 0) {
			jsonObject.put("status", "Disabled");
			jsonObject.put("textResponse", NuanceTestClientUtils.getTextResponse(transaction.getServerResponse()));
			jsonObject.put("failingReasons", transaction.getFailedParamsToVerifyAndFailingReason());
		} else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.NOT_RUN) == 0) {
			jsonObject.put("status", "Not Run");
			jsonObject.put("textResponse", NuanceTestClientUtils.getTextResponse(transaction.getServerResponse()));
			jsonObject.put("failingReasons", transaction.getFailedParamsToVerifyAndFailingReason());			
		} else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.ERROR_DURING_ANALYSIS) == 0) {
			jsonObject.put("status", "Error occured during analysis");
			jsonObject.put("textResponse", NuanceTestClientUtils.getTextResponse(transaction.getServerResponse()));
			jsonObject.put("failingReasons", transaction.getFailedParamsToVerifyAndFailingReason());
		} 
		
		// Sub-requests and sub-responses are paired by index, so the responses list must be at
		// least as long as the requests list or get(i) throws IndexOutOfBoundsException.
		JSONObject details = new JSONObject();
		List<String> transactionSubRequests = transaction.getTransactionSubRequests();
		List<String> transactionSubResponses = transaction.getTransactionSubResponses();

		for (int i = 0; i < transactionSubRequests.size(); i++) {
			details.put(i, getSubTransactionDetails(transactionSubRequests.get(i), transactionSubResponses.get(i)));
		}

		jsonObject.put("details", details);

		return jsonObject;
	}

	/**
	 * Both strings are parsed so that the result nests real JSON values instead of quoted text. If
	 * the request fails to parse, neither key is set; if only the response fails, the request
	 * alone is kept. In both cases the stack trace is printed and the partial object is returned.
	 */
	private JSONObject getSubTransactionDetails(String transactionSubRequest, String transactionSubResponse) {
		JSONObject jsonObject = new JSONObject();
		JSONParser parser = new JSONParser();
		try {
			jsonObject.put("request", parser.parse(transactionSubRequest));
			jsonObject.put("response", parser.parse(transactionSubResponse));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Each group is printed through the list's toString, e.g. "Passed Testcases: [1, 4]"; the last
	 * line has no trailing newline.
	 */
	private String buildTestCasesConclusionDetails(List<TestCase> testCases) {
		StringBuilder testCasesConclusionBuilder = new StringBuilder();

		testCasesConclusionBuilder.append("*******************************\n").append("Passed Testcases: ").append(getPassedTestCasesIds(testCases)).append("\n");

		testCasesConclusionBuilder.append("*******************************\n").append("Failed Testcases: ").append(getFailedTestCasesIds(testCases)).append("\n");

		testCasesConclusionBuilder.append("*******************************\n").append("Disabled Testcases: ").append(getDisabledTestCasesIds(testCases)).append("\n");

		testCasesConclusionBuilder.append("*******************************\n").append("Usupported Testcases: ").append(getUnsupportedTestCasesIds(testCases)).append("\n");

		testCasesConclusionBuilder.append("*******************************\n").append("Error While Analysis Testcases: ").append(getErrorTestCasesIds(testCases));

		return testCasesConclusionBuilder.toString();
	}

	/**
	 * Example: test case 7, transaction 2, text "hello", passed gives "Transaction (7.2): hello
	 * (Passes)", then the text and TTS response lines, then a "---" divider.
	 */
	public static String getTransactionReportForSummary(Transaction transaction, int testCaseId) {
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		String textRequest = (String) transactionKeyValMap.get("REQUEST_INFO.appserver_data.message");
		StringBuilder transactionReportBuilder = new StringBuilder();

		transactionReportBuilder.append("Transaction (").append(testCaseId).append(".").append(transaction.getTransactionId());
		if (transaction instanceof TransactionAudio) {
			transactionReportBuilder.append("): ").append(((TransactionAudio) transaction).getAudioDesc());
		} else {
			transactionReportBuilder.append("): ").append(textRequest);
		}

		// Every non-passing state shares the text-response and failing-reason lines and differs
		// only in the bracketed label; a state matching no branch prints no label at all.
		if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.PASSED) == 0) {
			transactionReportBuilder.append(" (Passes)\n");
			transactionReportBuilder.append("Text Response: ").append(NuanceTestClientUtils.getTextResponse(transaction.getServerResponse())).append("\n");
			transactionReportBuilder.append("TTS Response: ").append(NuanceTestClientUtils.getTtsResponse(transaction.getServerResponse())).append("\n");
		} else {
			if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.FAILED) == 0) {
				transactionReportBuilder.append(" (Fails)\n");
			}
			else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.UNSUPPORTED) == 0) {
				transactionReportBuilder.append(" (Unsupported)\n");
			}
			else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.DISABLED) == 0) {
				transactionReportBuilder.append(" (Disabled)\n");
			}
			else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.NOT_RUN) == 0) {
				transactionReportBuilder.append(" (Not Run)\n");
			}
			else if (transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.ERROR_DURING_ANALYSIS) == 0) {
				transactionReportBuilder.append(" (Error while analysis)\n");
			}
			transactionReportBuilder.append("Text Response: ").append(NuanceTestClientUtils.getTextResponse(transaction.getServerResponse())).append("\n");
			transactionReportBuilder.append("Failing Reason(s):\n").append(transaction.getFailedParamsToVerifyAndFailingReason()).append("\n");
		}

		transactionReportBuilder.append("---\n");
		return transactionReportBuilder.toString();
	}

	/**
	 * Example: id 7 with status Passes gives "Testcase (7) : (Passes)", then uid and application
	 * session id on one line separated by a tab, then "---".
	 */
	public String buildTestCaseHeaderForSummary(TestCase testCase) {
		StringBuilder testCaseHeaderBuilder = new StringBuilder();

		testCaseHeaderBuilder.append("Testcase (").append(testCase.getTestCaseId()).append(") : ");

		testCaseHeaderBuilder.append("(").append(testCase.getStatus()).append(")\n");

		testCaseHeaderBuilder.append("uid: ").append(testCase.getUser().getUsername());

		testCaseHeaderBuilder.append("\t application_session_id: ").append(testCase.getUser().getApplicationSessionId()).append("\n---\n");

		return testCaseHeaderBuilder.toString();
	}

	/**
	 * Writes the transaction's toString and its overall start, end and delay from elements 0, 1
	 * and 2 of getTransactionTimeInformation. It then writes one block per sub-request, holding
	 * that sub-request's client timings and its request and response passed through
	 * NlpsClientUtils.getJsonAsString.
	 */
	private String getTransactionReportForDetailedReport(Transaction transaction, int testCaseId) {
		StringBuilder transactionReportBuilder = new StringBuilder();
		JSONParser parser = new JSONParser();
		transactionReportBuilder.append("---\n");
		transactionReportBuilder.append(transaction);

		List<String> transactionSubRequests = transaction.getTransactionSubRequests();
		// Client timing entries are matched to sub-requests by index, and each array needs at
		// least three elements for start, end and delay.
		List<String[]> transactionSubRequestsTimeInfoFromClient = transaction.getSubTimeInformationFromClient();
		transactionReportBuilder.append("\n");
		transactionReportBuilder.append("Full Transaction Time Info: ");
		transactionReportBuilder.append("[START: ").append(transaction.getTransactionTimeInformation()[0]).append("] ");
		transactionReportBuilder.append("[END: ").append(transaction.getTransactionTimeInformation()[1]).append("] ");
		transactionReportBuilder.append("[DELAY: ").append(transaction.getTransactionTimeInformation()[2]).append("sec] ");
		// The try wraps the whole loop, so one unparseable request or response ends all remaining
		// blocks. The text built so far, including a partly written block, is still returned.
		try {
			for (int i = 0; i < transactionSubRequests.size(); i++) {
				transactionReportBuilder.append("\n################REQUEST_RESPONSE_BLOCK####################");
				transactionReportBuilder.append("\nTime Info: ");
				transactionReportBuilder.append("[START: ").append(transactionSubRequestsTimeInfoFromClient.get(i)[0]).append("] ");
				transactionReportBuilder.append("[END: ").append(transactionSubRequestsTimeInfoFromClient.get(i)[1]).append("] ");
				transactionReportBuilder.append("[DELAY: ").append(transactionSubRequestsTimeInfoFromClient.get(i)[2]).append("sec] ");
				transactionReportBuilder.append("\n****REQUEST*****");
				transactionReportBuilder.append(NlpsClientUtils.getJsonAsString(parser.parse(transactionSubRequests.get(i)), ""));
				transactionReportBuilder.append("\n****END OF REQUEST*****\n");

				transactionReportBuilder.append("\n****RESPONSE*****");
				transactionReportBuilder.append(NlpsClientUtils.getJsonAsString(parser.parse(transaction.getTransactionSubResponses().get(i)), ""));
				transactionReportBuilder.append("\n****END OF RESPONSE*****");
				transactionReportBuilder.append("\n################END_REQUEST_RESPONSE_BLOCK###################\n");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return transactionReportBuilder.toString();
	}

	/**
	 * Example line: the transaction message, transaction id 2, sub-request index 0, then server
	 * timing elements 0 and 1, all tab-separated. Server timing entries are paired with
	 * sub-requests by index.
	 */
	private String getTransactionTimingFromServer(Transaction transaction, int testCaseId) {
		StringBuilder transactionTimingBuilder = new StringBuilder();

		List<String> transactionSubRequests = transaction.getTransactionSubRequests();
		List<String[]> transactionSubRequestsTimeInfoFromServer = transaction.getSubTimeInformationFromServer();

		for (int i = 0; i < transactionSubRequests.size(); i++) {
			transactionTimingBuilder.append(transaction.getTransactionMessage()).append("\t");
			transactionTimingBuilder.append(transaction.getTransactionId()).append("\t").append(i).append("\t");
			transactionTimingBuilder.append(transactionSubRequestsTimeInfoFromServer.get(i)[0]).append("\t");
			transactionTimingBuilder.append(transactionSubRequestsTimeInfoFromServer.get(i)[1]);
			transactionTimingBuilder.append("\n");
		}

		return transactionTimingBuilder.toString();
	}

	/**
	 * Exact, case-sensitive comparison with "Passes"; ids are turned into strings so that the
	 * lists print as plain values.
	 */
	private List<String> getPassedTestCasesIds(List<TestCase> testCases) {
		List<String> passedTestCasesIds = new ArrayList<>();
		for (TestCase testCase : testCases) {
			if (testCase.getStatus().compareTo("Passes") == 0)
				passedTestCasesIds.add("" + testCase.getTestCaseId());
		}
		return passedTestCasesIds;
	}

	/**
	 * Matches only the exact status string "Failed".
	 */
	private List<String> getFailedTestCasesIds(List<TestCase> testCases) {
		List<String> failedTestCasesIds = new ArrayList<>();
		for (TestCase testCase : testCases) {
			if (testCase.getStatus().compareTo("Failed") == 0)
				failedTestCasesIds.add("" + testCase.getTestCaseId());
		}
		return failedTestCasesIds;
	}

	private List<String> getDisabledTestCasesIds(List<TestCase> testCases) {
		List<String> disabledTestCasesIds = new ArrayList<>();
		for (TestCase testCase : testCases) {
			if (testCase.getStatus().compareTo("Disabled") == 0)
				disabledTestCasesIds.add("" + testCase.getTestCaseId());
		}
		return disabledTestCasesIds;
	}

	private List<String> getUnsupportedTestCasesIds(List<TestCase> testCases) {
		List<String> unsupportedTestCasesIds = new ArrayList<>();
		for (TestCase testCase : testCases) {
			if (testCase.getStatus().compareTo("Unsupported") == 0)
				unsupportedTestCasesIds.add("" + testCase.getTestCaseId());
		}
		return unsupportedTestCasesIds;
	}

	/**
	 * Unlike the other groups, this one matches any status starting with "Error", so several error
	 * texts fall into one group. A test case whose status fits none of the five groups is counted
	 * in the total but appears in no group.
	 */
	private List<String> getErrorTestCasesIds(List<TestCase> testCases) {
		List<String> errorTestCasesIds = new ArrayList<>();
		for (TestCase testCase : testCases) {
			if (testCase.getStatus().startsWith("Error") )
				errorTestCasesIds.add("" + testCase.getTestCaseId());
		}
		return errorTestCasesIds;
	}

	/**
	 * The group counts are the sizes of the given lists, while the total is testCases.size(), so
	 * the total can exceed the sum of the groups.
	 */
	public String getTestLoopConclusion(List<TestCase> testCases, List<String> passedTestCases, List<String> failedTestCases, 
			List<String> disabledTestCases, List<String> unsupportedTestCases, List<String> errorWhileAnalysisTestCases) {
		
		int numPassedTests = passedTestCases.size();
		int numFailedTests = failedTestCases.size();
		int numDisabledTests = disabledTestCases.size();
		int numUnsupportedTests = unsupportedTestCases.size();
		int numErrorTests = errorWhileAnalysisTestCases.size();
		double passRate = 0.0;

		// Only passed and failed tests enter the rate, and adding 0.0 forces floating-point
		// division. With 3 passed, 1 failed and 2 disabled the rate is 300.0 / 4 = 75.0. With no
		// passed or failed tests the guard keeps the rate at 0.0 instead of dividing by zero.
		if ((numPassedTests + numFailedTests) > 0)
			passRate = (100 * (0.0 + numPassedTests)) / (numPassedTests + numFailedTests);

		StringBuilder testLoopConclusion = new StringBuilder();
		
		testLoopConclusion.append("End Session: total tests (").append(testCases.size()).append(");  Passed (").append(numPassedTests);
		testLoopConclusion.append("); Failed (").append(numFailedTests);
		testLoopConclusion.append("); Disabled (").append(numDisabledTests);
		testLoopConclusion.append("); Unsupported (").append(numUnsupportedTests);
		testLoopConclusion.append("); Error While Analysis (").append(numErrorTests);
		// The rate uses Java's default double formatting without rounding, e.g. 2 passed and 1
		// failed prints 66.66666666666667.
		testLoopConclusion.append("); PassRate ( ").append(passRate).append("%)\n");
		return testLoopConclusion.toString();
	}
}
