/*
 * Starting state that begins a connect. It picks plain TCP or SSL from the context and then hands
 * the host and port to SocketConnectHelper.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.SocketConnectHelper;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ConnectionIdle extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionIdle.class);

    public ConnectionIdle(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#connect(java.lang.String, int)
     */
    @Override
    public void connect(String host, int port) {
        // SSL enabled, use netty handler to complete SSL handshake
        if (getConnectionContext().isSSL()) {
            if (log.isDebugEnabled()) {
                log.debug("Connecting using SSL");
            }
            // The state changes before the connect starts, so a connect event raised by the helper
            // reaches ConnectionConnectingSSL rather than this state.
            getConnectionContext().changeState(new ConnectionConnectingSSL(getConnectionContext()));
            SocketConnectHelper.connectSSL(host, port, getConnectionContext(), getConnectionContext().getSSLSettings());
        }
        // SSL not enabled
        else {
            if (log.isDebugEnabled()) {
                log.debug("Connecting using plain TCP socket");
            }
            // Same ordering for plain TCP: ConnectionConnecting must be current before
            // SocketConnectHelper.connect can report back.
            getConnectionContext().changeState(new ConnectionConnecting(getConnectionContext()));
            SocketConnectHelper.connect(host, port, getConnectionContext());
        }
    }

    @Override
    public String stateStr() {
        return "ConnectionIdle";
    }
}
