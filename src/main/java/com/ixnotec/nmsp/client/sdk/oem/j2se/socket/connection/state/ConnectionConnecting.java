/*
 * Waits for a plain TCP connect started from ConnectionIdle and turns its outcome into a callback
 * and a state change. On success it reports connectSuccess and moves to ConnectionConnected; on an
 * error it reports connectFailure and moves to ConnectionDisconnected.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ConnectionConnecting extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionConnecting.class);

    public ConnectionConnecting(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketChannelConnected()
     */
    @Override
    public void socketChannelConnected() {
        if (log.isInfoEnabled()) {
            log.info("Socket id: " + getConnectionContext().getSocketId() + " Plain TCP socket connected");
        }
        // The callback runs before the state change, so any code it triggers still sees this state
        // as current.
        getConnectionContext().getNetCallback().connectSuccess(getConnectionContext());
        getConnectionContext().changeState(new ConnectionConnected(getConnectionContext()));
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketError()
     */
    @Override
    public void socketError() {
        if (log.isWarnEnabled()) {
            log.warn("Socket id: " + getConnectionContext().getSocketId() + " Socket connection failure.");
        }
        getConnectionContext().getNetCallback().connectFailure();
        // No disconnectSocketChannel call is made here, unlike socket errors in
        // ConnectionConnected and ConnectionSSLHandshaking.
        getConnectionContext().changeState(new ConnectionDisconnected(getConnectionContext()));
    }

    @Override
    public String stateStr() {
        return "ConnectionConnecting";
    }
}
