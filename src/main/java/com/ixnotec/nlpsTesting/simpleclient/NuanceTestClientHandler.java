/*
 * Drives a multi-threaded test client through one of three runs: data upload, requests sent
 * straight to NLPS, or requests sent through a gateway. Each run splits work into channels held by
 * a ChannelManager, submits one worker per channel to a fixed thread pool and waits for every
 * worker's Future on the calling thread. The two request runs go through the domains one after
 * another. For each domain they gather the channels' TestCases, sort them by id and write
 * per-domain report files. They also fold each channel's XmlResultFile into one combined XML
 * result that is written at the end. The timing fields and the combined result file are shared
 * state, written only by the calling thread and never by the workers.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.CommonOperations;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;

/**
 * Built once from the parsed command-line map; its public handle methods are the entry points, and
 * each builds fresh thread pools for its own run.
 */
public class NuanceTestClientHandler {
	
	private static Log LOGGER = LogFactory.getLog(NuanceTestClientHandler.class);
	
	private NuanceTestClientUtils nuanceTestClientUtils;
	private Setup setup;
	private NtcCmdLineOptionsHandler ntcCmdLineOptionsHandler;
	/**
	 * Raw option map, read later for the previous-result-file option when the combined XML report
	 * is finished.
	 */
	private HashMap<String, String> argsMap;
	private JSONObject parametersJson;
	
	/**
	 * Per-domain timestamps from System.nanoTime(); only their difference is meaningful, and each
	 * request run resets them before its first domain.
	 */
	private long startTime;
	private long endTime;
	
	/**
	 * Stays null unless a non-empty result path was given; every use is guarded by that same
	 * condition.
	 */
	private XmlResultFile combinedXmlResultFile;
	
	/**
	 * Setup gets the same argument map and options handler, so it holds the configuration that
	 * every later call reads.
	 */
	public NuanceTestClientHandler(HashMap<String, String> argsMap, NtcCmdLineOptionsHandler ntcCmdLineOptionsHandler){
		this.ntcCmdLineOptionsHandler = ntcCmdLineOptionsHandler;
		
		this.nuanceTestClientUtils = new NuanceTestClientUtils();
		this.argsMap = argsMap;
		this.setup = new Setup(argsMap, ntcCmdLineOptionsHandler);
	}
	
	/**
	 * Blocks until all channels have uploaded, or until the first failed Future is reached, which
	 * is rethrown as a RuntimeException.
	 */
	public void handleDataUpload(){
		ChannelManager channelManager = initChannelManagerForDataUpload();

		//Instantiate a thread pool with one thread per channel
		ExecutorService executor = Executors.newFixedThreadPool(channelManager.getNumberOfChannels()); 
		// A set is used because Futures are only awaited, never matched back to channel ids, so
		// their iteration order does not matter.
		Set<Future<Void>> dataUploadAll = new HashSet<Future<Void>>();
		
		// now for each channel (ie for each thread) data uploading should be performed
		for(int channelId=0; channelId < channelManager.getNumberOfChannels(); channelId++){
						
			// Channel ids run from 0 to the channel count minus one and index the manager's
			// per-channel data file map.
			DataUploader dataUploader = initChannelDataUploader(channelManager, channelId); 
			
			// submit returns a Future<Void>, so the uploader runs as a value-less task and only
			// its completion or exception is observed.
			Future<Void> dataUploaderCurrentChannel = executor.submit(dataUploader);
			dataUploadAll.add(dataUploaderCurrentChannel); // And add it to the list
		}// end of a Channel
		
		// shut down the thread pool
		executor.shutdown();
		
		// wait for all workers to finish
		Iterator<Future<Void>> dataUploadAllIterator = dataUploadAll.iterator();
		
		// Waiting happens after shutdown, so no new tasks can be queued while the already
		// submitted ones keep running.
		while (dataUploadAllIterator.hasNext()) {
			Future<Void> dataUploadPerChannel = dataUploadAllIterator.next();
			try {
				// get blocks until that channel finishes; a failure inside the uploader comes out
				// wrapped in ExecutionException.
				dataUploadPerChannel.get();
			} catch (InterruptedException e) {
				LOGGER.error("An error occured while uploading data " + e.getMessage());
				// The original exception is kept as the cause; the remaining Futures are not
				// awaited once this throws.
				throw new RuntimeException("An error occured while uploading data " + e.getMessage(), e);
			} catch (ExecutionException e) {
				LOGGER.error("An error occured while uploading data " + e.getMessage());
				throw new RuntimeException("An error occured while uploading data " + e.getMessage(), e);
			}
		}
		
		// Printed only after every Future has completed normally.
		printUploadDoneMessage();
	}

	/**
	 * Domains are processed one at a time with a new pool each; only the channels inside one
	 * domain run in parallel.
	 */
	public void handleDirectToNlpsRequests(){
		Map<String, ChannelManager> domainChannelManagerMap = setup.getDomainChannelManagerMap();
		
		// Zeroes the timestamps so nothing left over from an earlier run can be printed.
		resetTimes();
		
		String resultPath = setup.getResultPath();
		// With an empty result path no combined file is created and the combined XML steps below
		// are skipped.
		initCombinedXmlResultFile(resultPath);

		//Loop over all domains
		for (Entry<String, ChannelManager> domainInfo : domainChannelManagerMap.entrySet()) {
			// Timing starts before the pool is built, so pool creation and worker dispatch count
			// toward the domain's delay.
			startTime = System.nanoTime();
			
			ChannelManager channelManager = domainInfo.getValue();
			String domainName = domainInfo.getKey();
			
			printDomainInfo(domainName, channelManager);

			//Instantiate a thread pool with one thread per channel
			ExecutorService executor = Executors.newFixedThreadPool(channelManager.getNumberOfChannels()); 
			// Sized by the domain's channel count, so with zero channels
			// Executors.newFixedThreadPool throws IllegalArgumentException before any work starts.
			Set<Future<TestResult>> directToNlpsAll = new HashSet<Future<TestResult>>();
			
			// now for each channel (ie for each thread) files sending properties should be set up and the corresponding list of TestCases with results should be returned
			for(int channelId=0; channelId < channelManager.getNumberOfChannels(); channelId++){
				// Each channel gets its own handler and its own XmlResultFile, so worker threads
				// do not write to a shared result object.
				NtcDirectToNlpsHandler ntcDirectToNlpsHandler = initNtcDirectToNlpsHandler(channelManager, domainName, resultPath, channelId); 
				
				Future<TestResult> directToNlpsCurrentChannel = executor.submit(ntcDirectToNlpsHandler); // start the thread
				directToNlpsAll.add(directToNlpsCurrentChannel); // And add it to the list
			}// end of a Channel
			// no more work for the pool: its threads end with their channels, even when one fails
			executor.shutdown();
			
			// retrieve the results from all workers
			Iterator<Future<TestResult>> directToNlpsAllIterator = directToNlpsAll.iterator();

			// Keyed by test case id so that channels' results, which arrive in Future-set order,
			// can later be sorted by id; a repeated id keeps whichever TestCase was put last.
			Map<Integer,TestCase> unsortedMap = new HashMap<Integer,TestCase>();
			List<XmlResultFile> allXmlResultFiles = new ArrayList<XmlResultFile>();
			
			// gathering all testCases with results for each channel
			while (directToNlpsAllIterator.hasNext()) {
				Future<TestResult> directToNlpsPerChannel = directToNlpsAllIterator.next();
				try {
					// Blocks until this channel's handler returns its TestResult with both its
					// cases and its XML result.
					TestResult testResult = directToNlpsPerChannel.get();
					List<TestCase> responses = testResult.getTestCasesWithResults();
					allXmlResultFiles.add(testResult.getXmlResultFile());
					
					for (TestCase testCase : responses) {
						// For example, channel 0 returning ids 3 and 1 and channel 1 returning id
						// 2 leaves the map holding keys 1, 2 and 3 in no particular order.
						unsortedMap.put(testCase.getTestCaseId(), testCase);
					}
				} catch (Exception e) {
					LOGGER.error("An error occured while sending test cases to NLPS " + e.getMessage());
					throw new RuntimeException("An error occured while sending test cases to NLPS " + e.getMessage(), e);
				}
			}

			// Taken right after the last Future is collected, so the printed delay leaves out the
			// merging and report writing that follow.
			endTime = System.nanoTime();
			// Runs on the calling thread after all workers are done, so the combined file is only
			// touched by one thread.
			updateCombinedResultFile(domainName, allXmlResultFiles, resultPath, combinedXmlResultFile);
			// Per-domain report files are written before the next domain starts.
			reorderTcsAndBuildReports(unsortedMap, domainName);

			printDomainTimeInfo(domainName);
		}
		
		buildXmlGeneralReports(combinedXmlResultFile);
	}
	
	

	/**
	 * Follows the same per-domain steps as the NLPS run, but with a gateway handler per channel.
	 */
	public void handleGatewayRequests(){
		Map<String, ChannelManager> domainChannelManagerMap = setup.getDomainChannelManagerMap();
		
		resetTimes();
		
		String resultPath = setup.getResultPath();
		initCombinedXmlResultFile(resultPath);
		
		//Loop over all domains
		for (Entry<String, ChannelManager> domainInfo : domainChannelManagerMap.entrySet()) {
			startTime = System.nanoTime();

			ChannelManager channelManager = domainInfo.getValue();
			String domainName = domainInfo.getKey();
			
			printDomainInfo(domainName, channelManager);

			//Instantiate a thread pool with one thread per channel
			ExecutorService executor = Executors.newFixedThreadPool(channelManager.getNumberOfChannels()); 
			Set<Future<TestResult>> toGatewayAll = new HashSet<Future<TestResult>>();
			
			// now for each channel (ie for each thread) files sending properties should be set up and the corresponding list of TestCases with results should be returned
			for(int channelId=0; channelId < channelManager.getNumberOfChannels(); channelId++){
				NtcGatewayRequestHandler ntcGatewayTextRequestHandler = initNtcGatewayRequestHandler(channelManager, domainName, resultPath, channelId); 
				
				Future<TestResult> toGatewayCurrentChannel = executor.submit(ntcGatewayTextRequestHandler); // start the thread
				toGatewayAll.add(toGatewayCurrentChannel); // And add it to the list
			}// end of a Channel
			// no more work for the pool: its threads end with their channels, even when one fails
			executor.shutdown();

			// retrieve the results from all workers
			Iterator<Future<TestResult>> toGatewayAllIterator = toGatewayAll.iterator();
			
			Map<Integer,TestCase> unsortedMap = new HashMap<Integer,TestCase>();
			List<XmlResultFile> allXmlResultFiles = new ArrayList<XmlResultFile>();

			// gathering all testCases with results for each channel
			while (toGatewayAllIterator.hasNext()) {
				Future<TestResult> toGatewayPerChannel = toGatewayAllIterator.next();
				try {
					TestResult testResult = toGatewayPerChannel.get();
					List<TestCase> responses = testResult.getTestCasesWithResults();
					allXmlResultFiles.add(testResult.getXmlResultFile());
					
					for (TestCase testCase : responses) {
						unsortedMap.put(testCase.getTestCaseId(), testCase);
					}
				} catch (Exception e) {
					LOGGER.error("An error occured while sending test cases to the gateway " + e.getMessage());
					e.printStackTrace();
					throw new RuntimeException(e.getMessage());
				}
			}

			endTime = System.nanoTime();
			updateCombinedResultFile(domainName, allXmlResultFiles, resultPath, combinedXmlResultFile);
			reorderTcsAndBuildReports(unsortedMap, domainName);
			
			printDomainTimeInfo(domainName);
		}

		buildXmlGeneralReports(combinedXmlResultFile);
	}

	/**
	 * The combined file goes to disk first and is then merged with an earlier result when that
	 * option holds a non-empty path.
	 */
	private void buildXmlGeneralReports(XmlResultFile xmlResultFile) {

		if (xmlResultFile != null) {
			xmlResultFile.writeOnDisk();
		}
		
		// An empty string here means no earlier result to merge.
		String previousResultFile = argsMap.get(NuanceTestClientConstants.OPTION_PREVIOUS_RESULT_FILE);
		
		if (xmlResultFile != null && previousResultFile.compareTo("") != 0){
			xmlResultFile.mergeWithPreviousResult(previousResultFile);
		}
		
	}

	/**
	 * Returns the TestCases in ascending id order without changing the map it is given.
	 */
	private List<TestCase> reorderTestCases(Map<Integer,TestCase> unsortedMap) {
		// The TreeMap copy sorts by Integer key; for example, keys 7, 2 and 5 give the list of
		// cases 2, 5, 7.
		Map<Integer,TestCase> treeMap = new TreeMap<Integer, TestCase>(unsortedMap);

		List<TestCase> allTestCasesInOrder = new ArrayList<TestCase>();
		
		//Ordering retrieved TestCases by test case id
		Iterator<Map.Entry<Integer, TestCase>> it = treeMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, TestCase> pairs = it.next();
			allTestCasesInOrder.add(pairs.getValue());
			// Emptying the copy as it is read does not affect the caller's unsortedMap.
			it.remove();
		}
		return allTestCasesInOrder;
	}
	
	/**
	 * Builds one gateway worker for a channel from the shared Setup, the channel's groups and
	 * uids, and its slice of the test cases.
	 */
	private NtcGatewayRequestHandler initNtcGatewayRequestHandler(ChannelManager channelManager, String domainName, String resultPath, int channelId){
		HashMap<String, HashSet<String>> groupUidsMap = channelManager.getChannelsGroupsUidsMap().get(channelId);
		// Each worker gets its own empty HashMap<String, Object>, and the app key string from
		// Setup is passed through CommonOperations.hexStringToByteArray before it is handed over.
		NtcGatewayRequestHandler ntcGatewayRequestHandler = new NtcGatewayRequestHandler(groupUidsMap, setup.getRequestsTemplates(), new HashMap<String, Object>(), channelManager.getSubTestCases(channelId), channelManager.getTestCasesIdGroupMap(), CommonOperations.hexStringToByteArray(setup.getAppKey()), setup.getGatewayHost(), setup.getGatewayPort(), setup.getDataUploadMode(), setup.getStubDssDomain(), setup.getStubDssPort());
		ntcGatewayRequestHandler.setNmaid(setup.getNmaid());
		ntcGatewayRequestHandler.setDictationLanguage(setup.getDictationLanguage());
		ntcGatewayRequestHandler.setCommand("DRAGON_NLU_APPSERVER_CMD");
		ntcGatewayRequestHandler.setDomainName(domainName);
		ntcGatewayRequestHandler.prepareStubDssInfo(setup.getStubDssBaseUri());
		ntcGatewayRequestHandler.setNumberOfLoops(setup.getNumberOfLoops());
		// A separate XmlResultFile for each channel, later folded into the combined file under the
		// domain name.
		ntcGatewayRequestHandler.setXmlResultFile(new XmlResultFile(resultPath));
		ntcGatewayRequestHandler.setDisplayStatus(setup.getDisplayStatus());
		return ntcGatewayRequestHandler ;
	}
	
	
	private NtcDirectToNlpsHandler initNtcDirectToNlpsHandler(ChannelManager channelManager, String domainName, String resultPath, int channelId) {
		HashMap<String, HashSet<String>> groupUidsMap = channelManager.getChannelsGroupsUidsMap().get(channelId);
		// Unlike the gateway worker, this one takes the EC and UDSS setup settings instead of a
		// gateway host, port and app key, and is then prepared with the NLPS setting.
		NtcDirectToNlpsHandler ntcDirectToNlpsHandler = new NtcDirectToNlpsHandler(groupUidsMap, setup.getRequestsTemplates(), channelManager.getSubTestCases(channelId), channelManager.getTestCasesIdGroupMap(), setup.getEcBaseUri(), setup.getEcVersion(), setup.getUdssSetupBaseUri());
		ntcDirectToNlpsHandler.setNmaid(setup.getNmaid());
		ntcDirectToNlpsHandler.setDictationLanguage(setup.getDictationLanguage());
		ntcDirectToNlpsHandler.setCommand("DRAGON_NLU_APPSERVER_CMD");
		ntcDirectToNlpsHandler.setDomainName(domainName);
		ntcDirectToNlpsHandler.prepareStubDssInfo(setup.getStubDssBaseUri());
		ntcDirectToNlpsHandler.prepareNlps(setup.getNlps());
		ntcDirectToNlpsHandler.setNumberOfLoops(setup.getNumberOfLoops());
		// A separate XmlResultFile for each channel, as with the gateway worker.
		ntcDirectToNlpsHandler.setXmlResultFile(new XmlResultFile(resultPath));
		ntcDirectToNlpsHandler.setDisplayStatus(setup.getDisplayStatus());
		return ntcDirectToNlpsHandler ;
	}
	

	/**
	 * Writes four reports for one domain: json-, summary- and detailed- .txt files and a
	 * serverTimings- .tsv file.
	 */
	private void buildTestReportsPerDomain(List<TestCase> responses, String domainName, Setup setup) {
		/* Build reports files for the resulting json, summary, detailed and server timings*/
		ReportBuilder reportBuilder = new ReportBuilder();
		// All four report bodies are built in memory before any file is opened, so a
		// report-building failure leaves no partly written files.
		JSONObject resultsJsonFormat = reportBuilder.buildJson(responses);
		String resultsSummaryFormat = reportBuilder.buildSummary(responses);
		String resultsDetailedFormat = reportBuilder.buildDetailed(responses);
		String resultsTimingFromServer = reportBuilder.buildTimingFromServer(responses);

		PrintStream outDetailedTxt = null;
		PrintStream outDetailedJson = null;
		PrintStream outSummaryTxt = null;
		PrintStream outTimingServerTxt = null;
		
		
		// Paths join the output path and the file name with no separator added; for example "out/"
		// and domain "weather" give "out/summary-weather.txt".
		try {
			/* Write to files */
			outDetailedJson = new PrintStream(new File(setup.getOutputPath()+"json-"+domainName+".txt"), "UTF-8");
			outDetailedJson.print(resultsJsonFormat.toJSONString());
			
			outSummaryTxt = new PrintStream(new File(setup.getOutputPath()+"summary-"+domainName+".txt"), "UTF-8");
			outSummaryTxt.print(resultsSummaryFormat);
			
			outDetailedTxt = new PrintStream(new File(setup.getOutputPath()+"detailed-"+domainName+".txt"), "UTF-8");
			outDetailedTxt.print(resultsDetailedFormat);
			
			outTimingServerTxt = new PrintStream(new File(setup.getOutputPath()+"serverTimings-"+domainName+".tsv"), "UTF-8");
			outTimingServerTxt.print(resultsTimingFromServer);
			

		} catch (FileNotFoundException | UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RuntimeException("Could not write the reports of domain " + domainName + ": " + e.getMessage(), e);
		} finally {
			// Each stream is closed separately, because a failure while opening a later file
			// leaves the earlier ones open and already written.
			if (outDetailedJson != null){
				outDetailedJson.close();
			}
			
			if (outDetailedTxt != null){
				outDetailedTxt.close();
			}
			
			if (outSummaryTxt != null){
				outSummaryTxt.close();
			}
			
			if (outTimingServerTxt != null){
				outTimingServerTxt.close();
			}
		}
	}

	private void printDomainInfo(String domainName, ChannelManager channelManager) {
		// An empty domain name hides the message even when status display is on.
		if( !domainName.isEmpty() && setup.getDisplayStatus() ){
			System.out.println("\nRunning " + domainName + " (number of Channels: " + channelManager.getNumberOfChannels() + ") ...");
		}
	}
	
	private void printDomainTimeInfo(String domainName) {
		// Nanoseconds to seconds; for example, a difference of 2,500,000,000 prints as 2.5
		// seconds.
		double delay = (endTime - startTime) / 1e9;
		if( !domainName.isEmpty() && setup.getDisplayStatus() ){
			System.out.println("\ntotal delay for " + domainName + " " + delay + " seconds");
		}
	}
	
	private boolean resultPathIsProvided(String resultPath) {
		// Only the empty string counts as not provided.
		return resultPath.compareTo("") != 0;
	}
	
	private void updateCombinedResultFile(String domainName, List<XmlResultFile> allXmlResultFiles, String resultPath, XmlResultFile combinedXmlResultFile) {
		// Uses the same test that decided whether the combined file was created, so it is never
		// used while null.
		if(resultPathIsProvided(resultPath)){
			for (int i = 0; i < allXmlResultFiles.size(); i++){				
				combinedXmlResultFile.addResult(allXmlResultFiles.get(i), domainName); 
			}
		}
	}
	
	private void resetTimes() {
		startTime = 0;
		endTime = 0;
	}
	
	private ChannelManager initChannelManagerForDataUpload() {
		// The upload run gets a new, empty TestCasesHandler, and the number of channels comes from
		// the configured thread count.
		ChannelManager channelManager = new ChannelManager(setup.getUsersHandler(), new TestCasesHandler(), setup.getNumberOfThreads());
		// Must run before initChannelDataUploader, which reads the per-channel data file map this
		// step fills in.
		channelManager.distributeUsersAmongChannels();
		
		return channelManager;
	}
	
	private DataUploader initChannelDataUploader(ChannelManager channelManager, int channelId) {
		DataUploader dataUploader = new DataUploader(setup); 
		dataUploader.setChannelId(channelId);
		// Looks up this channel's user-id data file by its channel id.
		dataUploader.setUserIdDataFile(channelManager.getChannelsUidDataFileMap().get(channelId));
		
		return dataUploader;
	}
	
	private void printUploadDoneMessage() {
		if(setup.getDisplayStatus()){
			System.out.println("\nDone Uploading Data!!");
		}
	}
	
	private void initCombinedXmlResultFile(String resultPath) {
		if(resultPathIsProvided(resultPath)){
			// A new file object is made on every call, so one from an earlier run is replaced when
			// a path is given.
			combinedXmlResultFile = new XmlResultFile(resultPath);
		}
	}
	
	private void reorderTcsAndBuildReports(Map<Integer, TestCase> unsortedMap, String domainName) {
		// Sorting has to happen first, because the report builders get the cases in the order
		// given.
		List<TestCase> allTestCases = reorderTestCases(unsortedMap);
		buildTestReportsPerDomain(allTestCases, domainName, setup);
	}
	

	public NuanceTestClientUtils getNuanceTestClientUtils() {
		return nuanceTestClientUtils;
	}

	public Setup getSetup() {
		return setup;
	}
	
	public NtcCmdLineOptionsHandler getNtcCmdLineOptionsHandler() {
		return ntcCmdLineOptionsHandler;
	}

	public HashMap<String, String> getArgsMap() {
		return argsMap;
	}
	
	public JSONObject getParametersJson() {
		return parametersJson;
	}
	
}
