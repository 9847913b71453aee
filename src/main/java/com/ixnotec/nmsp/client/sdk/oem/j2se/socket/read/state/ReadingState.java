/*
 * Normal read state while the socket is open: readFull queues requests, and each socket read
 * schedules a pass that copies buffered bytes into them. A disconnect or socket error moves the
 * context to FlushingReadState, and close drops pending requests and moves to ClosedReadState.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.MessageReadBuffer;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

import java.nio.ByteBuffer;

public class ReadingState extends DefaultState implements IReadState {

	private static final LogFactory.Log	log	= LogFactory
													 .getLog(ReadingState.class);

	private ReadStateContext	context;

	public ReadingState(ConnectionStateContext context, ReadStateContext readContext) {
		super(context);
		this.context = readContext;
	}

	@Override public void readFull(PendingRead read) {
		if (log.isDebugEnabled())
		{
			log.debug("Adding a pending read to the queue");
		}
		this.context.getPendingReadQueue().offer(read);
		this.context.schedulePendingReadOperation();
	}

	@Override public void readPartial(PendingRead read) {
		throw new RuntimeException("Not implemented");
	}

	@Override public MessageReadBuffer getMessageReadBuffer() {
		return this.context.getReadBuffer();
	}

	@Override public void afterReadingSocketChannel() {
		// There is something to read so we should schedule it.
		if (log.isDebugEnabled())
		{
			log.debug("Posting a job on the messaging system to handle the message");
		}
		this.context.schedulePendingReadOperation();
	}

	@Override public void socketChannelDisconnected() {
		if (log.isDebugEnabled())
		{
			log.debug("Received socket channel disconnected");
		}
		this.context.changeState(new FlushingReadState(getConnectionContext(), this.context));
		// Schedules again after the swap so a pass runs under the flushing state; the flag
		// collapses this with the flushing constructor's request unless a pass ran in between.
		this.context.schedulePendingReadOperation();
	}

	@Override public void socketError() {
		if (log.isWarnEnabled()) {
			log.warn("Received socket error.");
		}
		this.context.changeState(new FlushingReadState(getConnectionContext(), this.context));
		this.context.schedulePendingReadOperation();
	}

	/**
	 * Running out of buffered data only ends this pass; the remaining requests wait for the next
	 * afterReadingSocketChannel.
	 */
	@Override public void tryFulfillPendingRead() {
		if (log.isDebugEnabled()) {
			log.debug("Trying to fulfill a pending read");
		}
		while(this.context.getPendingReadQueue().peek() != null)
		{
			// Lock the read buffer separately for each pending read.
			ByteBuffer buffer = this.context.getReadBuffer().lockForRead();
			try {
				this.context.processPendingRead(buffer);
			} finally {
				this.context.getReadBuffer().unlockRead();
			}
			// Null means no chunk is readable, so looping again would find nothing new.
			if (buffer == null) {
				break;
			}
		}
	}

	@Override public void close() {
		// Remove all the pending read requests
		this.context.getPendingReadQueue().clear();
		this.context.changeState(new ClosedReadState(getConnectionContext(), this.context));
	}

	@Override public String stateStr() {
		return "ReadingState";
	}

}
