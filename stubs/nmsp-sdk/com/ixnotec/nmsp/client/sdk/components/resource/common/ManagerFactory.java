// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
// Not yet joined to a gateway: createManager is completed with the gateway stand-in.
package com.ixnotec.nmsp.client.sdk.components.resource.common;

import com.ixnotec.nmsp.client.sdk.common.defines.NMSPDefines;

import java.util.Vector;

public class ManagerFactory {
    public static Manager createManager(String host, short port, String nmaid, byte[] appKey, String uid,
                                        NMSPDefines.Codec inputCodec, NMSPDefines.Codec outputCodec,
                                        Vector parameters, ManagerListener listener) {
        throw new UnsupportedOperationException("The NMSP SDK stand-in is not joined to a gateway yet");
    }
}
