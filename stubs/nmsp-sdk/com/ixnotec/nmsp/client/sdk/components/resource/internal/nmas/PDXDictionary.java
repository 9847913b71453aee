// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas;

import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/** A PDX dictionary kept in insertion order; nested dictionaries and sequences are held (and returned) live */
public class PDXDictionary implements Dictionary {
    private final Map<String, PDXValues.Typed> values = new LinkedHashMap<String, PDXValues.Typed>();

    public void addUTF8String(String key, String value) {
        values.put(key, new PDXValues.Typed(PDXValues.UTF8, value));
    }

    public void addInteger(String key, int value) {
        values.put(key, new PDXValues.Typed(PDXValues.INTEGER, value));
    }

    public void addByteString(String key, byte[] value) {
        values.put(key, new PDXValues.Typed(PDXValues.BYTES, value));
    }

    public void addDictionary(String key, Dictionary value) {
        values.put(key, PDXValues.dictionary(value));
    }

    public void addSequence(String key, Sequence value) {
        values.put(key, PDXValues.sequence(value));
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Enumeration<String> keys() {
        return Collections.enumeration(values.keySet());
    }

    /** The type code of the value under key, 0 when there is none */
    public int getType(String key) {
        PDXValues.Typed typed = values.get(key);
        return typed == null ? 0 : typed.type;
    }

    public String getUTF8String(String key) {
        return (String) PDXValues.get(values.get(key), PDXValues.UTF8, key);
    }

    public int getInteger(String key) {
        return (Integer) PDXValues.get(values.get(key), PDXValues.INTEGER, key);
    }

    public byte[] getByteString(String key) {
        return (byte[]) PDXValues.get(values.get(key), PDXValues.BYTES, key);
    }

    public Dictionary getDictionary(String key) {
        return (Dictionary) PDXValues.get(values.get(key), PDXValues.DICTIONARY, key);
    }

    public Sequence getSequence(String key) {
        return (Sequence) PDXValues.get(values.get(key), PDXValues.SEQUENCE, key);
    }
}
