// Stand-in for the stub DSS data server (which cannot be had): keeps each user's personal data per domain in
// memory, under /rest/users/{uid}/, and reads it back in the shapes NTC parses (ids as strings, counters as
// numbers, contacts with their phone, email, IM and address lists). contacts/init loads default-data.json.
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

final class StubDss {
    private static final String PREFIX = "/rest/users/";
    private static final List<String> CONTACT_LISTS = Arrays.asList("phoneContacts", "emailContacts", "imContacts", "addresses");
    private static final List<String> STRING_KEYS = Arrays.asList("id", "contactId", "releaseYear");
    private static final List<String> NUMBER_KEYS = Arrays.asList("frequency", "frequencyCall", "frequencySms",
            "isSurrogate", "isDefault", "contentId");

    /** One user's data: domain -> stored items, settings key -> raw text, provider domain -> providers */
    private static final class UserData {
        final Map<String, JSONArray> domains = new LinkedHashMap<String, JSONArray>();
        final Map<String, String> settings = new LinkedHashMap<String, String>();
        final Map<String, Object> providers = new LinkedHashMap<String, Object>();

        JSONArray domain(String name) {
            if (!domains.containsKey(name)) {
                domains.put(name, new JSONArray());
            }
            return domains.get(name);
        }
    }

    private static final Map<String, UserData> USERS = new LinkedHashMap<String, UserData>();

    private StubDss() {
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PREFIX)) {
            Http.send(exchange, 404, "{}");
            return;
        }
        String[] uidAndDomain = path.substring(PREFIX.length()).split("/", 2);
        if (uidAndDomain[0].isEmpty()) {
            Http.send(exchange, 200, users().toJSONString());
            return;
        }
        String uid = uidAndDomain[0];
        String domain = uidAndDomain.length > 1 ? uidAndDomain[1] : "";
        String[] parts = domain.split("/");
        if (method.equals("GET") && domain.equals("contacts/init")) {
            USERS.put(uid, defaults());
            Http.send(exchange, 200, JSONValue.toJSONString(read(USERS.get(uid), "contacts", Http.query(exchange))));
        } else if (method.equals("GET")) {
            UserData user = USERS.containsKey(uid) ? USERS.get(uid) : new UserData();
            Http.send(exchange, 200, JSONValue.toJSONString(read(user, domain, Http.query(exchange))));
        } else if (method.equals("DELETE") && domain.endsWith("/reset")) {
            user(uid).domains.remove(domain.substring(0, domain.length() - "/reset".length()));
            Http.send(exchange, 204, "");
        } else if (method.equals("PUT") && parts.length == 2 && parts[0].equals("settings")) {
            String value = Http.body(exchange);
            user(uid).settings.put(parts[1], value);
            Http.send(exchange, 200, value);
        } else if (method.equals("PUT") && parts.length == 3 && parts[0].equals("contacts") && CONTACT_LISTS.contains(parts[2])) {
            JSONObject contact = findContact(user(uid), parts[1]);
            if (contact == null) {
                Http.send(exchange, 404, "{\"error\":\"no contact " + JSONValue.escape(parts[1]) + "\"}");
                return;
            }
            Object item = Http.json(Http.body(exchange));
            list(contact, parts[2]).add(item);
            Http.send(exchange, 200, JSONValue.toJSONString(item));
        } else if (method.equals("PUT") && parts.length == 1 && !domain.isEmpty()) {
            Object items = Http.json(Http.body(exchange));
            if (items instanceof JSONArray) {
                user(uid).domain(domain).addAll((JSONArray) items);
            } else {
                user(uid).domain(domain).add(items);
            }
            Http.send(exchange, 200, JSONValue.toJSONString(items));
        } else if (method.equals("POST") && parts.length == 2 && parts[0].equals("providers")) {
            Object providers = Http.json(Http.body(exchange));
            user(uid).providers.put(parts[1], providers);
            Http.send(exchange, 200, JSONValue.toJSONString(providers));
        } else if (method.equals("POST") && domain.equals("getData")) {
            JSONObject request = (JSONObject) Http.json(Http.body(exchange));
            UserData user = USERS.containsKey(uid) ? USERS.get(uid) : new UserData();
            Http.send(exchange, 200, getData(user, request).toJSONString());
        } else {
            Http.send(exchange, 404, "{\"error\":\"" + JSONValue.escape(method + " " + path) + "\"}");
        }
    }

    @SuppressWarnings("unchecked")
    private static JSONArray users() {
        JSONArray users = new JSONArray();
        for (String uid : USERS.keySet()) {
            JSONObject user = new JSONObject();
            user.put("id", uid);
            users.add(user);
        }
        return users;
    }

    private static UserData user(String uid) {
        if (!USERS.containsKey(uid)) {
            USERS.put(uid, new UserData());
        }
        return USERS.get(uid);
    }

    private static UserData defaults() throws IOException {
        InputStream in = StubDss.class.getResourceAsStream("default-data.json");
        JSONObject data = (JSONObject) JSONValue.parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        in.close();
        UserData user = new UserData();
        for (Object domain : data.keySet()) {
            user.domain((String) domain).addAll((JSONArray) data.get(domain));
        }
        return user;
    }

    /** What GET <domain>[?query] answers */
    @SuppressWarnings("unchecked")
    private static Object read(UserData user, String domain, Map<String, String> query) {
        JSONArray answer = new JSONArray();
        String[] parts = domain.split("/");
        if (domain.equals("contacts") || (parts.length == 2 && parts[0].equals("contacts") && CONTACT_LISTS.contains(parts[1]))) {
            for (Object item : user.domain("contacts")) {
                JSONObject contact = (JSONObject) item;
                if (query.containsKey("name") && !hasName(contact, query.get("name"))) {
                    continue;
                }
                if (query.containsKey("isDeviceOwner") && !String.valueOf(number(contact.get("isDeviceOwner"))).equals(query.get("isDeviceOwner"))) {
                    continue;
                }
                if (parts.length == 2) {
                    answer.addAll((JSONArray) readBack(list(contact, parts[1]), null));
                    continue;
                }
                JSONObject readContact = (JSONObject) readBack(contact, null);
                for (String listName : CONTACT_LISTS) {
                    readContact.put(listName, readBack(list(contact, listName), null));
                }
                answer.add(readContact);
            }
        } else if (parts.length == 2 && parts[1].equals("ec") && Arrays.asList("albums", "artists", "songs").contains(parts[0])) {
            for (Object item : user.domain(parts[0])) {
                answer.add(((JSONObject) item).get("title"));
            }
        } else if (domain.equals("applications/ecNew")) {
            JSONArray applications = user.domain("applications");
            for (int i = 0; i < applications.size(); i++) {
                JSONArray titles = new JSONArray();
                titles.add(((JSONObject) applications.get(i)).get("title"));
                JSONObject content = new JSONObject();
                content.put("t", titles);
                JSONObject application = new JSONObject();
                application.put("contentId", (long) i + 1);
                application.put("content", content);
                answer.add(application);
            }
        } else if (domain.equals("settings")) {
            return new JSONObject(user.settings);
        } else if (user.domains.containsKey(domain)) {
            return readBack(user.domains.get(domain), null);
        }
        return answer;
    }

    /** A deep copy with ids as strings and counters as numbers */
    @SuppressWarnings("unchecked")
    private static Object readBack(Object value, String key) {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            for (Object entry : ((JSONObject) value).entrySet()) {
                Map.Entry<String, Object> field = (Map.Entry<String, Object>) entry;
                copy.put(field.getKey(), readBack(field.getValue(), field.getKey()));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (Object item : (JSONArray) value) {
                copy.add(readBack(item, null));
            }
            return copy;
        }
        if (value != null && STRING_KEYS.contains(key)) {
            return String.valueOf(value);
        }
        if (value != null && NUMBER_KEYS.contains(key)) {
            return number(value);
        }
        return value;
    }

    private static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value == null ? 0 : Long.parseLong(value.toString().trim());
    }

    private static JSONArray list(JSONObject contact, String listName) {
        if (!(contact.get(listName) instanceof JSONArray)) {
            contact.put(listName, new JSONArray());
        }
        return (JSONArray) contact.get(listName);
    }

    private static JSONObject findContact(UserData user, String id) {
        for (Object item : user.domain("contacts")) {
            if (id.equals(String.valueOf(((JSONObject) item).get("id")))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static boolean hasName(JSONObject contact, String name) {
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        String first = String.valueOf(contact.get("firstName")).toLowerCase(Locale.ROOT);
        String last = String.valueOf(contact.get("lastName")).toLowerCase(Locale.ROOT);
        return wanted.equals(first) || wanted.equals(last) || wanted.equals(first + " " + last);
    }

    /** POST getData: the contacts each get_data action of data_type contacts asks for */
    @SuppressWarnings("unchecked")
    private static JSONArray getData(UserData user, JSONObject request) {
        JSONArray answer = new JSONArray();
        Object actions = Nlps.child(request, "RESPONSE_INFO").get("actions");
        for (Object item : actions instanceof JSONArray ? (JSONArray) actions : new JSONArray()) {
            JSONObject action = (JSONObject) item;
            if (!"get_data".equals(action.get("type")) || !"contacts".equals(action.get("data_type"))) {
                continue;
            }
            String name = String.valueOf(action.get("name"));
            JSONArray contacts = new JSONArray();
            for (Object stored : user.domain("contacts")) {
                JSONObject contact = (JSONObject) stored;
                if (hasName(contact, name)) {
                    JSONArray numbers = new JSONArray();
                    for (Object phone : list(contact, "phoneContacts")) {
                        numbers.add(((JSONObject) phone).get("number"));
                    }
                    JSONObject found = new JSONObject();
                    found.put("id", String.valueOf(contact.get("id")));
                    found.put("firstName", contact.get("firstName"));
                    found.put("lastName", contact.get("lastName"));
                    found.put("phoneNumbers", numbers);
                    contacts.add(found);
                }
            }
            JSONObject data = new JSONObject();
            data.put("type", "data");
            data.put("data_type", "contacts");
            data.put("name", name);
            data.put("contacts", contacts);
            answer.add(data);
        }
        return answer;
    }
}
