// Stand-in for the NMSP gateway (which cannot be had): speaks the SDK stand-in's frames (PDXCodec) over TCP.
// Per command name (prefix DRAGON_NLU_, ZEPPELIN_ or NVC4_): APPSERVER_CMD goes through the NLPS stand-in's
// rules; ASR_CMD collects the Speex frames and answers what it received (it cannot recognise speech);
// RESET_USER_PROFILE_CMD forgets the user's uploads; DATA_UPLOAD_CMD keeps the uploaded items per user and
// answers the counts it stored and the checksums it was sent.
package standins;

import com.ixnotec.nlpsTesting.nvc.business.utils.PdxManipulator;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXCodec;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXDictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXSequence;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

final class Gateway {
    /** uid -> kind -> the items uploaded */
    private static final Map<String, Map<String, List<Object>>> UPLOADS = new HashMap<String, Map<String, List<Object>>>();

    /** One command while it is received */
    private static final class CommandState {
        String name;
        Dictionary baseInfo;
        final Map<String, Dictionary> parameters = new HashMap<String, Dictionary>();
        final List<Dictionary> dataBlocks = new ArrayList<Dictionary>();
        boolean hasAudio;
        boolean audioDone;
        boolean ended;
        int audioFrames;
        int audioBytes;
    }

    private Gateway() {
    }

    /** Serves the gateway on 127.0.0.1:port (0 picks a free port under 32768: NTC casts the port to short) */
    static int start(int port) throws IOException {
        ServerSocket bound = null;
        while (bound == null) {
            try {
                bound = new ServerSocket(port != 0 ? port : 10000 + (int) (Math.random() * 22000), 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                if (port != 0) {
                    throw e;
                }
            }
        }
        final ServerSocket server = bound;
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }, "gateway-session").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "gateway");
        acceptor.start();
        return server.getLocalPort();
    }

    private static void serve(Socket socket) {
        Map<Integer, CommandState> commands = new HashMap<Integer, CommandState>();
        String uid = "";
        try (Socket client = socket) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                PDXDictionary message = PDXCodec.decode(body);
                String kind = message.getUTF8String("kind");
                if (kind.equals("disconnect")) {
                    return;
                }
                if (kind.equals("connect")) {
                    uid = message.getUTF8String("uid");
                    PDXDictionary connected = PDXCodec.message("connected");
                    connected.addUTF8String("session_id", UUID.randomUUID().toString());
                    out.write(PDXCodec.frame(connected));
                    continue;
                }
                int commandId = message.getInteger("command_id");
                if (!commands.containsKey(commandId)) {
                    commands.put(commandId, new CommandState());
                }
                CommandState command = commands.get(commandId);
                if (kind.equals("command_begin")) {
                    command.name = message.getUTF8String("name");
                    command.baseInfo = message.getDictionary("base_info");
                } else if (kind.equals("parameter") && message.getUTF8String("name").equals("DATA_BLOCK")) {
                    command.dataBlocks.add(message.getDictionary("value"));
                } else if (kind.equals("parameter")) {
                    command.parameters.put(message.getUTF8String("name"), message.getDictionary("value"));
                } else if (kind.equals("audio_start")) {
                    command.hasAudio = true;
                } else if (kind.equals("audio")) {
                    int length = message.getByteString("audio").length;
                    command.audioFrames += length > 0 ? 1 : 0;
                    command.audioBytes += length;
                    command.audioDone = message.getInteger("last") == 1;
                } else if (kind.equals("command_end")) {
                    command.ended = true;
                }
                if (command.ended && (!command.hasAudio || command.audioDone)) {
                    commands.remove(commandId);
                    out.write(PDXCodec.frame(answer(commandId, command, uid)));
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static PDXDictionary answer(int commandId, CommandState command, String uid) {
        PDXDictionary answer = PDXCodec.message("result");
        answer.addInteger("command_id", commandId);
        answer.addUTF8String("result_type", command.name);
        String name = String.valueOf(command.name);
        PDXDictionary result;
        if (name.endsWith("_APPSERVER_CMD")) {
            result = appserver(command, uid);
        } else if (name.endsWith("_ASR_CMD")) {
            result = asr(command);
        } else if (name.endsWith("_RESET_USER_PROFILE_CMD")) {
            result = reset(uid);
        } else if (name.endsWith("_DATA_UPLOAD_CMD")) {
            result = upload(command, uid);
        } else {
            PDXDictionary error = PDXCodec.message("error");
            error.addInteger("command_id", commandId);
            error.addUTF8String("description", "Unknown command " + name);
            error.addInteger("error", 1);
            return error;
        }
        result.addInteger("final_response", 1);
        answer.addDictionary("result", result);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static PDXDictionary appserver(CommandState command, String uid) {
        JSONObject request = new JSONObject();
        JSONObject connectionInfo = command.baseInfo == null ? new JSONObject() : PdxManipulator.convertNmspDictionaryToJsonObject(command.baseInfo);
        connectionInfo.put("uid", uid);
        request.put("CONNECTION_INFO", connectionInfo);
        Dictionary requestInfo = command.parameters.get("REQUEST_INFO");
        request.put("REQUEST_INFO", requestInfo == null ? new JSONObject() : PdxManipulator.convertNmspDictionaryToJsonObject(requestInfo));
        JSONObject nlps = Nlps.answer(request);
        PDXDictionary appserverResults = new PDXDictionary();
        appserverResults.addDictionary("payload", toPdx((JSONObject) nlps.get("RESPONSE_INFO")));
        PDXDictionary result = new PDXDictionary();
        result.addDictionary("appserver_results", appserverResults);
        result.addDictionary("LOGGING_INFO", toPdx((JSONObject) nlps.get("LOGGING_INFO")));
        return result;
    }

    /** A conversation action saying what audio was received, with the same words as a binary dictation result */
    private static PDXDictionary asr(CommandState command) {
        int milliseconds = command.audioFrames * 20;
        String text = "received " + command.audioFrames + " speex frames " + milliseconds + " ms";
        StringBuilder xml = new StringBuilder("<result><sentence confidence=\"100\">");
        for (String word : text.split(" ")) {
            xml.append("<word confidence=\"100\" nospacebefore=\"false\" nospaceafter=\"false\">").append(word).append("</word>");
        }
        xml.append("</sentence></result>");
        PDXDictionary action = new PDXDictionary();
        action.addUTF8String("type", "conversation");
        action.addUTF8String("key", "dictation");
        action.addUTF8String("text", text + " (" + command.audioBytes + " bytes)");
        action.addByteString("binary", xml.toString().getBytes(StandardCharsets.UTF_8));
        PDXSequence actions = new PDXSequence();
        actions.addDictionary(action);
        PDXDictionary payload = new PDXDictionary();
        payload.addSequence("actions", actions);
        payload.addUTF8String("nlps_version", Nlps.VERSION);
        PDXDictionary appserverResults = new PDXDictionary();
        appserverResults.addDictionary("payload", payload);
        PDXDictionary result = new PDXDictionary();
        result.addDictionary("appserver_results", appserverResults);
        return result;
    }

    private static PDXDictionary reset(String uid) {
        int removed = 0;
        synchronized (UPLOADS) {
            Map<String, List<Object>> uploads = UPLOADS.remove(uid);
            for (List<Object> items : uploads == null ? new ArrayList<List<Object>>() : uploads.values()) {
                removed += items.size();
            }
        }
        PDXDictionary result = new PDXDictionary();
        result.addUTF8String("status", "reset");
        result.addUTF8String("uid", uid);
        result.addInteger("removed_items", removed);
        return result;
    }

    /** Applies each data list item's actions (clear_all, add) for the user; answers the counts and checksums */
    private static PDXDictionary upload(CommandState command, String uid) {
        PDXDictionary stored = new PDXDictionary();
        synchronized (UPLOADS) {
            if (!UPLOADS.containsKey(uid)) {
                UPLOADS.put(uid, new LinkedHashMap<String, List<Object>>());
            }
            Map<String, List<Object>> uploads = UPLOADS.get(uid);
            for (Dictionary block : command.dataBlocks) {
                Sequence dataList = block.getSequence("data_list");
                for (int i = 0; i < dataList.size(); i++) {
                    Dictionary item = dataList.getDictionary(i);
                    String kind = item.getUTF8String("id");
                    if (!uploads.containsKey(kind)) {
                        uploads.put(kind, new ArrayList<Object>());
                    }
                    Sequence actions = item.getSequence("actions");
                    for (int a = 0; a < actions.size(); a++) {
                        Dictionary action = actions.getDictionary(a);
                        if (action.getUTF8String("action").equals("clear_all")) {
                            uploads.get(kind).clear();
                        }
                        Sequence list = action.getDictionary("content").getSequence("list");
                        for (int k = 0; k < list.size(); k++) {
                            uploads.get(kind).add(list.getType(k) == 193 ? list.getUTF8String(k) : list.getDictionary(k));
                        }
                    }
                }
            }
            for (Map.Entry<String, List<Object>> kind : uploads.entrySet()) {
                stored.addInteger(kind.getKey(), kind.getValue().size());
            }
        }
        PDXDictionary checksums = new PDXDictionary();
        Dictionary uploadDone = command.parameters.get("UPLOAD_DONE");
        Sequence sent = uploadDone == null ? new PDXSequence() : uploadDone.getSequence("checksums");
        for (int i = 0; i < sent.size(); i++) {
            checksums.addUTF8String(sent.getDictionary(i).getUTF8String("id"), sent.getDictionary(i).getUTF8String("new_checksum"));
        }
        PDXDictionary result = new PDXDictionary();
        result.addUTF8String("status", "uploaded");
        result.addInteger("data_blocks", command.dataBlocks.size());
        result.addDictionary("stored_items", stored);
        result.addDictionary("checksums", checksums);
        return result;
    }

    private static PDXDictionary toPdx(JSONObject json) {
        PDXDictionary dictionary = new PDXDictionary();
        for (Object key : json.keySet()) {
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                dictionary.addDictionary((String) key, toPdx((JSONObject) value));
            } else if (value instanceof JSONArray) {
                dictionary.addSequence((String) key, toPdx((JSONArray) value));
            } else if (value instanceof Number) {
                dictionary.addInteger((String) key, ((Number) value).intValue());
            } else {
                dictionary.addUTF8String((String) key, value == null ? "" : value.toString());
            }
        }
        return dictionary;
    }

    private static PDXSequence toPdx(JSONArray json) {
        PDXSequence sequence = new PDXSequence();
        for (Object value : json) {
            if (value instanceof JSONObject) {
                sequence.addDictionary(toPdx((JSONObject) value));
            } else if (value instanceof JSONArray) {
                sequence.addSequence(toPdx((JSONArray) value));
            } else if (value instanceof Number) {
                sequence.addInteger(((Number) value).intValue());
            } else {
                sequence.addUTF8String(value == null ? "" : value.toString());
            }
        }
        return sequence;
    }
}
