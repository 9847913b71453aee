/*
 * Parses dictation result XML bytes through DictationResultFactory. It checks sentences, tokens,
 * confidence scores and the no-space directives, a fallback to windows-1252 for bytes that are not
 * UTF-8, and IllegalArgumentException for XML it cannot accept.
 */
package com.ixnotec.nmsp.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnotec.nmsp.client.util.dictationresult.DictationResult;
import com.ixnotec.nmsp.client.util.dictationresult.DictationResultFactory;
import com.ixnotec.nmsp.client.util.dictationresult.Token;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DictationResultTest {

    private static DictationResult parse(String xml) {
        // Encodes the XML as UTF-8, the encoding the factory reads first.
        return DictationResultFactory.createDictationResult(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void sentencesAndWordsAreReadWithTheirConfidenceAndSpacing() {
        DictationResult result = parse("<result><sentence confidence=\"80\">"
                + "<word confidence=\"90\" nospacebefore=\"false\" nospaceafter=\"true\">hello</word>"
                + "<word confidence=\"70\" nospacebefore=\"true\" nospaceafter=\"false\">,</word></sentence>"
                + "<sentence confidence=\"20\"><word confidence=\"20\">yellow</word></sentence></result>");
        // Each sentence element becomes one sentence, and size() counts sentences.
        assertEquals(2, result.size());
        assertEquals(80, (int) result.sentenceAt(0).getConfidenceScore());
        Token comma = result.sentenceAt(0).tokenAt(1);
        assertEquals(",", comma.toString());
        assertEquals(70, (int) comma.getConfidenceScore());
        // The nospacebefore and nospaceafter attributes become the token's two directives. Here
        // the comma joins onto the previous word but keeps a space after it.
        assertTrue(comma.hasNoSpaceBeforeDirective());
        assertFalse(comma.hasNoSpaceAfterDirective());
        assertTrue(result.sentenceAt(0).tokenAt(0).hasNoSpaceAfterDirective());
        // A word with no spacing attributes is still read, and toString gives its text.
        assertEquals("yellow", result.sentenceAt(1).tokenAt(0).toString());
    }

    @Test
    public void aResultThatIsNotUtf8IsReadAsCp1252() {
        // In windows-1252, "é" is the single byte 0xE9, which is not valid UTF-8. Reading it back
        // as "café" shows the factory falls back to cp1252.
        byte[] cp1252 = "<result><sentence confidence=\"80\"><word confidence=\"90\">caf\u00e9</word></sentence></result>"
                .getBytes(Charset.forName("windows-1252"));
        assertEquals("caf\u00e9", DictationResultFactory.createDictationResult(cp1252).sentenceAt(0).tokenAt(0).toString());
    }

    @Test
    public void invalidResultsAreRefusedWithTheParserMessage() {
        // The three inputs are unclosed tags, a root other than result, and a confidence that is
        // not a number. Each must throw IllegalArgumentException with a non-empty message.
        for (String xml : new String[] {"<result><sentence>", "<nbest/>", "<result><sentence confidence=\"high\"/></result>"}) {
            try {
                parse(xml);
                fail("accepted " + xml);
            } catch (IllegalArgumentException e) {
                assertFalse(xml, e.getMessage() == null || e.getMessage().isEmpty());
            }
        }
    }
}
