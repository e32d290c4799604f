/*
 * Stand-in for the Zigbee radio module (not product code): its TCP side. It listens on loopback
 * and takes one host after another (a host scans, closes, then connects again); socat can link a
 * serial port name to it. It can also dial out to a host's TCP frame server.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** TCP links of the stand-in. */
final class TcpServer {

    private final ServerSocket server;

    TcpServer(Module module, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    serve(module, server.accept());
                } catch (IOException e) {
                    // closed
                }
            }
        }, "standin-tcp");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException e) {
            Module.log("TCP close: " + e);
        }
    }

    static void dial(Module module, String host, int port) throws IOException {
        serve(module, new Socket(host, port));
    }

    /** Reads frames from the socket on a thread of its own until the host goes. */
    private static void serve(Module module, Socket socket) {
        Link link = new Link() {
            public synchronized void send(Frame frame) {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(frame.encode());
                    out.flush();
                } catch (IOException e) {
                    Module.log("TCP send: " + e);
                }
            }

            public boolean isOpen() {
                return !socket.isClosed();
            }
        };
        Thread reader = new Thread(() -> {
            Module.log("TCP host " + socket.getRemoteSocketAddress());
            module.attach(link);
            Frame.Decoder decoder = new Frame.Decoder();
            byte[] buf = new byte[1024];
            try (InputStream in = socket.getInputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    for (Frame frame : decoder.feed(buf, n)) {
                        module.receive(frame, link);
                    }
                }
            } catch (IOException e) {
                // the host went
            } finally {
                module.detach(link);
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
                Module.log("TCP host gone");
            }
        }, "standin-tcp-link");
        reader.setDaemon(true);
        reader.start();
    }
}
