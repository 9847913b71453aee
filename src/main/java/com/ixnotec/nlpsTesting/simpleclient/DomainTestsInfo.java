/*
 * Holds two file paths, an upload file and a tests file, set at construction and read only through
 * getters.
 */
package com.ixnotec.nlpsTesting.simpleclient;

public class DomainTestsInfo {
	private String uploadFilePath;
	private String testsFilePath;
	
	public DomainTestsInfo(String uploadFilePath, String testsFilePath) {
		this.uploadFilePath = uploadFilePath;
		this.testsFilePath = testsFilePath;
	}
	
	public String getUploadFilePath() {
		return uploadFilePath;
	}
	
	public String getTestsFilePath() {
		return testsFilePath;
	}
}
