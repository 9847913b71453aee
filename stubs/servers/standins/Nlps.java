// Stand-in for the NLPS server (which cannot be had): answers POST /nluw/server by the rules NTC's tests
// rely on, computed from the request: "call <name>" asks for the contacts (get_data); the contacts sent back
// give "Calling <first> <last>" (or contact_not_found); anything else is echoed.
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

final class Nlps {
    static final String VERSION = "NLPS:1.0-standin;NTC stand-in";
    private static final Pattern CALL = Pattern.compile("call (.+)", Pattern.CASE_INSENSITIVE);

    private Nlps() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/nluw/server")) {
            Http.send(exchange, 404, "{}");
            return;
        }
        Http.send(exchange, 200, answer((JSONObject) Http.json(Http.body(exchange))).toJSONString());
    }

    /** The whole NLPS answer (RESPONSE_INFO and LOGGING_INFO) to a request holding REQUEST_INFO */
    @SuppressWarnings("unchecked")
    static JSONObject answer(JSONObject request) {
        long start = System.nanoTime();
        JSONObject responseInfo = new JSONObject();
        responseInfo.put("actions", actions(request));
        responseInfo.put("nlps_version", VERSION);
        String milliseconds = Long.toString((System.nanoTime() - start) / 1000000);
        JSONObject status = new JSONObject();
        status.put("processing_time_adk", milliseconds);
        status.put("processing_time", milliseconds);
        JSONObject loggingInfo = new JSONObject();
        loggingInfo.put("NLPS_STATUS", status);
        JSONObject response = new JSONObject();
        response.put("RESPONSE_INFO", responseInfo);
        response.put("LOGGING_INFO", loggingInfo);
        return response;
    }

    @SuppressWarnings("unchecked")
    private static JSONArray actions(JSONObject request) {
        JSONObject appserverData = child(child(request, "REQUEST_INFO"), "appserver_data");
        String message = appserverData.get("message") instanceof String ? (String) appserverData.get("message") : "";
        JSONArray actions = new JSONArray();
        if (appserverData.get("actions") instanceof JSONArray) {
            JSONObject contact = null;
            String name = "";
            for (Object sent : (JSONArray) appserverData.get("actions")) {
                JSONObject data = (JSONObject) sent;
                if ("data".equals(data.get("type")) && "contacts".equals(data.get("data_type"))) {
                    name = String.valueOf(data.get("name"));
                    JSONArray contacts = (JSONArray) data.get("contacts");
                    if (contact == null && contacts != null && !contacts.isEmpty()) {
                        contact = (JSONObject) contacts.get(0);
                    }
                }
            }
            if (contact != null) {
                conversation(actions, "call_contact", "Calling " + contact.get("firstName") + " " + contact.get("lastName"));
            } else {
                conversation(actions, "contact_not_found", "I could not find " + name + " in your contacts");
            }
            return actions;
        }
        Matcher call = CALL.matcher(message.trim());
        if (call.matches()) {
            JSONObject getData = new JSONObject();
            getData.put("type", "get_data");
            getData.put("key", "get_contacts");
            getData.put("data_type", "contacts");
            getData.put("name", call.group(1));
            actions.add(getData);
            return actions;
        }
        conversation(actions, "echo", message);
        return actions;
    }

    @SuppressWarnings("unchecked")
    static void conversation(JSONArray actions, String key, String text) {
        JSONObject conversation = new JSONObject();
        conversation.put("type", "conversation");
        conversation.put("key", key);
        conversation.put("text", text);
        actions.add(conversation);
        JSONObject tts = new JSONObject();
        tts.put("type", "tts");
        tts.put("text", text);
        actions.add(tts);
    }

    static JSONObject child(JSONObject parent, String key) {
        Object child = parent.get(key);
        return child instanceof JSONObject ? (JSONObject) child : new JSONObject();
    }
}
