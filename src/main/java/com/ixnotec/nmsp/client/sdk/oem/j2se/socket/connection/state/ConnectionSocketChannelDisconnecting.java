/*
 * State entered when ConnectionConnected sees a socket error and asks for the channel to close.
 * Reads still go to the read context and further errors are logged. A channel-disconnected event
 * moves to ConnectionSocketChannelDisconnected, and a close moves to ConnectionDisconnecting while
 * the channel disconnect is still under way.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ConnectionSocketChannelDisconnecting extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionSocketChannelDisconnecting.class);

    public ConnectionSocketChannelDisconnecting(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#readFull(com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead)
     */
    @Override
    public void readFull(PendingRead pendingRead) {
        getConnectionContext().getReadContext().readFull(pendingRead);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#readPartial(com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead)
     */
    @Override
    public void readPartial(PendingRead pendingRead) {
        getConnectionContext().getReadContext().readPartial(pendingRead);
    }

    @Override
    public void socketError() {
        if (log.isWarnEnabled()) {
            log.warn("Received socketError in state " + stateStr());
        }
    }

    @Override
    public void socketChannelDisconnected() {
        // Moving to ConnectionSocketChannelDisconnected rather than ConnectionDisconnected leaves
        // the owner to call close, which then reports disconnectSuccess.
        getConnectionContext().changeState(new ConnectionSocketChannelDisconnected(getConnectionContext()));
    }

    @Override
    public void close() {
        // No new disconnect is started because one is already pending. When it finishes,
        // ConnectionDisconnecting reports disconnectSuccess.
        getConnectionContext().changeState(new ConnectionDisconnecting(getConnectionContext()));
    }

    @Override
    public String stateStr() {
        return "ConnectionSocketChannelDisconnecting";
    }
}
