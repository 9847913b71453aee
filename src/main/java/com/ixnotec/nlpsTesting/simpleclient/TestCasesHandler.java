/*
 * Parses a test case file, made of JSON objects separated by lines of three dashes, into TestCase
 * objects. Each TestCase holds Transaction or TransactionAudio objects built from that object's
 * transactions array. Each transaction key is routed by name: keys starting with $ go to
 * verification parameters, two tc_ keys set audio and interrupt options, and the rest go to
 * request parameters. Each test case's group name is recorded alongside by index. Malformed JSON
 * ends the build with an exception.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Parse test cases file and build TestCase objects
 */
public class TestCasesHandler {

    /**
     * Neither group structure is cleared when a build starts, so a second build adds to them and
     * overwrites entries at matching indexes; only testCases is reset.
     */
    private HashMap<Integer,String> testCasesIdGroupMap = new HashMap<>();
    private HashSet<String> allGroups = new HashSet<>();
    private List<TestCase> testCases = new ArrayList<>();

    /**
     * Iterate over test case string (from test case file) and create TestCase instances
     * @param testCasesFromFile test case string
     */

    public void buildTestCasesNewFormat(String testCasesFromFile){
        testCases = new ArrayList<>();
        // The separator includes the newline, so "{...}\n---\n{...}" yields two chunks. The chunk
        // index becomes the TestCase id and the key in the group map.
        String[] testCasesArr = testCasesFromFile.split("---\n");
        for (int i = 0; i < testCasesArr.length; i++) {
            //Each test case is mapped to a transaction list
            ArrayList<TestCase.Transaction> currentTcTransactions = new ArrayList<>();
            //Each test case is mapped to its respective TestCase object
            TestCase currentTestCase = new TestCase(i);
            //Regular transactions handling
            JSONObject currentReadTestCaseFull = parseJsonObject(testCasesArr[i], i);
            // parseJsonObject returns null on malformed JSON, and that null becomes an exception
            // that stops the whole build; test cases added before it stay in testCases.
            if (currentReadTestCaseFull == null) {
                throw new IllegalArgumentException("Testcase " + i + " is not a valid JSON object");
            }
            // Group data is recorded before the transactions check, so a test case skipped below
            // still appears in the group map and set.
            updateGroupInfo(currentReadTestCaseFull,i);

            boolean useRegex = false;
            if (currentReadTestCaseFull.containsKey("useRegex")) {
                // When present, useRegex must be a JSON boolean or the cast throws; it applies to
                // every transaction of this test case.
                useRegex = (Boolean)currentReadTestCaseFull.get("useRegex");
            }
            // A test case without transactions is never added, so testCases can be shorter than
            // the chunk count and its ids can have gaps. If chunk 1 lacks transactions, the list
            // holds ids 0 and 2. Setup caps threads by this list's size.
            if (!currentReadTestCaseFull.containsKey("transactions")) {
                continue;
            }
            JSONArray currentReadTransactions = (JSONArray) currentReadTestCaseFull.get("transactions");

            // Each transaction's id is its index k in the array.
            for (int k = 0; k < currentReadTransactions.size(); k++) {
                Map<String, Object> requestParameters = new HashMap<>();
                Map<String, Object> verificationParameters = new HashMap<>();
                Map<String, Object> mapToUpdate = new HashMap<>();
                boolean interruptGetData = false;
                boolean isAudioTransaction = false;
                String audioPath = "";
                String audioDesc = "";
                JSONObject currentReadTransaction = (JSONObject) currentReadTransactions.get(k);
                Set<String> keySet = currentReadTransaction.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String currentKey = iterator.next();
                    Object currentObject = currentReadTransaction.get(currentKey);
                    // Such keys keep the $ inside the verification map.
                    if (currentKey.startsWith("$"))
                        mapToUpdate = verificationParameters;
                    else if (currentKey.compareTo("tc_interrupt_get_data") == 0){
                        // Only a JSON true sets the flag, and this key never reaches either map.
                        if (currentObject instanceof Boolean) {
                            if ((Boolean)currentObject) {
                                interruptGetData = true;
                            }
                        }
                        continue;
                    }
                    else if (currentKey.compareTo("tc_audio") == 0){
                        // The key's presence alone makes this an audio transaction; if its value
                        // is not an object, path and description stay empty.
                        isAudioTransaction = true;
                        if (currentObject instanceof JSONObject) {
                            if (((JSONObject) currentObject).containsKey("audio_path")) {
                                audioPath = (String) ((JSONObject) currentObject).get("audio_path");
                            }
                            if (((JSONObject) currentObject).containsKey("audio_desc")) {
                                audioDesc = (String) ((JSONObject) currentObject).get("audio_desc");
                            }
                        }
                        continue;
                    } else
                        mapToUpdate = requestParameters;


                    // json-simple yields JSONArray, JSONObject, Boolean, null, Long, Double or
                    // String, so the final branch receives strings; integers arrive as Long.
                    if (currentObject instanceof JSONArray) {
                        mapToUpdate.put(currentKey, (JSONArray) currentObject);
                        continue;
                    } else if (currentObject instanceof JSONObject) {
                        // An object with listForNtc is replaced by a plain list of the strings in
                        // that array, dropping the object's other keys.
                        if (((JSONObject) currentObject).containsKey("listForNtc")) {
                            JSONArray listForNtcTest = (JSONArray) ((JSONObject) currentObject).get("listForNtc");
                            List<String> tempList = new ArrayList<String>();
                            for (int l = 0; l < listForNtcTest.size(); l++) {
                                tempList.add((String) listForNtcTest.get(l));
                            }
                            mapToUpdate.put(currentKey, tempList);
                            continue;
                        }
                        mapToUpdate.put(currentKey, (JSONObject) currentObject);
                    }
                    else if (currentObject instanceof Boolean) {
                        mapToUpdate.put(currentKey, (Boolean) currentObject);
                    }
                    else if (currentObject == null) {
                        mapToUpdate.put(currentKey, null);
                    }
                    else if (currentObject instanceof Long) {
                        mapToUpdate.put(currentKey, (Long) currentObject);
                    }
                    else if (currentObject instanceof Double) {
                        mapToUpdate.put(currentKey, (Double)currentObject);
                    }
                    else {
                        mapToUpdate.put(currentKey, (String) currentObject);
                    }
                }
                // The interrupt and regex flags are set on the same object already added to the
                // list, so the stored transaction carries them.
                if (isAudioTransaction) {
                    TestCase.TransactionAudio transaction = new TestCase.TransactionAudio(k, requestParameters, verificationParameters, audioPath, audioDesc);
                    transaction.setInterruptGetData(interruptGetData);
                    currentTcTransactions.add(transaction);
                    transaction.setUseRegex(useRegex);
                } else {
                    TestCase.Transaction transaction = new TestCase.Transaction(k, requestParameters, verificationParameters);
                    transaction.setInterruptGetData(interruptGetData);
                    currentTcTransactions.add(transaction);
                    transaction.setUseRegex(useRegex);
                }
                isAudioTransaction = false;
                audioPath = "";
                audioDesc = "";
            }
            currentTestCase.setTransactions(currentTcTransactions);
            testCases.add(currentTestCase);
        }
    }

    /**
     * A test case without a group key is filed under defaultGroup; a group value must be a string.
     */
    private void updateGroupInfo(JSONObject currentReadTestCaseFull, int testcaseId) {
        String currentGroup = "";
        if (currentReadTestCaseFull.containsKey("group")) {
            currentGroup = (String) currentReadTestCaseFull.get("group");
        } else {
            currentGroup = "defaultGroup";
        }
        testCasesIdGroupMap.put(testcaseId,currentGroup);
        allGroups.add(currentGroup);
    }


      /**
       * Catches only ParseException, printing to standard output and returning null; valid JSON of
       * another type fails the cast with ClassCastException instead.
       */
      public static JSONObject parseJsonObject(String testcase, int testcaseId) {
          JSONParser jsonParser = new JSONParser();
          try {
              return (JSONObject) jsonParser.parse(testcase);
          } catch (ParseException e) {
              System.out.println("Error: Testcase " + testcaseId + "is not a valid JSON object");
              System.out.println(e);
          }
          return null;
      }

      /**
       * Same as parseJsonObject, but for a top-level array.
       */
      public static JSONArray parseJsonArray(String testcase, int testcaseId) {
          JSONParser jsonParser = new JSONParser();
          try {
              return (JSONArray) jsonParser.parse(testcase);
          } catch (ParseException e) {
              System.out.println("Error: Testcase " + testcaseId + "is not a valid JSON array");
              System.out.println(e);
          }
          return null;
      }


    /*
     * Getters
     */

    public HashMap<Integer,String> getTestCasesIdGroupMap() { return testCasesIdGroupMap; }

    public HashSet<String> getAllGroups() { return allGroups; }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    /*
     * Setters
     */

    public void setTestCasesIdGroupMap(HashMap<Integer,String> testCasesIdGroupMap) { this.testCasesIdGroupMap = testCasesIdGroupMap; }

    public void setAllGroups(HashSet<String> allGroups) { this.allGroups = allGroups; }

    public void setTestCases(List<TestCase> testCases) {
        this.testCases = testCases;
    }
}
