/*
 * Terminal read state entered on close: attempts to fulfill pending reads do nothing, and the
 * other messages fall through to DefaultState.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.state;

import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

public class ClosedReadState extends DefaultState implements IReadState {

	public ClosedReadState(ConnectionStateContext context, ReadStateContext readContext) {
		super(context);
	}

	@Override public void tryFulfillPendingRead() {
		// Nothing to do.
	}

	@Override
	public String stateStr() {
		return "ClosedReadState";
      }

}
