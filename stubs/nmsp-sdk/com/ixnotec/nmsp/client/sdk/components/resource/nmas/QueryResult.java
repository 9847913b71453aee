// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

/** The result of a command: a dictionary */
public interface QueryResult extends Dictionary {
    String getResultType();
}
