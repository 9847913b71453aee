// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.common;

public interface ManagerListener {
    void connected(String gwSessionId, Resource resource);

    void connectionFailed(Resource resource);

    void disconnected(Resource resource, short reasonCode);
}
