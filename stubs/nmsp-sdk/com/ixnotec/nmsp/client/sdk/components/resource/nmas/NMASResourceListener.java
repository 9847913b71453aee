// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

import java.util.Vector;

public interface NMASResourceListener {
    void setParameterFailed(short statusCode, short completionCause, long requestId);

    void setParameterCompleted(short statusCode, Vector parameters, long requestId);

    void resourceUnloaded(short eventCode);

    void getParameterFailed(short statusCode, short completionCause, long requestId);

    void getParameterCompleted(short statusCode, Vector parameters, long requestId);

    void PDXCreateCommandFailed();

    void PDXCommandCreated(String gwSessionId);
}
