// Stand-in for the UDSS (which cannot be had): POST /rest/DSS/users/{uid} records the EC address sent for
// the user and answers what it recorded. It never calls that address.
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;

final class Udss {
    private static final String PREFIX = "/rest/DSS/users/";
    /** uid -> the ecUri it was set up with */
    static final Map<String, String> EC_URIS = new ConcurrentHashMap<String, String>();

    private Udss() {
    }

    @SuppressWarnings("unchecked")
    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!exchange.getRequestMethod().equals("POST") || !path.startsWith(PREFIX) || path.length() == PREFIX.length()) {
            Http.send(exchange, 404, "{}");
            return;
        }
        String uid = path.substring(PREFIX.length());
        JSONObject request = (JSONObject) Http.json(Http.body(exchange));
        if (!(request.get("ecUri") instanceof String)) {
            throw new IOException("no ecUri for " + uid);
        }
        EC_URIS.put(uid, (String) request.get("ecUri"));
        JSONObject answer = new JSONObject();
        answer.put("uid", uid);
        answer.put("ecUri", request.get("ecUri"));
        answer.put("status", "recorded");
        Http.send(exchange, 200, answer.toJSONString());
    }
}
