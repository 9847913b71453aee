package com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml;

import com.ixnotec.nmsp.client.util.dictationresult.DictationResult;

import java.io.IOException;

/**
 * The interface to the results parser. A new implementation
 * needs to handle all the specific grammar results tags to give
 * a properly constructed result object to the client.
 */
public interface XMLParserOEM {


    /**
     * Parses the results. After a call to parse the
     * results will either be a valid result (resultIsValid returns true)
     * or an error will be returned.
     */
    void parse()throws IOException;

    /**
     * This method returns the dictation result object if the
     * results are valid.
     * @see #resultIsValid()
     * @return DictationResult
     */
    DictationResult getDictationResult();

    /**
     * If the results did not parse, this will return the error message.
     * @return String
     */
    String getErrorMsg();

    /**
     * Returns true if the results were parsed without error.
     * @return boolean
     */
    boolean resultIsValid();


}
