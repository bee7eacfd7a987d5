/*
 * Stand-in: the common front of the server stand-ins (not part of the game).
 * One local HTTP proxy on 127.0.0.1 that the JVM's http and https traffic is pointed at
 * (the http(s).proxyHost/proxyPort settings), so that the code's host names stay as they are.
 * Each stand-in registers a handler for its host name; https is tunnelled with CONNECT and
 * ended here with a certificate made for that host name on first use (keytool), signed by an
 * authority of its own that the JVM trusts (the javax.net.ssl.trustStore setting).
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public String method;
        public String host;
        public String path;
        /** The raw query (after '?'), or "" when there is none. */
        public String query = "";
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        /** The pause after each 8 KB of the body (a slow link), 0 for none. */
        int pauseMs;

        private Response(int status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", type);
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(int status, String contentType, byte[] body) {
            return new Response(status, contentType, body);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Response paced(int ms) {
            pauseMs = ms;
            return this;
        }
    }

    private static StubServer instance;

    private final ServerSocket server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, SSLContext> serverContexts = new ConcurrentHashMap<>();
    private static final String PASS = "stubpass";
    private final File keyDir;

    /** Starts the stand-in front once and points this JVM's http and https traffic at it. */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server", e);
            }
        }
        return instance;
    }

    private StubServer() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        keyDir = Files.createTempDirectory("stubkeys").toFile();
        String port = String.valueOf(server.getLocalPort());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
        makeAuthority();
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, null, null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        Thread t = new Thread(this::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Serves every request for this host name (any port) with the handler. */
    public void register(String host, Handler handler) {
        handlers.put(host.toLowerCase(Locale.ROOT), handler);
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null) return;
            String[] parts = line.split(" ");
            if (parts[0].equals("CONNECT")) {
                String host = parts[1].split(":")[0].toLowerCase(Locale.ROOT);
                readHeaders(in);
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) contextFor(host).getSocketFactory()
                        .createSocket(s, in, true);
                tls.setUseClientMode(false);
                try (SSLSocket t = tls) {
                    InputStream tin = new BufferedInputStream(t.getInputStream());
                    String first = readLine(tin);
                    if (first != null) answer(first, tin, t.getOutputStream(), host);
                }
            } else {
                answer(line, in, s.getOutputStream(), null);
            }
        } catch (Exception e) {
            // the client went away or sent something that is not HTTP
        }
    }

    private void answer(String line, InputStream in, OutputStream out, String tunnelHost) throws IOException {
        String[] parts = line.split(" ");
        Request req = new Request();
        req.method = parts[0];
        req.headers.putAll(readHeaders(in));
        String target = parts.length > 1 ? parts[1] : "/";
        String host = tunnelHost;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            URI uri = URI.create(target.replace("|", "%7C"));
            host = uri.getHost();
            target = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            target = target.replace("%7C", "|");
        }
        if (host == null) host = req.headers.getOrDefault("host", "").split(":")[0];
        req.host = host.toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        req.query = q < 0 ? "" : target.substring(q + 1);
        req.body = readBody(in, req.headers);
        Handler h = handlers.get(req.host);
        Response res;
        try {
            // An unregistered host gets a 502 text reply and the request is never forwarded,
            // unlike a real HTTP proxy, which relays it to that host.
            res = h == null ? Response.text(502, "no stand-in for " + req.host) : h.handle(req);
        } catch (RuntimeException | IOException e) {
            res = Response.text(500, String.valueOf(e));
        }
        // The reason phrase is only OK below 300 and Error otherwise, not the standard phrase for
        // the code. A 404 therefore arrives as "404 Error", and
        // HttpURLConnection.getResponseMessage returns Error.
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(res.status).append(res.status < 300 ? " OK" : " Error").append("\r\n");
        for (Map.Entry<String, String> e : res.headers.entrySet())
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        // Every reply carries Connection: close, and the socket is closed after it, tunnelled ones
        // included. Each connection therefore serves one request, unlike HTTP/1.1 servers, whose
        // connections persist by default.
        head.append("Content-Length: ").append(res.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; !req.method.equals("HEAD") && i < res.body.length; i += 8192) {
            out.write(res.body, i, Math.min(8192, res.body.length - i));
            out.flush();
            try {
                Thread.sleep(res.pauseMs);
            } catch (InterruptedException e) {
                return;
            }
        }
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readHeaders(in);
                    break;
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length").trim())));
        }
        return body.toByteArray();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String l;
        while ((l = readLine(in)) != null && !l.isEmpty()) {
            int c = l.indexOf(':');
            if (c > 0) headers.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') return sb.toString();
            if (c != '\r') sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/keytool");
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS));
        Process p = new ProcessBuilder(cmd).directory(keyDir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + ": " + out);
    }

    /** A certificate authority of this front, trusted by the JVM (javax.net.ssl.trustStore). */
    private void makeAuthority() throws Exception {
        keytool("-genkeypair", "-keystore", "ca.p12", "-alias", "ca", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stub authority", "-ext", "bc:c");
        keytool("-exportcert", "-keystore", "ca.p12", "-alias", "ca", "-file", "ca.crt");
        keytool("-importcert", "-keystore", "trust.p12", "-alias", "ca", "-file", "ca.crt", "-noprompt");
        System.setProperty("javax.net.ssl.trustStore", new File(keyDir, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** A key and a certificate signed by the authority for one host name, made on first use. */
    private synchronized SSLContext contextFor(String host) throws Exception {
        SSLContext ctx = serverContexts.get(host);
        if (ctx != null) return ctx;
        keytool("-genkeypair", "-keystore", host + ".p12", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + host);
        keytool("-certreq", "-keystore", host + ".p12", "-alias", "stub", "-file", host + ".csr");
        keytool("-gencert", "-keystore", "ca.p12", "-alias", "ca", "-infile", host + ".csr", "-outfile", host + ".crt",
                "-validity", "3650", "-ext", "SAN=dns:" + host);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream f = new FileInputStream(new File(keyDir, host + ".p12"))) {
            ks.load(f, PASS.toCharArray());
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate leaf, ca;
        try (FileInputStream a = new FileInputStream(new File(keyDir, host + ".crt"));
             FileInputStream b = new FileInputStream(new File(keyDir, "ca.crt"))) {
            leaf = cf.generateCertificate(a);
            ca = cf.generateCertificate(b);
        }
        ks.setKeyEntry("stub", ks.getKey("stub", PASS.toCharArray()), PASS.toCharArray(), new Certificate[] {leaf, ca});
        // the JDK's own TLS: the server end takes over the tunnelled socket, which Conscrypt (first
        // under Robolectric) does not offer
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS.toCharArray());
        ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        serverContexts.put(host, ctx);
        return ctx;
    }
}
