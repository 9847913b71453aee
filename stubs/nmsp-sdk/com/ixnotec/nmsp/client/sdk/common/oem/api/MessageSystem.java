// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.common.oem.api;

/** Delivers messages to their handlers on the message system's own thread, in the order they were sent */
public interface MessageSystem {
    void send(Object data, MessageHandler handler, Object from, Object to);

    Object getMyAddr();

    Object[] getVRAddr();

    interface MessageHandler {
        void handleMessage(Object data, Object from);
    }

    /** A command byte with its data */
    class MessageData {
        public final byte command;
        public final Object data;

        public MessageData(byte command, Object data) {
            this.command = command;
            this.data = data;
        }
    }
}
