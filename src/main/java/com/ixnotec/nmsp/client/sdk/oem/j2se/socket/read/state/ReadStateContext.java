/*
 * Owns the read side of one connection: the pending request queue, the shared MessageReadBuffer
 * and the current IReadState, to which incoming messages are delegated. Socket events and new
 * requests call schedulePendingReadOperation, which posts to the MessageSystem. handleMessage then
 * runs the current state's tryFulfillPendingRead, which calls processPendingRead to copy bytes
 * into the head request. The context starts in ReadingState, and states replace themselves through
 * changeState.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.callback.NetworkCallback;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.MessageReadBuffer;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.DefaultState;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ReadStateContext extends DefaultState implements MessageSystem.MessageHandler, IReadState {

	private static final LogFactory.Log	log	= LogFactory
													 .getLog(ReadStateContext.class);

	private IReadState		readingState;
	private MessageSystem		msgSys;
	private NetworkCallback		netCallback;
	private MessageReadBuffer	readBuffer;
	private Queue<PendingRead>	pendingReadQueue;
	/**
	 * True while a posted message is outstanding, so repeated schedule calls collapse into one
	 * message.
	 */
	private boolean	readOperationIsScheduled	= false;

	public ReadStateContext(ConnectionStateContext context, MessageSystem msgSys, NetworkCallback netCallback, MessageReadBuffer readBuffer) {
		super(context);
		this.msgSys = msgSys;
		this.netCallback = netCallback;
		this.readBuffer = readBuffer;
		this.pendingReadQueue = new LinkedBlockingQueue<PendingRead>();
		this.readingState = new ReadingState(context, this);
	}

	public MessageSystem getMsgSys() {
		return msgSys;
	}

	public NetworkCallback getNetCallback() {
		return netCallback;
	}

	public MessageReadBuffer getReadBuffer() {
		return readBuffer;
	}

	public Queue<PendingRead> getPendingReadQueue() {
		return this.pendingReadQueue;
	}

	void changeState(IReadState readingState) {
		this.readingState = readingState;
	}

	/**
	 * Posts at most one message until handleMessage runs; only this context is passed, and
	 * handleMessage ignores its arguments.
	 */
	protected void schedulePendingReadOperation() {
		synchronized(this)
		{
			if(!readOperationIsScheduled)
			{
				readOperationIsScheduled = true;
				this.getMsgSys().send(null, this, null, null);
			}
		}
	}

	@Override
	public void handleMessage(Object message, Object payload) {
		synchronized(this)
		{
			// Clearing the flag before the pass means an event arriving during the pass schedules
			// a new pass instead of being dropped.
			this.readOperationIsScheduled = false;
		}
		this.readingState.tryFulfillPendingRead();
	}

	/**
	 * Copies as many bytes as fit from the chunk into the head request, and reports and dequeues
	 * the request once readSize is reached; a partly filled request stays at the head for the next
	 * chunk.
	 */
	public void processPendingRead(ByteBuffer buffer)
	{
		PendingRead read = this.pendingReadQueue.peek();
		if (read == null) {
			return;
		}

		byte[] target = read.getBuffer();
		int offset = read.getOffset();
		int readSize = read.getReadSize();
		int bytesRead = read.getBytesRead();

		// A zero-size request succeeds at once, even when no buffer is readable.
		if (readSize == 0) {
			if (log.isDebugEnabled()) {
				log.debug("Read size of zero");
			}
			this.netCallback.messageReadSuccess(read);
			this.pendingReadQueue.remove();
			return;
		}

		// Nothing readable: the request stays pending.
		if (buffer == null) {
			return;
		}

		/*
		 * If the remaining bytes in the readSize that need to be read are less
		 * than the number of bytes available in the buffer take the remaining
		 * bytes in the read size, else take the remaining bytes in the buffer.
		 */
		int count = ((readSize - bytesRead) <= buffer.remaining()) ? (readSize - bytesRead)
				: buffer.remaining();
		// E.g. readSize 10, 4 already read and 20 remaining gives count 6, filling
		// target[offset+4..offset+9] and completing the request; with only 3 remaining, count is 3
		// and the request stays queued.
		buffer.get(target, offset + bytesRead, count);
		bytesRead += count;
		read.setBytesRead(bytesRead);

		if (bytesRead == readSize) {
			if (log.isDebugEnabled()) {
				log.debug("Finished reading the current pending read operation");
			}
			this.netCallback.messageReadSuccess(read);
			this.pendingReadQueue.remove();
		}
	}

	/**
	 * These entry points synchronize on this context, the same monitor
	 * schedulePendingReadOperation uses, so they run one at a time.
	 */
	@Override
	public synchronized void readFull(PendingRead read) {
		this.readingState.readFull(read);
	}

	@Override
	public synchronized void readPartial(PendingRead read) {
		this.readingState.readPartial(read);
	}

	@Override
	public synchronized MessageReadBuffer getMessageReadBuffer() {
		return this.readingState.getMessageReadBuffer();
	}

	@Override
	public synchronized void afterReadingSocketChannel() {
		this.readingState.afterReadingSocketChannel();
	}

	@Override public void tryFulfillPendingRead() {
		this.readingState.tryFulfillPendingRead();
	}

	@Override public void close() {
		this.readingState.close();
	}

	@Override public void socketChannelDisconnected() {
		this.readingState.socketChannelDisconnected();
	}

	@Override
	public synchronized String stateStr() {
		return "ReadStateContext";
      }

}
