/*
 * End state after a connection finishes or fails. It overrides only socketError, which just logs a
 * warning, and leaves all other events to DefaultState.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ConnectionDisconnected extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionDisconnected.class);

    public ConnectionDisconnected(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketError()
     */
    @Override
    public void socketError() {
        // Errors can keep arriving after the connection has already ended, so they are logged and
        // not acted on.
        if (log.isWarnEnabled()) {
            log.warn("Received more socket error in state " + stateStr());
        }
    }

    @Override
    public String stateStr() {
        return "ConnectionDisconnected";
    }
}
