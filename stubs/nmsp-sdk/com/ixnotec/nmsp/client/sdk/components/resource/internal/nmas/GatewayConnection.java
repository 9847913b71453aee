// Stand-in for the NMSP client SDK (which cannot be had): the Manager. It opens the socket to the gateway
// through the project's OEM layer (NetworkSystemOEM on a MessageSystemOEM), sends the connect message, reads
// the gateway's frames and hands each answer to its listener on the message system's thread. Frames sent
// before the socket is up wait for it.
package com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas;

import com.ixnotec.nmsp.client.sdk.common.defines.NMSPDefines;
import com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem.NetworkStatus;
import com.ixnotec.nmsp.client.sdk.components.resource.common.Manager;
import com.ixnotec.nmsp.client.sdk.components.resource.common.ManagerListener;
import com.ixnotec.nmsp.client.sdk.oem.MessageSystemOEM;
import com.ixnotec.nmsp.client.sdk.oem.NetworkSystemOEM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayConnection implements Manager {
    /** Receives the gateway's answer to one command */
    interface CommandAnswers {
        void answer(PDXDictionary message);
    }

    private static final NetworkSystem.WriteSocketCallback WRITTEN = new NetworkSystem.WriteSocketCallback() {
        public void writeSocketCallback(NetworkStatus status, Object s, byte[] data, int offset, int length, int written, Object context) {
            // a lost connection shows on the read side
        }
    };

    /** One message system thread for all the connections, as the OEM layer has one for its sockets */
    private static final MessageSystem msgSys = new MessageSystemOEM();
    private final NetworkSystem network = new NetworkSystemOEM(msgSys);
    private final ManagerListener listener;
    private final Map<Integer, CommandAnswers> commands = new ConcurrentHashMap<Integer, CommandAnswers>();
    private final List<byte[]> waiting = new ArrayList<byte[]>();
    private Object socket;
    private boolean shutdown;
    private String sessionId = "";

    public GatewayConnection(String host, short port, String nmaid, byte[] appKey, String uid,
                             NMSPDefines.Codec inputCodec, NMSPDefines.Codec outputCodec, ManagerListener listener) {
        this.listener = listener;
        PDXDictionary connect = PDXCodec.message("connect");
        connect.addUTF8String("nmaid", String.valueOf(nmaid));
        connect.addByteString("app_key", appKey == null ? new byte[0] : appKey);
        connect.addUTF8String("uid", String.valueOf(uid));
        connect.addUTF8String("input_codec", inputCodec.name());
        connect.addUTF8String("output_codec", outputCodec.name());
        send(connect);
        network.openSocket(host, port, new NetworkSystem.OpenSocketCallback() {
            public void openSocketCallback(NetworkStatus status, Object openedSocket, Object context) {
                opened(status, openedSocket);
            }
        }, new NetworkSystem.CloseSocketCallback() {
            public void closeSocketCallback(NetworkStatus status, Object closedSocket, Object context) {
            }
        }, null);
    }

    MessageSystem getMessageSystem() {
        return msgSys;
    }

    synchronized String getSessionId() {
        return sessionId;
    }

    void register(int commandId, CommandAnswers answers) {
        commands.put(commandId, answers);
    }

    /** Sends a message now, or once the socket is up */
    synchronized void send(PDXDictionary message) {
        byte[] frame = PDXCodec.frame(message);
        if (socket == null) {
            waiting.add(frame);
        } else if (!shutdown) {
            network.write(socket, frame, 0, frame.length, WRITTEN, null);
        }
    }

    private synchronized void opened(NetworkStatus status, Object openedSocket) {
        if (status != NetworkStatus.NETWORK_OK) {
            listener.connectionFailed(null);
            return;
        }
        socket = openedSocket;
        if (shutdown) {
            network.closeSocket(socket);
            return;
        }
        for (byte[] frame : waiting) {
            network.write(socket, frame, 0, frame.length, WRITTEN, null);
        }
        waiting.clear();
        readFrame();
    }

    /** Reads the next frame: its 4-byte length, then its body */
    private void readFrame() {
        network.readFull(socket, new byte[4], 0, 4, new NetworkSystem.ReadSocketCallback() {
            public void readSocketCallback(NetworkStatus status, Object s, byte[] header, int offset, int size, int read, Object context) {
                if (status != NetworkStatus.NETWORK_OK) {
                    lost();
                    return;
                }
                int length = ((header[0] & 0xFF) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                network.readFull(socket, new byte[length], 0, length, new NetworkSystem.ReadSocketCallback() {
                    public void readSocketCallback(NetworkStatus status, Object s, byte[] body, int offset, int size, int read, Object context) {
                        if (status != NetworkStatus.NETWORK_OK) {
                            lost();
                            return;
                        }
                        try {
                            received(PDXCodec.decode(body));
                        } catch (IOException e) {
                            lost();
                            return;
                        }
                        readFrame();
                    }
                }, null);
            }
        }, null);
    }

    private void received(PDXDictionary message) {
        String kind = message.getUTF8String("kind");
        if (kind.equals("connected")) {
            synchronized (this) {
                sessionId = message.getUTF8String("session_id");
            }
            listener.connected(sessionId, null);
        } else if (message.containsKey("command_id") && commands.containsKey(message.getInteger("command_id"))) {
            commands.get(message.getInteger("command_id")).answer(message);
        }
    }

    /** The gateway dropped the connection */
    private void lost() {
        synchronized (this) {
            if (shutdown) {
                return;
            }
            shutdown = true;
            network.closeSocket(socket);
        }
        listener.disconnected(null, (short) 0);
    }

    /** Says goodbye to the gateway, then closes the socket once that is written */
    public synchronized void shutdown() {
        if (shutdown || socket == null) {
            shutdown = true;
            return;
        }
        shutdown = true;
        byte[] frame = PDXCodec.frame(PDXCodec.message("disconnect"));
        network.write(socket, frame, 0, frame.length, new NetworkSystem.WriteSocketCallback() {
            public void writeSocketCallback(NetworkStatus status, Object s, byte[] data, int offset, int length, int written, Object context) {
                network.closeSocket(s);
            }
        }, null);
    }
}
