// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

/** A PDX sequence: typed values by index (types as in Dictionary) */
public interface Sequence {
    void addUTF8String(String value);

    void addInteger(int value);

    void addByteString(byte[] value);

    void addDictionary(Dictionary value);

    void addSequence(Sequence value);

    int size();

    int getType(int index);

    String getUTF8String(int index);

    int getInteger(int index);

    byte[] getByteString(int index);

    Dictionary getDictionary(int index);

    Sequence getSequence(int index);
}
