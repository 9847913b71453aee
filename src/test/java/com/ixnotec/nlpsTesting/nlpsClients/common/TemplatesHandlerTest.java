/*
 * Checks TemplatesHandler.getTemplates on three inputs: a JSON object of named templates, empty
 * text, and a JSON array.
 */
package com.ixnotec.nlpsTesting.nlpsClients.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class TemplatesHandlerTest {

    @Test
    public void eachTemplateIsKeptAsJsonTextUnderItsName() {
        Map<String, String> templates = TemplatesHandler.getTemplates(
                "{\"default_template\": {\"CONNECTION_INFO\": {\"dictation_language\": \"fra-CAN\", \"application\": \"\", \"phone_OS\": \"\"}},\n"
                + " \"other\": {\"CONNECTION_INFO\": {}}}\n");
        // Each top-level key gives one entry, and its value is JSON text that
        // ZeppelinRequestParameters can read back.
        assertEquals(2, templates.size());
        ZeppelinRequestParameters parameters = new ZeppelinRequestParameters(templates.get("default_template"));
        assertEquals("fra-CAN", parameters.getDictationLanguage());
    }

    @Test
    public void emptyContentGivesNoTemplates() {
        // Empty content gives an empty map rather than an error.
        assertTrue(TemplatesHandler.getTemplates("").isEmpty());
    }

    @Test(expected = RuntimeException.class)
    public void contentThatIsNotATemplateObjectIsRefused() {
        // A top-level array instead of an object must raise a RuntimeException.
        TemplatesHandler.getTemplates("[\"default_template\"]");
    }
}
