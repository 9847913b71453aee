package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.callback.NetworkCallback;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

import java.util.concurrent.LinkedBlockingQueue;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

/**
 * Queues the messages to write and writes them one at a time to the channel: the next one is written
 * when the channel reports the current one written. Once the channel is lost or closed, the pending
 * writes are reported failed.
 */
public class WriteStateContext extends DefaultState {
	private static final LogFactory.Log log = LogFactory.getLog(WriteStateContext.class);
	private NetworkCallback netCallback;
	private LinkedBlockingQueue<MessageToWrite> writeQueue;
	private boolean writing = false;
	private boolean closed = false;

	public WriteStateContext(ConnectionStateContext context, NetworkCallback netCallback,
			LinkedBlockingQueue<MessageToWrite> writeQueue) {
		super(context);
		this.netCallback = netCallback;
		this.writeQueue = writeQueue;
	}

	@Override
	public synchronized NetworkSystem.NetworkStatus write(MessageToWrite messageToWrite) {
		if (closed) {
			return NetworkSystem.NetworkStatus.NETWORK_ERROR;
		}
		this.writeQueue.offer(messageToWrite);
		if (!writing) {
			writeNext();
		}
		return NetworkSystem.NetworkStatus.NETWORK_OK;
	}

	private void writeNext() {
		MessageToWrite next = this.writeQueue.peek();
		writing = next != null;
		if (next == null) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("Writing " + next.getLen() + " bytes to the channel");
		}
		getConnectionContext().getChannel().write(ChannelBuffers.wrappedBuffer(next.getData(), next.getOffset(), next.getLen()))
				.addListener(new ChannelFutureListener() {
					public void operationComplete(ChannelFuture future) {
						// a failed write reaches the connection as an exception from the channel
						if (future.isSuccess()) {
							getConnectionContext().channelWriteSuccess();
						}
					}
				});
	}

	@Override
	public synchronized MessageToWrite getMessageToWrite() {
		return this.writeQueue.peek();
	}

	@Override
	public synchronized void writingSuccessful() {
		MessageToWrite written = this.writeQueue.poll();
		if (written != null) {
			this.netCallback.messageWrittenSuccess(written);
		}
		if (!closed) {
			writeNext();
		}
	}

	/** Report errors for all pending writes; nothing more is written */
	private synchronized void failAllPendingWrites() {
		closed = true;
		writing = false;
		for (MessageToWrite pending; (pending = this.writeQueue.poll()) != null; ) {
			this.netCallback.messageWriteError(pending);
		}
	}

	@Override
	public void socketChannelDisconnected() {
		failAllPendingWrites();
	}

	@Override
	public void socketError() {
		failAllPendingWrites();
	}

	@Override
	public void close() {
		failAllPendingWrites();
	}

	@Override
	public String stateStr() {
		return "WriteStateContext";
	}
}
