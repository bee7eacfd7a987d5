/*
 * Stand-in: the peer of the game's stream connection (not part of the game). Listens on
 * localhost and sends back every byte it receives on a connection, keeping a copy of them.
 */
package stubs.online;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class EchoPeer {
    private final ServerSocket server;
    /** Every byte received so far. */
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public EchoPeer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "echo-peer");
        t.setDaemon(true);
        t.start();
    }

    /** The URL the game's connector opens for this peer. */
    public String url() {
        return "socket://localhost:" + server.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[2048];
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }
}
