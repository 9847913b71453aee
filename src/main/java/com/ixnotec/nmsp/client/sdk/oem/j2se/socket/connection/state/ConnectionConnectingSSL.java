/*
 * Waits for the TCP connect of an SSL connection, then starts the SSL handshake through the Netty
 * SslHandler found in the channel pipeline. On connect it moves to ConnectionSSLHandshaking and
 * registers a listener on the handshake future. When that future succeeds, the listener calls
 * socketChannelConnected on the shared context, which reaches ConnectionSSLHandshaking and
 * completes the connect there. A missing handler, a disconnect or a socket error before the
 * handshake starts each report connectFailure.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.handler.ssl.SslHandler;

public class ConnectionConnectingSSL extends DefaultState implements IConnectionState {
    private static final LogFactory.Log log = LogFactory.getLog(ConnectionConnectingSSL.class);

    public ConnectionConnectingSSL(ConnectionStateContext stateContext) {
        super(stateContext);
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketChannelConnected()
     */
    @Override
    public void socketChannelConnected() {
        SslHandler sslHandler = getConnectionContext().getChannel().getPipeline().get(SslHandler.class);
        // Without the handler no handshake can run, so the connect is failed and the channel is
        // closed by way of ConnectionDisconnecting.
        if (sslHandler == null) {
            log.error("Could not find the SSLHandler");
            getConnectionContext().getNetCallback().connectFailure();
            getConnectionContext().changeState(new ConnectionDisconnecting(getConnectionContext()));
            getConnectionContext().disconnectSocketChannel();
            return;
        }
        // Do SSL handshake
        getConnectionContext().changeState(new ConnectionSSLHandshaking(getConnectionContext()));
        // The state was changed first because addListener on an already completed future notifies
        // at once. The listener's socketChannelConnected call must then reach
        // ConnectionSSLHandshaking rather than this state.
        sslHandler.handshake().addListener(new HandshakeOperationNotifier(getConnectionContext()));
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketChannelDisconnected()
     */
    @Override
    public void socketChannelDisconnected() {
        getConnectionContext().getNetCallback().connectFailure();
        getConnectionContext().changeState(new ConnectionDisconnected(getConnectionContext()));
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.IConnectionState#socketError()
     */
    @Override
    public void socketError() {
        getConnectionContext().getNetCallback().connectFailure();
        getConnectionContext().changeState(new ConnectionDisconnected(getConnectionContext()));
    }

    @Override
    public String stateStr() {
        return "ConnectionConnectingSSL";
    }

    /**
     * Holds the context rather than a state, so its callback goes to whichever state is current
     * when the handshake finishes.
     */
    private static class HandshakeOperationNotifier implements ChannelFutureListener {
        private ConnectionStateContext context;

        public HandshakeOperationNotifier(ConnectionStateContext stateContext) {
            this.context = stateContext;
        }

        /* (non-Javadoc)
         * @see org.jboss.netty.channel.ChannelFutureListener#operationComplete(org.jboss.netty.channel.ChannelFuture)
         */
        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            // Socket TCP and SSL connected
            if (future.isSuccess()) {
                if (log.isDebugEnabled()) {
                    log.debug("SSL socket handshake is successful");
                }
                // The call is routed through the context so that ConnectionSSLHandshaking, now
                // current, reports connectSuccess and moves to ConnectionConnected.
                this.context.socketChannelConnected();
            }
            // SSL handshake failed, only logged here
            else {
                if (log.isDebugEnabled()) {
                    log.debug("SSL socket handshake has failed");
                }
            }
        }
    }

}
