// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

public interface PDXCommandListener {
    void PDXQueryRetryReturned(QueryRetry queryRetry);

    void PDXQueryResultReturned(QueryResult queryResult);

    void PDXQueryErrorReturned(QueryError queryError);

    void PDXCommandEvent(short eventCode);
}
