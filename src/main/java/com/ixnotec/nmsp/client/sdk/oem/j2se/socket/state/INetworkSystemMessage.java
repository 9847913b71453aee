package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state;

import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.MessageReadBuffer;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

/**
 * What the socket channel reports to a connection (and to its read and write parts).
 */
public interface INetworkSystemMessage {
	void socketChannelConnected();

	void socketChannelDisconnected();

	void socketError();

	void writingSuccessful();

	void afterReadingSocketChannel();

	MessageReadBuffer getMessageReadBuffer();

	MessageToWrite getMessageToWrite();
}
