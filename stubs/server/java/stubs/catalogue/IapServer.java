/*
 * Stand-in: the catalogue's servers on iap.example (not part of the game).
 * - Mix server: GET /digp/<gameCode>/<WxH> answers a mix document (the form igp/ProductXmlParser
 *   reads) listing the games it holds; GET /digp/img/<CODE>_<splash|logo|background>.png answers
 *   a PNG made for that game and kind.
 * - Download-link server: /digp/freedownload?b=getfreedownloadlinkdigp|<item>|<model>|<rand>&...
 *   answers "DIGP|10003|<item>|<link>" for an item it holds, with the link to /digp/files/<item>.apk, a
 *   file it serves (GET/POST/HEAD); an unknown item gets status 00001, a malformed request 00400.
 *   A test's own call to failLinks(code) makes the link requests fail with that status (or with
 *   that HTTP status when code is a number below 1000). The setting -Dstub.catalogue.pace=MS paces
 *   the files: 8 KB every MS milliseconds, as a slow network would.
 */
package stubs.catalogue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.StubServer;

public final class IapServer {
    public static final String HOST = "iap.example";

    /** A game of the mix: code, type (0 free, 1 promo), priority (0 primary, 1 secondary), item id. */
    public static final class Game {
        final String code;
        final int type;
        final int priority;
        final String item;
        final String name;

        public Game(String code, int type, int priority, String item, String name) {
            this.code = code;
            this.type = type;
            this.priority = priority;
            this.item = item;
            this.name = name;
        }
    }

    private static final List<Game> mix = new ArrayList<>();
    // item id -> size of the file served for it
    private static final Map<String, Integer> files = new LinkedHashMap<>();
    private static volatile String linkFailure = null;
    public static final List<String> linkRequests = new ArrayList<>();

    static {
        reset();
    }

    /** The games and files the server starts with; no forced failure. */
    public static synchronized void reset() {
        mix.clear();
        files.clear();
        linkFailure = null;
        linkRequests.clear();
        mix.add(new Game("ZRUN", 1, 0, "", "ZOMBIE RUN"));
        mix.add(new Game("KART", 0, 0, "100240", "KART RALLY"));
        mix.add(new Game("FARM", 0, 1, "100241", "HAPPY FARM"));
        files.put("100231", 300 * 1024);
        files.put("100232", 450 * 1024);
        files.put("100240", 200 * 1024);
        files.put("100241", 250 * 1024);
    }

    /** Registers the servers with the common stand-in front. */
    public static void start() {
        StubServer.get().register(HOST, IapServer::handle);
    }

    /** From now on link requests fail with this status ("00004", ...), or HTTP status ("503"); null ends it. */
    public static void failLinks(String code) {
        linkFailure = code;
    }

    static StubServer.Response handle(StubServer.Request req) throws IOException {
        String path = req.path;
        if (path.equals("/digp/freedownload")) {
            return link(req);
        }
        if (path.startsWith("/digp/files/") && path.endsWith(".apk")) {
            Integer size;
            synchronized (IapServer.class) {
                size = files.get(path.substring("/digp/files/".length(), path.length() - 4));
            }
            if (size == null) {
                return StubServer.Response.text(404, "no such file");
            }
            byte[] body = new byte[size];
            for (int i = 0; i < size; i++) {
                body[i] = (byte) (i * 31 + 7);
            }
            System.out.println("[iap.example] " + req.method + " " + path);
            return StubServer.Response.bytes(200, "application/vnd.android.package-archive", body).paced(Integer.getInteger("stub.catalogue.pace", 0));
        }
        if (path.startsWith("/digp/img/") && path.endsWith(".png")) {
            String name = path.substring("/digp/img/".length(), path.length() - 4);
            int cut = name.lastIndexOf('_');
            Game game = cut < 0 ? null : find(name.substring(0, cut));
            if (game == null) {
                return StubServer.Response.text(404, "no such image");
            }
            return StubServer.Response.bytes(200, "image/png", image(game, name.substring(cut + 1)));
        }
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("digp") && parts[3].matches("\\d+x\\d+")) {
            return StubServer.Response.bytes(200, "application/xml", mixDocument().getBytes("UTF-8"))
                    .header("Content-Type", "application/xml; charset=utf-8");
        }
        return StubServer.Response.text(404, "unknown path " + path);
    }

    private static synchronized Game find(String code) {
        for (Game g : mix) {
            if (g.code.equals(code)) {
                return g;
            }
        }
        return null;
    }

    public static synchronized String mixDocument() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<mix name=\"online\" welcome=\"1,-1,0,0\" restart=\"0\">\n");
        for (Game g : mix) {
            sb.append("  <game id=\"").append(g.code).append("\" type=\"").append(g.type)
                    .append("\" priority=\"").append(g.priority).append("\" item=\"").append(g.item).append("\">\n");
            for (String kind : new String[] {"splash", "logo", "background"}) {
                sb.append("    <").append(kind).append(">https://").append(HOST).append("/digp/img/")
                        .append(g.code).append('_').append(kind).append(".png</").append(kind).append(">\n");
            }
            sb.append("    <hint>").append(g.name).append("</hint>\n  </game>\n");
        }
        return sb.append("</mix>\n").toString();
    }

    /** The link reply for a query b=getfreedownloadlinkdigp|item|model|random&... */
    static synchronized StubServer.Response link(StubServer.Request req) {
        linkRequests.add(req.query);
        String failure = linkFailure;
        if (failure != null && failure.length() < 4) {
            return StubServer.Response.text(Integer.parseInt(failure), "unavailable");
        }
        String b = null;
        for (String param : req.query.split("&")) {
            if (param.startsWith("b=")) {
                b = param.substring(2);
            }
        }
        String status;
        String url = "";
        String item = "";
        String[] fields = b == null ? new String[0] : b.split("\\|", -1);
        if (fields.length != 4 || !fields[0].equals("getfreedownloadlinkdigp")) {
            status = "00400";
        } else if (failure != null) {
            status = failure;
        } else if (!files.containsKey(fields[1])) {
            status = "00001";
        } else {
            status = "10003";
            item = fields[1];
            url = "https://" + HOST + "/digp/files/" + fields[1] + ".apk";
        }
        System.out.println("[iap.example] link " + b + ": " + status);
        return StubServer.Response.text(200, "DIGP|" + status + "|" + item + "|" + url);
    }

    private static byte[] image(Game game, String kind) throws IOException {
        int w = kind.equals("background") ? 800 : kind.equals("logo") ? 300 : 180;
        int h = kind.equals("background") ? 480 : kind.equals("logo") ? 60 : 140;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((game.code.hashCode() & 0xff) / 255f, 0.7f, kind.equals("logo") ? 0.45f : 0.7f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h / 5, w * 3 / 2 / game.name.length())));
        g.drawString(game.name, 8, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
