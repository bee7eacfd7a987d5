/*
 * Stand-in (not part of the game) for the update server named by the URL-UPDATE property,
 * host update.example:
 *  - the check (POST, the query carrying lvl, igpcode and ver): answers "0" when the version sent is
 *    the newest one published, else the link of the newest one, with "X-Mandatory: 1" when that
 *    update was published as forced;
 *  - GET /files/<name>: serves the published update file (its bytes made from the version), 8 KB
 *    each quarter second, as over a slow link, so that the download's progress shows.
 * Nothing is published until a test calls publish(version, forced), or the start command gives
 * -Dstub.update.version=<version> (and -Dstub.update.forced=true for a forced one).
 * Start it with UpdateStub.install().
 */
package stubs.update;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.StubServer;

public final class UpdateStub {
    public static final String HOST = "update.example";
    private static volatile String latest = null;
    private static volatile boolean mandatory = false;
    /** The queries of the checks received, oldest first. */
    public static final List<String> checks = new CopyOnWriteArrayList<>();

    public static void install() {
        StubServer.get().register(HOST, UpdateStub::handle);
        if (System.getProperty("stub.update.version") != null)
            publish(System.getProperty("stub.update.version"), Boolean.getBoolean("stub.update.forced"));
    }

    /** Makes version the newest one (null: none); forced marks it a mandatory update. */
    public static void publish(String version, boolean forced) {
        latest = version;
        mandatory = forced;
    }

    public static String fileName(String version) {
        return "GloftZOMW-" + version + ".apk";
    }

    static StubServer.Response handle(StubServer.Request req) {
        if (req.path.startsWith("/files/")) {
            String v = latest;
            if (v == null || !req.path.equals("/files/" + fileName(v)))
                return StubServer.Response.text(404, "no such file");
            return StubServer.Response.bytes(200, "application/vnd.android.package-archive", file(v)).paced(250);
        }
        checks.add(req.query);
        String ver = null;
        for (String kv : req.query.split("&"))
            if (kv.startsWith("ver=")) ver = kv.substring(4);
        if (ver == null || ver.isEmpty())
            return StubServer.Response.text(400, "ver missing");
        String v = latest;
        if (v == null || compare(v, ver) <= 0)
            return StubServer.Response.text(200, "0");
        StubServer.Response r = StubServer.Response.text(200, "http://" + HOST + "/files/" + fileName(v));
        return mandatory ? r.header("X-Mandatory", "1") : r;
    }

    /** The update file of a version: 48 KB made from the version text. */
    public static byte[] file(String version) {
        byte[] seed = version.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[48 * 1024];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (seed[i % seed.length] + i / seed.length);
        return data;
    }

    /** Compares dotted version numbers part by part ("1.0.10" is newer than "1.0.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
