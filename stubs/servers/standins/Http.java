// Part of the stand-in servers NTC talks to (stub DSS, NLPS, UDSS, gateway), which cannot be had:
// small HTTP helpers over the JDK's built-in server.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

final class Http {
    private Http() {
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with one handler per path prefix */
    static HttpServer start(int port, Map<String, HttpHandler> handlers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Map.Entry<String, HttpHandler> handler : handlers.entrySet()) {
            server.createContext(handler.getKey(), handler.getValue());
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    static Object json(String text) throws IOException {
        try {
            return new JSONParser().parse(text);
        } catch (ParseException e) {
            throw new IOException("Not JSON: " + text, e);
        }
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        if (status != 204) {
            out.write(bytes);
        }
        out.close();
    }

    /** Runs a handler body, answering 400 with the message when it fails */
    interface Body {
        void handle(HttpExchange exchange) throws IOException;
    }

    static HttpHandler handler(final Body body) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    body.handle(exchange);
                } catch (IOException | RuntimeException e) {
                    send(exchange, 400, "{\"error\":\"" + JSONValue.escape(String.valueOf(e.getMessage())) + "\"}");
                }
            }
        };
    }
}
