/*
 * Drives NetworkSystemOEM over real loopback sockets. Every callback is pushed onto one blocking
 * queue, and the test thread takes them off in order with next(kind). This checks that open,
 * write, readFull and close each answer through their callback with the right status and data. It
 * also covers a port where nothing listens and a peer that closes during a read.
 */
package com.ixnotec.nmsp.client.sdk.oem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem.NetworkStatus;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NetworkSystemOEMTest {
    /** Every callback, as {kind, status, socket, bytes} */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own network
     * layer and message system.
     */
    private final NetworkSystem network = new NetworkSystemOEM(new MessageSystemOEM());

    private final NetworkSystem.OpenSocketCallback opened = (status, socket, context) -> events.add(new Object[] {"open", status, socket});
    private final NetworkSystem.CloseSocketCallback closed = (status, socket, context) -> events.add(new Object[] {"close", status, socket});

    /**
     * Waits up to 10 seconds for the next callback. The test fails if none comes or if it is of
     * another kind, so callbacks must arrive in the order the test expects.
     */
    private Object[] next(String kind) throws InterruptedException {
        Object[] event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no " + kind + " callback", event);
        assertEquals(kind, event[0]);
        return event;
    }

    @Test
    public void openWriteReadAndCloseGoThroughTheCallbacks() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // The open callback only goes onto the queue. The server can accept before the test
            // reads that callback.
            network.openSocket("127.0.0.1", server.getLocalPort(), opened, closed, null);
            Socket peer = server.accept();
            Object[] open = next("open");
            assertEquals(NetworkStatus.NETWORK_OK, open[1]);
            Object socket = open[2];

            byte[] hello = "hello gateway".getBytes(StandardCharsets.UTF_8);
            // The write returns a status at once and reports later through its callback. Offset 6
            // and length 7 skip "hello " and send only "gateway".
            assertEquals(NetworkStatus.NETWORK_OK, network.write(socket, hello, 6, 7, (status, s, data, offset, length, written, context) ->
                    events.add(new Object[] {"write", status, s, written}), null));
            Object[] write = next("write");
            assertEquals(NetworkStatus.NETWORK_OK, write[1]);
            assertEquals(7, write[3]);
            InputStream in = peer.getInputStream();
            byte[] received = new byte[7];
            // Keeps reading until all 7 bytes have come, since TCP may deliver them in several
            // pieces.
            for (int n = 0; n < 7; n += in.read(received, n, 7 - n)) {
            }
            assertEquals("gateway", new String(received, StandardCharsets.UTF_8));

            // a full read of 6 bytes, sent in two pieces, after 2 bytes that a first read takes
            byte[] target = new byte[10];
            NetworkSystem.ReadSocketCallback read = (status, s, buffer, offset, size, bytesRead, context) ->
                    events.add(new Object[] {"read", status, s, Arrays.copyOfRange(buffer, offset, offset + bytesRead)});
            // Two readFull calls are queued before any data exists. The first takes bytes 1 and 2.
            // The second needs 6 bytes and writes them into target from index 4: 3 and 4 from the
            // first send, then 5 to 8 from the second. Byte 9 stays unread.
            network.readFull(socket, target, 0, 2, read, null);
            network.readFull(socket, target, 4, 6, read, null);
            OutputStream out = peer.getOutputStream();
            out.write(new byte[] {1, 2, 3, 4});
            out.flush();
            // The pause makes the two sends likely to arrive apart, so the second read has to
            // finish across two pieces.
            Thread.sleep(200);
            out.write(new byte[] {5, 6, 7, 8, 9});
            out.flush();
            // The callbacks come back in the order the reads were queued.
            assertArrayEquals(new byte[] {1, 2}, (byte[]) next("read")[3]);
            Object[] full = next("read");
            assertEquals(NetworkStatus.NETWORK_OK, full[1]);
            assertArrayEquals(new byte[] {3, 4, 5, 6, 7, 8}, (byte[]) full[3]);

            network.closeSocket(socket);
            assertEquals(NetworkStatus.NETWORK_OK, next("close")[1]);
            // After closeSocket, the peer sees end of stream.
            assertEquals(-1, in.read());
            peer.close();
        }
    }

    @Test
    public void openingAPortWhereNothingListensFails() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing is expected to listen there when the
        // test connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        network.openSocket("127.0.0.1", port, opened, closed, null);
        Object[] open = next("open");
        // The connection failure arrives as NETWORK_ERROR through the open callback, not as an
        // exception from openSocket.
        assertEquals(NetworkStatus.NETWORK_ERROR, open[1]);
    }

    @Test
    public void pendingReadsFailWhenThePeerCloses() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            network.openSocket("127.0.0.1", server.getLocalPort(), opened, closed, null);
            Socket peer = server.accept();
            Object socket = next("open")[2];
            // Asks for 4 bytes. The peer sends only 1 and then closes.
            network.readFull(socket, new byte[4], 0, 4, (status, s, buffer, offset, size, bytesRead, context) ->
                    events.add(new Object[] {"read", status, s, bytesRead}), null);
            peer.getOutputStream().write(new byte[] {1});
            peer.close();
            Object[] read = next("read");
            assertEquals(NetworkStatus.NETWORK_ERROR, read[1]);
            // The failed read reports NETWORK_ERROR together with the 1 byte it did get.
            assertEquals(1, read[3]);
            network.closeSocket(socket);
            // Closing the socket after the failed read still reports NETWORK_OK.
            assertEquals(NetworkStatus.NETWORK_OK, next("close")[1]);
        }
    }
}
