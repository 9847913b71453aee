// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.common;

public interface Resource {
    void freeResource(int disconnectTimeout);
}
