/*
 * Stand-in (not part of the game) for the tracking servers the code names:
 *  - config-server.example: GET /config/<key> answers {"etsv2": events server, "gdid": global-id server};
 *  - gdid.example: GET /assign_global_id/?cid=..&source=.. gives each device (cid + aid/imei/mac/sn) a
 *    lasting numeric global id, as {"gdid":"<digits>"};
 *  - ets.example: POST /binary reads the tagged binary stream (header map, then the zlib-compressed
 *    message), checks X-ETS-sha1 against the body and header 4 against the compressed part, decrypts
 *    the encrypted event values (AES, key from SHA-1 of "<ggid>:<client_id>") and keeps the events;
 *    it answers 200, or the status a test asked for with respondWith(code).
 * Start it with TrackingStub.install() (tests, start command).
 */
package stubs.tracking;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.StubServer;

public final class TrackingStub {
    public static final String EVENTS = "http://ets.example";
    public static final String GDID = "http://gdid.example";

    /** Decoded messages the events server accepted (header map under "header"), oldest first. */
    public static final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
    /** Every post's status, oldest first. */
    public static final List<Integer> answers = new CopyOnWriteArrayList<>();
    /** The event-data keys whose values came encrypted, oldest first. */
    public static final List<String> decryptedKeys = new CopyOnWriteArrayList<>();
    private static final Map<String, String> gdids = new ConcurrentHashMap<>();
    private static volatile int status = 200;

    public static void install() {
        StubServer s = StubServer.get();
        s.register("config-server.example", TrackingStub::config);
        s.register("gdid.example", TrackingStub::globalId);
        s.register("ets.example", TrackingStub::events);
    }

    /** The status the events server answers from now on (200, or an error code 989-999). */
    public static void respondWith(int code) {
        status = code;
    }

    /** The events of all accepted messages, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> events() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            Object e = m.get("events");
            if (e instanceof List) for (Object o : (List<Object>) e) all.add((Map<String, Object>) o);
        }
        return all;
    }

    static StubServer.Response config(StubServer.Request req) {
        if (!req.method.equals("GET") || !req.path.matches("/config/[A-Za-z0-9_.-]+"))
            return StubServer.Response.text(404, "unknown config");
        return StubServer.Response.text(200, "{\"etsv2\":\"" + EVENTS + "\",\"gdid\":\"" + GDID + "\"}");
    }

    static StubServer.Response globalId(StubServer.Request req) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String kv : req.query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1));
        }
        if (!req.path.equals("/assign_global_id/") || q.get("cid") == null || q.get("source") == null)
            return StubServer.Response.text(400, "cid and source needed");
        String device = q.get("cid") + "|" + q.getOrDefault("aid", "") + "|" + q.getOrDefault("imei", "")
                + "|" + q.getOrDefault("mac", "") + "|" + q.getOrDefault("sn", "");
        String id = gdids.computeIfAbsent(device, d -> String.valueOf(1000000001L + gdids.size()));
        return StubServer.Response.text(200, "{\"gdid\":\"" + id + "\"}");
    }

    static StubServer.Response events(StubServer.Request req) throws IOException {
        if (!req.method.equals("POST") || !req.path.equals("/binary"))
            return StubServer.Response.text(404, "POST /binary");
        if (!"application/gl-stream".equals(req.headers.get("content-type"))
                || !sha1(req.body).equalsIgnoreCase(req.headers.getOrDefault("x-ets-sha1", "")))
            return answer(998);
        Reader r = new Reader(req.body);
        @SuppressWarnings("unchecked")
        Map<String, Object> header = (Map<String, Object>) r.value();
        byte[] packed = Arrays.copyOfRange(req.body, r.pos, req.body.length);
        if (!sha1(packed).equalsIgnoreCase(String.valueOf(header.get("4"))))
            return answer(998);
        byte[] plain = new InflaterInputStream(new ByteArrayInputStream(packed)).readAllBytes();
        @SuppressWarnings("unchecked")
        Map<String, Object> message = (Map<String, Object>) new Reader(plain).value();
        decryptValues(message);
        int code = status;
        if (code == 200) {
            message.put("header", header);
            messages.add(message);
        }
        return answer(code);
    }

    private static StubServer.Response answer(int code) {
        answers.add(code);
        System.out.println("[ets.example] answered " + code + (code == 200 ? ": " + messages.get(messages.size() - 1) : ""));
        return StubServer.Response.text(code, code == 200 ? "OK" : "refused " + code);
    }

    @SuppressWarnings("unchecked")
    private static void decryptValues(Map<String, Object> message) {
        Object events = message.get("events");
        if (!(events instanceof List)) return;
        String key = message.get("ggid") + ":" + message.get("client_id");
        for (Object e : (List<Object>) events) {
            Object data = ((Map<String, Object>) e).get("data");
            if (!(data instanceof Map)) continue;
            for (Map.Entry<String, Object> d : ((Map<String, Object>) data).entrySet())
                if (d.getValue() instanceof String) {
                    String clear = decrypt((String) d.getValue(), key);
                    if (clear != null) {
                        d.setValue(clear);
                        decryptedKeys.add(d.getKey());
                    }
                }
        }
    }

    /** The clear text of an encrypted value, or null when value is not one. */
    static String decrypt(String value, String key) {
        try {
            byte[] data = Base64.getDecoder().decode(value);
            if (data.length == 0 || data.length % 16 != 0) return null;
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the tagged stream: a header byte (type << 3 | length-1) then the value. Types: 7 signed
     * int, 8 unsigned varint, 5 float, 16 double, 17 string (varint char count, UTF-8), 18 map or
     * list (varint-int count, then key/value pairs, or items marked 2), 19/20 root of the message
     * and of the header.
     */
    public static final class Reader {
        final byte[] b;
        int pos;

        public Reader(byte[] b) {
            this.b = b;
        }

        public Object value() throws IOException {
            int type = (b[pos++] & 0xff) >> 3;
            switch (type) {
                case 7: return signed();
                case 8: return varint();
                case 5: { float f = ByteBuffer.wrap(b, pos, 4).getFloat(); pos += 4; return f; }
                case 16: { double d = ByteBuffer.wrap(b, pos, 8).getDouble(); pos += 8; return d; }
                case 17: return string();
                case 19: case 20: case 2: return value();
                case 18: {
                    int count = ((Number) value()).intValue();
                    if (count > 0 && pos < b.length && (b[pos] & 0xff) >> 3 == 2) {
                        List<Object> list = new ArrayList<>();
                        for (int i = 0; i < count; i++) list.add(value());
                        return list;
                    }
                    Map<String, Object> map = new LinkedHashMap<>();
                    for (int i = 0; i < count; i++) map.put(String.valueOf(value()), value());
                    return map;
                }
                default: throw new IOException("unknown type " + type + " at " + (pos - 1));
            }
        }

        int varint() {
            int v = 0, shift = 0, x;
            do {
                x = b[pos++] & 0xff;
                v |= (x & 127) << shift;
                shift += 7;
            } while ((x & 128) != 0);
            return v;
        }

        int signed() {
            int x = b[pos++] & 0xff;
            boolean negative = (x & 64) != 0;
            int v = x & 63, shift = 6;
            while ((x & 128) != 0) {
                x = b[pos++] & 0xff;
                v |= (x & 127) << shift;
                shift += 7;
            }
            return negative ? -v : v;
        }

        String string() {
            int chars = varint();
            StringBuilder sb = new StringBuilder();
            while (sb.length() < chars) {
                int c = b[pos++] & 0xff;
                int more = c >= 0xf0 ? 3 : c >= 0xe0 ? 2 : c >= 0xc0 ? 1 : 0;
                int cp = more == 0 ? c : c & (0x3f >> more);
                for (int i = 0; i < more; i++) cp = (cp << 6) | (b[pos++] & 0x3f);
                sb.appendCodePoint(cp);
            }
            return sb.toString();
        }
    }
}
