// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

import java.util.Enumeration;

/** A PDX dictionary: typed values by key (types: 193 UTF8, 192 integer, 16 sequence, 224 dictionary, 4 bytes) */
public interface Dictionary {
    void addUTF8String(String key, String value);

    void addInteger(String key, int value);

    void addByteString(String key, byte[] value);

    void addDictionary(String key, Dictionary value);

    void addSequence(String key, Sequence value);

    boolean containsKey(String key);

    Enumeration<String> keys();

    int getType(String key);

    String getUTF8String(String key);

    int getInteger(String key);

    byte[] getByteString(String key);

    Dictionary getDictionary(String key);

    Sequence getSequence(String key);
}
