// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.common;

import com.ixnotec.nmsp.client.sdk.common.defines.NMSPDefines;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.GatewayConnection;

import java.util.Vector;

public class ManagerFactory {
    /** A Manager connecting (asynchronously) to the gateway at host:port; the listener hears how it goes */
    public static Manager createManager(String host, short port, String nmaid, byte[] appKey, String uid,
                                        NMSPDefines.Codec inputCodec, NMSPDefines.Codec outputCodec,
                                        Vector parameters, ManagerListener listener) {
        return new GatewayConnection(host, port, nmaid, appKey, uid, inputCodec, outputCodec, listener);
    }
}
