/*
 * Carries one write request through the socket states: the bytes to send, given as an offset and
 * length into data, plus the callback and context reported back with it.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write;

import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;

public class MessageToWrite {
	private byte[] data;
	private int offset;
	private int len;
	private NetworkSystem.WriteSocketCallback socketCallback;
	private Object context;

	public MessageToWrite(byte[] data, int offset, int len,
			NetworkSystem.WriteSocketCallback socketCallback, Object context) {
		// The array is kept, not copied, so its bytes must not change before the write happens.
		this.data = data;
		this.offset = offset;
		this.len = len;
		this.socketCallback = socketCallback;
		this.context = context;
	}

	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public int getLen() {
		return len;
	}

	public NetworkSystem.WriteSocketCallback getSocketCallback() {
		return socketCallback;
	}

	public Object getContext() {
		return context;
	}
}
