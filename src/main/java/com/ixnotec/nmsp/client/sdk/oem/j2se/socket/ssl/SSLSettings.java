package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.ssl;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The SSL context the client side of an SSL socket is created from (the JVM's default one unless given).
 */
public class SSLSettings {
	private SSLContext sslContext;

	public SSLSettings() throws NoSuchAlgorithmException {
		this(SSLContext.getDefault());
	}

	public SSLSettings(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public SSLContext getSSLContext() {
		return sslContext;
	}
}
