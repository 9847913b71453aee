/*
 * Read-side state contract: socket and controller messages plus tryFulfillPendingRead, which
 * copies buffered bytes into queued requests.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.state;

import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.IConnectionControllerMessage;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.INetworkSystemMessage;

public interface IReadState extends IConnectionControllerMessage,
								   INetworkSystemMessage {
	void tryFulfillPendingRead();
}
