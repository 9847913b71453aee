// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.common.oem.api;

/** The OEM's sockets: each operation answers later through its callback, on the message system */
public interface NetworkSystem {
    enum NetworkStatus { NETWORK_OK, NETWORK_ERROR }

    /** Opens a socket to host:port; openCallback gets the socket, closeCallback its closing */
    void openSocket(String host, int port, OpenSocketCallback openCallback, CloseSocketCallback closeCallback, Object context);

    /** Reads exactly readSize bytes into buffer at offset */
    void readFull(Object socket, byte[] buffer, int offset, int readSize, ReadSocketCallback callback, Object context);

    NetworkStatus write(Object socket, byte[] data, int offset, int length, WriteSocketCallback callback, Object context);

    void closeSocket(Object socket);

    interface OpenSocketCallback {
        void openSocketCallback(NetworkStatus status, Object socket, Object context);
    }

    interface CloseSocketCallback {
        void closeSocketCallback(NetworkStatus status, Object socket, Object context);
    }

    interface ReadSocketCallback {
        void readSocketCallback(NetworkStatus status, Object socket, byte[] buffer, int offset, int readSize,
                                int bytesRead, Object context);
    }

    interface WriteSocketCallback {
        void writeSocketCallback(NetworkStatus status, Object socket, byte[] data, int offset, int length,
                                 int bytesWritten, Object context);
    }
}
