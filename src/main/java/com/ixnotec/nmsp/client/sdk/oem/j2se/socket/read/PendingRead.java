/*
 * Holds one request to fill readSize bytes of buffer starting at offset, together with the
 * callback and context to report to. bytesRead starts at zero and records progress across calls to
 * ReadStateContext.processPendingRead, which may fill the request from several chunks.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read;

import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;

public class PendingRead {

	private byte[] buffer;
	private int offset;
	private int readSize;
	private int bytesRead = 0;
	private NetworkSystem.ReadSocketCallback socketCallback;
	private Object context;

	public PendingRead(byte[] buffer, int offset, int readSize,
			NetworkSystem.ReadSocketCallback socketCallback, Object context) {
		this.buffer = buffer;
		this.offset = offset;
		this.readSize = readSize;
		this.socketCallback = socketCallback;
		this.context = context;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getOffset() {
		return offset;
	}

	public int getReadSize() {
		return readSize;
	}

	public int getBytesRead() {
		return this.bytesRead;
	}

	public void setBytesRead(int bytesRead) {
		this.bytesRead = bytesRead;
	}

	public NetworkSystem.ReadSocketCallback getSocketCallback() {
		return socketCallback;
	}

	public Object getContext() {
		return context;
	}

}
