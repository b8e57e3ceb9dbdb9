/*
 * Runs a local HTTP proxy that records the first request line of each connection. It points a bot
 * client and two dashboard clients at that proxy. The recorded lines must show the socket
 * connection, the file upload and the dashboard session call going through it. The proxy really
 * forwards the traffic, so the calls also succeed. That lets the dashboard user id read with proxy
 * credentials be compared with the one read with none.
 */
package com.alrerel.java;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.java.attachments.FileAttachment;
import com.alrerel.standin.StandIn;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Proxy settings are JVM-wide, so this class runs in a JVM of its own (surefire reuseForks false). */
public class ProxySettingsTest {

    /** An HTTP proxy that forwards each connection, plain or CONNECT, and records its first request line. */
    static class RecordingProxy extends Thread {
        /**
         * Port 0 lets the system pick a free port, which the test reads back with getLocalPort.
         */
        final ServerSocket server = new ServerSocket(0);
        /**
         * Written by one thread per connection and read by the test thread, so a copy-on-write
         * list is used.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();

        /**
         * The thread is a daemon, so its endless accept loop does not keep the JVM alive, and it
         * starts itself on construction.
         */
        RecordingProxy() throws IOException {
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                // Each accepted connection gets its own thread. Only an IOException from accept,
                // such as the server socket closing, ends the loop.
                while (true) {
                    Socket client = server.accept();
                    new Thread(() -> forward(client)).start();
                }
            } catch (IOException closed) {
            }
        }

        void forward(Socket client) {
            try {
                InputStream in = client.getInputStream();
                // The head is read one byte at a time, up to and including the blank line
                // \r\n\r\n, so no body bytes are taken from the stream. For a plain request the
                // head is then replayed and pipe carries the body.
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int b;
                while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0) head.write(b);
                String line = head.toString().split("\r\n")[0];
                requests.add(line);
                String[] parts = line.split(" ");
                boolean tunnel = parts[0].equals("CONNECT");
                URI target = new URI(tunnel ? "http://" + parts[1] : parts[1]);
                Socket service = new Socket(target.getHost(), target.getPort());
                // A tunnel is answered with 200 at once, after which the client's bytes pass
                // through untouched. A plain request is passed on by writing the head already read
                // to the service first.
                if (tunnel) client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                else service.getOutputStream().write(head.toByteArray());
                // There is one pipe per direction: service to client on a new thread, and client
                // to service on this one.
                new Thread(() -> pipe(service, client)).start();
                pipe(client, service);
            } catch (Exception e) {
            }
        }

        /**
         * Copies until end of stream, then shuts down the other socket's output so its reader also
         * sees end of stream. An IOException ends the copy without a report.
         */
        static void pipe(Socket from, Socket to) {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException e) {
            }
        }
    }

    @Test
    public void socketUploadAndDashboardCallsGoThroughTheProxy() throws Exception {
        StandIn.start();
        RecordingProxy proxy = new RecordingProxy();
        int port = proxy.server.getLocalPort();
        // By default the JVM sends no localhost traffic through the http.proxy* properties.
        System.setProperty("http.nonProxyHosts", "");

        // This constructor takes the proxy user, password, host and port. The socket must already
        // show up as a CONNECT to port 47081 when it returns. Each check passes the recorded lines
        // as its failure message, so a failure shows everything the proxy saw.
        Alrerel bot = new Alrerel("paula", "token-paula", "puser", "ppass", "localhost", port);
        assertTrue(proxy.requests.toString(), proxy.requests.contains("CONNECT localhost:47081 HTTP/1.1"));
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "plain words".getBytes());
        bot.sendFileAttachment(new FileAttachment(notes), "c-proxy");
        // The upload goes through as a plain proxied POST with an absolute URL, not through a
        // tunnel.
        assertTrue(proxy.requests.toString(), proxy.requests.contains("POST http://localhost:47080/s/files.json HTTP/1.1"));

        // Fetching the dashboard user through a client made with createWithProxySettings must hit
        // session.json via the proxy. Only part of the line is matched, with contains.
        int admin = AlrerelDashBoard.createWithProxySettings("token-admin", "puser", "ppass", "localhost", port).getDashboardUser().getId();
        assertTrue(proxy.requests.toString(), proxy.requests.stream().anyMatch(r -> r.contains("/dashboard_api/v1/session.json")));
        // a proxy that takes no credentials
        assertEquals(admin, AlrerelDashBoard.createWithProxySettings("token-admin", null, null, "localhost", port).getDashboardUser().getId());
    }
}
