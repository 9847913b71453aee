/*
 * State entered after the peer disconnects a connected socket. Pending reads and write completions
 * still go to the read and write contexts, and socket errors are only logged. A close reports
 * disconnectSuccess and moves to ConnectionDisconnected without disconnecting the channel again.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ConnectionSocketChannelDisconnected extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionSocketChannelDisconnected.class);

    public ConnectionSocketChannelDisconnected(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#readFull(com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead)
     */
    @Override
    public void readFull(PendingRead pendingRead) {
        // Reads keep going to the read context after the disconnect, just as in
        // ConnectionConnected.
        getConnectionContext().getReadContext().readFull(pendingRead);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#readPartial(com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead)
     */
    @Override
    public void readPartial(PendingRead pendingRead) {
        getConnectionContext().getReadContext().readPartial(pendingRead);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#writingSuccessful()
     */
    @Override
    public void writingSuccessful() {
        getConnectionContext().getWriteContext().writingSuccessful();
    }

    @Override
    public void close() {
        // No disconnectSocketChannel call is made because the channel is already down, so the
        // close is acknowledged at once.
        getConnectionContext().getNetCallback().disconnectSuccess();
        getConnectionContext().changeState(new ConnectionDisconnected(getConnectionContext()));
    }

    @Override
    public void socketError() {
        if (log.isWarnEnabled()) {
            log.warn("Received socketError in state " + stateStr());
        }
    }

    @Override
    public String stateStr() {
        return "ConnectionSocketChannelDisconnected";
    }
}
