package com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.nlsmlResults;

import com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.XMLParserJ2SEOEM;

public class NLSMLParserJ2SE extends XMLParserJ2SEOEM {

    /**
     * NLSML XML Parsing.
     *
     * @param  buffer  byte[] which contains the result(s).
     */
    public NLSMLParserJ2SE(byte[] buffer) {
        super(buffer);
    }

    /**
     * NLSML results handler
     */
    protected ResultsHandler getResultHandler() {
        return new NLSMLResultsHandler();
    }
}
