/*
 * Declares the NTC command line options and builds a string map of settings from them.
 * generateCmdLineOptions declares thirty options that each take one value. generateDefaultArgs
 * returns a fresh map with a default for each of those same thirty names.
 * putUserSpecifiedOptionsInMap copies the values of parsed options into a given map, so passing it
 * the defaults map lets user input override them. printCliHelp prints a message and usage text
 * built from the same option set, then ends the process. The class keeps no state, so its methods
 * can be called in any order.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Defines the command line parameters for NTC and prepares the defaults.
 */
public class NtcCmdLineOptionsHandler {

    /**
     * Builds a new Options set on every call. The string given as the first argument becomes each
     * option's short name, and that name is the key used by the other methods. The text after it
     * is only the help description shown by printCliHelp.
     */
    public Options generateCmdLineOptions() {
        Options options = new Options();
        options.addOption("gateway_url",true,"http://<gateway_server>:<gateway_port>");
        options.addOption("nlps_url",true,"http://<nlps_server>:<nlps_port>");
        options.addOption("stub_dss_url",true,"http://<stub_dss_server>:<stub_dss_port>");
        options.addOption("udss_url",true,"http://<udss_server>:<udss_port>");
        options.addOption("ec_url",true,"http://<stub_dss_server>:<stub_dss_port>");
        options.addOption("ec_version",true,"ec version (example: 3.9.0, 4.0, ...)");
        options.addOption("test_cases", true, "path to test cases input file");
        options.addOption("domains_test_cases", true, "path to domains test cases input file");
        options.addOption("number_threads", true, "number of nlps parallel clients");
        options.addOption("number_loops",true,"number of times you would like the program to loop over your test input file (default is 1) ");
        options.addOption("output_path", true, "path to output file");
        options.addOption("users_file", true, "path to user pool input file");
        options.addOption("userId", true, "userId");
        options.addOption("templates", true, "path to nlps templates list file");
        options.addOption("summary", true, "path to summary file");
        options.addOption("result_file",true,"path to the result output file (xml)");
        options.addOption("previous_result_file", true, "path to the input file containing all previous results (xml)");
        options.addOption("data_upload", true, "0|1 to specify whether or not data upload should be performed");
        options.addOption("data_upload_mode", true, "old|new to specify the type of data upload you wish to perform");
        options.addOption("nmaid",true,"NMAID obtained from Nuance");
        options.addOption("dictation_language",true,"dictation language (default: eng-USA)");
        options.addOption("app_key",true,"Application Key obtained from nuance");
        options.addOption("init_stub_dss",true,"0|1; 0 for no stub dss init; 1 for data init: if no file is provided, the default data will be uploaded");
        options.addOption("stub_dss_input",true,"path to stub dss input files");
        options.addOption("stub_dss_file_format",true,"stub dss input file format old|new");
        options.addOption("command",true,"command to use to send requests to the gateway (APPSERVER commands)");
        options.addOption("text_gateway",true,"text_gateway");
        options.addOption("session_id",true,"session_id");
        options.addOption("display_test_status", true, "display symbols dynamically on system.out while NTC is running...");
        options.addOption("upload_device_owner",true,"upload device owner info to the server");
        return options;
    }

    /**
     * Copies the value of each parsed option into argsMap under the option's own name, then
     * returns argsMap. Options whose name matches none of the thirty checks below are skipped
     * silently. An empty array returns argsMap unchanged.
     */
    public HashMap<String, String> putUserSpecifiedOptionsInMap(Option[] optionsArr, HashMap<String, String> argsMap) {
        String currentOptionName;
        String currentOptionValue;
        // Options are handled in array order. If the same option appears twice, the later put
        // replaces the earlier value. For example, -number_threads 2 -number_threads 4 leaves "4".
        for (Option option : optionsArr) {
            currentOptionName = option.getOpt();
            currentOptionValue = option.getValue();
            // compareTo returning 0 means the strings are equal. There is no else between the
            // checks, so each option is tested against all thirty names. The names are distinct,
            // so at most one put happens per option. A new option must be added here as well as in
            // generateCmdLineOptions, or its value never reaches the map.
            if (currentOptionName.compareTo("gateway_url") == 0) argsMap.put("gateway_url", currentOptionValue);
            if (currentOptionName.compareTo("nlps_url") == 0) argsMap.put("nlps_url", currentOptionValue);
            if (currentOptionName.compareTo("stub_dss_url") == 0) argsMap.put("stub_dss_url", currentOptionValue);
            if (currentOptionName.compareTo("udss_url") == 0) argsMap.put("udss_url", currentOptionValue);
            if (currentOptionName.compareTo("ec_url") == 0) argsMap.put("ec_url", currentOptionValue);
            if (currentOptionName.compareTo("ec_version") == 0) argsMap.put("ec_version", currentOptionValue);
            if (currentOptionName.compareTo("test_cases") == 0) argsMap.put("test_cases", currentOptionValue);
            if (currentOptionName.compareTo("domains_test_cases") == 0) argsMap.put("domains_test_cases", currentOptionValue);
            if (currentOptionName.compareTo("users_file") == 0) argsMap.put("users_file", currentOptionValue);
            if (currentOptionName.compareTo("userId") == 0) argsMap.put("userId", currentOptionValue);
            if (currentOptionName.compareTo("number_threads") == 0)
                argsMap.put("number_threads", currentOptionValue);
            if (currentOptionName.compareTo("number_loops") == 0)
                argsMap.put("number_loops", currentOptionValue);
            if (currentOptionName.compareTo("output_path") == 0)
                argsMap.put("output_path", currentOptionValue);
            if (currentOptionName.compareTo("templates") == 0) argsMap.put("templates", currentOptionValue);
            if (currentOptionName.compareTo("summary") == 0) argsMap.put("summary", currentOptionValue);
            if (currentOptionName.compareTo("result_file") == 0) argsMap.put("result_file", currentOptionValue);
            if (currentOptionName.compareTo("previous_result_file") == 0)
                argsMap.put("previous_result_file", currentOptionValue);
            if (currentOptionName.compareTo("data_upload") == 0) argsMap.put("data_upload", currentOptionValue);
            if (currentOptionName.compareTo("data_upload_mode") == 0)
                argsMap.put("data_upload_mode", currentOptionValue);
            if (currentOptionName.compareTo("nmaid") == 0) argsMap.put("nmaid", currentOptionValue);
            if (currentOptionName.compareTo("dictation_language") == 0)
                argsMap.put("dictation_language", currentOptionValue);
            if (currentOptionName.compareTo("app_key") == 0) argsMap.put("app_key", currentOptionValue);
            if (currentOptionName.compareTo("init_stub_dss") == 0) argsMap.put("init_stub_dss", currentOptionValue);
            if (currentOptionName.compareTo("stub_dss_input") == 0) argsMap.put("stub_dss_input", currentOptionValue);
            if (currentOptionName.compareTo("stub_dss_file_format") == 0)
                argsMap.put("stub_dss_file_format", currentOptionValue);
            if (currentOptionName.compareTo("command") == 0) argsMap.put("command", currentOptionValue);
            if (currentOptionName.compareTo("text_gateway") == 0)
                argsMap.put("text_gateway", currentOptionValue);
            if (currentOptionName.compareTo("session_id") == 0)
                argsMap.put("session_id", currentOptionValue);
            if (currentOptionName.compareTo("display_test_status") == 0)
                argsMap.put("display_test_status", currentOptionValue);
            if (currentOptionName.compareTo("upload_device_owner") == 0)
                argsMap.put("upload_device_owner", currentOptionValue);
        }
        // Returns the same map instance that was passed in, now modified, not a copy.
        return argsMap;
    }

    /**
     * Prepares the default values for all the command line parameters for NTC.
     */
    public HashMap<String, String> generateDefaultArgs() {
        // Each call makes a new map, so a caller can change the result without affecting later
        // calls.
        HashMap<String, String> defaultArguments = new HashMap<>();
        //set default values
        defaultArguments.put("gateway_url", "http://gateway-host.example:443");
        defaultArguments.put("ec_url","http://10.56.11.237:8420");
        defaultArguments.put("ec_version","4.0");
        // Options with no real default still get a key with an empty string. So get returns a
        // non-null value for each of the thirty names, and callers must check for emptiness rather
        // than for null.
        defaultArguments.put("udss_url","");
        defaultArguments.put("nlps_url","");
        defaultArguments.put("stub_dss_url","");
        // All values are kept as text, including counts like number_threads and the 0/1 switches.
        // Any parsing into numbers is left to whoever reads the map.
        defaultArguments.put("number_threads", "1");
        defaultArguments.put("number_loops","1");
        defaultArguments.put("output_path","output");
        defaultArguments.put("test_cases","");
        defaultArguments.put("domains_test_cases","");
        defaultArguments.put("users_file", "");
        defaultArguments.put("userId", "");
        defaultArguments.put("templates", "");
        defaultArguments.put("summary", "summary");
        defaultArguments.put("result_file", "");
        defaultArguments.put("previous_result_file", "");
        defaultArguments.put("data_upload", "0");
        defaultArguments.put("data_upload_mode", "new");
        defaultArguments.put("nmaid","");
        defaultArguments.put("dictation_language","eng-USA");
        defaultArguments.put("app_key","");
        defaultArguments.put("init_stub_dss","1");
        defaultArguments.put("stub_dss_input","");
        defaultArguments.put("stub_dss_file_format","new");
        defaultArguments.put("text_gateway","");
        // A new random UUID is made on every call. Two calls to this method give different session
        // ids unless -session_id overrides them.
        defaultArguments.put("session_id", UUID.randomUUID().toString());
        defaultArguments.put("display_test_status","0");
        defaultArguments.put("command","DRAGON_NLU_APPSERVER_CMD");
        defaultArguments.put("upload_device_owner","0");
        return defaultArguments;
    }

    /**
     * Prints out a message to the user, and the help file (help menu with the NTC command line options).
     */
    public void printCliHelp(String message) {
        System.out.println(message);
        HelpFormatter formatter = new HelpFormatter();
        // Builds a fresh option set to print, so the help always matches generateCmdLineOptions.
        // The first argument is the usage line printed before the option list.
        formatter.printHelp("java -jar NTC.jar", generateCmdLineOptions() );
        // Ends the whole JVM with a nonzero status, so this method never returns to its caller.
        // Code after a call to printCliHelp does not run.
        System.exit(-1);
    }
}
