package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

/**
 * What the network system asks of a connection (and of its read and write parts).
 */
public interface IConnectionControllerMessage {
	void connect(String host, int port);

	void readFull(PendingRead pendingRead);

	void readPartial(PendingRead pendingRead);

	NetworkSystem.NetworkStatus write(MessageToWrite messageToWrite);

	void close();
}
