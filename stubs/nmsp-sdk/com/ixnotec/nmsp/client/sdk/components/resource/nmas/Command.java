// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

import com.ixnotec.nmsp.client.sdk.components.general.TransactionProcessingException;

public interface Command {
    void sendParam(Parameter parameter) throws TransactionProcessingException;

    void end() throws TransactionProcessingException;
}
