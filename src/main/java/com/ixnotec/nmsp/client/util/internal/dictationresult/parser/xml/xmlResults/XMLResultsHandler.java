/*
 * Builds a DictationResult from result, sentence and word elements with SAX. startElement enforces
 * the nesting by checking which collections are null: result opens only once, sentence needs an
 * open result and no open sentence, and word needs an open sentence and no open word. Any other
 * element throws. characters collects text only while a word is open. endElement turns each closed
 * word into a Token, each closed sentence into a Sentence, and the closing result into the
 * DictationResult that getDictationResult returns; that value stays null until result closes.
 */
package com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.xmlResults;

import com.ixnotec.nmsp.client.util.dictationresult.DictationResult;
import com.ixnotec.nmsp.client.util.dictationresult.Sentence;
import com.ixnotec.nmsp.client.util.dictationresult.Token;
import com.ixnotec.nmsp.client.util.internal.dictationresult.parser.xml.XMLParserJ2SEOEM;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Generic XML results handler. Reads
 * &lt;result&gt;&lt;sentence confidence="N"&gt;&lt;word confidence="N" nospacebefore="true|false"
 * nospaceafter="true|false"&gt;text&lt;/word&gt;...&lt;/sentence&gt;...&lt;/result&gt;
 */
public class XMLResultsHandler extends DefaultHandler implements XMLParserJ2SEOEM.ResultsHandler {

    private DictationResult dictationResult;
    private List<Sentence> sentences;
    private List<Token> tokens;
    private double sentenceConfidence;
    private Attributes wordAttributes;
    private StringBuilder wordText;

    @Override
    public DictationResult getDictationResult() {
        return dictationResult;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // localName is empty when the parser is not namespace aware, so qName is used instead.
        String element = localName.length() > 0 ? localName : qName;
        // A second result element finds sentences already set and is refused by the final branch.
        if (element.equals("result") && sentences == null) {
            sentences = new ArrayList<Sentence>();
        } else if (element.equals("sentence") && sentences != null && tokens == null) {
            tokens = new ArrayList<Token>();
            sentenceConfidence = confidence(attributes);
        } else if (element.equals("word") && tokens != null && wordText == null) {
            // The attributes are copied because a SAX parser may reuse its Attributes object after
            // startElement returns, and they are read again in endElement.
            wordAttributes = new AttributesImpl(attributes);
            wordText = new StringBuilder();
        } else {
            throw new SAXException("Unexpected element <" + element + "> in the dictation result");
        }
    }

    /**
     * A word's text can arrive in several calls, which are joined here; whitespace between
     * elements is dropped because wordText is null then.
     */
    public void characters(char[] ch, int start, int length) {
        if (wordText != null) {
            wordText.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        String element = localName.length() > 0 ? localName : qName;
        if (element.equals("word")) {
            // The equals check is exact and case-sensitive: nospacebefore="true" gives true, while
            // an absent attribute or "TRUE" gives false.
            tokens.add(new Token(wordText.toString(), confidence(wordAttributes),
                    "true".equals(wordAttributes.getValue("nospacebefore")),
                    "true".equals(wordAttributes.getValue("nospaceafter"))));
            wordText = null;
        } else if (element.equals("sentence")) {
            sentences.add(new Sentence(tokens, sentenceConfidence));
            // The list already belongs to the Sentence, so it is cleared, and the next sentence
            // element then creates a new list.
            tokens = null;
        } else if (element.equals("result")) {
            dictationResult = new DictationResult(sentences);
        }
    }

    /**
     * An absent confidence gives 0, "0.85" gives 0.85, and "high" fails the parse with a
     * SAXException.
     */
    private static double confidence(Attributes attributes) throws SAXException {
        String confidence = attributes.getValue("confidence");
        try {
            return confidence == null ? 0 : Double.parseDouble(confidence);
        } catch (NumberFormatException e) {
            throw new SAXException("Invalid confidence \"" + confidence + "\" in the dictation result");
        }
    }
}
