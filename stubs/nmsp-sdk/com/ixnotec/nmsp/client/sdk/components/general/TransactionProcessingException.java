// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.general;

public class TransactionProcessingException extends Exception {
    public TransactionProcessingException(String message) {
        super(message);
    }
}
