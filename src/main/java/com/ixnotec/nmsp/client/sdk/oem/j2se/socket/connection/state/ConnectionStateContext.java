/*
 * Works as a Netty channel handler that moves socket events (connect, disconnect, data received,
 * write success, exception) and close requests off the Netty thread, posting each as a one-byte
 * command through a shared message system. handleMessage later gets each command back on that
 * message system's thread and sends it to a private or public handle method. Those methods call
 * the synchronized entry points, which forward to the current IConnectionState object; changeState
 * replaces that object. connect must run before reads or writes reach the state, because only
 * connect creates the read and write contexts.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.oem.MessageSystemOEM;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.callback.NetworkCallback;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.MessageReadBuffer;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.state.ReadStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.ssl.SSLSettings;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.state.WriteStateContext;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * The Class ConnectionStateContext.
 */
public class ConnectionStateContext extends SimpleChannelHandler implements IConnectionState, MessageSystem.MessageHandler {
	private static final LogFactory.Log log = LogFactory.getLog(ConnectionStateContext.class);
	/**
	 * Shared by every instance, so each connection takes the next number from 1 upward when it is
	 * constructed.
	 */
	private static final AtomicInteger socketIdCounter = new AtomicInteger();
	// Socket ID displayed in logging messages and returned by getSocketId()
	private int socketId = socketIdCounter.incrementAndGet();
	/**
	 * Stays empty until setSessionId is called; it is pushed into the log session around
	 * disconnect, read and error handling.
	 */
	private String sessionId = "";
	/**
	 * Both constructors start in ConnectionIdle; every IConnectionState call on this object is
	 * forwarded here under the instance lock.
	 */
	private IConnectionState connectionState;
	/**
	 * Null until connect builds it; connect replaces it with a new one, with a new queue, on every
	 * call.
	 */
	private WriteStateContext writeContext;
	private ReadStateContext readContext;

	private MessageSystem msgSys;
	private NetworkCallback netCallback;
	private Channel channel;
	private boolean isSSLSocket = false;
	private SSLSettings sslSettings;
	/**
	 * Static, so all connections post through one message system; send passes this instance as the
	 * handler, so each command returns to its own handleMessage.
	 */
	private static MessageSystem socketMsgSys = new MessageSystemOEM();

	/**
	 * Command codes carried in MessageData and switched on in handleMessage; they must stay
	 * distinct or events would be routed to the wrong handler.
	 */
	private final byte CMD_CONNECTED = 0;
	private final byte CMD_DISCONNECTED = 1;
	private final byte CMD_READSUCCESS = 2;
	private final byte CMD_WRITESUCCESS = 3;
	private final byte CMD_ERROR = 4;
	private final byte CMD_CLOSESOCKETCHANNEL = 5;
	
	/**
	 * Without SSL settings, isSSLSocket stays false and sslSettings stays null.
	 */
	public ConnectionStateContext(MessageSystem msgSys, NetworkCallback netCallback) {
		this.msgSys = msgSys;
		this.netCallback = netCallback;
		this.connectionState = new ConnectionIdle(this);
	}

	/**
	 * No channel is set yet, so the logged id always shows a local port of -1 here.
	 */
	public ConnectionStateContext(MessageSystem msgSys, SSLSettings sslSettings, NetworkCallback netCallback) {
		if (log.isInfoEnabled())
			log.info("Ctor Socket id: " + getSocketId());
		this.msgSys = msgSys;
		this.netCallback = netCallback;
		this.isSSLSocket = true;
		this.sslSettings = sslSettings;
		this.connectionState = new ConnectionIdle(this);
	}

	public MessageSystem getMsgSys() {
		return msgSys;
	}

	public NetworkCallback getNetCallback() {
		return netCallback;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void disconnectSocketChannel() {
		// The close is queued, not done at once; handleCloseSocketChannel closes the channel on
		// the message thread, in order with other queued events.
		socketMsgSys.send(new MessageSystem.MessageData(CMD_CLOSESOCKETCHANNEL, null), this, Thread.currentThread(), msgSys.getVRAddr()[0]);
	}

	public WriteStateContext getWriteContext() {
		return writeContext;
	}

	public ReadStateContext getReadContext() {
		return readContext;
	}

	public SSLSettings getSSLSettings() {
		return sslSettings;
	}

	public String getSocketId() {
		// Stays -1 when there is no channel or no bound local address, giving for example "3
		// [lp:-1]"; once bound to port 51000 it gives "3 [lp:51000]".
		int localport=-1;
		if(channel!=null) {
			InetSocketAddress localInetSocketAddress = (InetSocketAddress) getChannel().getLocalAddress();
			if(localInetSocketAddress!=null) {
				localport = localInetSocketAddress.getPort();
			}
		}
		return (socketId + " [lp:" + localport + "]");
	}

	/**
	 * Synchronized like the forwarding methods, so no forwarded call runs while the state is being
	 * swapped.
	 */
	synchronized void changeState(IConnectionState newState) {
		if (log.isDebugEnabled())
			log.debug("Transitionning from state: " + this.connectionState.stateStr() + " to " + newState.stateStr());
		this.connectionState = newState;
	}

	public synchronized void readSuccess() {		
		this.connectionState.afterReadingSocketChannel();
	}

	public synchronized MessageReadBuffer getMessageReadBuffer() {
		return this.connectionState.getMessageReadBuffer();
	}

	public synchronized MessageToWrite getMessageToWrite() {
		return this.connectionState.getMessageToWrite();
	}

	public synchronized String getSessionId() {
		return this.sessionId;
	}

	public boolean isSSL() {
		return this.isSSLSocket;
	}
	public synchronized void socketChannelConnected() {
		this.connectionState.socketChannelConnected();
	}

	public synchronized void socketChannelDisconnected() {
		this.connectionState.socketChannelDisconnected();
	}

	public synchronized void socketError() {
		this.connectionState.socketError();
	}

	public synchronized void writingSuccessful() {
		this.connectionState.writingSuccessful();
	}
	
	public synchronized void close() {
		this.connectionState.close();
	}

	public synchronized void connect(String host, int port) {
		// The contexts are built before the state's connect runs, so that call and later callbacks
		// can reach them through getWriteContext and getReadContext.
		this.writeContext = new WriteStateContext(this, netCallback, new LinkedBlockingQueue<MessageToWrite>());

		this.readContext = new ReadStateContext(this, msgSys, netCallback, new MessageReadBuffer());
		this.connectionState.connect(host, port);
	}

	public synchronized void readFull(PendingRead pendingRead) {
		this.connectionState.readFull(pendingRead);
	}

	public synchronized void readPartial(PendingRead pendingRead) {
		this.connectionState.readPartial(pendingRead);
	}
	
	public synchronized void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Returns the status the current state produces; msg must not be null, because its length is
	 * read for the debug log.
	 */
	public synchronized NetworkSystem.NetworkStatus write(MessageToWrite msg) {
		if (log.isDebugEnabled())
			log.debug("Socket writing " + msg.getLen() + " bytes");
		return this.connectionState.write(msg);
	}

	public synchronized String stateStr() {
		return this.connectionState.stateStr();
	}
	
	/**
	 * Takes the instance lock through stateStr, so logging this object waits for any forwarded
	 * call in progress.
	 */
	public String toString() {
		return "Connection State: " + stateStr() + ", Socket Id: " + getSocketId();
	}

	public synchronized void afterReadingSocketChannel() {
		this.connectionState.afterReadingSocketChannel();
	}
		
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		if (log.isInfoEnabled())
			log.info("From Netty -> channelConnected " + this);
		// The channel is stored on the Netty thread before posting, so getSocketId and
		// handleCloseSocketChannel can use it once the command is handled.
		setChannel(e.getChannel());
		socketMsgSys.send(new MessageSystem.MessageData(CMD_CONNECTED, null), this, Thread.currentThread(), msgSys.getVRAddr()[0]);
	}
	
	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		if (log.isInfoEnabled())
			log.info("From Netty -> channelDisconnected " + this);
		socketMsgSys.send(new MessageSystem.MessageData(CMD_DISCONNECTED, null), this, Thread.currentThread(), msgSys.getVRAddr()[0]);
	}
	
	/**
	 * Not a Netty override; it is called from outside this handler when a write completes, and it
	 * is queued like the other events.
	 */
	public void channelWriteSuccess() {
		if (log.isInfoEnabled())
			log.info("From Netty -> channelWriteSuccess " + this);
		socketMsgSys.send(new MessageSystem.MessageData(CMD_WRITESUCCESS, null), this, Thread.currentThread(), msgSys.getVRAddr()[0]);
	}
	
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (log.isInfoEnabled())
			log.info("From Netty -> messageReceived " + this);
		
	    ChannelBuffer message = (ChannelBuffer)e.getMessage();
	    // A copy of the message is handed to the message thread; the original event is passed upstream
	    socketMsgSys.send(new MessageSystem.MessageData(CMD_READSUCCESS, message.copy()), this, Thread.currentThread(), msgSys.getVRAddr()[0]);
		// Passes the original event on to the next upstream handler in the pipeline.
		ctx.sendUpstream(e);
	}	

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		if (log.isWarnEnabled())
			log.warn("From Netty -> exceptionCaught " + this);
		// The cause is carried as the message data and cast back to Throwable in handleMessage.
		socketMsgSys.send(new MessageSystem.MessageData(CMD_ERROR, e.getCause()), this, Thread.currentThread(), msgSys.getVRAddr()[0]);
	}

	private void handleChannelConnected() {
		socketChannelConnected();
	}
	
	private void handleChannelDisconnected() {
		// Sets the session for log lines made during the state call; finally clears it even if the
		// state throws.
		log.setCurrentSession(this.getSessionId());
		try {
			if (log.isDebugEnabled())
				log.debug("Received channel disconnected from Netty");
			socketChannelDisconnected();
		} finally {
			log.unsetCurrentSession();
		}
	}
	
	public void handleReadSuccess(ChannelBuffer message) {
		log.setCurrentSession(this.getSessionId());
		try {
			if (log.isDebugEnabled())
				log.debug("Reading socket channel");

			// A null buffer ends the handler early, so afterReadingSocketChannel is not called for
			// this message.
			MessageReadBuffer readBuffer = getMessageReadBuffer();
			if(readBuffer==null) {
				log.error("Read buffer is null. Maybe requested to disconnect");
				return;
			}
			int messageSize = message.readableBytes();
			ByteBuffer messageByteBuffer = message.toByteBuffer();
			int partialRead = 0;
			// Copies the message in chunks no larger than the space left in the buffer, locking it
			// for each chunk; for 100 bytes with 60 free, it copies 60 (messageSize 40,
			// partialRead 60), then the rest on the next lock.
			while (messageSize > 0) {
				try {
					ByteBuffer byteBuffer = readBuffer.lockWriteBuffer();
					if (log.isDebugEnabled())
						log.debug("Number of bytes read(" + messageSize + ") buffer size(" + byteBuffer.remaining() + ")");
					int num = (messageSize < byteBuffer.remaining()) ? messageSize
																		: byteBuffer.remaining();
					// Reads from the backing array of the copied message at offset partialRead, so
					// successive chunks continue where the last one stopped.
					byteBuffer.put(messageByteBuffer.array(), partialRead, num);
					messageSize -= num;
					partialRead += num;
				} catch (Exception e) {
					log.error("Read from socket error " + e);
				} finally {
					readBuffer.unlockWriteBuffer();
				}
			}
			message.skipBytes(messageSize);
			// Tells the current state new bytes are in the read buffer, after all chunks are
			// copied.
			afterReadingSocketChannel();
		} finally {
			log.unsetCurrentSession();
		}
	}
	
	public void handleWriteSuccess() {
		writingSuccessful();
	}
	
	/**
	 * The exception goes only to the warning log; the state just gets socketError.
	 */
	public void handleSocketError(Throwable exception) {
		log.setCurrentSession(this.getSessionId());
		try {
			if (log.isWarnEnabled())
				log.warn("Socket id: " + getSocketId() + "Received exception caught from Netty in state " + stateStr(), exception);
			socketError();
		} finally {
			log.unsetCurrentSession();
		}
	}

	public void handleCloseSocketChannel() {
		if (log.isDebugEnabled())
			log.debug("disconnectSocketChannel on " + channel + " Socket: " + this);
		// Needs the channel set by channelConnected; runs on the message thread because
		// disconnectSocketChannel queues it.
		channel.close();
	}
	
	/**
	 * Runs on the message system's thread; data is always a MessageData posted by this class, and
	 * codes that match no case are ignored.
	 */
	@Override
	public void handleMessage(Object data, Object thread) {
		//Handle all message switching from separate thread which does not belong to Netty
		switch (((MessageSystem.MessageData) data).command) {
			case CMD_CONNECTED:
				handleChannelConnected();
			break;
			case CMD_DISCONNECTED:
				handleChannelDisconnected();
			break;
			case CMD_READSUCCESS:
				// The data is the copy made in messageReceived, so reading it does not touch
				// Netty's own buffer.
				handleReadSuccess((ChannelBuffer)((MessageSystem.MessageData) data).data);
			break;
			case CMD_WRITESUCCESS:
				handleWriteSuccess();
			break;
			case CMD_ERROR:
				handleSocketError((Throwable)((MessageSystem.MessageData) data).data);
			break;
			case CMD_CLOSESOCKETCHANNEL:
				handleCloseSocketChannel();
			break;
			default:
			break;
		}
	}

}
