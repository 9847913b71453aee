/*
 * Merges the controller-message and network-system-message interfaces into one connection-state
 * type, so a single state object receives both kinds, and adds a String-returning stateStr method.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.IConnectionControllerMessage;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.INetworkSystemMessage;

public interface IConnectionState extends IConnectionControllerMessage, INetworkSystemMessage {
	String stateStr();
}
