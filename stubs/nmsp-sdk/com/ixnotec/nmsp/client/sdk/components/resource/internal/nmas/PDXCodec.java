// Stand-in for the NMSP client SDK (which cannot be had): the wire format between the SDK stand-in and the
// gateway stand-in, used by both. A frame is a 4-byte length, then one PDX dictionary whose "kind" names the
// message; each PDX value is its type code (193 UTF8, 192 int, 16 sequence, 224 dictionary, 4 bytes), then
// its content.
package com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas;

import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

public final class PDXCodec {
    private PDXCodec() {
    }

    /** A message of the given kind, to fill and frame */
    public static PDXDictionary message(String kind) {
        PDXDictionary message = new PDXDictionary();
        message.addUTF8String("kind", kind);
        return message;
    }

    /** The length-prefixed frame of a message */
    public static byte[] frame(Dictionary message) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            writeDictionary(new DataOutputStream(body), message);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(frame);
            out.writeInt(body.size());
            body.writeTo(out);
            return frame.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message in a frame's body (what follows the length) */
    public static PDXDictionary decode(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (in.readUnsignedByte() != PDXValues.DICTIONARY) {
            throw new IOException("A frame must hold a dictionary");
        }
        return readDictionary(in);
    }

    private static void writeDictionary(DataOutputStream out, Dictionary dictionary) throws IOException {
        out.writeByte(PDXValues.DICTIONARY);
        int size = 0;
        for (Enumeration<String> keys = dictionary.keys(); keys.hasMoreElements(); keys.nextElement()) {
            size++;
        }
        out.writeInt(size);
        for (Enumeration<String> keys = dictionary.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            writeBytes(out, key.getBytes(StandardCharsets.UTF_8));
            switch (dictionary.getType(key)) {
                case PDXValues.UTF8: out.writeByte(PDXValues.UTF8); writeBytes(out, dictionary.getUTF8String(key).getBytes(StandardCharsets.UTF_8)); break;
                case PDXValues.INTEGER: out.writeByte(PDXValues.INTEGER); out.writeInt(dictionary.getInteger(key)); break;
                case PDXValues.BYTES: out.writeByte(PDXValues.BYTES); writeBytes(out, dictionary.getByteString(key)); break;
                case PDXValues.SEQUENCE: writeSequence(out, dictionary.getSequence(key)); break;
                default: writeDictionary(out, dictionary.getDictionary(key));
            }
        }
    }

    private static void writeSequence(DataOutputStream out, Sequence sequence) throws IOException {
        out.writeByte(PDXValues.SEQUENCE);
        out.writeInt(sequence.size());
        for (int i = 0; i < sequence.size(); i++) {
            switch (sequence.getType(i)) {
                case PDXValues.UTF8: out.writeByte(PDXValues.UTF8); writeBytes(out, sequence.getUTF8String(i).getBytes(StandardCharsets.UTF_8)); break;
                case PDXValues.INTEGER: out.writeByte(PDXValues.INTEGER); out.writeInt(sequence.getInteger(i)); break;
                case PDXValues.BYTES: out.writeByte(PDXValues.BYTES); writeBytes(out, sequence.getByteString(i)); break;
                case PDXValues.SEQUENCE: writeSequence(out, sequence.getSequence(i)); break;
                default: writeDictionary(out, sequence.getDictionary(i));
            }
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    private static PDXDictionary readDictionary(DataInputStream in) throws IOException {
        PDXDictionary dictionary = new PDXDictionary();
        for (int n = in.readInt(); n > 0; n--) {
            String key = new String(readBytes(in), StandardCharsets.UTF_8);
            int type = in.readUnsignedByte();
            switch (type) {
                case PDXValues.UTF8: dictionary.addUTF8String(key, new String(readBytes(in), StandardCharsets.UTF_8)); break;
                case PDXValues.INTEGER: dictionary.addInteger(key, in.readInt()); break;
                case PDXValues.BYTES: dictionary.addByteString(key, readBytes(in)); break;
                case PDXValues.SEQUENCE: dictionary.addSequence(key, readSequence(in)); break;
                case PDXValues.DICTIONARY: dictionary.addDictionary(key, readDictionary(in)); break;
                default: throw new IOException("Unknown PDX type " + type);
            }
        }
        return dictionary;
    }

    private static PDXSequence readSequence(DataInputStream in) throws IOException {
        PDXSequence sequence = new PDXSequence();
        for (int n = in.readInt(); n > 0; n--) {
            int type = in.readUnsignedByte();
            switch (type) {
                case PDXValues.UTF8: sequence.addUTF8String(new String(readBytes(in), StandardCharsets.UTF_8)); break;
                case PDXValues.INTEGER: sequence.addInteger(in.readInt()); break;
                case PDXValues.BYTES: sequence.addByteString(readBytes(in)); break;
                case PDXValues.SEQUENCE: sequence.addSequence(readSequence(in)); break;
                case PDXValues.DICTIONARY: sequence.addDictionary(readDictionary(in)); break;
                default: throw new IOException("Unknown PDX type " + type);
            }
        }
        return sequence;
    }
}
