/*
 * Waits for the SSL handshake started by ConnectionConnectingSSL. On success the handshake
 * listener calls socketChannelConnected, which reports connectSuccess and moves to
 * ConnectionConnected. A disconnect during the handshake reports connectFailure, tells the read
 * and write contexts and ends in ConnectionDisconnected. A socket error reports connectFailure and
 * closes the channel through ConnectionDisconnecting.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ConnectionSSLHandshaking extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionSSLHandshaking.class);

    public ConnectionSSLHandshaking(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketChannelConnected()
     */
    @Override
    public void socketChannelConnected() {
        // SSL handshake is successful, notify caller connect is successful
        getConnectionContext().getNetCallback().connectSuccess(getConnectionContext());
        getConnectionContext().changeState(new ConnectionConnected(getConnectionContext()));
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#afterReadingSocketChannel()
     */
    @Override
    public void afterReadingSocketChannel() {
        // Bytes read during the handshake end with a log line only; the read context is not called
        // in this state.
        log.info("Done reading bytes from the channel in state " + stateStr());
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketChannelDisconnected()
     */
    @Override
    public void socketChannelDisconnected() {
        if (log.isDebugEnabled()) {
            log.debug("Received socket channel disconnected in state " + stateStr());
        }
        // Report connect failure
        getConnectionContext().getNetCallback().connectFailure();
        // Each context is notified in its own try block, so a throw from the read side still lets
        // the write side be told and the state move on.
        try {
            getConnectionContext().getReadContext().socketChannelDisconnected();
        } catch (Exception e) {

        }
        try {
            getConnectionContext().getWriteContext().socketChannelDisconnected();
        } catch (Exception e) {

        }
        getConnectionContext().changeState(new ConnectionDisconnected(getConnectionContext()));
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketError()
     */
    @Override
    public void socketError() {
        if (log.isDebugEnabled()) {
            log.debug("Received socket channel error in state " + stateStr());
        }
        getConnectionContext().getNetCallback().connectFailure();
        // The state is set before disconnectSocketChannel, so the resulting disconnect event
        // reaches ConnectionDisconnecting. That state then reports disconnectSuccess after the
        // connectFailure above.
        getConnectionContext().changeState(new ConnectionDisconnecting(getConnectionContext()));
        getConnectionContext().disconnectSocketChannel();
    }

    @Override
    public String stateStr() {
        return "ConnectionSSLHandshaking";
    }
}
