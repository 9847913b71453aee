/*
 * Checks a server's JSON response against a test case transaction's verification parameters, then
 * records per-parameter results and an overall execution state on that transaction.
 * analyzeResponse treats each parameter key as a JsonPath expression and reads the matching value
 * from the response. It picks a comparison routine from the simple class names of the expected and
 * received values. A received array holding exactly one element is unwrapped for the String, Long,
 * Integer, JSONObject, alternatives-list and same-type cases. Each routine either adds the key to
 * the passed list, or adds a message to the failed map and the combined failure text and clears
 * the status flag; these instance fields are rebuilt at the start of every call.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.jayway.jsonpath.JsonPath;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.skyscreamer.jsonassert.JSONAssert;

/**
 * Results live in instance fields, so one instance carries one analysis at a time and a later call
 * replaces the earlier results.
 */
public class ServerResponseAnalyzer {

    /**
     * Starts true on every call and becomes false once any key fails or a path cannot be read;
     * with no keys at all it stays true.
     */
    private boolean transactionStatus;
    /**
     * Concatenation of every failure message appended during the latest call, in the order the
     * keys were visited; null before the first call.
     */
    private String transactionFailingReason;
    /**
     * Maps each failing JsonPath key to its message; a later put for the same key overwrites the
     * earlier one.
     */
    private HashMap<String, String> failedTestsKeysAndFailingReason;
    /**
     * JsonPath keys whose check passed. A key in neither this list nor the failed map was never
     * decided, for example after a read error stopped the loop or when an alternatives list was
     * empty.
     */
    private List<String> passedTestsKeys;
    private final static Log LOGGER = LogFactory.getLog(ServerResponseAnalyzer.class);


    /**
     * Returns false when any parameter fails, and also sets the transaction's passed and failed
     * parameters and its execution state. Accent stripping applies only to the response, not to
     * the expected values, so an accented expected string then fails a plain comparison.
     */
    public boolean analyzeResponse(String nlpsJsonResponse, TestCase.Transaction transaction) {

        // if isUseAccent is set to false -> strip accents in received response.
        if (!transaction.isUseAccent()) nlpsJsonResponse = StringUtils.stripAccents(nlpsJsonResponse);

        // extract responseInfoMap from test case transaction
        Map<String, Object> responseInfoMap =  transaction.getVerificationParameters();

        // extract keys from responseInfoMap
        Set <String> keySet = responseInfoMap.keySet();
        // Collects the failure messages of all keys; copied into transactionFailingReason after
        // the loop.
        StringBuilder transactionFailingReasonBuilder = new StringBuilder();

        // transaction status initialization
        transactionStatus = true;
        // Fresh collections on each call, so results of an earlier call on this instance are
        // dropped, not merged.
        failedTestsKeysAndFailingReason = new HashMap<String, String>();
        passedTestsKeys = new ArrayList<String>();

        // iterate through keys
        for(String jsonPath : keySet) {
            // extract type from test case for that key
            String expectedObjectType = getExpectedType(jsonPath, responseInfoMap);
            // extract associated received value(object) for jsonPath from bot server response
            Object receivedObject = null;
            // JsonPath.read throws, for example, on a malformed path or, with its default
            // settings, on a definite path absent from the response; both go to the catch below,
            // so an absent path is reported as an error rather than as NOT FOUND.
            try {
                receivedObject = JsonPath.<Object>read(nlpsJsonResponse, jsonPath);
            }
            catch (Exception e) {
                // we have an error during execution of this test
                transactionStatus = false;
                // Resolves to the Exception overload, which records "Error: " plus the exception
                // message under this key.
                String failingReason = updateFailingReason(e, jsonPath);
                transactionFailingReasonBuilder.append(failingReason);
                // This state keeps the end-of-method logic from overwriting it with PASSED,
                // FAILED, DISABLED or UNSUPPORTED.
                transaction.setTransactionExecutionState(TestCase.TransactionExecutionState.ERROR_DURING_ANALYSIS);
                // After logging, the loop stops: later keys are never read and end up in neither
                // the passed list nor the failed map.
                LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);

                // stop iterating through other tests in a transaction
                break;
            }
            // the path holds a JSON null: only NULL_TEST expects nothing
            if (receivedObject == null) {
                // A JSON null at the path passes only when the expected value is the NULL_TEST
                // constant; the constant is the receiver of equals, so any expected value type can
                // be tested here.
                if (NuanceTestClientConstants.NULL_TEST_CONSTANT.equals(responseInfoMap.get(jsonPath))) {
                    passedTestsKeys.add(jsonPath);
                }
                else {
                    // Any other expectation for a null value is reported as NOT FOUND.
                    buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                }
            }
            // receivedObject is of same type as expectedObjectType
            else if (expectedObjectType.compareTo(receivedObject.getClass().getSimpleName()) == 0) {
                // Types are matched by simple class name only, so classes from different JSON
                // libraries with the same simple name count as the same type. For example an
                // expected String "play" and a received String both give "String" and reach
                // analyzeString.
                if (expectedObjectType.compareTo("JSONObject") == 0) {
                    // Object comparison goes through JSONAssert on lowercased text; see
                    // compareJsonObjects.
                    analyzeJsonObject(responseInfoMap, jsonPath,receivedObject, transactionFailingReasonBuilder);
                }
                else if (expectedObjectType.compareTo("JSONArray") == 0) {
                    analyzeJsonArray(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                }
                else if (expectedObjectType.compareTo("String") == 0) {
                    // Only string comparisons honour the transaction's regex flag; Long and
                    // Integer compare by numeric value.
                    analyzeString(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder, transaction.isUseRegex());
                }
                else if (expectedObjectType.compareTo("Long") == 0) {
                    // Long and Integer are distinct here: an expected 5L against a received
                    // Integer 5 has different simple names, falls to the mismatch branch and ends
                    // as NOT FOUND.
                    analyzeLong(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                }
                else if (expectedObjectType.compareTo("Integer") == 0) {
                    analyzeInteger(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                }
                else {
                    // Boolean, Double: equal values pass
                    analyzeEquals(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                }
            }
            // receivedObject is not of same type as expectedObjectType
            else {
                // A type mismatch where the response gave an array is resolved by unwrapping a
                // single element of the expected kind. For example a received ["play"] with an
                // expected String "play" goes to analyzeStringArray.
                if(receivedObjectTypeIsJsonArray(receivedObject)) {
                    JSONArray receivedArray = null;
                    //Checks that "OR" operation on response values provided by user will be performed on "ArrayList"
                    if (typeArrayTest(expectedObjectType, "ArrayList", receivedObject)) {
                        // extract received element from json array
                        receivedArray = (JSONArray) receivedObject;
                        // Only a one-element array whose element is a String can match
                        // alternatives; an empty array, two elements or a numeric element all give
                        // NOT FOUND.
                        if (receivedArray.size() == 1 && receivedArray.get(0) instanceof String) {
                            // expected: list of alternatives
                            // got: json array with a single string
                            analyzeList(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder, transaction.isUseRegex());
                        } else {
                            // expected: list of alternatives
                            // got: none
                            buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                        }
                    }
                    //Checks that type of Verification Parameter is a String
                    else if (typeArrayTest(expectedObjectType, "String", receivedObject)) {
                        // Same single-String rule as above, but here an expected NULL_TEST value
                        // passes when the array does not hold exactly one String, for example when
                        // it is empty.
                        if ((((JSONArray) receivedObject).size() == 1) && (((JSONArray) receivedObject).get(0) instanceof String)) {
                            // expected: string
                            // got: json array with a single string
                            analyzeStringArray(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder, transaction.isUseRegex());
                        } else {
                            // an expected value of NULL_TEST passes when no single string was received; otherwise result will be a NOT FOUND
                            if (((String) responseInfoMap.get(jsonPath)).compareTo(NuanceTestClientConstants.NULL_TEST_CONSTANT) == 0) {
                                // test passed
                                passedTestsKeys.add(jsonPath);
                            }
                            else {
                                // expected: string
                                // got: none
                                buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                            }
                        }
                    }
                    //Checks that type of Verification Parameter is a Long
                    else if (typeArrayTest(expectedObjectType, "Long", receivedObject)) {
                        // The sole element must be a Long; an Integer element falls to NOT FOUND.
                        if (((JSONArray) receivedObject).size() == 1 && ((JSONArray) receivedObject).get(0) instanceof Long) {
                            // expected: long
                            // got: json array with a single long
                            analyzeLongArray(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                        } else {
                            // expected: long
                            // got: none
                            buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                        }
                    }
                    //Checks that type of Verification Parameter is a Int
                    else if (typeArrayTest(expectedObjectType, "Integer", receivedObject)) {
                        if (((JSONArray) receivedObject).size() == 1 && ((JSONArray) receivedObject).get(0) instanceof Integer) {
                            // expected: integer
                            // got: json array with a single integer
                            analyzeIntegerArray(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                        } else {
                            // expected: integer
                            // got: none
                            buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                        }
                    }
                    //Checks that type of Verification Parameter is a Json Object
                    else if(typeArrayTest(expectedObjectType, "JSONObject",receivedObject)) {
                        // The element's simple class name must be JSONObject, the same name test
                        // used for unwrapped values elsewhere.
                        if (((JSONArray) receivedObject).size() == 1 && ((JSONArray) receivedObject).get(0).getClass().getSimpleName().compareTo("JSONObject") == 0  ) {
                            // expected: json object
                            // got: json array with a single json object
                            analyzeJsonObjectArray(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                        } else {
                            // expected: json object
                            // got: none
                            buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                        }
                    }
                    else if (((JSONArray) receivedObject).size() == 1 && ((JSONArray) receivedObject).get(0) != null
                            && expectedObjectType.compareTo(((JSONArray) receivedObject).get(0).getClass().getSimpleName()) == 0) {
                        // expected: boolean or double
                        // got: json array with a single value of that type
                        analyzeEquals(responseInfoMap, jsonPath, ((JSONArray) receivedObject).get(0), transactionFailingReasonBuilder);
                    }
                    else {
                        // this else will happen when received object is json array but expected type is date (or smth else)
                        // expected: date
                        // got: JSON array
                        buildNotFoundMessage(responseInfoMap, jsonPath,transactionFailingReasonBuilder);
                    }
                }
                //Checks that expectedObjectType is an ArrayList
                else if (expectedObjectTypeIsArraylist(expectedObjectType)) {
                    //Checks that receivedObject is a string
                    if (receivedObjectTypeIsString(receivedObject)) {
                        // expected: "OR" operation on a list of alternatives
                        // got: string
                        analyzeOrString(responseInfoMap, jsonPath,receivedObject , transactionFailingReasonBuilder);
                    }
                    //Checks that receivedObject is a Long
                    else if (receivedObjectTypeIsLong(receivedObject)) {
                        // expected: "OR" operation on a list of alternatives
                        // got: long
                        analyzeOrLong(responseInfoMap, jsonPath,receivedObject,transactionFailingReasonBuilder);
                    }
                    //Checks that receivedObject is an Integer
                    else if (receivedObjectTypeIsInteger(receivedObject)) {
                        // expected: "OR" operation on a list of alternatives
                        // got: int
                        analyzeOrInteger(responseInfoMap, jsonPath, receivedObject,transactionFailingReasonBuilder);
                    }
                    else {
                        // An alternatives list against any other received type, such as a Boolean
                        // or an object, is reported as NOT FOUND.
                        buildNotFoundMessage(responseInfoMap, jsonPath,transactionFailingReasonBuilder);
                    }
                }
                else if (expectedObjectTypeIsDate(expectedObjectType)){
                    // A Date expectation can only be met by a string, which analyzeDate parses.
                    if (receivedObjectTypeIsString(receivedObject)) {
                        // expected: date
                        // got: string
                        analyzeDate(responseInfoMap, jsonPath, receivedObject, transactionFailingReasonBuilder);
                    }
                    else {
                        // expected: date
                        // got: some other object type
                        buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                    }
                }
                else {
                    // Remaining mismatches, such as an expected Boolean against a received String,
                    // are reported as NOT FOUND although a value was present.
                    buildNotFoundMessage(responseInfoMap, jsonPath, transactionFailingReasonBuilder);
                }
            }
        }

        // Saved so getTransactionFailingReason returns the same text after the call. The state is
        // decided next: with failures and no analysis error, the response is parsed again to read
        // the action's "key" value, and DISABLED takes priority over UNSUPPORTED, which takes
        // priority over FAILED.
        transactionFailingReason = transactionFailingReasonBuilder.toString();
        //set to transaction failed parameters List
        transaction.setFailedParamsToVerifyAndFailingReason(failedTestsKeysAndFailingReason);
        //set to transaction passed parameters List
        transaction.setPassedParamsToVerify(passedTestsKeys);
        // if we have tests that failed set status to FAIL
        if (failedTestsKeysAndFailingReason.size() > 0 &&
                transaction.getTransactionExecutionState().compareTo(TestCase.TransactionExecutionState.ERROR_DURING_ANALYSIS) != 0) {
            // If status is FAILED, check if this is the DISABLED, UNSUPPORTED or FAILED status
            String keyReceived = NuanceTestClientUtils.getActionObjectValue(convertJsonStringToJsonObject(nlpsJsonResponse), "key");
            // set DISABLED status only if the received key marks the domain as disabled
            if (NuanceTestClientUtils.isDomainDisabledKey(keyReceived))
                transaction.setTransactionExecutionState(TestCase.TransactionExecutionState.DISABLED);
            else if (transaction.isUnsupported())
                transaction.setTransactionExecutionState(TestCase.TransactionExecutionState.UNSUPPORTED);
            else
                transaction.setTransactionExecutionState(TestCase.TransactionExecutionState.FAILED);
        }
        // if analysis did not detect an error (comparison error or like one) set status to PASSED
        else if (transaction.getTransactionExecutionState().compareTo(TestCase.TransactionExecutionState.ERROR_DURING_ANALYSIS) != 0) {
            // Reached only with an empty failed map and no analysis error. The state is read from
            // the transaction, so ERROR_DURING_ANALYSIS, whether set in this loop or before this
            // call, blocks both this update and the failure branch above.
            transaction.setTransactionExecutionState(TestCase.TransactionExecutionState.PASSED);
        }

        // True only when no key failed and no read error occurred; the key that hit a read error
        // is still recorded in the failed map.
        return transactionStatus;
    }

    /**
     * Classifies a JSONAssert failure by its message prefix: text starting with "Does not contain
     * expected key" gets the not-found format, anything else the not-matched format. Records the
     * message under the key and returns it.
     */
    private String updateFailingReason(AssertionError e, String jsonPath) {
        String failingReason = "";
        if(e.getMessage().startsWith("Does not contain expected key")) {
            failingReason = buildFailingReasonJsonNotFound(jsonPath,e);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
        }
        else {
            failingReason = buildFailingReasonJsonNotMatched(jsonPath, e);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
        }

        return failingReason;
    }

    /**
     * Used for JsonPath read errors and date parse errors; the message is "Error: " plus the
     * exception text, so a null message gives "Error: null".
     */
    private String updateFailingReason(Exception e, String jsonPath) {
        String failingReason = "Error: " + e.getMessage();
        failedTestsKeysAndFailingReason.put(jsonPath, failingReason);


        return failingReason;
    }

    /**
     * The simple class name of the expected value, such as "String", "Long", "ArrayList" or
     * "Date", drives every branch in analyzeResponse. A null expected value throws
     * NullPointerException here.
     */
    public String getExpectedType(String key, Map<String, Object> responseInfoMap) {
        return responseInfoMap.get(key).getClass().getSimpleName();
    }


    /**
     * Produces "(path): ", a newline, "key: " and the JSONAssert message, with no trailing
     * newline.
     */
    private String buildFailingReasonJsonNotMatched(String jsonPath, AssertionError e) {
        StringBuilder transactionFailingReasonBuilder = new StringBuilder();
        transactionFailingReasonBuilder.append("(");
        transactionFailingReasonBuilder.append(jsonPath);
        transactionFailingReasonBuilder.append("): ");
        transactionFailingReasonBuilder.append("\n");
        transactionFailingReasonBuilder.append("key: ");
        transactionFailingReasonBuilder.append(e.getMessage());


        return transactionFailingReasonBuilder.toString();
    }

    /**
     * Produces "(path): ", then an Expected line and a got line, each ending in a newline; callers
     * pass text already formatted, so numbers, dates and doubles show in their string form.
     */
    private String buildFailingReasonStringNotMatched(String jsonPath, String expected, String got) {
        StringBuilder transactionFailingReasonBuilder = new StringBuilder();
        transactionFailingReasonBuilder.append("(");
        transactionFailingReasonBuilder.append(jsonPath);
        transactionFailingReasonBuilder.append("): ");
        transactionFailingReasonBuilder.append("\n");
        transactionFailingReasonBuilder.append("Expected: ");
        transactionFailingReasonBuilder.append(expected);
        transactionFailingReasonBuilder.append("\n");
        transactionFailingReasonBuilder.append("     got: ");
        transactionFailingReasonBuilder.append(got);
        transactionFailingReasonBuilder.append("\n");

        return transactionFailingReasonBuilder.toString();
    }

    /**
     * Like the not-matched form but with ": " before the message and a trailing newline.
     */
    private String buildFailingReasonJsonNotFound(String jsonPath, AssertionError e) {
        StringBuilder transactionFailingReasonBuilder = new StringBuilder();
        transactionFailingReasonBuilder.append("(");
        transactionFailingReasonBuilder.append(jsonPath);
        transactionFailingReasonBuilder.append("): ");
        transactionFailingReasonBuilder.append("\n");
        transactionFailingReasonBuilder.append(": ");
        transactionFailingReasonBuilder.append(e.getMessage());
        transactionFailingReasonBuilder.append("\n");


        return transactionFailingReasonBuilder.toString();
    }

    /**
     * Both texts are lowercased first, so keys and values match without regard to case. The false
     * flag selects lenient mode, in which the received JSON may hold extra fields and array order
     * is not checked. A mismatch surfaces as AssertionError for the callers to catch; a
     * JSONException becomes a RuntimeException, which the analyze methods do not catch.
     */
    private void compareJsonObjects(String reference, String received) throws AssertionError {
        try {
            JSONAssert.assertEquals(reference.toLowerCase(), received.toLowerCase(), false);
        } catch (JSONException e) {
            throw new RuntimeException("Error: Exception while comparing json objects " + e.getMessage());

        }
    }

    /**
     * Parses the response for the state check; the initial empty object is replaced by the parse
     * result. Unparsable text throws RuntimeException, and a top-level value that is not an object
     * fails the cast with ClassCastException.
     */
    private JSONObject convertJsonStringToJsonObject(String jsonString) {
        JSONObject jsonObject = new JSONObject();
        JSONParser jsonParser = new JSONParser();
        try {
            jsonObject = (JSONObject) jsonParser.parse(jsonString);
        }
        catch (ParseException e) {
            throw new RuntimeException("couldn't convert json string to json object");
        }

        return jsonObject;
    }

    /**
     * The expected value must be an org.json.simple JSONObject, serialized with toJSONString; the
     * received value is compared through its toString output.
     */
    private void analyzeJsonObject(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        try {
            compareJsonObjects( ((JSONObject) responseInfoMap.get(jsonPath)).toJSONString(),  receivedObject.toString());
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        catch (AssertionError e) {
            transactionStatus = false;
            String failingReason = updateFailingReason(e,jsonPath);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }

    }

    /**
     * Same as analyzeJsonObject for arrays; the expected value must be an org.json.simple
     * JSONArray.
     */
    private void analyzeJsonArray(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        try {
            compareJsonObjects( ((org.json.simple.JSONArray) responseInfoMap.get(jsonPath)).toJSONString(),  receivedObject.toString());
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        catch (AssertionError e) {
            transactionStatus = false;
            String failingReason = updateFailingReason(e,jsonPath);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }

    }

    /**
     * Parses the received string as year-month-day, 'T', hours:minutes:seconds and an RFC 822
     * offset such as +0200, and passes only when the instant equals the expected Date to the
     * millisecond. Since seconds are the finest field parsed, an expected Date with nonzero
     * milliseconds never matches. A new formatter is made on each call, so no SimpleDateFormat
     * instance is shared.
     */
    private void analyzeDate(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            Date receivedDate = simpleDateFormat.parse((String) receivedObject);
            if (receivedDate.compareTo((Date) responseInfoMap.get(jsonPath)) == 0) {
                passedTestsKeys.add(jsonPath);
                LOGGER.debug("server analysis success; Test: " + jsonPath);
            }
            else {

                transactionStatus = false;
                // Both dates appear through Date.toString, in the JVM's default time zone.
                String failingReason = buildFailingReasonStringNotMatched(jsonPath, responseInfoMap.get(jsonPath) + "", receivedDate + "");
                failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
                transactionFailingReasonBuilder.append(failingReason);
                LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
            }
        } catch (java.text.ParseException e) {
            // A string that does not fit the pattern is reported through the Exception overload as
            // "Error: " plus the parse message.
            transactionStatus = false;
            String failingReason = updateFailingReason(e, jsonPath);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * With useRegex the expected value is the pattern and must match the whole received string;
     * without it the comparison ignores case.
     */
    private void analyzeString(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder, boolean useRegex) {
        if (stringComparator((String) receivedObject, (String) responseInfoMap.get(jsonPath), useRegex)) {
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        else {
            transactionStatus = false;
            String failingReason = buildFailingReasonStringNotMatched(jsonPath,(String) responseInfoMap.get(jsonPath), (String) receivedObject);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * Compares the two Long values numerically: 42 against 42 passes, 42 against 43 fails with
     * Expected: 42 and got: 43.
     */
    private void analyzeLong(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        if (((Long)responseInfoMap.get(jsonPath)).longValue() == ((Long) receivedObject).longValue() ) {
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        else {
            transactionStatus = false;
            String failingReason = buildFailingReasonStringNotMatched(jsonPath, ((Long)responseInfoMap.get(jsonPath)).longValue() + "", ((Long) receivedObject).longValue() + "");
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * Integer counterpart of analyzeLong, unboxing both sides before comparing.
     */
    private void analyzeInteger(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        if (((Integer)responseInfoMap.get(jsonPath)).intValue() == ((Integer) receivedObject).intValue() ) {
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        else {
            transactionStatus = false;
            String failingReason = buildFailingReasonStringNotMatched(jsonPath, ((Integer)responseInfoMap.get(jsonPath)).intValue() + "", ((Integer) receivedObject).intValue() + "");
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * Covers expected types with no dedicated routine, such as Boolean and Double. equals is
     * exact, so a Double 1.0 against 1.0000001 fails, and Boolean true passes only against true.
     */
    private void analyzeEquals(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        if (responseInfoMap.get(jsonPath).equals(receivedObject)) {
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        else {
            transactionStatus = false;
            String failingReason = buildFailingReasonStringNotMatched(jsonPath, responseInfoMap.get(jsonPath) + "", receivedObject + "");
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * The caller has checked that the array holds one String; that element is tried against each
     * alternative in order, and the first match passes. For example "stop" against ["play",
     * "STOP"] misses at k=0 and matches at k=1. A failure is recorded only when the last
     * alternative misses, so an empty list records neither outcome.
     */
    private void analyzeList(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder, boolean useRegex) {
        receivedObject = ((JSONArray)receivedObject).get(0);
        List<String> testList = (ArrayList<String>) responseInfoMap.get(jsonPath);
        for (int k = 0; k < testList.size(); k++) {
            if (stringComparator((String)receivedObject, testList.get(k), useRegex)) {
                passedTestsKeys.add(jsonPath);
                LOGGER.debug("server analysis success; Test: " + jsonPath);
                break;
            }
            else {
                if (k == (testList.size()-1)) {
                    transactionStatus = false;
                    String failingReason = "No match for elements list you provided "+testList+ "and received element "+receivedObject+" for jsonpath "+jsonPath ;
                    failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
                    transactionFailingReasonBuilder.append(failingReason);
                    LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
                }
            }
        }
    }

    /**
     * Unwraps the single String and compares it as analyzeString does, including the regex flag.
     */
    private void analyzeStringArray(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder, boolean useRegex) {
        receivedObject = ((JSONArray)receivedObject).get(0);
        String expectedValue = (String) responseInfoMap.get(jsonPath);
        if (stringComparator((String)receivedObject, expectedValue, useRegex)) {
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        else {
            transactionStatus = false;
            String failingReason = buildFailingReasonStringNotMatched(jsonPath,(String) responseInfoMap.get(jsonPath) , (String)receivedObject);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * Unwraps the single Long; the cast to long unboxes the expected value, which must therefore
     * be a Long.
     */
    private void analyzeLongArray(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        receivedObject = ((JSONArray)receivedObject).get(0);
        long expectedValue = (long) responseInfoMap.get(jsonPath);
        if (expectedValue == ((Long) receivedObject).longValue() ) {
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        else {
            transactionStatus = false;
            String failingReason = buildFailingReasonStringNotMatched(jsonPath, ((Long)responseInfoMap.get(jsonPath)).longValue() + "",((Long) receivedObject).longValue() + "");
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * Unwraps the single Integer; the expected value must be an Integer for the cast to int to
     * unbox.
     */
    private void analyzeIntegerArray(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        receivedObject = ((JSONArray)receivedObject).get(0);
        int expectedValue = (int) responseInfoMap.get(jsonPath);
        if (expectedValue == ((Integer) receivedObject).intValue() ) {
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        else {
            transactionStatus = false;
            String failingReason = buildFailingReasonStringNotMatched(jsonPath, ((Integer)responseInfoMap.get(jsonPath)).intValue() + "", ((Integer) receivedObject).intValue() + "");
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * Unwraps the single object and compares it as analyzeJsonObject does, with the same
     * lowercased lenient rules.
     */
    private void analyzeJsonObjectArray(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        receivedObject = ((JSONArray)receivedObject).get(0);
        String expectedValue = ((JSONObject) responseInfoMap.get(jsonPath)).toJSONString();
        try {
            compareJsonObjects( expectedValue,  receivedObject.toString());
            passedTestsKeys.add(jsonPath);
            LOGGER.debug("server analysis success; Test: " + jsonPath);
        }
        catch (AssertionError e) {
            transactionStatus = false;
            String failingReason = updateFailingReason(e,jsonPath);
            failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
            transactionFailingReasonBuilder.append(failingReason);
            LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
        }
    }

    /**
     * Used both when nothing was found and when the received value's type has no matching rule, so
     * "NOT FOUND" can also mean a value of another type was present. The message starts with a
     * newline, unlike the bracketed messages of the other builders.
     */
    private void buildNotFoundMessage(Map<String, Object> responseInfoMap, String jsonPath, StringBuilder transactionFailingReasonBuilder) {
        transactionStatus = false;
        String failingReason = "\n"+jsonPath;
        failingReason = failingReason + "\n"+"Expected: "+ responseInfoMap.get(jsonPath).toString();
        failingReason = failingReason + "\n"+"got: NOT FOUND";
        failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
        transactionFailingReasonBuilder.append(failingReason);
        LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
    }

    /**
     * Unlike analyzeList, no regex is used: both sides are trimmed and lowercased, so " Yes "
     * matches "YES". The loop stops at the first match, and an empty list records neither outcome.
     */
    private void analyzeOrString(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        List<String> testList = (ArrayList<String>) responseInfoMap.get(jsonPath);
        for (int k = 0; k < testList.size(); k++) {
            if (((String)receivedObject).trim().toLowerCase().compareTo(testList.get(k).trim().toLowerCase()) == 0) {
                passedTestsKeys.add(jsonPath);
                LOGGER.debug("server analysis success; Test: " + jsonPath);
                break;
            } else {
                if (k == (testList.size()-1)) {
                    transactionStatus = false;
                    String failingReason = "No match for elements list you provided "+testList+ "and received element "+receivedObject+" for jsonpath "+jsonPath ;
                    failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
                    transactionFailingReasonBuilder.append(failingReason);
                    LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
                }
            }
        }
    }

    /**
     * Passes when any alternative equals the received Long; each list element must be a Long, or
     * reading it as one throws ClassCastException.
     */
    private void analyzeOrLong(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        List<Long> testList = (ArrayList<Long>) responseInfoMap.get(jsonPath);
        for (int k = 0; k < testList.size(); k++) {
            if (testList.get(k).longValue()==((Long)receivedObject).longValue()) {
                passedTestsKeys.add(jsonPath);
                LOGGER.debug("server analysis success; Test: " + jsonPath);
                break;
            } else {
                if (k == (testList.size()-1)) {
                    transactionStatus = false;
                    String failingReason = "No match for elements list you provided "+testList+ "and received element "+receivedObject+" for jsonpath "+jsonPath;
                    failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
                    transactionFailingReasonBuilder.append(failingReason);
                    LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
                }
            }
        }
    }
    /**
     * Integer counterpart of analyzeOrLong, with the same first-match and empty-list behaviour.
     */
    private void analyzeOrInteger(Map<String, Object> responseInfoMap, String jsonPath, Object receivedObject, StringBuilder transactionFailingReasonBuilder) {
        List<Integer> testList = (ArrayList<Integer>) responseInfoMap.get(jsonPath);
        for (int k = 0; k < testList.size(); k++) {
            if (testList.get(k).intValue()==((Integer)receivedObject).intValue()) {
                passedTestsKeys.add(jsonPath);
                LOGGER.debug("server analysis success; Test: " + jsonPath);
                break;
            } else {
                if (k == (testList.size()-1)) {
                    transactionStatus = false;
                    String failingReason = "No match for elements list you provided "+testList+ "and received element "+receivedObject+" for jsonpath "+jsonPath;
                    failedTestsKeysAndFailingReason.put(jsonPath, failingReason);
                    transactionFailingReasonBuilder.append(failingReason);
                    LOGGER.info("ANALYSIS ERROR: " + jsonPath + " -> " + failingReason);
                }
            }
        }
    }
    /**
     * Only the two names are compared; receivedObject is not consulted.
     */
    private boolean typeArrayTest(String expectedObjectType, String typeToTestFor, Object receivedObject) {
        if (expectedObjectType.compareTo(typeToTestFor) == 0) return true;
        else return false;
    }

    /**
     * Matches any class whose simple name is JSONArray.
     */
    private boolean receivedObjectTypeIsJsonArray(Object receivedObject) {
        if (receivedObject.getClass().getSimpleName().compareTo("JSONArray") == 0) return true;
        else return false;
    }

    private boolean receivedObjectTypeIsString(Object receivedObject) {
        if (receivedObject.getClass().getSimpleName().compareTo("String") == 0) return true;
        else return false;
    }

    private boolean receivedObjectTypeIsLong(Object receivedObject) {
        if (receivedObject.getClass().getSimpleName().compareTo("Long") == 0) return true;
        else return false;
    }

    private boolean receivedObjectTypeIsInteger(Object receivedObject) {
        if (receivedObject.getClass().getSimpleName().compareTo("Integer") == 0) return true;
        else return false;
    }

    /**
     * Tested on the simple name of the expected value's class, so a LinkedList does not count as a
     * list of alternatives.
     */
    private boolean expectedObjectTypeIsArraylist(String expectedObjectType) {
        if (expectedObjectType.compareTo("ArrayList") == 0) return true;
        else return false;
    }

    /**
     * Only an expected value whose class is named Date selects date parsing.
     */
    private boolean expectedObjectTypeIsDate(String expectedObjectType) {
        if (expectedObjectType.compareTo("Date") == 0) return true;
        else return false;
    }

    /**
     * With useRegex, string2 is the pattern and matches() needs the whole of string1 to match:
     * "Hel+o.*" accepts "HELLO world" but "Hel+o" does not. A malformed pattern throws
     * PatternSyntaxException out of analyzeResponse. Without regex both sides are lowercased and
     * compared exactly, with no trimming.
     */
    private boolean stringComparator (String string1, String string2, boolean useRegex) {
        // case-insensitive, without lowercasing the pattern: \S or \D keep their meaning
        if (useRegex) return Pattern.compile(string2, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(string1).matches();
        else return (string1.toLowerCase().compareTo(string2.toLowerCase()) == 0);
    }

    /**
     * Failure text of the latest analyzeResponse call; null before the first call.
     */
    public String getTransactionFailingReason() {
        return transactionFailingReason;
    }

    /**
     * Same value the latest analyzeResponse call returned.
     */
    public boolean getTransactionStatus() {
        return transactionStatus;
    }


    /**
     * Returns the field itself, which the next analyzeResponse call replaces with a new map.
     */
    public HashMap<String, String> getFailedTestsKeysAndFailingReason() {
        return failedTestsKeysAndFailingReason;
    }

    public List<String> getPassedTestsKeys() {
        return passedTestsKeys;
    }

    /**
     * A map set here is used only until the next analyzeResponse call, which starts a new one.
     */
    public void setFailedTestsKeysAndFailingReason(HashMap<String, String> failedTestsKeysAndFailingReason) {
        this.failedTestsKeysAndFailingReason = failedTestsKeysAndFailingReason;
    }

    /**
     * As with the failed map, the next analyzeResponse call replaces this list with a new one.
     */
    public void setPassedTestsKeys(List<String> passedTestsKeys) {
        this.passedTestsKeys = passedTestsKeys;
    }
}
