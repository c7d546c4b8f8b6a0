// Stand-in for the video open platform: a small working replacement written for this project, not the platform's code.
package com.valdanix.stub.ys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP CONNECT proxy on 127.0.0.1: tunnels {@code CONNECT <target>} to a local port and answers 403 to
 * anything else. One thread per connection (plus one for the client-to-server direction of a tunnel).
 */
class ConnectProxy {
    private final ServerSocket server;
    private final String target;
    private final int tunnelPort;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    /** Listens on port (0 = a free one) and tunnels CONNECT target (host:port) to 127.0.0.1:tunnelPort. */
    ConnectProxy(int port, String target, int tunnelPort) throws IOException {
        this.target = target;
        this.tunnelPort = tunnelPort;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        thread(this::acceptLoop, "ys-open-proxy");
    }

    int getPort() {
        return server.getLocalPort();
    }

    void stop() {
        close(server);
        open.forEach(ConnectProxy::close);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                open.add(s);
                thread(() -> {
                    try {
                        serve(s);
                    } finally {
                        close(s);
                        open.remove(s);
                    }
                }, "ys-open-proxy-conn");
            } catch (IOException e) {
                // closed by stop(), or one failed connection: the loop condition decides
            }
        }
    }

    private void serve(Socket s) {
        try {
            s.setSoTimeout(10_000);
            String[] line = readHead(s.getInputStream()).split("\r\n", 2)[0].split(" ");
            if (line.length != 3 || !"CONNECT".equals(line[0]) || !target.equalsIgnoreCase(line[1])) {
                reply(s, "403 Forbidden");
                return;
            }
            Socket up = new Socket(InetAddress.getLoopbackAddress(), tunnelPort);
            open.add(up);
            try {
                s.setSoTimeout(0);
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                thread(() -> pump(s, up), "ys-open-proxy-up");
                pump(up, s);
            } finally {
                close(up);
                open.remove(up);
            }
        } catch (IOException e) {
            // the client went away or sent garbage; the socket is closed by the caller
        }
    }

    /** Copies until either side ends, then closes both (TLS clients never half-close). */
    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side closed
        } finally {
            close(from);
            close(to);
        }
    }

    /** Reads the request line and headers up to the empty line, at most 8 KiB. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        for (int b; state < 4; ) {
            if ((b = in.read()) < 0 || head.size() > 8192) {
                throw new IOException("incomplete request head");
            }
            head.write(b);
            state = (b == '\r' && state % 2 == 0) || (b == '\n' && state % 2 == 1) ? state + 1 : b == '\r' ? 1 : 0;
        }
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void reply(Socket s, String status) throws IOException {
        s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        s.getOutputStream().flush();
    }

    private static void thread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void close(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // already closed
        }
    }
}
