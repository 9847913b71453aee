// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.util.dictationresult;

import com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.xmlResults.XMLParserJ2SE;

import java.io.IOException;

public class DictationResultFactory {
    /** Parses a binary (XML) dictation result; throws IllegalArgumentException when it is not valid */
    public static DictationResult createDictationResult(byte[] result) {
        XMLParserJ2SE parser = new XMLParserJ2SE(result);
        try {
            parser.parse();
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (!parser.resultIsValid()) {
            throw new IllegalArgumentException(parser.getErrorMsg());
        }
        return parser.getDictationResult();
    }
}
