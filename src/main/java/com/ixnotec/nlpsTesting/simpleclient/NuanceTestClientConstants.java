/*
 * Gathers the test client's fixed strings: the names of its command-line options, a paired `_DESC`
 * help text for each option, a few defaults and summary-file separators, and one error message.
 * There are no methods or state. Every field is a public static final constant meant to be read
 * directly. The one error message is built by appending the value of `OPTION_APPLICATION_KEY`, so
 * it names the actual option string, `app_key`.
 */
package com.ixnotec.nlpsTesting.simpleclient;

/**
 * Only static constants are declared here, so nothing needs creating or setting up before use, and
 * call order does not matter.
 */
public class NuanceTestClientConstants {

	// command line options
	public final static String OPTION_GATEWAY_URL 						= "gateway_url";
	/**
	 * The string values, not the constant names, are the option names. Because each is a
	 * compile-time constant, Java copies its value into every class that uses it. Changing a value
	 * therefore means recompiling those classes as well.
	 */
	public final static String OPTION_NLPS_URL							= "nlps_url";
	public final static String OPTION_STUB_DSS_URL						= "stub_dss_url";
	public final static String OPTION_UDSS_URL							= "udss_url";
	
	public final static String OPTION_EC_URL							= "ec_url";
	public final static String OPTION_EC_VERSION						= "ec_version";
	
	public final static String OPTION_NMAID								= "nmaid";
	public final static String OPTION_DICTATION_LANGUAGE 				= "dictation_language";
	public final static String OPTION_COMMAND							= "command";
	public final static String OPTION_APPLICATION_KEY					= "app_key";
	public final static String OPTION_TEST_CASES						= "test_cases";
	public final static String OPTION_DOMAINS_TEST_CASES				= "domains_test_cases";
	/**
	 * The option string here is `users_file`, which is not the constant's name. Code that reads
	 * this option must use the constant, not a string spelled from the name.
	 */
	public final static String OPTION_USERS_INPUT_PATH					= "users_file";
	public final static String OPTION_USER_ID							= "userId";
	public final static String OPTION_NUMBER_OF_THREADS					= "number_threads";
	public final static String OPTION_NUMBER_OF_LOOPS					= "number_loops";
	public final static String OPTION_OUTPUT_PATH						= "output_path";
	/**
	 * The option is named `summary`, but the constant name adds `OUTPUT_PATH`. The help text
	 * further down says it takes a path to the summary file.
	 */
	public final static String OPTION_SUMMARY_OUTPUT_PATH				= "summary";
	public final static String OPTION_RESULT_FILE						= "result_file";
	public final static String OPTION_PREVIOUS_RESULT_FILE				= "previous_result_file";
	/**
	 * The option is named `templates`, and per its help text it takes a list file of templates,
	 * not a single template.
	 */
	public final static String OPTION_REQUEST_TEMPLATE_PATH 			= "templates";
	public final static String OPTION_PERFORM_DATA_UPLOAD				= "data_upload";
	public final static String OPTION_DATA_UPLOAD_MODE					= "data_upload_mode";
	public final static String OPTION_INIT_STUB_DSS						= "init_stub_dss";
	public final static String OPTION_STUB_DSS_INPUT_FILE				= "stub_dss_input";
	public final static String OPTION_STUB_DSS_INPUT_FILE_FORMAT		= "stub_dss_file_format";
	public final static String OPTION_TEXT_GATEWAY						= "text_gateway";
	public final static String OPTION_SESSION_ID              			= "session_id";
	public final static String OPTION_DISPLAY_STATUS_CMD_LINE 			= "display_test_status";
	public final static String OPTION_UPLOAD_DEVICE_OWNER 				= "upload_device_owner";
	
	// command line description
	public final static String OPTION_GATEWAY_URL_DESC 					= "http://<gateway_server>:<gateway_port>";
	/**
	 * Each URL help string shows the expected form, with angle-bracket placeholders for the host
	 * and port a user must fill in.
	 */
	public final static String OPTION_NLPS_URL_DESC						= "http://<nlps_server>:<nlps_port>";
	public final static String OPTION_STUB_DSS_URL_DESC					= "http://<stub_dss_server>:<stub_dss_port>";
	public final static String OPTION_UDSS_URL_DESC						= "http://<udss_server>:<udss_port>";
	public final static String OPTION_EC_URL_DESC						= "http://<stub_dss_server>:<stub_dss_port>";
	public final static String OPTION_EC_VERSION_DESC					= "ec version (example: 3.9.0, 4.0, ...)";
	public final static String OPTION_NMAID_DESC						= "NMAID obtained from Nuance";
	/**
	 * The `eng-USA` default appears only in this help text. No constant in this class holds that
	 * default value.
	 */
	public final static String OPTION_DICTATION_LANGUAGE_DESC 			= "dictation language (default: eng-USA)";
	public final static String OPTION_APPLICATION_KEY_DESC				= "Application Key obtained from nuance";
	public final static String OPTION_TEST_CASES_DESC					= "path to test cases input file";
	public final static String OPTION_DOMAINS_TEST_CASES_DESC			= "path to domains test cases input file";
	public final static String OPTION_USERS_INPUT_PATH_DESC				= "path to user pool input file";
	public final static String OPTION_NUMBER_OF_THREADS_DESC			= "number of nlps parallel clients";
	/**
	 * The default of one loop is likewise stated only in help text, not as a constant here.
	 */
	public final static String OPTION_NUMBER_OF_LOOPS_DESC				= "number of times you would like the program to loop over your test input file (default is 1) ";
	public final static String OPTION_OUTPUT_PATH_DESC					= "path to output file";
	public final static String OPTION_REQUEST_TEMPLATE_PATH_DESC 		= "path to nlps templates list file";
	public final static String OPTION_SUMMARY_OUTPUT_PATH_DESC			= "path to summary file";
	public final static String OPTION_RESULT_FILE_DESC					= "path to the result output file (xml)";
	public final static String OPTION_PREVIOUS_RESULT_FILE_DESC			= "path to the input file containing all previous results (xml)";
	/**
	 * Flag options like this one take the text `0` or `1`, not `true` or `false`.
	 */
	public final static String OPTION_PERFORM_DATA_UPLOAD_DESC			= "0|1 to specify whether or not data upload should be performed";
	public final static String OPTION_DATA_UPLOAD_MODE_DESC 			= "old|new to specify the type of data upload you wish to perform";
	/**
	 * Per this text, leaving out the stub DSS input file with mode 1 means default data is
	 * uploaded.
	 */
	public final static String OPTION_INIT_STUB_DSS_DESC 				= "0|1; 0 for no stub dss init; 1 for data init: if no file is provided, the default data will be uploaded";
	public final static String OPTION_COMMAND_DESC						= "command to use to send requests to the gateway (APPSERVER commands)";
	public final static String OPTION_STUB_DSS_INPUT_FILE_DESC			= "path to stub dss input files";
	public final static String OPTION_STUB_DSS_INPUT_FILE_FORMAT_DESC	= "stub dss input file format old|new";
	public final static String OPTION_TEXT_GATEWAY_DESC					= "text_gateway";
	public final static String OPTION_SESSION_ID_DESC              		= "session_id";
	public final static String OPTION_USER_ID_DESC						= "userId";
	public final static String OPTION_DISPLAY_STATUS_CMD_LINE_DESC		= "display symbols dynamically on system.out while NTC is running...";
	public final static String OPTION_UPLOAD_DEVICE_OWNER_DESC			= "upload device owner info to the server";
	
	
	// other constants
	public final static int 	INIT_STUB_DSS_DEFAULT = 1;
	public final static String 	DEFAULT_TEMPLATE = "default_template";	
	public final static String	NULL_TEST_CONSTANT = "NULL_TEST";
	/**
	 * Two separator lines for the summary file, one made of `=` and one of `*`, so the two kinds
	 * of boundary can be told apart.
	 */
	public final static String 	TESTCASES_SEPARATOR_SUMMARY_FILE = "========================================================================================";
	public final static String 	LOOP_SEPARATOR_SUMMARY_FILE = "****************************************************************************************";
	
	// error messages
	public final static String 	ERROR_MESSAGE_NO_KEY_FOUND_FOR_NMAID = "Error: The key for the provided NMAID is not known by the program.\nPlease provide an application key using parameter " + NuanceTestClientConstants.OPTION_APPLICATION_KEY;
	
}
