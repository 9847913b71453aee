package com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml;

import com.ixnotec.nmsp.client.util.dictationresult.DictationResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Subclasses supply the handler. After parse(), either the handler's result is stored or the SAX
 * error message is kept.
 */
public abstract class XMLParserJ2SEOEM implements XMLParserOEM {

    // Private data members
    private byte[]      buffer;
    private DictationResult     dictationResult;
    private String      errorMsg   = "";

    // Default encoding is CP1252
    private static final String DEFAULT_ENCODING = "cp1252";
    private static final String UTF8_ENCODING = "UTF8";

    /**
     * Specific results handler returned by the results parser.
     * This must be implemented for each result type.
     */
    public interface  ResultsHandler extends  ContentHandler {
        /**
         * Returns the dictation result object.
         *
         * @return DictationResult
         */
        public DictationResult getDictationResult ();
    }

    /**
     * Define this if you are using a specific XML result
     * @return ResultsHandler
     */
    protected abstract ResultsHandler getResultHandler();

    /**
     * Constructor
     *
     * @param buffer byte array which contains the results.
     */
    public XMLParserJ2SEOEM(byte[] buffer) {
        // Rejecting null here means parse() and isUTF8 never see a null buffer.
        if (buffer == null)
            throw new IllegalArgumentException("Buffer cannot be null");
        this.buffer = buffer;
    }


    public final void parse()
            throws IOException {
        try {

            // Create an input src, this allows us to set the encoding
            InputSource src = new InputSource(new ByteArrayInputStream(buffer));

            // cp1252 is forced only when the bytes fail strict UTF-8 decoding. Valid UTF-8,
            // including an empty buffer, is left to the parser's own detection.
            if(!isUTF8(buffer))
                src.setEncoding(DEFAULT_ENCODING);

            // Parse the XML result
            XMLReader reader = XMLReaderFactory.createXMLReader();
            // Keep external entities and DTDs from being fetched
            disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
            // Each feature is turned off on its own, so a reader that rejects one still gets the
            // others disabled.
            disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            // Allow this to be overridden
            ResultsHandler handler = getResultHandler();

            reader.setContentHandler(handler);
            reader.parse(src);

            // Save the result
            dictationResult = handler.getDictationResult();

        }
        catch (SAXException e) {
            // If there was an error probably a schema issue or some bad XML
            errorMsg = e.getMessage();

        }
    }

    // Turns a reader feature off; readers that do not know the feature are left as they are
    private static void disableFeature(XMLReader reader, String feature) {
        try {
            reader.setFeature(feature, false);
        }
        catch (SAXException e) {
            // feature not recognized or not supported by this reader
        }
    }


    public final DictationResult getDictationResult() {
        return dictationResult;
    }


    public final String getErrorMsg() {
        return errorMsg;
    }

    /**
     * A handler returning null makes this false, while getErrorMsg() still returns "".
     */
    public final boolean resultIsValid() {
        return dictationResult != null;
    }


    /**
     * Decodes the whole buffer once, so the cost grows with its length.
     */
    private boolean isUTF8(byte b[])
    {
        InputStreamReader isr = null;

        try
        {
            // a decoder that reports malformed input: only valid UTF-8 reads to the end
            isr = new InputStreamReader(new ByteArrayInputStream(b), Charset.forName(UTF8_ENCODING).newDecoder());
            while (isr.read() != -1);
            return true;
        }
        catch(Exception e)
        {
            // Malformed or unmappable bytes end up here.
            return false;
        }
        finally
        {
            try
            {
                isr.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

    }
}
