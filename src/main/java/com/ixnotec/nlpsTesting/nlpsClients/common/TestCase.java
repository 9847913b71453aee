/*
 * Models one test case as an ordered list of transactions, each pairing request parameters with
 * verification parameters and collecting what happened when it ran: sub-requests and responses,
 * timing rows, the server response, and which checks failed and why. Runner code fills a
 * Transaction's mutable state through its setters and through the collections its getters return.
 * TestCase then folds the failure maps and execution states into one status string and writes the
 * transactions out as text or JSON. TransactionAudio reuses all of that but identifies its input
 * by an audio file and description instead of a text message.
 */
package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class TestCase
{

    /**
     * Execution outcomes for a transaction; in getStatus only DISABLED, UNSUPPORTED,
     * ERROR_DURING_ANALYSIS and ERROR get their own wording, and any other value on a failing
     * transaction reads as Failed.
     */
    public enum TransactionExecutionState {
        NOT_RUN, PASSED, FAILED, DISABLED, UNSUPPORTED, ERROR_DURING_ANALYSIS, ERROR, 
    }

    private int testCaseId;
    /**
     * Starts as an empty ArrayList, and the getter returns this same list, so adding through it is
     * how transactions join the case.
     */
    private List<Transaction> transactions;
    /**
     * Not set by the constructor, so it stays null until setUser is called.
     */
    private User user;

    public TestCase(int testCaseId)
    {
        this.testCaseId = testCaseId;
        this.transactions = new ArrayList<Transaction>();
    }

    public int getTestCaseId()
    {
        return testCaseId;
    }

    public void setTestCaseId(int testCaseId)
    {
        this.testCaseId = testCaseId;
    }

    public List<Transaction> getTransactions()
    {
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions)
    {
        this.transactions = transactions;
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    /**
     * Each transaction with a non-empty failure map overwrites the status, so the last failing
     * transaction decides the result. Transactions with no failures leave the status alone, even
     * if their state is DISABLED or ERROR. Example: transaction 1 fails with state ERROR,
     * transaction 2 passes, and transaction 3 fails with state NOT_RUN; this gives Error, then
     * Failed, so the result is Failed. With no transactions or no failures the result is Passes.
     */
    public String getStatus()
    {
        String status = "Passes";
        for(Transaction transaction: this.transactions)
        {
            if(transaction.getFailedParamsToVerifyAndFailingReason().size() > 0)
            {
                // compareTo between constants of the same enum returns 0 only for the identical
                // constant, so each branch is an equality test.
                if(transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.DISABLED) == 0)
                    status = "Disabled";
                else if(transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.UNSUPPORTED) == 0)
                    status = "Unsupported";
                else if(transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.ERROR_DURING_ANALYSIS) == 0)
                    status = "Error During Analysis";
                else if(transaction.getTransactionExecutionState().compareTo(TransactionExecutionState.ERROR) == 0)
                    status = "Error";
                else
                    status = "Failed";
            }
        }
        return status;
    }

    @Override
    public String toString()
    {
        // Writes a header with the id and the transaction count, then one line per transaction; a
        // transaction with an expected key already ends in a newline, so a blank line follows it.
        StringBuilder testCaseInfo = new StringBuilder();
        testCaseInfo.append("TestCase (");
        testCaseInfo.append(this.testCaseId);
        testCaseInfo.append("):\n");
        testCaseInfo.append("Number of Transactions: ");
        testCaseInfo.append(this.transactions.size());
        testCaseInfo.append("\n");
        for(Transaction transaction: this.transactions)
        {
            testCaseInfo.append(transaction);
            testCaseInfo.append("\n");
        }
        return testCaseInfo.toString();
    }

    /**
     * json-simple's JSONObject and JSONArray are raw collections, hence the unchecked suppression;
     * only the count and the per-transaction JSON are written, not the id or the user.
     */
    @SuppressWarnings("unchecked")
    public JSONObject toJson()
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("numberOfTransactions", transactions.size());
        JSONArray transactionsArray = new JSONArray();
        for(Transaction transaction: transactions)
            transactionsArray.add(transaction.toJson());
        jsonObject.put("transactions", transactionsArray);
        return jsonObject;
    }

    /**
     * Class for Transaction Entity
     *
     */
    public static class Transaction
    {
        private int transactionId;
        /**
         * Keyed by expressions such as EXPECTED_KEY_JSONPATH; values are Objects, so the expected
         * key may be a non-String, which isUnsupported allows for.
         */
        private Map<String, Object> verificationParameters;
        /**
         * The display text is read from the flattened key REQUEST_INFO.appserver_data.message, and
         * a non-String value there makes the casts in toString, getTransactionMessage and toJson
         * throw.
         */
        private Map<String, Object> requestParameters;
        private List<String> transactionSubRequests;
        private List<String> transactionSubResponses;
        private List<String[]> subTimeInformationFromClient;
        private List<String[]> subTimeInformationFromServer;
        /**
         * Created as three null slots; setTransactionTimeInformation may replace it with an array
         * of any length.
         */
        private String[] transactionTimeInformation;
        private JSONObject serverResponse;
        /**
         * A non-empty map is what makes this transaction count as failing in TestCase.getStatus.
         */
        private Map<String, String> failedParamsToVerifyAndFailingReason;
        /**
         * Not initialised by the constructor, so it stays null until setPassedParamsToVerify is
         * called.
         */
        private List<String> passedParamsToVerify;
        private TransactionExecutionState transactionExecutionState;
        private boolean interruptGetData;
        /**
         * A JsonPath expression selecting the key of conversation-type actions; here it is only
         * used as a map key into verificationParameters and is never evaluated.
         */
        private final static String EXPECTED_KEY_JSONPATH = "$..actions[?(@.type == 'conversation')].key";
        private boolean useRegex;
        private boolean useAccent;

        public Transaction(int transactionId, Map<String, Object> requestParameters, Map<String, Object> verificationParameters)
        {
            this.transactionId = transactionId;
            this.requestParameters = requestParameters;
            this.verificationParameters = verificationParameters;
            // Every new transaction starts as NOT_RUN with empty result collections; useAccent
            // defaults to true, while useRegex and interruptGetData default to false.
            setTransactionExecutionState(TransactionExecutionState.NOT_RUN);
            this.transactionSubRequests = new ArrayList<String>();
            this.transactionSubResponses  = new ArrayList<String>();
            this.subTimeInformationFromClient = new ArrayList<String[]>();
            this.subTimeInformationFromServer = new ArrayList<String[]>();
            this.transactionTimeInformation = new String[3];
            this.serverResponse = new JSONObject();
            this.failedParamsToVerifyAndFailingReason = new HashMap<String, String>();
            this.interruptGetData = false;
            this.useRegex = false;
            this.useAccent = true;
        }

        public int getTransactionId()
        {
            return transactionId;
        }

        public void setTransactionId(int transactionId)
        {
            this.transactionId = transactionId;
        }

        public Map<String, Object> getVerificationParameters()
        {
            return verificationParameters;
        }

        public void setVerificationParameters(Map<String, Object> verificationParameters)
        {
            this.verificationParameters = verificationParameters;
        }

        @Override
        public String toString()
        {
            StringBuilder transactionInfo = new StringBuilder();
            // Example: id 4, message hello and expected key greet give "4: hello ( Expected Key:
            // greet);" plus a newline; without an expected key there is no trailing newline.
            String message = (String) requestParameters.get("REQUEST_INFO.appserver_data.message");
            transactionInfo.append(transactionId).append(": ").append(message);
            if(expectedKeyProvided())
            {
                transactionInfo.append(" ( Expected Key: ");
                transactionInfo.append(verificationParameters.get(EXPECTED_KEY_JSONPATH)).append(");\n");
            }
            return transactionInfo.toString();
        }

        public String getTransactionMessage()
        {
            return (String) requestParameters.get("REQUEST_INFO.appserver_data.message");
        }

        @SuppressWarnings("unchecked")
        public JSONObject toJson()
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("query", (String) requestParameters.get("REQUEST_INFO.appserver_data.message"));
            jsonObject.put("serverResponse", this.serverResponse);
            return jsonObject;
        }

        public boolean expectedKeyProvided()
        {
            // Checks only that the key is present, so a key mapped to null still counts as
            // provided.
            return verificationParameters.containsKey(EXPECTED_KEY_JSONPATH);
        }

        /**
         * True only when the expected key is a String equal to Unsupported with case ignored, e.g.
         * UNSUPPORTED; a missing key or a non-String value gives false.
         */
        public boolean isUnsupported()
        {
            boolean unsupported = false;
            if(verificationParameters.get(EXPECTED_KEY_JSONPATH) instanceof String)
            {
                String expectedKey = (String) verificationParameters.get(EXPECTED_KEY_JSONPATH);
                if(expectedKey.compareToIgnoreCase("Unsupported") == 0)
                    unsupported = true;
            }
            return unsupported;
        }

        public JSONObject getServerResponse()
        {
            return serverResponse;
        }

        public Map<String, Object> getRequestParameters()
        {
            return requestParameters;
        }

        public void setRequestParameters(Map<String, Object> requestParameters)
        {
            this.requestParameters = requestParameters;
        }

        public void setServerResponse(JSONObject serverResponse)
        {
            this.serverResponse = serverResponse;
        }

        public List<String> getTransactionSubRequests()
        {
            return transactionSubRequests;
        }

        public List<String> getTransactionSubResponses()
        {
            return transactionSubResponses;
        }

        public void setTransactionSubRequests(List<String> transactionSubRequests)
        {
            this.transactionSubRequests = transactionSubRequests;
        }

        public void setTransactionSubResponses(List<String> transactionSubResponses)
        {
            this.transactionSubResponses = transactionSubResponses;
        }

        /**
         * Returns the field itself, so checks can record failures by putting entries into the
         * returned map.
         */
        public Map<String, String> getFailedParamsToVerifyAndFailingReason()
        {
            return failedParamsToVerifyAndFailingReason;
        }

        public List<String> getPassedParamsToVerify()
        {
            return passedParamsToVerify;
        }

        public List<String[]> getSubTimeInformationFromClient()
        {
            return subTimeInformationFromClient;
        }

        public void setSubTimeInformationFromClient(List<String[]> timeInformation)
        {
            this.subTimeInformationFromClient = timeInformation;
        }

        public List<String[]> getSubTimeInformationFromServer()
        {
            return subTimeInformationFromServer;
        }

        public void setSubTimeInformationFromServer(List<String[]> subTimeInformationFromServer)
        {
            this.subTimeInformationFromServer = subTimeInformationFromServer;
        }

        public String[] getTransactionTimeInformation()
        {
            return transactionTimeInformation;
        }

        public void setTransactionTimeInformation(String[] transactionTimeInformation)
        {
            this.transactionTimeInformation = transactionTimeInformation;
        }

        public void setFailedParamsToVerifyAndFailingReason(Map<String, String> failedParamsToVerifyAndFailingReason)
        {
            this.failedParamsToVerifyAndFailingReason = failedParamsToVerifyAndFailingReason;
        }

        public void setPassedParamsToVerify(List<String> passedParamsToVerify)
        {
            this.passedParamsToVerify = passedParamsToVerify;
        }

        public boolean isInterruptGetData()
        {
            return interruptGetData;
        }

        public void setInterruptGetData(boolean interruptGetData)
        {
            this.interruptGetData = interruptGetData;
        }

        public TransactionExecutionState getTransactionExecutionState()
        {
            return transactionExecutionState;
        }

        public void setTransactionExecutionState(TransactionExecutionState transactionExecutionState)
        {
            this.transactionExecutionState = transactionExecutionState;
        }

        public boolean isUseRegex()
        {
            return useRegex;
        }

        public void setUseRegex(boolean useRegex)
        {
            this.useRegex = useRegex;
        }

        public boolean isUseAccent()
        {
            return useAccent;
        }

        public void setUseAccent(boolean useAccent)
        {
            this.useAccent = useAccent;
        }
    }

    /**
     * Class for Subclass of Transaction for Audio requests
     *
     */
    public static class TransactionAudio extends Transaction
    {
        /**
         * Takes the place of the text message in output: toJson writes this path where the base
         * class writes query.
         */
        private String audioFilePath;
        private String audioDesc;
        /**
         * Not set by the constructor, so it stays null until setMrecResponse is called.
         */
        private JSONObject mrecResponse;

        public TransactionAudio(int transactionId, Map<String, Object> requestParameters, Map<String, Object> verificationParameters, String audioFilePath,
                String audioDesc)
        {
            super(transactionId, requestParameters, verificationParameters);
            this.audioFilePath = audioFilePath;
            this.audioDesc = audioDesc;
        }

        @Override
        public String toString()
        {
            StringBuilder transactionInfo = new StringBuilder();
            // Uses the audio description where the base class shows the request message, so this
            // text does not depend on requestParameters.
            transactionInfo.append(getTransactionId()).append(": ").append(this.audioDesc);
            if(expectedKeyProvided())
            {
                transactionInfo.append(" ( Expected Key: ");
                // The private constant is reachable here because both classes are nested in
                // TestCase.
                transactionInfo.append(getVerificationParameters().get(Transaction.EXPECTED_KEY_JSONPATH)).append(");\n");
            }
            return transactionInfo.toString();
        }

        @Override
        @SuppressWarnings("unchecked")
        public JSONObject toJson()
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("audioFilePath", this.audioFilePath);
            jsonObject.put("serverResponse", this.getServerResponse());
            return jsonObject;
        }

        public String getAudioFilePath()
        {
            return audioFilePath;
        }

        public void setAudioFilePath(String audioFilePath)
        {
            this.audioFilePath = audioFilePath;
        }

        public String getAudioDesc()
        {
            return audioDesc;
        }

        public void setAudioDesc(String audioDesc)
        {
            this.audioDesc = audioDesc;
        }

        public JSONObject getMrecResponse()
        {
            return mrecResponse;
        }

        public void setMrecResponse(JSONObject mrecResponse)
        {
            this.mrecResponse = mrecResponse;
        }
    }
}
