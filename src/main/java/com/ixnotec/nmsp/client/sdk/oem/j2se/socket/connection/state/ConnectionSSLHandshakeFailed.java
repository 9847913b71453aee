/*
 * State for a connection whose SSL handshake has failed. It logs late reads, writes and errors
 * without acting on them. Only a channel-disconnected event moves it on, to
 * ConnectionDisconnected.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ConnectionSSLHandshakeFailed extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionSSLHandshakeFailed.class);

    public ConnectionSSLHandshakeFailed(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketChannelDisconnected()
     */
    @Override
    public void socketChannelDisconnected() {
        if (log.isDebugEnabled()) {
            log.debug("Received socket channel disconnected in state " + stateStr());
        }
        // No callback is made here, unlike ConnectionSSLHandshaking, which reports connectFailure
        // on the same event.
        getConnectionContext().changeState(new ConnectionDisconnected(getConnectionContext()));
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#afterReadingSocketChannel()
     */
    @Override
    public void afterReadingSocketChannel() {
        log.info("Done reading bytes from the channel in state " + stateStr());
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#writingSuccessful()
     */
    @Override
    public void writingSuccessful() {
        // A write completing in this state is logged at warn level, while a finished read is
        // logged only at info.
        log.warn("Writing successful in state " + stateStr());
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketError()
     */
    @Override
    public void socketError() {
        // Errors are only logged in this state
        log.info("Received socket channel error in state " + stateStr());
    }

    @Override
    public String stateStr() {
        return "ConnectionSSLHandshakeFailed";
    }
}
