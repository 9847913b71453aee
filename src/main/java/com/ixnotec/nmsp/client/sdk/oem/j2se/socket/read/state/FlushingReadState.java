/*
 * Read state after the socket disconnects or errors: it still hands already buffered bytes to
 * queued requests, then fails whatever cannot be satisfied. The constructor schedules a pass, and
 * each new readFull queues its request and schedules again, so late requests are answered from
 * leftovers or with an error. close discards the queue and moves to ClosedReadState.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

import java.nio.ByteBuffer;

public class FlushingReadState extends DefaultState implements IReadState {

	private static final LogFactory.Log	log	= LogFactory
													 .getLog(FlushingReadState.class);

	private ReadStateContext	context;

	public FlushingReadState(ConnectionStateContext context, ReadStateContext readContext) {
		super(context);
		this.context = readContext;
		this.context.schedulePendingReadOperation();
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

	/**
	 * Stops when the queue empties or nothing is readable; buffer also stays null if the queue was
	 * empty at the start, and then the failure pass finds nothing to fail.
	 */
	@Override public void tryFulfillPendingRead() {
		if (log.isDebugEnabled())
		{
			log.debug("Flushing message read requests");
		}
		ByteBuffer buffer = null;
		while (this.context.getPendingReadQueue().peek() != null)
		{
			buffer = this.context.getReadBuffer().lockForRead();
			try
			{
				this.context.processPendingRead(buffer);
			}
			finally
			{
				this.context.getReadBuffer().unlockRead();
			}
			if (buffer == null)
				break;
		}
		if (buffer == null)
		{
			// report errors for all pending reads
			failAllPendingReadRequests();
		}
	}

	/** Report errors for all pending reads */
	private void failAllPendingReadRequests() {
		// Reports each head request before removing it, so errors arrive in request order.
		while (this.context.getPendingReadQueue().peek() != null)
		{
			this.context.getNetCallback().messageReadError(
														   this.context.getPendingReadQueue().peek());
			this.context.getPendingReadQueue().remove();
		}
	}

	@Override public void close() {
		this.context.getPendingReadQueue().clear();
		this.context.changeState(new ClosedReadState(getConnectionContext(), this.context));
	}

	@Override
	public String stateStr() {
		return "FlushingReadState";
      }

}
