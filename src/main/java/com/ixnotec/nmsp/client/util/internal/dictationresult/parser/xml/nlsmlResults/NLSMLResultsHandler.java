/*
 * Supplies the SAX content handler that the NLSML parser installs on its XML reader; the reader
 * reports each element start here, and once parsing ends the parser asks this handler for the
 * dictation result.
 */
package com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.nlsmlResults;

import com.ixnotec.nmsp.client.util.dictationresult.DictationResult;
import com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.XMLParserJ2SEOEM;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NLSMLResultsHandler extends DefaultHandler implements XMLParserJ2SEOEM.ResultsHandler{
    @Override
    public DictationResult getDictationResult() {
        return null;
    }

    /**
     * A SAXException thrown here stops the parse, and parse() catches it and keeps its message as
     * the error message.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        throw new SAXException("Not implemented");
    }
}
