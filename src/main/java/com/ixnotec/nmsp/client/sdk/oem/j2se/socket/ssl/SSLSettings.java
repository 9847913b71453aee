package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.ssl;

import javax.net.ssl.SSLContext;

/**
 * The SSL context the client side of an SSL socket is created from.
 */
public class SSLSettings {
	private SSLContext sslContext;

	public SSLSettings(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public SSLContext getSSLContext() {
		return sslContext;
	}
}
