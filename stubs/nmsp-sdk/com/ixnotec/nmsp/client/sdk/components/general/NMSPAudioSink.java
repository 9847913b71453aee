// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.general;

public interface NMSPAudioSink {
    /** Adds audio; a null buffer with last=true ends the audio */
    void addAudioBuf(byte[] buffer, int offset, int length, boolean last) throws TransactionProcessingException;
}
