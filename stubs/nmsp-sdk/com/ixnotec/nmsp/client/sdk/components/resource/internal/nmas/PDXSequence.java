// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas;

import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

import java.util.ArrayList;
import java.util.List;

/** A PDX sequence; nested dictionaries and sequences are held (and returned) live */
public class PDXSequence implements Sequence {
    private final List<PDXValues.Typed> values = new ArrayList<PDXValues.Typed>();

    public void addUTF8String(String value) {
        values.add(new PDXValues.Typed(PDXValues.UTF8, value));
    }

    public void addInteger(int value) {
        values.add(new PDXValues.Typed(PDXValues.INTEGER, value));
    }

    public void addByteString(byte[] value) {
        values.add(new PDXValues.Typed(PDXValues.BYTES, value));
    }

    public void addDictionary(Dictionary value) {
        values.add(PDXValues.dictionary(value));
    }

    public void addSequence(Sequence value) {
        values.add(PDXValues.sequence(value));
    }

    public int size() {
        return values.size();
    }

    public int getType(int index) {
        return values.get(index).type;
    }

    public String getUTF8String(int index) {
        return (String) PDXValues.get(values.get(index), PDXValues.UTF8, "index " + index);
    }

    public int getInteger(int index) {
        return (Integer) PDXValues.get(values.get(index), PDXValues.INTEGER, "index " + index);
    }

    public byte[] getByteString(int index) {
        return (byte[]) PDXValues.get(values.get(index), PDXValues.BYTES, "index " + index);
    }

    public Dictionary getDictionary(int index) {
        return (Dictionary) PDXValues.get(values.get(index), PDXValues.DICTIONARY, "index " + index);
    }

    public Sequence getSequence(int index) {
        return (Sequence) PDXValues.get(values.get(index), PDXValues.SEQUENCE, "index " + index);
    }
}
