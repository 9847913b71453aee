// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas;

import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

/** The PDX type codes, and the typed read of one value, shared by PDXDictionary and PDXSequence */
final class PDXValues {
    static final int BYTES = 4;
    static final int SEQUENCE = 16;
    static final int INTEGER = 192;
    static final int UTF8 = 193;
    static final int DICTIONARY = 224;

    private PDXValues() {
    }

    /** A value with its type code */
    static final class Typed {
        final int type;
        final Object value;

        Typed(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    static Object get(Typed typed, int type, String where) {
        if (typed == null) {
            throw new IllegalArgumentException("No PDX value at " + where);
        }
        if (typed.type != type) {
            throw new IllegalArgumentException("PDX value at " + where + " has type " + typed.type + ", not " + type);
        }
        return typed.value;
    }

    static Typed dictionary(Dictionary value) {
        return new Typed(DICTIONARY, value);
    }

    static Typed sequence(Sequence value) {
        return new Typed(SEQUENCE, value);
    }
}
