/*
 * Runs a command-line test client. It fills a map with default settings, lays the parsed
 * command-line options over it, and gives the map to a handler that runs up to three phases in a
 * fixed order: data upload, requests sent straight to NLPS, then requests through a gateway. Each
 * phase checks only its own map value, so one run can do several phases. A parse failure prints
 * help and logs the error, and no phase runs.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import java.util.HashMap;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NuanceTestClient {

	private final static Log LOGGER = LogFactory.getLog(NuanceTestClient.class);

	public static void main(String[] args) {
		NtcCmdLineOptionsHandler ntcOptionsHandler = new NtcCmdLineOptionsHandler();
		HashMap<String, String> argsMap = ntcOptionsHandler.generateDefaultArgs();
		Options options = ntcOptionsHandler.generateCmdLineOptions();

		// taking user specified options
		CommandLineParser parser = new GnuParser();
		CommandLine commandLine = null;
		try {
			commandLine = parser.parse(options, args);
			Option[] optionsArr = commandLine.getOptions();
			// Starting from the defaults keeps unspecified settings filled in, while user-given
			// values replace the matching defaults.
			argsMap = ntcOptionsHandler.putUserSpecifiedOptionsInMap(optionsArr, argsMap);

			NuanceTestClientHandler nuanceTestClientHandler = new NuanceTestClientHandler(argsMap, ntcOptionsHandler);
			// running data upload
			if (dataShouldBeUploaded(argsMap)) {
				nuanceTestClientHandler.handleDataUpload();
			}

			// running tests directly to NLPS
			if (testsShouldBeSentDirectlyToNlps(argsMap)) {
				nuanceTestClientHandler.handleDirectToNlpsRequests();
			}

			// running tests using provided gateway
			if (argsMap.get("text_gateway").compareTo("") != 0) {
				nuanceTestClientHandler.handleGatewayRequests();
			}

		}
		catch (ParseException e) {
			ntcOptionsHandler.printCliHelp("Error in parsing arguments:\n" + e.getMessage());
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("Error in parsing arguments:\n" + e.getMessage());
			}
		}

	}

	private static boolean dataShouldBeUploaded(HashMap<String, String> argsMap) {
		// Any value other than exactly "0" turns upload on, so "1" or "yes" both enable it.
		if (argsMap.get("data_upload").compareTo("0") != 0) {
			return true;
		}
		return false;
	}

	private static boolean testsShouldBeSentDirectlyToNlps(HashMap<String, String> argsMap) {
		// Only an empty string turns this phase off; any non-empty URL turns it on.
		if (argsMap.get("nlps_url").compareTo("") != 0) {
			return true;
		}
		return false;
	}

}
