/*
 * Turns socket events (connect, disconnect, read and write outcomes) into Object arrays and posts
 * them through the MessageSystem with this object as handler, so that handleMessage later unpacks
 * each array and invokes the matching OEM callback. The open and close callbacks and their shared
 * context come from setOpenCloseSocketCallbackAndContext, which must run before any connect or
 * disconnect event, or a null callback is posted. connectSuccess stores the socket, which is then
 * attached to every later read, write and close message; before that, those messages carry null.
 */
package com.ixnotec.nmsp.client.sdk.oem.j2se.socket.callback;

import com.ixnotec.nmsp.client.sdk.common.oem.api.LogFactory;
import com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem;
import com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem.MessageHandler;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem.CloseSocketCallback;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem.NetworkStatus;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem.OpenSocketCallback;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem.ReadSocketCallback;
import com.ixnotec.nmsp.client.sdk.common.oem.api.NetworkSystem.WriteSocketCallback;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.read.PendingRead;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.state.IConnectionControllerMessage;
import com.ixnotec.nmsp.client.sdk.oem.j2se.socket.write.MessageToWrite;

public class NetworkCallback implements MessageHandler {
    private static final LogFactory.Log log = LogFactory.getLog(NetworkCallback.class);
    private OpenSocketCallback openCallback;
    private CloseSocketCallback closeCallback;
    /**
     * One context object is handed to both the open and the close callback.
     */
    private Object openCloseContext;
    private MessageSystem msgSys;
    /**
     * Stays null until connectSuccess runs; connectFailure leaves it unchanged.
     */
    private IConnectionControllerMessage socketStruct;
    /**
     * Set by either disconnect method and never cleared here, so only the first disconnectSuccess
     * posts a close callback.
     */
    private boolean alreadyDidDisconnectCallback;

    public void setOpenCloseSocketCallbackAndContext(OpenSocketCallback openCallback, CloseSocketCallback closeCallback,
            Object context) {
        this.openCallback = openCallback;
        this.closeCallback = closeCallback;
        this.openCloseContext = context;
    }

    public NetworkCallback(MessageSystem msgSys) {
        this.msgSys = msgSys;
    }

    /* (non-Javadoc)
     * @see com.ixnotec.nmsp.client.sdk.common.oem.api.MessageSystem.MessageHandler#handleMessage(java.lang.Object, java.lang.Object)
     */
    @Override
    public void handleMessage(Object message, Object handle) {
        // Slot 0 is the type tag, 1 the callback, 2 the status and 3 the socket. Open and close
        // put the context in slot 4. Read and write use slots 4 to 8: buffer, offset, requested
        // length, bytes transferred and context. An array with any other tag is dropped without a
        // callback.
        Object[] messageObjArray = (Object[])message;
        if (messageObjArray[0] == NetworkCallbackType.CALLBACK_TYPE_OPEN) {
            OpenSocketCallback cb = (OpenSocketCallback)messageObjArray[1];
            cb.openSocketCallback((NetworkStatus)messageObjArray[2], messageObjArray[3], messageObjArray[4]);
        } else if (messageObjArray[0] == NetworkCallbackType.CALLBACK_TYPE_CLOSE) {
            CloseSocketCallback cb = (CloseSocketCallback)messageObjArray[1];
            cb.closeSocketCallback((NetworkStatus)messageObjArray[2], messageObjArray[3], messageObjArray[4]);
        } else if (messageObjArray[0] == NetworkCallbackType.CALLBACK_TYPE_READ) {
            ReadSocketCallback cb = (ReadSocketCallback)messageObjArray[1];
            cb.readSocketCallback((NetworkStatus)messageObjArray[2], messageObjArray[3], (byte[])messageObjArray[4],
                    (Integer)messageObjArray[5], (Integer)messageObjArray[6], (Integer)messageObjArray[7],
                    messageObjArray[8]);
        } else if (messageObjArray[0] == NetworkCallbackType.CALLBACK_TYPE_WRITE) {
            WriteSocketCallback cb = (WriteSocketCallback)messageObjArray[1];
            cb.writeSocketCallback((NetworkStatus)messageObjArray[2], messageObjArray[3], (byte[])messageObjArray[4],
                    (Integer)messageObjArray[5], (Integer)messageObjArray[6], (Integer)messageObjArray[7],
                    messageObjArray[8]);
        }
    }

    public void messageWrittenSuccess(MessageToWrite messageToWrite) {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageWrittenSuccess");
        }
        // On success the transferred count is the full length, so a message of length 10 reports
        // 10 in both slots 6 and 7.
        Object[] writeValueArray = { NetworkCallbackType.CALLBACK_TYPE_WRITE, messageToWrite.getSocketCallback(),
                NetworkStatus.NETWORK_OK, socketStruct, messageToWrite.getData(), messageToWrite.getOffset(),
                messageToWrite.getLen(), messageToWrite.getLen(), messageToWrite.getContext() };
        postCallbackMsg(writeValueArray);
    }

    public void messageWriteError(MessageToWrite messageToWrite) {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageWrittenError");
        }
        // On error the transferred count is always 0, whatever the requested length.
        Object[] writeValueArray = { NetworkCallbackType.CALLBACK_TYPE_WRITE, messageToWrite.getSocketCallback(),
                NetworkStatus.NETWORK_ERROR, socketStruct, messageToWrite.getData(), messageToWrite.getOffset(),
                messageToWrite.getLen(), 0, messageToWrite.getContext() };
        postCallbackMsg(writeValueArray);
    }

    public void messageReadSuccess(PendingRead pendingRead) {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageReadSuccess");
        }
        // Passes the actual bytes read, which may be less than the requested read size.
        Object[] readValueArray = { NetworkCallbackType.CALLBACK_TYPE_READ, pendingRead.getSocketCallback(),
                NetworkStatus.NETWORK_OK, socketStruct, pendingRead.getBuffer(), pendingRead.getOffset(),
                pendingRead.getReadSize(), pendingRead.getBytesRead(), pendingRead.getContext() };
        postCallbackMsg(readValueArray);
    }

    public void messageReadError(PendingRead pendingRead) {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageReadError");
        }
        // The error case still passes getBytesRead, so any partial count travels with
        // NETWORK_ERROR.
        Object[] readValueArray = { NetworkCallbackType.CALLBACK_TYPE_READ, pendingRead.getSocketCallback(),
                NetworkStatus.NETWORK_ERROR, socketStruct, pendingRead.getBuffer(), pendingRead.getOffset(),
                pendingRead.getReadSize(), pendingRead.getBytesRead(), pendingRead.getContext() };
        postCallbackMsg(readValueArray);
    }

    public void connectSuccess(IConnectionControllerMessage socketStruct) {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageConnectSuccess");
        }
        // Save it for later use
        this.socketStruct = socketStruct;
        // The saved socket goes in slot 3, the same value later read and write messages reuse.
        Object[] openValueArray = { NetworkCallbackType.CALLBACK_TYPE_OPEN, openCallback, NetworkStatus.NETWORK_OK,
                socketStruct, openCloseContext };
        postCallbackMsg(openValueArray);
    }

    public void connectFailure() {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageConnectFailure");
        }
        // No socket exists on failure, so slot 3 is null and socketStruct keeps any earlier value.
        Object[] openValueArray = { NetworkCallbackType.CALLBACK_TYPE_OPEN, openCallback, NetworkStatus.NETWORK_ERROR,
                null, openCloseContext };
        postCallbackMsg(openValueArray);
    }

    public void disconnectSuccess() {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageDisconnectSuccess");
        }
        // A repeat call, or any call after disconnectFailure, only logs and posts nothing.
        if (!alreadyDidDisconnectCallback) {
            alreadyDidDisconnectCallback = true;
            Object[] closeValueArray = { NetworkCallbackType.CALLBACK_TYPE_CLOSE, closeCallback,
                    NetworkStatus.NETWORK_OK, socketStruct, openCloseContext };
            postCallbackMsg(closeValueArray);
        }
    }

    public void disconnectFailure() {
        if (log.isDebugEnabled()) {
            log.debug("Posting callback MessageDisconnectFailure");
        }
        // Posts without checking the flag, so an error close can follow an earlier success close,
        // and it blocks any later success callback.
        alreadyDidDisconnectCallback = true;
        Object[] closeValueArray = { NetworkCallbackType.CALLBACK_TYPE_CLOSE, closeCallback,
                NetworkStatus.NETWORK_ERROR, socketStruct, openCloseContext };
        postCallbackMsg(closeValueArray);
    }

    private void postCallbackMsg(Object[] valueArray) {
        // Sends from this system's own address to the first entry of getVRAddr, with this object
        // as handler, so the array comes back through handleMessage. An empty address array would
        // throw here.
        msgSys.send(valueArray, this, msgSys.getMyAddr(), msgSys.getVRAddr()[0]);
    }

    /**
     * Slot-0 tags; handleMessage compares them by reference, which is reliable because each enum
     * constant exists exactly once.
     */
    public enum NetworkCallbackType {
        CALLBACK_TYPE_OPEN, CALLBACK_TYPE_CLOSE, CALLBACK_TYPE_READ, CALLBACK_TYPE_WRITE
    }
}
