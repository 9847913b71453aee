package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.util.Map;

public class CurrentRequestParameters {
	/**
	 * Holds information about the current test case
	 */
	private TestCase testCase;
	/**
	 * Holds information about the current transaction
	 */
	private TestCase.Transaction transaction;
	/**
	 * The nmaid of the current transaction
	 */
	private String nmaid; 
	/**
	 * The dictation language of the current transaction
	 */
	private String dictationLanguage;
	/**
	 * The command of the current transaction
	 */
	private String command;
	/**
	 * Holds key/values used for updating the template with text from the current test case
	 */
	private Map<String, Object> templateParams;
	/**
	 * Holds the timestamp of the start of the current transaction
	 */
	private String transactionStartTimestamp;
	/**
	 * Holds the timestamp of the start of the current request (may be  more than one request in a transaction)
	 */
	private String requestTimestamp;
	/**
	 * Holds the timestamp of the response of the current transaction (may be more than one response in a transaction)
	 */
	private String responseTimestamp;
	/**
	 * Holds the time of the start of the current transaction
	 */
	private long transactionStartTime;
	/**
	 * Holds the time of the start of the current request
	 */
	private long requestStartTime;
	/**
	 * Holds the time of reception of the current response
	 */
	private long responseReceivedTime;

	/**
	 * If the current object already exists, this method updates the parameters associated with the test case.
	 */
	public void initTestCase(TestCase testcase, User user, Map<String, Object> templateParams)
	{
		setTestCase(testcase);
		testcase.setUser(user);
		setTemplateParams(templateParams);
	}
	
	/**
	 * If the current object already exists, we can call this method at the beginning of a transaction to update the transaction specific parameters
	 */
	public void initTransaction(TestCase.Transaction transaction, String transactionStartTimestamp)
	{
		setTransaction(transaction);
		setTransactionStartTimestamp(transactionStartTimestamp);
		setTransactionStartTime(System.nanoTime());
	}

	public void preRequest(String requestTimestamp)
	{
		setRequestTimestamp(requestTimestamp);
		setRequestStartTime(System.nanoTime());
	}
	
	public void postRequest(String responseTimestamp)
	{
		setResponseReceivedTime(System.nanoTime());
		setResponseTimestamp(responseTimestamp);
	}

	public long getRequestDelay()
	{
		return responseReceivedTime - requestStartTime;
	}
	
	public long getFullTransactionDelay()
	{
		return responseReceivedTime - transactionStartTime;
	}
	
	public TestCase getTestCase() {
		return testCase;
	}

	public TestCase.Transaction getTransaction() {
		return transaction;
	}


	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}


	public void setTransaction(TestCase.Transaction transaction) {
		this.transaction = transaction;
	}

	public String getRequestTimestamp() {
		return requestTimestamp;
	}

	public String getResponseTimestamp() {
		return responseTimestamp;
	}


	public long getRequestStartTime() {
		return requestStartTime;
	}


	public long getResponseReceivedTime() {
		return responseReceivedTime;
	}


	public void setRequestTimestamp(String requestTimestamp) {
		this.requestTimestamp = requestTimestamp;
	}


	public void setResponseTimestamp(String responseTimestamp) {
		this.responseTimestamp = responseTimestamp;
	}


	public void setRequestStartTime(long requestStartTime) {
		this.requestStartTime = requestStartTime;
	}


	public void setResponseReceivedTime(long responseReceivedTime) {
		this.responseReceivedTime = responseReceivedTime;
	}

	public String getTransactionStartTimestamp() {
		return transactionStartTimestamp;
	}

	public void setTransactionStartTimestamp(String transactionStartTimestamp) {
		this.transactionStartTimestamp = transactionStartTimestamp;
	}

	public long getTransactionStartTime() {
		return transactionStartTime;
	}

	public void setTransactionStartTime(long transactionStartTime) {
		this.transactionStartTime = transactionStartTime;
	}

	public String getNmaid() {
		return nmaid;
	}

	public String getDictationLanguage() {
		return dictationLanguage;
	}

	public String getCommand() {
		return command;
	}

	public void setNmaid(String nmaid) {
		this.nmaid = nmaid;
	}

	public void setDictationLanguage(String dictationLanguage) {
		this.dictationLanguage = dictationLanguage;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Map<String, Object> getTemplateParams() {
		return templateParams;
	}
	
	public void setTemplateParams(Map<String, Object> templateParams) {
		this.templateParams = templateParams;
	}
	
}
