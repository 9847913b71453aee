// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

import com.ixnotec.nmsp.client.sdk.components.resource.common.Manager;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.GatewayConnection;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.NMASResourceImpl;

import java.util.Vector;

public class NMASResourceFactory {
    /** An NMAS resource whose commands go through the manager's connection */
    public static NMASResource createNMASResource(Manager manager, NMASResourceListener listener,
                                                  Vector parameters, String applicationName) {
        return new NMASResourceImpl((GatewayConnection) manager, listener);
    }
}
