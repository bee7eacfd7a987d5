/*
 * Stand-in: the online profile server (not part of the game). Registered with stubs.StubServer
 * for host profile.example. Keeps one JSON profile per user and answers form posts
 * (op=get|set|merge|delete, uid, field, data, extra) in the reply form the game's ReplyParser
 * reads: "SUCCESS|<op>|<payload>" or "FAILURE|<code>" (400 bad request, 404 no profile).
 */
package stubs.online;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

public final class ProfileServer {
    public static final String HOST = "profile.example";

    /** Profiles by user id, as JSON text. */
    public final Map<String, String> profiles = Collections.synchronizedMap(new HashMap<String, String>());
    /** What was received, one "op uid [field]" line per request. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static ProfileServer start() {
        ProfileServer server = new ProfileServer();
        StubServer.get().register(HOST, req -> StubServer.Response.text(200, server.answer(form(req.bodyText()))));
        return server;
    }

    String answer(Map<String, String> f) {
        String op = f.getOrDefault("op", "");
        String uid = f.getOrDefault("uid", "");
        String field = f.get("field");
        received.add(op + " " + uid + (field != null ? " " + field : ""));
        System.out.println("[profile.example] " + op + " " + uid + (field != null ? " " + field : ""));
        if (uid.isEmpty()) {
            return "FAILURE|400";
        }
        try {
            synchronized (profiles) {
                String stored = profiles.get(uid);
                switch (op) {
                    case "get":
                        return stored == null ? "FAILURE|404" : "SUCCESS|get|" + stored;
                    case "delete":
                        return profiles.remove(uid) == null ? "FAILURE|404" : "SUCCESS|delete|";
                    case "set":
                    case "merge": {
                        Object value = new JSONTokener(f.getOrDefault("data", "")).nextValue();
                        JSONObject profile = stored == null ? new JSONObject() : new JSONObject(stored);
                        if (field != null) {
                            profile.put(field, value);
                        } else if (!(value instanceof JSONObject)) {
                            return "FAILURE|400";
                        } else if (op.equals("set")) {
                            profile = (JSONObject) value;
                        } else {
                            JSONObject part = (JSONObject) value;
                            for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                                String k = it.next();
                                profile.put(k, part.get(k));
                            }
                        }
                        profiles.put(uid, profile.toString());
                        return "SUCCESS|" + op + "|";
                    }
                    default:
                        return "FAILURE|400";
                }
            }
        } catch (JSONException e) {
            return "FAILURE|400";
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return f;
    }
}
