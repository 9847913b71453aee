// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
// Not yet joined to a gateway: createNMASResource is completed with the gateway stand-in.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

import com.ixnotec.nmsp.client.sdk.components.resource.common.Manager;

import java.util.Vector;

public class NMASResourceFactory {
    public static NMASResource createNMASResource(Manager manager, NMASResourceListener listener,
                                                  Vector parameters, String applicationName) {
        throw new UnsupportedOperationException("The NMSP SDK stand-in is not joined to a gateway yet");
    }
}
