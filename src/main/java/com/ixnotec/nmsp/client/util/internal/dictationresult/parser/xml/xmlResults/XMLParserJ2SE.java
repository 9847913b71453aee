package com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.xmlResults;

import com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.XMLParserJ2SEOEM;

public class XMLParserJ2SE extends XMLParserJ2SEOEM {

    /**
     * Generic XML parsing.
     *
     * @param  buffer  byte[] which contains the result(s).
     */
    public XMLParserJ2SE(byte[] buffer) {
        super(buffer);

    }

    /**
     * Generic XML results handler
     */
    protected ResultsHandler getResultHandler() {
        return new XMLResultsHandler();
    }


}
