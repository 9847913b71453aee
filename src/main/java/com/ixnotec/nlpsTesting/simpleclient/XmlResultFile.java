package com.ixnotec.nlpsTesting.simpleclient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The Class XmlResultFile.
 */
public class XmlResultFile {

    /** File that holds the xml test results */
    private String xmlResultFilePath;
    
    /**
     * The Class DomainResult.
     */
    private class DomainResult {

        /** The num test. */
        public int numTests;
        
        /** The num passed test. */
        public int numPassedTests;
        
        /** The num failed test. */
        public int numFailedTests;
        
        /** The num disabled test. */
        public int numDisabledTests;

        /** The num unsupported. */
        public int numUnsupportedTests;
    }

    /** The nlps version. */
    private String nlpsVersion = null;
    
    /** The result map. Each domainName has a DomainResult. */
    private HashMap<String, DomainResult> resultMap;

    /**
     * Instantiates a new xml result file.
     * 
     * @param resultFilePath
     *            the result file path
     */
    public XmlResultFile(final String resultFilePath) {
        this.xmlResultFilePath = resultFilePath;
        this.resultMap = new HashMap<>();
    }

    /**
     * Adds the result.
     * 
     * @param nlpsVersion
     *            the nlps version
     * @param domainName
     *            the domain name
     * @param numTests
     *            the num test
     * @param numPassedTests
     *            the num passed test
     * @param numFailedTests
     *            the num failed test
     * @param numDisabledTests
     *            the num disabled test
     * @param numUnsupportedTest
     *            the num unsupported tests
     */
    public synchronized void addResult(final String nlpsVersion, final String domainName, int numTests, int numPassedTests,
            int numFailedTests, int numDisabledTests, int numUnsupportedTest) {
        if (this.nlpsVersion == null) {
            this.nlpsVersion = nlpsVersion;
        }
        DomainResult domainResult = new DomainResult();
        domainResult.numTests = numTests;
        domainResult.numPassedTests = numPassedTests;
        domainResult.numFailedTests = numFailedTests;
        domainResult.numDisabledTests = numDisabledTests;
        domainResult.numUnsupportedTests = numUnsupportedTest;
        resultMap.put(domainName, domainResult);
    }

    /**
     * Adds the result of the batch test to the xml test result for a particular domain.
     * 
     * @param xmlResultFile
     *            the xml result file
     * @param domainName
     *            the domain name
     */
    public synchronized void addResult(XmlResultFile xmlResultFile, String domainName) {
        if (this.nlpsVersion == null) {
            this.nlpsVersion = xmlResultFile.getNlpsVersion();
        }
        // A missing entry starts at all zeros, so the first merge for a domain copies the other
        // file's counts.
        DomainResult domainResult = resultMap.get(domainName);
        if (domainResult == null) {
            domainResult = new DomainResult();
        }
        domainResult.numTests += xmlResultFile.getResultMap().get(domainName).numTests;
        domainResult.numPassedTests += xmlResultFile.getResultMap().get(domainName).numPassedTests;
        domainResult.numFailedTests += xmlResultFile.getResultMap().get(domainName).numFailedTests;
        domainResult.numDisabledTests += xmlResultFile.getResultMap().get(domainName).numDisabledTests;
        domainResult.numUnsupportedTests += xmlResultFile.getResultMap().get(domainName).numUnsupportedTests;
        resultMap.put(domainName, domainResult);
    }

    /**
     * Gets the result map.
     * 
     * @return the result map
     */
    public HashMap<String, DomainResult> getResultMap() {
        return resultMap;
    }

    /**
     * Write test result Xml to the file.
     */
    public void writeOnDisk() {

        try {

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // create document
            Document doc = docBuilder.newDocument();

            // creates the root element
            Element nlpsResultElement = doc.createElement("nlps_result");
            doc.appendChild(nlpsResultElement);

            Element testElement = this.buildTestElement(doc);
            nlpsResultElement.appendChild(testElement);

            // writes the content into xml file
            this.writeXmlFile(doc, xmlResultFilePath);

            // writes the content into html file
            this.writeHtmlFile(doc, changeFileExtension(xmlResultFilePath, "html"));

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new RuntimeException("Could not write " + xmlResultFilePath + ": " + e.getMessage(), e);
        } catch (TransformerException e) {
            e.printStackTrace();
            throw new RuntimeException("Could not write " + xmlResultFilePath + ": " + e.getMessage(), e);
        }

    }

    /**
     * Merges this xml test result file with a previous xml test result file.
     * 
     * @param previousResultFilePath
     *            the previous result file path
     */
    public void mergeWithPreviousResult(String previousResultFilePath) {
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // the result file never needs a DOCTYPE, so refuse external entities
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            // update document
            this.createEmptyPreviousResultFileIfNonexistent(previousResultFilePath);

            Document doc = docBuilder.parse(new File(previousResultFilePath));
            // The backup is written before the new element is appended, so it holds the history as
            // it was before this run.
            this.writeXmlFile(doc, previousResultFilePath + ".backup");

            // The first child is taken as the nlps_result root; the new test element is added
            // after earlier ones, keeping runs in chronological order.
            Node rootNode = doc.getFirstChild();
            Element testElement = this.buildTestElement(doc);
            rootNode.appendChild(testElement);

            // writes the content into xml file
            this.writeXmlFile(doc, previousResultFilePath);

            // writes the content into html file
            this.writeHtmlFile(doc, changeFileExtension(previousResultFilePath, "html"));

        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Builds a xml test element. All the domain result elements are children of this test element.
     * 
     * @param doc
     *            the doc
     * @return the built test element
     */
    private Element buildTestElement(Document doc) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();

        Element testElement = doc.createElement("test");
        // set version
        testElement.setAttribute("version", nlpsVersion);

        // set date
        testElement.setAttribute("date", dateFormat.format(date));

        // add domain name elements
        for (Map.Entry<String, DomainResult> domainResultEntry : resultMap.entrySet()) {
            String domainName = domainResultEntry.getKey();
            DomainResult domainResult = domainResultEntry.getValue();

            Element domainResultElement = doc.createElement("domain");
            domainResultElement.setAttribute("name", domainName);

            // add total number of tests
            Element numTestsElement = doc.createElement("total_test");
            numTestsElement.appendChild(doc.createTextNode(Integer.toString(domainResult.numTests)));
            domainResultElement.appendChild(numTestsElement);

            // add number of passed tests
            Element numPassedElement = doc.createElement("passed");
            numPassedElement.appendChild(doc.createTextNode(Integer.toString(domainResult.numPassedTests)));
            domainResultElement.appendChild(numPassedElement);

            // add number of failed tests
            Element numFailElement = doc.createElement("failed");
            numFailElement.appendChild(doc.createTextNode(Integer.toString(domainResult.numFailedTests)));
            domainResultElement.appendChild(numFailElement);

            // add number of disabled tests
            Element numDisabledElement = doc.createElement("disabled");
            numDisabledElement.appendChild(doc.createTextNode(Integer.toString(domainResult.numDisabledTests)));
            domainResultElement.appendChild(numDisabledElement);

            // add number of unsupported tests
            Element numUnsupportedElement = doc.createElement("unsupported");
            numUnsupportedElement.appendChild(doc.createTextNode(Integer.toString(domainResult.numUnsupportedTests)));
            domainResultElement.appendChild(numUnsupportedElement);

            testElement.appendChild(domainResultElement);
        }
        return testElement;
    }

    /**
     * Change file extension of a given file.
     * 
     * @param filePath
     *            full file path
     * @param newExtension
     *            the new extension
     * @return the string
     */
    private String changeFileExtension(String filePath, String newExtension) {
        // find file name without extension
        File file = new File(filePath);
        String folder = file.getParent();
        String fullFileName = file.getName();
        String fileName = fullFileName.substring(0, fullFileName.lastIndexOf('.'));
        // a bare file name has no folder part
        if (folder == null) {
            return fileName + "." + newExtension;
        }
        // add new extension
        String separator = "";
        if (isWindows()) {
            separator = "\\";
        } else {
            separator = "/";
        }
        return folder + separator + fileName + "." + newExtension;
    }

    /**
     * Write html file.
     * 
     * @param doc
     *            the doc
     * @param filePath
     *            the file path
     * @throws TransformerException
     *             the transformer exception
     */
    private void writeHtmlFile(Document doc, String filePath) throws TransformerException {
        // for html
        javax.xml.transform.Source source = new DOMSource(doc);
        Result streamResultHtml = new StreamResult(filePath);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory
                .newTransformer(new StreamSource(Thread.currentThread().getContextClassLoader().getResourceAsStream("nlpsResultDynStyle.xsl")));
        transformer.transform(source, streamResultHtml);
    }

    /**
     * Write xml file.
     * 
     * @param doc
     *            the doc
     * @param filePath
     *            the file path
     * @throws TransformerException
     *             the transformer exception
     */
    private void writeXmlFile(Document doc, String filePath) throws TransformerException {
        // for xml
        javax.xml.transform.Source source = new DOMSource(doc);
        Result streamResultXml = new StreamResult(filePath);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // OutputKeys.INDENT alone does not set the width; this Apache-specific key asks for two
        // spaces per level.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(source, streamResultXml);
    }

    /**
     * Create an empty xml test result file if not existent.
     * 
     * @param previousResultFilePath
     *            the previous result file path
     */
    private void createEmptyPreviousResultFileIfNonexistent(String previousResultFilePath) {
        // if file does not exist, create it
        File previousResultFile = new File(previousResultFilePath);
        if (!previousResultFile.exists()) {
            try {
                // The file is created empty and then overwritten by writeXmlFile; if writing
                // fails, it stays empty and the later parse fails.
                previousResultFile.createNewFile();
                // create empty xml
                DocumentBuilderFactory docFactoryEmpty = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilderEmpty = docFactoryEmpty.newDocumentBuilder();
                // create document
                Document docEmpty = docBuilderEmpty.newDocument();
                // creates the root element
                Element nlpsResultElement = docEmpty.createElement("nlps_result");
                docEmpty.appendChild(nlpsResultElement);
                this.writeXmlFile(docEmpty, previousResultFilePath);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Checks if is windows.
     * 
     * @return true, if is windows
     */
    private boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("win");
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // Getters
    //
    // /////////////////////////////////////////////////////////////////////////////////
    public String getNlpsVersion() {
        return nlpsVersion;
    }

}
