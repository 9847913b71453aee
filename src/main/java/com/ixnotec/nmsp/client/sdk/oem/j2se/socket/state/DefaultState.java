/*
 * Gives each connection, read and write state a default answer to every command and channel event,
 * so a subclass overrides just the events valid for it. A default answer logs a warning naming the
 * event and the state's stateStr, then returns NETWORK_ERROR for write, null for the two getters,
 * and nothing otherwise.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.MessageReadBuffer;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

/**
 * Base of the connection, read and write states: every event a state does not handle is logged as
 * unexpected in that state.
 */
public abstract class DefaultState implements IConnectionControllerMessage, INetworkSystemMessage {
	private static final LogFactory.Log log = LogFactory.getLog(DefaultState.class);
	/**
	 * The connection this state belongs to, fixed at construction; subclasses reach the channel
	 * and the connection's events through it.
	 */
	private ConnectionStateContext connectionContext;

	public DefaultState(ConnectionStateContext connectionContext) {
		this.connectionContext = connectionContext;
	}

	public ConnectionStateContext getConnectionContext() {
		return connectionContext;
	}

	/**
	 * Names the state in warnings, e.g. Unexpected close in state WriteStateContext.
	 */
	public abstract String stateStr();

	private void unexpected(String event) {
		// Checking first skips building the message when warnings are off.
		if (log.isWarnEnabled()) {
			log.warn("Unexpected " + event + " in state " + stateStr());
		}
	}

	public void connect(String host, int port) {
		unexpected("connect");
	}

	public void readFull(PendingRead pendingRead) {
		unexpected("readFull");
	}

	public void readPartial(PendingRead pendingRead) {
		unexpected("readPartial");
	}

	public NetworkSystem.NetworkStatus write(MessageToWrite messageToWrite) {
		unexpected("write");
		// An unexpected write reports NETWORK_ERROR to the caller instead of queuing the data.
		return NetworkSystem.NetworkStatus.NETWORK_ERROR;
	}

	public void close() {
		unexpected("close");
	}

	public void socketChannelConnected() {
		unexpected("socketChannelConnected");
	}

	public void socketChannelDisconnected() {
		unexpected("socketChannelDisconnected");
	}

	public void socketError() {
		unexpected("socketError");
	}

	public void writingSuccessful() {
		unexpected("writingSuccessful");
	}

	public void afterReadingSocketChannel() {
		unexpected("afterReadingSocketChannel");
	}

	public MessageReadBuffer getMessageReadBuffer() {
		unexpected("getMessageReadBuffer");
		// Callers of both getters must cope with null from a state that holds no read buffer or
		// pending write.
		return null;
	}

	public MessageToWrite getMessageToWrite() {
		unexpected("getMessageToWrite");
		return null;
	}
}
