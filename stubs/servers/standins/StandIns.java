// Starts the stand-ins for the servers NTC talks to and that cannot be had (stub DSS, NLPS, UDSS, gateway),
// all on 127.0.0.1: java -cp target/NTC.jar standins.StandIns [-stub_dss_port N] [-nlps_port N]
// [-udss_port N] [-gateway_port N] (0 picks a free port). It prints the port of each, then serves until stopped.
package standins;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class StandIns {
    private final Map<String, Integer> ports = new HashMap<String, Integer>();

    private StandIns() {
    }

    /** Starts every stand-in; options name the ports ("-stub_dss_port", "-nlps_port", "-udss_port", "-gateway_port") */
    public static StandIns start(String... args) throws IOException {
        Map<String, Integer> wanted = new HashMap<String, Integer>();
        wanted.put("stub_dss", 8091);
        wanted.put("nlps", 8092);
        wanted.put("udss", 8093);
        wanted.put("gateway", 8094);
        for (int i = 0; i + 1 < args.length; i += 2) {
            String name = args[i].replaceFirst("^-", "").replaceFirst("_port$", "");
            if (!wanted.containsKey(name)) {
                throw new IllegalArgumentException("Unknown option " + args[i]);
            }
            wanted.put(name, Integer.parseInt(args[i + 1]));
        }
        StandIns standIns = new StandIns();
        standIns.serve("stub_dss", wanted, "/rest/users/", Http.handler(StubDss::handle));
        standIns.serve("nlps", wanted, "/", Http.handler(Nlps::handle));
        standIns.serve("udss", wanted, "/", Http.handler(Udss::handle));
        standIns.ports.put("gateway", Gateway.start(wanted.get("gateway")));
        return standIns;
    }

    private void serve(String name, Map<String, Integer> wanted, String path, HttpHandler handler) throws IOException {
        HttpServer server = Http.start(wanted.get(name), Collections.singletonMap(path, handler));
        ports.put(name, server.getAddress().getPort());
    }

    /** The port a stand-in listens on: "stub_dss", "nlps", "udss" or "gateway" */
    public int port(String name) {
        return ports.get(name);
    }

    public static void main(String[] args) throws IOException {
        StandIns standIns = start(args);
        for (String name : new String[] {"stub_dss", "nlps", "udss", "gateway"}) {
            System.out.println(name + " stand-in on http://127.0.0.1:" + standIns.port(name));
        }
    }
}
