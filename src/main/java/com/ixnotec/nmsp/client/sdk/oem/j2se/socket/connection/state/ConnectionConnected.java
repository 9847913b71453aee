/*
 * Handles the connected phase of a socket connection. Read requests, write requests, buffer
 * lookups and completion events go straight to the read and write contexts held by the shared
 * ConnectionStateContext. Disconnect, error and close events first notify both contexts, each in
 * its own try block, so a throw from the read side does not stop the write side from being told.
 * The state then changes: a peer disconnect leads to ConnectionSocketChannelDisconnected, a socket
 * error to ConnectionSocketChannelDisconnecting and a local close to ConnectionDisconnecting, and
 * the last two also ask the context to disconnect the channel.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.MessageReadBuffer;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

public class ConnectionConnected extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionConnected.class);

    public ConnectionConnected(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#readFull(com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead)
     */
    @Override
    public void readFull(PendingRead pendingRead) {
        // Read requests are handed unchanged to the read context, which carries out the full or
        // partial read.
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
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#write(com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite)
     */
    @Override
    public NetworkSystem.NetworkStatus write(MessageToWrite messageToWrite) {
        // The write context's status is returned as is, so the caller sees exactly what the write
        // context reports.
        return getConnectionContext().getWriteContext().write(messageToWrite);
    }

    @Override
    public MessageReadBuffer getMessageReadBuffer() {
        return getConnectionContext().getReadContext().getMessageReadBuffer();
    }

    @Override
    public void afterReadingSocketChannel() {
        getConnectionContext().getReadContext().afterReadingSocketChannel();
    }

    @Override
    public MessageToWrite getMessageToWrite() {
        return getConnectionContext().getWriteContext().getMessageToWrite();
    }

    @Override
    public void writingSuccessful() {
        getConnectionContext().getWriteContext().writingSuccessful();
    }

    @Override
    public void socketChannelDisconnected() {
        try {
            getConnectionContext().getReadContext().socketChannelDisconnected();
        } catch (Exception e) {

        }
        try {
            getConnectionContext().getWriteContext().socketChannelDisconnected();
        } catch (Exception e) {

        }
        // The state changes only after both contexts are told, so they see the disconnect while
        // this state is still current. No disconnectSocketChannel call follows, because the
        // channel has already been reported disconnected.
        getConnectionContext().changeState(new ConnectionSocketChannelDisconnected(getConnectionContext()));
    }

    @Override
    public void socketError() {
        try {
            getConnectionContext().getReadContext().socketError();
        } catch (Exception e) {

        }
        try {
            getConnectionContext().getWriteContext().socketError();
        } catch (Exception e) {

        }
        // The state is switched before disconnectSocketChannel is called, so any disconnect event
        // that follows reaches ConnectionSocketChannelDisconnecting rather than this state.
        getConnectionContext().changeState(new ConnectionSocketChannelDisconnecting(getConnectionContext()));
        getConnectionContext().disconnectSocketChannel();
    }

    @Override
    public void close() {
        if (log.isDebugEnabled()) {
            log.debug("Disconnecting socket channel");
        }
        try {
            getConnectionContext().getReadContext().close();
        } catch (Exception e) {

        }
        try {
            getConnectionContext().getWriteContext().close();
        } catch (Exception e) {

        }
        // Unlike socketError, a local close goes to ConnectionDisconnecting, whose
        // socketChannelDisconnected reports disconnectSuccess and ends in ConnectionDisconnected.
        getConnectionContext().changeState(new ConnectionDisconnecting(getConnectionContext()));
        getConnectionContext().disconnectSocketChannel();
    }

    @Override
    public String stateStr() {
        return "ConnectionConnected";
    }
}
