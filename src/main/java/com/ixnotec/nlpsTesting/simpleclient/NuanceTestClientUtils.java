/*
 * Formats and prints the timing lines, end-of-run summaries and per-transaction reports of a test
 * client, and reads fields out of JSON responses from a server. The print methods pull the test
 * case, transaction, user and timestamps out of a CurrentRequestParameters and write one line each
 * to a given PrintStream, most of them also echoing it to standard output. The getters accept two
 * response shapes: one with a top-level RESPONSE_INFO object, and one with
 * appserver_results.payload. Each getter checks RESPONSE_INFO first, and
 * convertGatewayResponseToNlpsResponse rewrites the second shape into the first.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.CurrentRequestParameters;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class NuanceTestClientUtils {
	/**
	 * Divisor that turns delay values into the seconds shown in the printed lines; being a double
	 * makes the division floating point, so 1500000000 / oneBillion gives 1.5 rather than 1.
	 */
	private static double oneBillion = 1000000000;
	
	/**
	 * Pattern renders hour, minute, second and milliseconds, for example 14:03:07.250.
	 */
	public static final DateFormat SIMPLECLIENT_DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");
	
	/**
	 * Writes a separator, then the transaction itself, then a START_TIME line identifying test
	 * case, request text, user and session, to the given stream only.
	 */
	public static void printTransactionHeader(CurrentRequestParameters currentRequestParameters, PrintStream out) {
		TestCase testCase = currentRequestParameters.getTestCase();
		TestCase.Transaction transaction = currentRequestParameters.getTransaction();
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		// The request text sits under one flattened key in the request map; when it is absent the
		// cast yields null and the line shows "null".
		String textRequest = (String) transactionKeyValMap.get("REQUEST_INFO.appserver_data.message");
		User user = testCase.getUser();
		
		StringBuilder startTimeStringBuilder = new StringBuilder();
		startTimeStringBuilder.append("START_TIME ").append(currentRequestParameters.getTransactionStartTimestamp());
		startTimeStringBuilder.append(" Testcase ID: (").append(testCase.getTestCaseId());
		startTimeStringBuilder.append(") Transaction: (").append(textRequest);
		startTimeStringBuilder.append(") uid: (").append(user.getUsername());
		startTimeStringBuilder.append(") application_session_id: (").
		append(user.getApplicationSessionId());
		
		out.println("---");
		// print, not println, so the START_TIME text follows directly after whatever the
		// transaction's string form ends with.
		out.print(transaction);
		out.println(startTimeStringBuilder.toString());
	}
	
	/**
	 * Reports the first reply to a request, with the request and response timestamps and the
	 * request delay converted to seconds.
	 */
	public static void printFirstResponseMessage(CurrentRequestParameters currentRequestParameters, PrintStream out) {
		TestCase testCase = currentRequestParameters.getTestCase();
		TestCase.Transaction transaction = currentRequestParameters.getTransaction();
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		String textRequest = (String) transactionKeyValMap.get("REQUEST_INFO.appserver_data.message");
		User user = testCase.getUser();
		
		String requestTimestamp = currentRequestParameters.getRequestTimestamp();
		String responseTimestamp = currentRequestParameters.getResponseTimestamp();
		long requestDelay = currentRequestParameters.getRequestDelay();
		
    	// The label's trailing space plus the leading space of the next piece give two spaces
    	// before "Testcase ID".
    	String firstResponseTime =
			"FIRST_RESPONSE_TIME " +
    		" Testcase ID: (" + testCase.getTestCaseId() +
    		"); Transaction: (" + textRequest +
    		"); Transaction ID: (" + transaction.getTransactionId() +
    		"); uid (" + user.getUsername() +
    		"); application_session_id (" + user.getApplicationSessionId() + 
    		"); request sent: (" + requestTimestamp +
    		"); response received: (" + responseTimestamp +
    		"); transaction delay: (" + (requestDelay / oneBillion) + " sec);";
		
		// print to individual output file and to STDOUT
		out.println(firstResponseTime);
		System.out.println(firstResponseTime);
	}
	
	/**
	 * Same layout as the first-response line but labelled ECHO_RESPONSE_TIME and carrying the loop
	 * counter as "back end(n)", so later replies of one transaction can be told apart.
	 */
	public static void printGetDataResponseMessage(CurrentRequestParameters currentRequestParameters, int getDataLoop, PrintStream out) {
		TestCase testCase = currentRequestParameters.getTestCase();
		TestCase.Transaction transaction = currentRequestParameters.getTransaction();
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		String textRequest = (String) transactionKeyValMap.get("REQUEST_INFO.appserver_data.message");
		User user = testCase.getUser();
		
		String requestTimestamp = currentRequestParameters.getRequestTimestamp();
		String responseTimestamp = currentRequestParameters.getResponseTimestamp();
		long requestDelay = currentRequestParameters.getRequestDelay();
		
    	String echoResponseTime =
			"ECHO_RESPONSE_TIME  " +
    		"Testcase ID: (" + testCase.getTestCaseId() +
    		"); Transaction: (" + textRequest +
    		"); Transaction ID: (" + transaction.getTransactionId() + 
    		"); uid (" + user.getUsername() +
    		"); application_session_id (" + user.getApplicationSessionId() + 
    		"); request sent: (" + requestTimestamp + 
    		"); response received: (" + responseTimestamp +
    		"); back end(" + getDataLoop + 
    		"); transaction delay: (" + (requestDelay / oneBillion) + " sec);";
    	
		// print to individual output file and to STDOUT
		out.println(echoResponseTime);
		System.out.println(echoResponseTime);
	}
	
	/**
	 * Unlike the per-reply lines, this one measures from the transaction start rather than the
	 * request send time, using the full transaction delay.
	 */
	public static void printFinalResponseMessage(CurrentRequestParameters currentRequestParameters, PrintStream out) {
		TestCase testCase = currentRequestParameters.getTestCase();
		TestCase.Transaction transaction = currentRequestParameters.getTransaction();
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		String textRequest = (String) transactionKeyValMap.get("REQUEST_INFO.appserver_data.message");
		User user = testCase.getUser();
		
		String transactionStartTimestamp = currentRequestParameters.getTransactionStartTimestamp();
		String responseTimestamp = currentRequestParameters.getResponseTimestamp();
		long fullTransactionDelay = currentRequestParameters.getFullTransactionDelay();
		
    	String finalResponseTime =
			"FINAL_RESPONSE_TIME  " +
    		"Testcase ID: (" + testCase.getTestCaseId() +
    		"); Transaction: (" + textRequest +
    		"); Transaction ID: (" + transaction.getTransactionId() +
    		"); uid (" + user.getUsername() +
    		"); application_session_id (" + user.getApplicationSessionId() +
    		"); Transaction started: (" + transactionStartTimestamp + 
    		"); Response received: (" + responseTimestamp +
    		");  full transaction delay: (" + (fullTransactionDelay / oneBillion) + " sec);";
    	
		// print to individual output file and to STDOUT
		out.println(finalResponseTime);
		System.out.println(finalResponseTime);
	}
	
	/**
	 * Summary for a run where only failures are tracked: passes are the total minus the failed
	 * names, so failedTestCases is expected to hold one entry per failed case in testCases.
	 */
	public static void printTestLoopConclusion(ArrayList<TestCase> testCases, ArrayList<String> failedTestCases,
		ArrayList<String> failedTransactions, long totalElapsedTime, PrintStream outDetail, PrintStream outSummary) {
		int numFailedTests = failedTestCases.size();
		int numPassedTests = testCases.size() - numFailedTests;
		// Here the rate is a fraction, not a percentage: 10 tests with 2 failed gives 8 / 10 =
		// 0.8; with no tests the guard keeps it at 0.0 instead of dividing by zero.
		double passRate = 0.0D;
		if (testCases.size() > 0)
			passRate = (numPassedTests + 0.0) / testCases.size();
		String summary = "End Session: " +
    		"total tests (" + testCases.size() + ");  " +
    		"Passed (" + numPassedTests + "); Failed (" + numFailedTests + "); " +
    		"PassRate (" + passRate + ") " +
    		"elapsed time (" + (totalElapsedTime / oneBillion) + " sec);";
		outDetail.println(summary);
   	    outSummary.println(summary);
   	    System.out.println(summary); // print to screen
   	    
   	    // The failed names are written only to the two files, not to the screen, and the block is
   	    // skipped entirely when nothing failed.
   	    if (numFailedTests > 0) {
   	    	outDetail.println("*******************************");
   	    	outSummary.println("*******************************");
   	    	outDetail.print("Failed Testcases: ");
   	    	outSummary.print("Failed Testcases: ");
   	    	for (int i = 0; i < failedTestCases.size(); i++) {
   	    		outDetail.print(failedTestCases.get(i) + " ");
   	   	    	outSummary.print(failedTestCases.get(i) + " ");
   	    	}
        	outDetail.println("\n*******************************");
        	outSummary.println("\n*******************************");
   	    }
	}

	/**
	 * Summary for a run that sorts every case into one of four lists; the total is their sum.
	 */
	public static void printTestLoopConclusion(ArrayList<String> passedTestCases, ArrayList<String> failedTestCases,
		ArrayList<String>disabledTestCases, ArrayList<String>unsupportedTestCases, long totalElapsedTime,
		PrintStream outDetail, PrintStream outSummary) {
		int numPassedTests = passedTestCases.size();
		int numFailedTests = failedTestCases.size();
		int numDisabledTests = disabledTestCases.size();
		int numUnsupportedTests = unsupportedTestCases.size();
		int numTotalTests = numPassedTests + numFailedTests + numDisabledTests + numUnsupportedTests;
		double passRate = 0.0D;
		// Disabled and unsupported cases are left out of the rate, which is a percentage: 6
		// passed, 2 failed and 3 disabled gives 100 * 6 / 8 = 75.0% with a total of 11. With no
		// passed or failed cases it stays 0.0.
		if (numPassedTests + numFailedTests > 0)
			passRate = 100.0D * (numPassedTests + 0.0) / (numPassedTests + numFailedTests);

		String summary = "End Session: " +
    		"total tests (" + numTotalTests + "); " +
    		"Passed (" + numPassedTests + "); Failed (" + numFailedTests + "); " +
    		"Disabled (" + numDisabledTests + "); Unsupported (" + numUnsupportedTests + "); " +
    		"PassRate (" + passRate + "%) " +
    		"elapsed time (" + (totalElapsedTime / oneBillion) + " sec);";
		
		outDetail.println(summary);
   	    outSummary.println(summary);
   	    System.out.println(summary); // print to screen
   	    
   	    // All four lists are printed, even empty ones, so each section always appears in both
   	    // files.
   	    printListTests("Passed", passedTestCases, outDetail, outSummary);
   	    printListTests("Failed", failedTestCases, outDetail, outSummary);
   	    printListTests("Disabled", disabledTestCases, outDetail, outSummary);
   	    printListTests("Unsupported", unsupportedTestCases, outDetail, outSummary);
	}
	
	/**
	 * Writes a separator, then one line with the label followed by each name and a trailing space,
	 * to both streams; the final println ends that line.
	 */
	private static void printListTests(String listName, ArrayList<String> testCases,
		PrintStream outDetail, PrintStream outSummary) {
		outDetail.println("*******************************");
    	outSummary.println("*******************************");

    	outDetail.print(listName + " Testcases: ");
    	outSummary.print(listName + " Testcases: ");
	   	for (int i = 0; i < testCases.size(); i++) {
	   		outDetail.print(testCases.get(i) + " ");
	   	   	outSummary.print(testCases.get(i) + " ");
	   	}
	   	
	   	outDetail.println();
    	outSummary.println();
	}
	
	/**
	 * Builds a multi-line report for one transaction, choosing its body from the analyzer's pass
	 * or fail status.
	 */
	public static String getTransactionReport(JSONObject nlpsJsonResponse,
		CurrentRequestParameters currentRequestParameters, ServerResponseAnalyzer serverResponseAnalyzer) {
		TestCase testCase = currentRequestParameters.getTestCase();
		TestCase.Transaction transaction = currentRequestParameters.getTransaction();
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		String textRequest = (String) transactionKeyValMap.get("REQUEST_INFO.appserver_data.message");
		// build the transaction report
		String transactionReport = "Transaction (" + testCase.getTestCaseId() + "."
			+ transaction.getTransactionId() + "): " + textRequest;
		// Passing transactions list both the conversation text and the TTS text; failing ones list
		// the conversation text and the analyzer's reasons instead.
		if (serverResponseAnalyzer.getTransactionStatus()) {
			// report passing transactions
			transactionReport += " (Passes? 1)\n";
			transactionReport += "Text Response: " + getTextResponse(nlpsJsonResponse) + "\n";
			transactionReport += "TTS Response: " + getTtsResponse(nlpsJsonResponse) + "\n";
		} else {
			// report failing transactions
			transactionReport += " (Passes? 0)\n";
			transactionReport += "Text Response: " + getTextResponse(nlpsJsonResponse) + "\n";
			transactionReport += "Failing Reason(s): \n";
			// The reasons are appended as the analyzer returns them, with no newline added here.
			transactionReport += serverResponseAnalyzer.getTransactionFailingReason(); // list of failing reasons
		}
		
		return transactionReport;
	}
	
	/**
	 * Report for a transaction skipped because an earlier one in the same test case did not
	 * succeed.
	 */
	public static String getTransactionNotRunReport(CurrentRequestParameters currentRequestParameters) {
		TestCase testCase = currentRequestParameters.getTestCase();
		TestCase.Transaction transaction = currentRequestParameters.getTransaction();
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		String textRequest = (String) transactionKeyValMap.get("REQUEST_INFO.appserver_data.message");
		// build the transaction report
		String transactionReport = "Transaction (" + testCase.getTestCaseId() + "."
			+ transaction.getTransactionId() + "): " + textRequest;
		transactionReport += "\nWAS NOT SENT TO THE SERVER BECAUSE OF PREVIOUS UNSUCCESSFUL TRANSACTIONS...\n";
		
		return transactionReport;
	}
	
	/**
	 * Returns the value stored under actionObjectKey in the response's actions list, or "" when
	 * there is none. Every action is scanned, so when several carry the key the last one wins; a
	 * non-string value makes the cast throw ClassCastException.
	 */
	public static String getActionObjectValue(JSONObject nlpsJsonResponse, String actionObjectKey) {
		String actionObjectValue = "";
		// first determine if the response comes from NLPS or from NLA Gateway
		if (nlpsJsonResponse.containsKey("RESPONSE_INFO")) {
			// response comes from NLPS
			JSONObject responseInfo = (JSONObject) nlpsJsonResponse.get("RESPONSE_INFO");
			if (responseInfo.containsKey("actions")) {
				JSONArray actions = (JSONArray) responseInfo.get("actions");
				for (int i = 0; i < actions.size(); i++) {
					JSONObject currentAction = (JSONObject) actions.get(i);
					if (currentAction.containsKey(actionObjectKey))
						actionObjectValue = (String) currentAction.get(actionObjectKey);
				}
			}
		} else if (nlpsJsonResponse.containsKey("appserver_results")) {
			// response comes from NLA Gateway
			JSONObject appserverResults = (JSONObject) nlpsJsonResponse.get("appserver_results");
			if (appserverResults.containsKey("payload")) {
				JSONObject payload = (JSONObject) appserverResults.get("payload");
				if (payload.containsKey("actions")) {
					JSONArray actions = (JSONArray) payload.get("actions");
					for (int i = 0; i < actions.size(); i++) {
						JSONObject currentAction = (JSONObject) actions.get(i);
						if (currentAction.containsKey(actionObjectKey))
							actionObjectValue = (String) currentAction.get(actionObjectKey);
					}
				}
			}
		}
		
		return actionObjectValue;
	}
	
	/**
	 * Returns the text of the last action whose type equals "conversation" and which has a text
	 * field, or "" when no action matches in either response shape.
	 */
	public static String getTextResponse(JSONObject nlpsJsonResponse) {
		String textResponse = "";
		// first determine if the response comes from NLPS or from NLA Gateway
		if (nlpsJsonResponse.containsKey("RESPONSE_INFO")) {
			// response comes from NLPS
			JSONObject responseInfo = (JSONObject) nlpsJsonResponse.get("RESPONSE_INFO");
			if (responseInfo.containsKey("actions")) {
				JSONArray actions = (JSONArray) responseInfo.get("actions");
				for (int i = 0; i < actions.size(); i++) {
					JSONObject currentAction = (JSONObject) actions.get(i);
					if (currentAction.containsKey("type") && currentAction.containsKey("text")) {
						// compareTo returning 0 means the two strings are equal; actions lacking
						// type or text are skipped by the check above, so this cast only sees
						// present values.
						if (((String) currentAction.get("type")).compareTo("conversation") == 0)
							textResponse = (String) currentAction.get("text");
					}
				}
			}
		} else if (nlpsJsonResponse.containsKey("appserver_results")) {
			// response comes from NLA Gateway
			JSONObject appserverResults = (JSONObject) nlpsJsonResponse.get("appserver_results");
			if (appserverResults.containsKey("payload")) {
				JSONObject payload = (JSONObject) appserverResults.get("payload");
				if (payload.containsKey("actions")) {
					JSONArray actions = (JSONArray) payload.get("actions");
					for (int i = 0; i < actions.size(); i++) {
						JSONObject currentAction = (JSONObject) actions.get(i);
						if (currentAction.containsKey("type") && currentAction.containsKey("text")) {
							if (((String) currentAction.get("type")).compareTo("conversation") == 0)
								textResponse = (String) currentAction.get("text");
						}
					}
				}
			}
		}
		
		return textResponse;
	}
	
	/**
	 * Wraps the gateway's payload actions as RESPONSE_INFO.actions so the getters here and other
	 * consumers can read one shape.
	 */
	public static JSONObject convertGatewayResponseToNlpsResponse(JSONObject gatewayResponse) {
		JSONObject responseInfo = new JSONObject();
		
		// the NLPS response consists of the "actions" field only!
			
		if (gatewayResponse.containsKey("appserver_results")) {
			// response comes from NLA Gateway
			JSONObject appserverResults = (JSONObject) gatewayResponse.get("appserver_results");
			if (appserverResults.containsKey("payload")) {
				JSONObject payload = (JSONObject) appserverResults.get("payload");
				if (payload.containsKey("actions")) {
					JSONArray actions = (JSONArray) payload.get("actions");
					JSONObject responseInfoContent = new JSONObject();
					// The same actions array object is placed in the result, so changes made
					// through either response show in both.
					responseInfoContent.put("actions", actions);
					responseInfo.put("RESPONSE_INFO", responseInfoContent);
				}
			}
		}
		
		// If any level of appserver_results.payload.actions is missing, the result is an empty
		// object, which every getter here answers with "".
		return responseInfo;
	}
	
	/**
	 * Same scan as getTextResponse but for actions of type "tts"; the last matching action's text
	 * is returned.
	 */
	public static String getTtsResponse(JSONObject nlpsJsonResponse) {
		String ttsResponse = "";
		// first determine if the response comes from NLPS or from NLA Gateway
		if (nlpsJsonResponse.containsKey("RESPONSE_INFO")) {
			// response comes from NLPS
			JSONObject responseInfo = (JSONObject) nlpsJsonResponse.get("RESPONSE_INFO");
			if (responseInfo.containsKey("actions")) {
				JSONArray actions = (JSONArray) responseInfo.get("actions");
				for (int i = 0; i < actions.size(); i++) {
					JSONObject currentAction = (JSONObject) actions.get(i);
					if (currentAction.containsKey("type") && currentAction.containsKey("text")) {
						if (((String) currentAction.get("type")).compareTo("tts") == 0)
							ttsResponse = (String) currentAction.get("text");
					}
				}
			}
		} else if (nlpsJsonResponse.containsKey("appserver_results")) {
			// response comes from NLA Gateway
			JSONObject appserverResults = (JSONObject) nlpsJsonResponse.get("appserver_results");
			if (appserverResults.containsKey("payload")) {
				JSONObject payload = (JSONObject) appserverResults.get("payload");
				if (payload.containsKey("actions")) {
					JSONArray actions = (JSONArray) payload.get("actions");
					for (int i = 0; i < actions.size(); i++) {
						JSONObject currentAction = (JSONObject) actions.get(i);
						if (currentAction.containsKey("type") && currentAction.containsKey("text")) {
							if (((String) currentAction.get("type")).compareTo("tts") == 0)
								ttsResponse = (String) currentAction.get("text");
						}
					}
				}
			}
		}
		
		return ttsResponse;
	}
	
	/**
	 * Extracts a short version from the nlps_version field found in either response shape, or ""
	 * when it is absent or has no ':' in its first part.
	 */
	public static String getNlpsVersion(JSONObject nlpsJsonResponse) {
		String nlpsVersion = "";
		// first determine if the response comes from NLPS or from NLA Gateway
		if (nlpsJsonResponse.containsKey("RESPONSE_INFO")) {
			// response comes from NLPS
			JSONObject responseInfo = (JSONObject) nlpsJsonResponse.get("RESPONSE_INFO");
			if (responseInfo.containsKey("nlps_version")) {
				String nlpsFullVersion = (String) responseInfo.get("nlps_version");
				// keep only the value after ':' in the first ';'-separated part
				String[] versionArr = nlpsFullVersion.split(";");
				if (versionArr.length > 0) {
					versionArr = versionArr[0].split(":");
					if (versionArr.length >= 2)
						nlpsVersion = versionArr[1];
				}
			}
		} else if (nlpsJsonResponse.containsKey("appserver_results")) {
			// response comes from NLA Gateway
			JSONObject appserverResults = (JSONObject) nlpsJsonResponse.get("appserver_results");
			if (appserverResults.containsKey("payload")) {
				JSONObject payload = (JSONObject) appserverResults.get("payload");
				if (payload.containsKey("nlps_version")) {
					String nlpsFullVersion = (String) payload.get("nlps_version");
					// keep only the value after ':' in the first ';'-separated part
					String[] versionArr = nlpsFullVersion.split(";");
					if (versionArr.length > 0) {
						versionArr = versionArr[0].split(":");
						if (versionArr.length >= 2)
							nlpsVersion = versionArr[1];
					}
				}
			}
		}
		
		return nlpsVersion;
	}
	
	/**
	 * Reads the whole file into a string and lets DomainsHandler parse it into a map of
	 * DomainTestsInfo.
	 */
	public static HashMap<String, DomainTestsInfo> getDomainsMap(String pathToDomainsInputFile) {
		// convert input file to HashMap<String, DomainTestsInfo>
		return DomainsHandler.getDomainsMap
			(NlpsClientUtils.getFileContentStringFromExternalFile(pathToDomainsInputFile));
	}
	
	/**
	 * The list follows the set's iteration order, which is what lets getRandomUser pick an element
	 * by index.
	 */
	private static List<String> convertHashsetToList(HashSet<String> hashSet) {
		// copy the hashSet elements into a list
		List<String> list = new ArrayList<String>();
		for (String string : hashSet) {
			list.add(string);
		}

		return list;
	}
	
	/**
	 * Picks one id uniformly from the set and wraps it in a new User. An empty set makes nextInt
	 * throw IllegalArgumentException, and each call seeds its own Random.
	 */
	public static User getRandomUser(HashSet<String> userIds) {
		Random rnd = new Random();
		List<String> userIdsList = convertHashsetToList(userIds);
		int randomUserIndex = rnd.nextInt(userIds.size());
		return new User(userIdsList.get(randomUserIndex));
	}
	
	/**
	 * Writes the summary-file separator constant and then the test case's string form.
	 */
	public static void printTestcaseHeader(TestCase testCase, PrintStream out) {
		out.println(NuanceTestClientConstants.TESTCASES_SEPARATOR_SUMMARY_FILE);
		out.println(testCase);
	}
	
	/**
	 * Counter 0 marks the first reply of a transaction and prints the first-response line; any
	 * positive counter prints the echo line with that number; a negative counter prints nothing.
	 */
	public static void printResponseTimings(int getDataLoopCounter, CurrentRequestParameters currentRequestParameters, PrintStream outDetail) {
		// Print out first response and all echo response times
		if (getDataLoopCounter == 0)
			printFirstResponseMessage(currentRequestParameters, outDetail);
		if (getDataLoopCounter > 0)
			printGetDataResponseMessage(currentRequestParameters, getDataLoopCounter, outDetail);
	}
	
	public static void printResponseInDetailedOutputFile(JSONObject response, PrintStream outDetail) {
		// print without a newline, so the rendered JSON begins on the same line as the marker.
		outDetail.print("\n****RESPONSE*****");
		outDetail.println(NlpsClientUtils.getJsonAsString(response, ""));
		outDetail.println("****END OF RESPONSE*****");
	}
	
	/**
	 * True when the key starts with one of three fixed prefixes listed as unsupported; a null key
	 * throws NullPointerException.
	 */
	public static boolean isDomainDisabledKey(String keyReceived) {
		boolean domainDisabled = false;
		if (keyReceived.startsWith("US342") || keyReceived.startsWith("EN8535_out")
			|| keyReceived.startsWith("unsupportedAction")) { // these are not supported values
			domainDisabled = true;
		}
		return domainDisabled;
	}
	
	/**
	 * Prints the loop separator and the completion notice to the screen only when status display
	 * is on.
	 */
	public static void printDoneUploadingDataMessage(boolean displayTestStatus) {
		if (displayTestStatus) {
			System.out.println(NuanceTestClientConstants.LOOP_SEPARATOR_SUMMARY_FILE);
			System.out.println("Done uploading data for all users!");
		}
	}
}
