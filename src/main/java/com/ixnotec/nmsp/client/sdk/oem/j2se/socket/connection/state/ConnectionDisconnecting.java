/*
 * Waits for the socket channel to close after a local close, or after an error while connecting or
 * handshaking. Read and write hooks stop handing out buffers or messages and only log late events,
 * and socket errors are logged. Only the channel-disconnected event moves things forward: it
 * reports disconnectSuccess and switches to ConnectionDisconnected.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.MessageReadBuffer;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

public class ConnectionDisconnecting extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionDisconnecting.class);

    public ConnectionDisconnecting(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketChannelDisconnected()
     */
    @Override
    public void socketChannelDisconnected() {
        // The callback fires before the state change. This ends the close path started by
        // ConnectionConnected.close or by a failed connect.
        getConnectionContext().getNetCallback().disconnectSuccess();
        getConnectionContext().changeState(new ConnectionDisconnected(getConnectionContext()));
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#getMessageReadBuffer()
     */
    @Override
    public MessageReadBuffer getMessageReadBuffer() {
        // Null tells the caller there is no read buffer to fill while the channel is closing.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#afterReadingSocketChannel()
     */
    @Override
    public void afterReadingSocketChannel() {
        log.info("Done reading bytes from the channel after requesting to close channel");
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#getMessageToWrite()
     */
    @Override
    public MessageToWrite getMessageToWrite() {
        // Null likewise means no message is offered for writing once closing has begun.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#writingSuccessful()
     */
    @Override
    public void writingSuccessful() {
        log.info("Received a writing successful event when we are disconnecting");
    }

    @Override
    public void socketError() {
        if (log.isWarnEnabled()) {
            log.warn("Received socketError in state " + stateStr());
        }
    }

    @Override
    public String stateStr() {
        return "ConnectionDisconnecting";
    }
}
