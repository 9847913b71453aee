// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.common.defines;

public class NMSPDefines {
    /** The audio codecs a Manager can be created with */
    public enum Codec { PCM_16_8K, PCM_16_11K, PCM_16_16K, PCM_16_22K, SPEEX_16K, AMR_07 }
}
