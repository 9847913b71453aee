/*
 * Mutable holder pairing a batch run's test cases with their XML result file; both fields stay
 * null until their setters are called.
 */
package com.ixnotec.nlpsTesting.simpleclient;

import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;

import java.util.List;

/**
 * Bean that holds results of a batch test.
 */
public class TestResult {
    
    private List<TestCase> testCasesWithResults;
    private XmlResultFile xmlResultFile;
    
    public List<TestCase> getTestCasesWithResults() {
        return testCasesWithResults;
    }
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through the getter.
     */
    public void setTestCasesWithResults(List<TestCase> testCasesWithResults) {
        this.testCasesWithResults = testCasesWithResults;
    }
    public XmlResultFile getXmlResultFile() {
        return xmlResultFile;
    }
    public void setXmlResultFile(XmlResultFile xmlResultFile) {
        this.xmlResultFile = xmlResultFile;
    }
    
    

}
