/*
 * Opens client TCP connections through Netty 3, with TLS when connectSSL is used, and hands each
 * new channel to a ConnectionStateContext. Both entry points end in open, which builds a fresh
 * ClientBootstrap on one static channel factory shared by every connection. The pipeline holds the
 * given handlers in argument order: the SslHandler comes first when there is one, and the context
 * comes last. connect returns without waiting, so the outcome of the attempt reaches the context
 * only as channel events.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket;

import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.connection.state.ConnectionStateContext;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.ssl.SSLSettings;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientBossPool;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioWorkerPool;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.util.HashedWheelTimer;

/**
 * Opens the Netty channels of the connections; the connection state context ends each pipeline and
 * receives the channel events.
 */
public class SocketConnectHelper {
	/**
	 * The pool threads are daemons, so an open connection never keeps the JVM running once the
	 * other threads have ended; every such thread is named "nmsp-socket".
	 */
	private static final ThreadFactory DAEMON_THREADS = new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "nmsp-socket");
			thread.setDaemon(true);
			return thread;
		}
	};
	/**
	 * One factory serves all connections, with one boss thread, a timer, and one worker per
	 * available processor; nothing in this class ever releases it.
	 */
	private static final NioClientSocketChannelFactory CHANNEL_FACTORY = new NioClientSocketChannelFactory(
			new NioClientBossPool(Executors.newCachedThreadPool(DAEMON_THREADS), 1, new HashedWheelTimer(DAEMON_THREADS), null),
			new NioWorkerPool(Executors.newCachedThreadPool(DAEMON_THREADS), Runtime.getRuntime().availableProcessors()));

	public static void connect(String host, int port, ConnectionStateContext context) {
		open(host, port, context);
	}

	/** The SSL handler comes first; the connecting state starts the handshake once the channel is connected */
	public static void connectSSL(String host, int port, ConnectionStateContext context, SSLSettings sslSettings) {
		// Passing host and port gives the engine a peer identity, which the HTTPS endpoint check
		// below compares with the server certificate.
		SSLEngine engine = sslSettings.getSSLContext().createSSLEngine(host, port);
		engine.setUseClientMode(true);
		// the server's certificate must name the host connected to
		SSLParameters parameters = engine.getSSLParameters();
		parameters.setEndpointIdentificationAlgorithm("HTTPS");
		engine.setSSLParameters(parameters);
		open(host, port, new SslHandler(engine), context);
	}

	/**
	 * The varargs array is captured by the pipeline factory, so every pipeline it builds reuses
	 * these same handler instances.
	 */
	private static void open(String host, int port, final ChannelHandler... handlers) {
		ClientBootstrap bootstrap = new ClientBootstrap(CHANNEL_FACTORY);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(handlers);
			}
		});
		// Disabling Nagle's algorithm sends small protocol messages at once instead of holding
		// them to be batched.
		bootstrap.setOption("tcpNoDelay", true);
		// The returned ChannelFuture is not kept, so a failed connect is seen only by the pipeline
		// handlers.
		bootstrap.connect(new InetSocketAddress(host, port));
	}
}
