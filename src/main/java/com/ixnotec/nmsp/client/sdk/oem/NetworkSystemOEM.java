/*
 * Maps the NetworkSystem calls onto ConnectionStateContext: openSocket builds a NetworkCallback
 * holding the caller's open and close callbacks and context, creates a plain or SSL connection and
 * asks it to connect. The socket object given to the other calls must be such a connection, else a
 * ClassCastException is thrown. Reads and writes are wrapped in PendingRead and MessageToWrite so
 * their callback and context travel with the data.
 */
package com.ixnotec.nmsp.client.sdk.oem;

import com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.callback.NetworkCallback;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.ssl.SSLSettings;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

/**
 * The J2SE network system: each socket is a ConnectionStateContext over a Netty channel; the results come
 * back through the callbacks, on the message system.
 */
public class NetworkSystemOEM implements NetworkSystem {
	private MessageSystem msgSys;
	private SSLSettings sslSettings;

	/** Plain TCP sockets */
	public NetworkSystemOEM(MessageSystem msgSys) {
		this(msgSys, null);
	}

	/** SSL sockets when sslSettings is not null */
	public NetworkSystemOEM(MessageSystem msgSys, SSLSettings sslSettings) {
		// A null sslSettings makes openSocket build plain TCP connections.
		this.msgSys = msgSys;
		this.sslSettings = sslSettings;
	}

	public void openSocket(String host, int port, OpenSocketCallback openCallback, CloseSocketCallback closeCallback,
			Object context) {
		// A fresh callback per socket keeps each socket's open and close callbacks and context
		// apart.
		NetworkCallback netCallback = new NetworkCallback(msgSys);
		netCallback.setOpenCloseSocketCallbackAndContext(openCallback, closeCallback, context);
		ConnectionStateContext connection = sslSettings == null ? new ConnectionStateContext(msgSys, netCallback)
				: new ConnectionStateContext(msgSys, sslSettings, netCallback);
		// openSocket returns nothing, so the caller gets the socket only through the callbacks set
		// above.
		connection.connect(host, port);
	}

	public void readFull(Object socket, byte[] buffer, int offset, int readSize, ReadSocketCallback callback,
			Object context) {
		((ConnectionStateContext) socket).readFull(new PendingRead(buffer, offset, readSize, callback, context));
	}

	public NetworkStatus write(Object socket, byte[] data, int offset, int length, WriteSocketCallback callback,
			Object context) {
		// The returned status is the connection's immediate answer, apart from the
		// WriteSocketCallback carried inside the message.
		return ((ConnectionStateContext) socket).write(new MessageToWrite(data, offset, length, callback, context));
	}

	public void closeSocket(Object socket) {
		((ConnectionStateContext) socket).close();
	}
}
