/*
 * Queues each send and delivers it on a single worker thread started by the constructor, so
 * handlers run one after another and never on the sender's thread.
 */
package com.ixnotec.nmsp.client.sdk.oem;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The J2SE message system: one worker thread hands the messages to their handlers, first sent, first handled.
 * Its address is that thread.
 */
public class MessageSystemOEM implements MessageSystem {
	private static final LogFactory.Log log = LogFactory.getLog(MessageSystemOEM.class);
	/**
	 * Each entry is {data, handler, from}; the queue has no set capacity, so offer does not block
	 * the sender.
	 */
	private final LinkedBlockingQueue<Object[]> messages = new LinkedBlockingQueue<Object[]>();
	private final Thread worker;

	public MessageSystemOEM() {
		worker = new Thread(new Runnable() {
			public void run() {
				while (true) {
					Object[] message;
					try {
						message = messages.take();
					} catch (InterruptedException e) {
						// Interrupting the worker ends delivery; messages still queued are then
						// never handled.
						return;
					}
					try {
						((MessageHandler) message[1]).handleMessage(message[0], message[2]);
					} catch (RuntimeException e) {
						// A handler's RuntimeException is only logged so later messages still get
						// delivered; an Error still ends the thread.
						log.warn("A message handler failed", e);
					}
				}
			}
		}, "nmsp-message-system");
		// As a daemon the worker does not keep the JVM running.
		worker.setDaemon(true);
		worker.start();
	}

	public void send(Object data, MessageHandler handler, Object from, Object to) {
		messages.offer(new Object[] {data, handler, from});
	}

	public Object getMyAddr() {
		return worker;
	}

	public Object[] getVRAddr() {
		return new Object[] {worker};
	}
}
