/*
 * Turns a map of command-line arguments into the run configuration for the test clients: service
 * hosts, ports and base URIs, credentials, file paths, counts and flags. The constructor calls
 * each setter once in a fixed order, and later steps read fields set by earlier ones. The app key
 * lookup uses the nmaid. The final step builds one ChannelManager per test domain from the user
 * pool, that domain's test case file and the thread count. Most settings stay null or zero when
 * their key is absent, and URL arguments are split into host and port by regex and rebuilt as http
 * URIs.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.directlyToNlps.business.Nlps;
import com.ixnotec.nlpsTesting.nlpsClients.common.CommonOperations;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.TemplatesHandler;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;

/**
 * Set up and validate the configuration and user pool for the various test clients
 */
public class Setup {

    private static Log LOGGER = LogFactory.getLog(Setup.class);

    /**
     * User pool loaded by setUsers; the same instance is passed to every domain's ChannelManager,
     * so all domains draw on one pool.
     */
    private UsersHandler usersHandler;
    private String requestTemplatesInputFilePath;
    private String stubDssInputFilePath;
    /**
     * Either "old" or "new" once stub_dss_file_format is given; null when it is absent.
     */
    private String stubDssFileFormat;
    /**
     * Filled during construction from the templates file through TemplatesHandler.
     */
    private Map<String,String> requestsTemplates;
    private List<TestCase> testCases;
    private String nmaid;
    private String appKey;
    private String dictationLanguage;
    private String gatewayHost;
    private int gatewayPort;
    private String nlpsHost;
    private int nlpsPort;
    private String udssHost;
    private int udssPort;
    private URI udssSetupBaseUri;
    private String ecHost;
    private int ecPort;
    private String ecVersion;
    private URI ecBaseUri;
    private Nlps nlps;
    private String stubDssDomain;
    private int stubDssPort;
    private URI stubDssBaseUri;
    private String command;
    private String nlpsTemplates;
    private String personalDataSample;
    private String audioPath;
    private String dataUploadMode;
    /**
     * Both parsed as integers from their arguments; 0 when the argument is absent.
     */
    private int uploadDeviceOwner;
    private int initStubDss;
    /**
     * Requested channel count; setChannelManagerPerDomain treats it as an upper bound and lowers
     * it to each domain's test case count.
     */
    private int numberOfThreads;
    private int numberOfLoops;
    private String domainsTestCasesInputFilePath;
    private String generalTestCasesInputFilePath;
    private String outputPath;
    private String resultPath;
    private boolean displayTestStatus;
    /**
     * Domain name to its test case file. It is null when neither test case path was given, and
     * holds a single entry under the empty-string key when only the general file was given.
     */
    private Map<String,DomainTestsInfo> domainsTestsInfoMap;
    /**
     * One ChannelManager per key of domainsTestsInfoMap; stays null when that map is null.
     */
    private Map<String,ChannelManager> domainChannelManagerMap;

    private NtcCmdLineOptionsHandler ntcCmdLineOptionsHandler;

    private HashMap<String,String> argsMap;

    private JSONObject parametersJson;

    /**
     * Order matters: setNmaid must run before setAppKey, whose lookup reads nmaid. setUsers,
     * setDomainsAndTestFilesPaths and setNumberOfThreads must all run before
     * setChannelManagerPerDomain, which uses their results. Exceptions from any step, such as an
     * unmatched app key or an unparsable URL or integer, propagate out of the constructor.
     */
    public Setup(HashMap<String,String> argsMap, NtcCmdLineOptionsHandler ntcCmdLineOptionsHandler) {

        this.ntcCmdLineOptionsHandler = ntcCmdLineOptionsHandler;
        this.argsMap = argsMap;

        setUsers();
        setPathToStubDssInputFile();
        setDomainsAndTestFilesPaths();
        setRequestTemplates();
        setNmaid();
        setAppKey();
        setDictationLanguage();
        setGateway();
        setNlps();
        setStubDss();
        setUdss();
        setEc();
        setCommand();
        setInitStubDss();
        setNumberOfThreads();
        setNumberOfLoops();
        setOutputPath();
        setDataUploadMode();
        setStubDssFileFormat();
        setDisplayStatus();
        setResultPath();
        setUploadDeviceOwner();
        setChannelManagerPerDomain();
    }

    /*
     * Getters
     */

    public String getNmaid() {
        return nmaid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDictationLanguage() { return dictationLanguage; }

    public String getGatewayHost() {
        return gatewayHost;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public Nlps getNlps() {
        return nlps;
    }

    public String getStubDssDomain() {
        return stubDssDomain;
    }

    public int getStubDssPort() {
        return stubDssPort;
    }

    public String getCommand() {
        return command;
    }

    public String getNlpsTemplates() {
        return nlpsTemplates;
    }

    public String getPersonalDataSample() {
        return personalDataSample;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public JSONObject getParametersJson() {
        return parametersJson;
    }

    public String getOutputPath() { return outputPath; }

    public String getStubDssFileFormat() { return stubDssFileFormat; }

    /**
     * For each domain, parses its test case file and caps the thread count at the number of parsed
     * test cases. With number_threads 8 and a file yielding 3 test cases, the manager gets 3
     * channels; 2 threads over 10 test cases stay 2. A file yielding no test cases gives 0
     * channels. Users are distributed among channels before test cases.
     */
    private void setChannelManagerPerDomain() {
        if (domainsTestsInfoMap == null) return;
        domainChannelManagerMap = new HashMap<String,ChannelManager>();
        int effectiveNumberOfThreads = numberOfThreads;
        for (Map.Entry<String, DomainTestsInfo> domainInfo : domainsTestsInfoMap.entrySet()) {
            String domainName = domainInfo.getKey();
            DomainTestsInfo domainTestsInfo = domainInfo.getValue();
            String testCasesFilePath = domainTestsInfo.getTestsFilePath();
            TestCasesHandler testCasesHandler = new TestCasesHandler();
            // A fresh TestCasesHandler per domain keeps each domain's test cases and group data
            // separate.
            testCasesHandler.buildTestCasesNewFormat(NlpsClientUtils.getFileContentStringFromExternalFile(testCasesFilePath));
            if (numberOfThreads > testCasesHandler.getTestCases().size()) {
                effectiveNumberOfThreads = testCasesHandler.getTestCases().size();
            } else {
                effectiveNumberOfThreads = numberOfThreads;
            }
            ChannelManager channelManager = new ChannelManager(usersHandler, testCasesHandler, effectiveNumberOfThreads);
            channelManager.distributeUsersAmongChannels();
            channelManager.distributeTestCasesAmongChannels();
            domainChannelManagerMap.put(domainName,channelManager);
        }
    }

    /*
     * Setters
     */

    public void setUsers() {
        // An absent or empty users_file leaves the UsersHandler without any users loaded from a
        // file.
        String userPoolInputFilePath = "";
        if (argsMap.containsKey("users_file")) {
            userPoolInputFilePath = argsMap.get("users_file");
        }
        usersHandler = new UsersHandler();
        if (userPoolInputFilePath.compareTo("") != 0) {
            usersHandler.setAllUsersFromFile(NlpsClientUtils.getFileContentStringFromExternalFile(userPoolInputFilePath));
        }
    }

    /**
     * Only records the path; setRequestTemplates calls this and then reads the file, so the path
     * stays null when templates is absent.
     */
    public void setPathToRequestTemplatesInputFile() {
        if (argsMap.containsKey("templates")) {
            this.requestTemplatesInputFilePath = argsMap.get("templates");
        }
    }

    public void setPathToStubDssInputFile() {
        if (argsMap.containsKey("stub_dss_input")) {
            this.stubDssInputFilePath = argsMap.get("stub_dss_input");
        }
    }

    public void setDomainsTestCasesInputFilePath() {
        if (argsMap.containsKey("domains_test_cases")) {
            this.domainsTestCasesInputFilePath = argsMap.get("domains_test_cases");
        }
    }

    public void setGeneralTestCasesInputFilePath() {
        if (argsMap.containsKey("test_cases")) {
            this.generalTestCasesInputFilePath = argsMap.get("test_cases");
        }
    }

    public void setResultPath() {
        if (argsMap.containsKey("result_file")) {
            this.resultPath = argsMap.get("result_file");
        }
    }

    public void setNmaid() {
        if (argsMap.containsKey("nmaid")) {
            this.nmaid = argsMap.get("nmaid");
        }
    }

    public void setDictationLanguage() {
        if (argsMap.containsKey("dictation_language")) {
            this.dictationLanguage = argsMap.get("dictation_language");
        }
    }


    public void setOutputPath() {
        if (argsMap.containsKey("output_path")) {
            this.outputPath = argsMap.get("output_path");
        }
    }

    public void setDataUploadMode() {
        if (argsMap.containsKey("data_upload_mode")) {
            dataUploadMode = argsMap.get("data_upload_mode");
        }
    }

    public void setStubDssFileFormat() {
        if (argsMap.containsKey("stub_dss_file_format")) {
            // Any value other than exactly "old" selects "new".
            if (argsMap.get("stub_dss_file_format").compareTo("old") == 0) {
                stubDssFileFormat = "old";
            } else {
                stubDssFileFormat = "new";
            }
        }
    }

    public void setDisplayStatus() {
        if (argsMap.containsKey("display_test_status")) {
            // Only the exact string "1" enables status display; an absent key keeps the default
            // false.
            if (argsMap.get("display_test_status").compareTo("1") == 0) {
                displayTestStatus = true;
            } else {
                displayTestStatus = false;
            }
        }
    }

    /**
     * Applies only when app_key is present: an empty value triggers a lookup by nmaid through
     * CommonOperations, otherwise the given key is used. Either way an empty result aborts
     * construction with a RuntimeException. With the key absent, appKey stays null and no check
     * runs.
     */
    public void setAppKey() {
        if (argsMap.containsKey("app_key")) {
            if (appKeyNotProvided(argsMap)) {
                appKey = CommonOperations.getAppKey(nmaid);
            } else {
                appKey = argsMap.get("app_key");
            }
            if (appKeyWasNotSuccessfullySet()) {
                LOGGER.error("We weren't able to match the provided nmaid to an appKey in our Db. Please provide an app key or verify your nmaid");
                throw new RuntimeException("We weren't able to match the provided nmaid to an appKey in our Db. Please provide an app key or verify your nmaid");
            }
        }
    }

    /**
     * The value is parsed with no empty check, so it must have the host:port form that getPort
     * needs.
     */
    public void setGateway() {
        if (argsMap.containsKey("gateway_url")) {
            String gatewayUrl = argsMap.get("gateway_url");
            // Gateway
            gatewayHost = getHost(gatewayUrl);
            gatewayPort = getPort(gatewayUrl);
        }
    }

    public void setNlps(){
        if (argsMap.containsKey("nlps_url")) {
            String nlpsUrl = argsMap.get("nlps_url");
            if (nlpsUrl.compareTo("") != 0) {
                // NLPS
                nlpsHost = getHost(nlpsUrl);
                nlpsPort = getPort(nlpsUrl);
                // Only a non-empty nlps_url builds the Nlps client; otherwise getNlps returns
                // null.
                nlps = generateNlps();
            }
        }
    }

    public void setStubDss() {
        if (argsMap.containsKey("stub_dss_url")) {
            String stubDssUrl = argsMap.get("stub_dss_url");
            if (stubDssUrl.compareTo("") != 0) {
                // Stub DSS
                stubDssDomain = getHost(stubDssUrl);
                stubDssPort = getPort(stubDssUrl);
                // Called for its effect of setting stubDssBaseUri.
                generateStubDssSetupBaseUri();
            }
        }
    }

    public void setUdss() {
        if (argsMap.containsKey("udss_url")) {
            String udssUrl = argsMap.get("udss_url");
            if (udssUrl.compareTo("") != 0) {
                // UDSS
                udssHost = getHost(udssUrl);
                udssPort = getPort(udssUrl);
                generateUdssSetupBaseUri();
            }
        }
    }

    /**
     * Builds an http URI with host and port and no path from udssHost and udssPort, so setUdss
     * must set both first. A URISyntaxException becomes a RuntimeException that ends construction.
     */
    private URI generateUdssSetupBaseUri () {
        try {
            this.udssSetupBaseUri = new URI("http", null, this.udssHost, this.udssPort,
                    null, null,null);
        } catch (URISyntaxException e) {
            LOGGER.error("There was a problem setting the udss uri");
            throw new RuntimeException("There was a problem setting the udss uri");
        }
        return this.udssSetupBaseUri;
    }

    private URI generateStubDssSetupBaseUri () {
        try {
            this.stubDssBaseUri = new URI("http", null, this.stubDssDomain, this.stubDssPort,
                    null, null,null);
        } catch (URISyntaxException e) {
            LOGGER.error("There was a problem setting the StubDss uri");
            throw new RuntimeException("There was a problem setting the Stubdss uri");
        }
        return this.stubDssBaseUri;
    }

    public void setEc() {
        if (argsMap.containsKey("ec_url")) {
            String ecUrl = argsMap.get("ec_url");
            if (ecUrl.compareTo("") != 0) {
                ecHost = getHost(ecUrl);
                ecPort = getPort(ecUrl);
                generateEcBaseUri();
            }
        }
        // ec_version is read independently of ec_url, so a version can be set with no EC host.
        if (argsMap.containsKey("ec_version")) {
            ecVersion = argsMap.get("ec_version");
        }
    }

    /**
     * Wraps the NLPS host and port in an http URI and hands it to a new Nlps; unlike the other URI
     * builders, it keeps no URI field.
     */
    private Nlps generateNlps() {
        URI nlpsUri;
        Nlps nlps;
        try {
            nlpsUri = new URI("http", null, this.nlpsHost, this.nlpsPort,
                    null, null, null);
            nlps = new Nlps(nlpsUri);
        } catch (URISyntaxException e) {
            LOGGER.error("There was a problem setting the nlps uri");
            throw new RuntimeException("There was a problem setting the nlps uri");
        }
        return nlps;
    }

    public void setCommand() {
        if (argsMap.containsKey("command")) {
            command = argsMap.get("command");
        }
    }

    /**
     * A non-integer upload_device_owner throws an uncaught NumberFormatException out of the
     * constructor; setInitStubDss does the same for init_stub_dss.
     */
    public void setUploadDeviceOwner() {
        if (argsMap.containsKey("upload_device_owner")) {
            uploadDeviceOwner = Integer.parseInt(argsMap.get("upload_device_owner"));
        }
    }

    public void setInitStubDss() {
        if (argsMap.containsKey("init_stub_dss")) {
            initStubDss = Integer.parseInt(argsMap.get("init_stub_dss"));
        }
    }

    /**
     * Defaults to 1 and then parses number_threads. An absent key also lands in the catch, because
     * Integer.parseInt rejects null with NumberFormatException. The assignment never happened, so
     * the field still holds 1 when printCliHelp returns.
     */
    public void setNumberOfThreads() {
        numberOfThreads = 1;
        try {
            numberOfThreads = Integer.parseInt(argsMap.get("number_threads"));
        } catch (NumberFormatException e){
            ntcCmdLineOptionsHandler.printCliHelp("Error in parsing arguments: number_threads must be an integer.");
        }
    }

    /**
     * Same default and error handling as setNumberOfThreads, applied to number_loops.
     */
    public void setNumberOfLoops() {
        numberOfLoops = 1;
        try {
            numberOfLoops = Integer.parseInt(argsMap.get("number_loops"));
        } catch (NumberFormatException e){
            ntcCmdLineOptionsHandler.printCliHelp("Error in parsing arguments: number_loops must be an integer.");
        }
    }

    /**
     * The domains file takes precedence; the general file alone becomes one domain with an
     * empty-string name. The checks call compareTo on the stored paths, so domains_test_cases must
     * be present, and test_cases must be present too whenever the domains value is empty. An empty
     * value means not provided.
     */
    public void setDomainsAndTestFilesPaths() {
        setDomainsTestCasesInputFilePath();
        setGeneralTestCasesInputFilePath();
        if (domainTestsCasesInputFilePathWasProvided()){
            domainsTestsInfoMap = NuanceTestClientUtils.getDomainsMap(domainsTestCasesInputFilePath);
        } else if (generalTestsCasesInputFilePathWasProvided()) {
            domainsTestsInfoMap = new HashMap<String,DomainTestsInfo>();
            domainsTestsInfoMap.put("",new DomainTestsInfo("" , generalTestCasesInputFilePath));
        } else {
            LOGGER.warn("No testcase input files were provided");
        }
    }

    private URI generateEcBaseUri () {
        try {
            this.ecBaseUri = new URI("http", null, this.ecHost, this.ecPort,
                    null, null,null);
        } catch (URISyntaxException e) {
            LOGGER.error("There was a problem setting the EC Uri");
            throw new RuntimeException("There was a problem setting the EC Uri");
        }
        return this.ecBaseUri;
    }

    /*
     * Getters
     */

    public String getResultPath() { return resultPath; }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    /**
     * Reads the file at the path set just before, and TemplatesHandler turns its content into the
     * map kept in requestsTemplates.
     */
    private void setRequestTemplates(){
        setPathToRequestTemplatesInputFile();
        this.requestsTemplates = TemplatesHandler.getTemplates(NlpsClientUtils.getFileContentStringFromExternalFile(requestTemplatesInputFilePath));
    }

    /**
     * Called only after containsKey succeeds, so an empty value, not an absent key, counts as not
     * provided.
     */
    private boolean appKeyNotProvided(HashMap<String, String> argsMap) {
        if (argsMap.get("app_key").compareTo("") == 0)
            return true;
        return false;
    }

    private boolean appKeyWasNotSuccessfullySet() {
        if (this.appKey.compareTo("") == 0)
            return true;
        else
            return false;
    }

    private boolean domainTestsCasesInputFilePathWasProvided() {
        if (domainsTestCasesInputFilePath.compareTo("") == 0)
            return false;
        return true;
    }

    private boolean generalTestsCasesInputFilePathWasProvided() {
        if (generalTestCasesInputFilePath.compareTo("") == 0)
            return false;
        return true;
    }

    private static String getHost(String urlInput) {
        String tempUrlInput = urlInput.replaceAll("http://", "");
        return tempUrlInput.replaceAll(":\\d+", "");
    }

    private static int getPort(String urlInput) {
        String tempUrlInput = urlInput.replaceAll("http://", "");
        String[] tempUrlArr = tempUrlInput.split(":");
        return Integer.parseInt(tempUrlArr[1]);
    }

    public String getRequestTemplatesInputFilePath() {
        return requestTemplatesInputFilePath;
    }

    public String getStubDssInputFilePath() {
        return stubDssInputFilePath;
    }

    public Map<String,String> getRequestsTemplates() {
        return requestsTemplates;
    }


    public String getNlpsHost() {
        return nlpsHost;
    }

    public int getNlpsPort() {
        return nlpsPort;
    }

    public int getUploadDeviceOwner() {
        return uploadDeviceOwner;
    }

    public int getInitStubDss() {
        return initStubDss;
    }

    public int getNumberOfThreads() {
        return numberOfThreads;
    }

    public int getNumberOfLoops() {
        return numberOfLoops;
    }

    public NtcCmdLineOptionsHandler getNtcCmdLineOptionsHandler() {
        return ntcCmdLineOptionsHandler;
    }

    public boolean getDisplayStatus() { return displayTestStatus; }

    public String getUdssHost() { return udssHost; }

    public int getUdssPort() { return udssPort; }

    public String getEcHost() { return ecHost; }

    public int getEcPort() {return ecPort; }

    public String getEcVersion() {return ecVersion; }

    public String getDataUploadMode() { return dataUploadMode; }

    /*
     * Setters
     */

    public void setUdssHost(String udssHost) { this.udssHost = udssHost; }

    public void setUdssPort(int udssPort) { this.udssPort = udssPort; }

    public void setEcHost(String ecHost) { this.ecHost = ecHost; }

    public void setEcPort(int ecPort) { this.ecPort = ecPort; }

    public void setDataUploadMode(String dataUploadMode) {
        this.dataUploadMode = dataUploadMode;
    }

    public URI getUdssSetupBaseUri() {
        return this.udssSetupBaseUri;
    }

    public URI getEcBaseUri() {
        return this.ecBaseUri;
    }

    public URI getStubDssBaseUri() { return this.stubDssBaseUri; }

    public void setStubDssBaseUri(URI stubDssBaseUri) { this.stubDssBaseUri = stubDssBaseUri; }

    public Map<String,ChannelManager> getDomainChannelManagerMap() { return this.domainChannelManagerMap; }

    public UsersHandler getUsersHandler() { return this.usersHandler; }
}
