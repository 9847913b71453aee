/*
 * Builds a PDX dictionary nested three levels deep and checks how
 * PdxManipulator.convertNmspDictionaryToJsonObject maps each value. Dictionaries must become
 * JSONObjects, sequences must become JSONArrays in the same order, and integers and UTF-8 strings
 * must keep their values.
 */
package com.ixnotec.nlpsTesting.nvc.business.utils;

import static org.junit.Assert.assertEquals;

import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXDictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXSequence;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;

public class PdxManipulatorTest {

    @Test
    public void nestedPdxValuesBecomeJsonWithTheirTypes() {
        Dictionary action = new PDXDictionary();
        action.addUTF8String("type", "conversation");
        action.addByteString("empty", new byte[0]);
        action.addByteString("binary", new byte[] {1, 2});
        PDXSequence actions = new PDXSequence();
        actions.addDictionary(action);
        actions.addInteger(7);
        Dictionary payload = new PDXDictionary();
        payload.addSequence("actions", actions);
        Dictionary response = new PDXDictionary();
        response.addDictionary("payload", payload);
        response.addInteger("final_response", 1);
        // nested values are live: what is added after nesting shows
        response.getDictionary("payload").addUTF8String("nlps_version", "NLPS:1");

        JSONObject json = PdxManipulator.convertNmspDictionaryToJsonObject(response);
        // The expected value is the Integer 1, so integers must not be widened to Long.
        assertEquals(1, json.get("final_response"));
        JSONObject jsonPayload = (JSONObject) json.get("payload");
        assertEquals("NLPS:1", jsonPayload.get("nlps_version"));
        JSONArray jsonActions = (JSONArray) jsonPayload.get("actions");
        // The sequence keeps its order: the dictionary is at index 0 and the integer 7 at index 1.
        assertEquals(7, jsonActions.get(1));
        JSONObject jsonAction = (JSONObject) jsonActions.get(0);
        assertEquals("conversation", jsonAction.get("type"));
        // An empty byte string must become an empty JSONArray, while the non-empty one below must
        // become the text "[1, 2]", so the two are mapped differently.
        assertEquals(new JSONArray(), jsonAction.get("empty"));
        assertEquals("[1, 2]", jsonAction.get("binary"));
    }
}
