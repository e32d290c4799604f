/*
 * Stand-in for the Zigbee radio module (not product code): a small program that plays the module
 * where there is none, answering the frames the program sends from its own state and the request.
 * It listens on loopback for TCP hosts (and, through socat, a serial port) and for websocket hosts,
 * and it can dial out to the program's own TCP and websocket servers.
 *
 * Settings (all optional):
 *   --port N          TCP port (default 5555; 0 picks a free one)
 *   --ws-port N       websocket port (default 5556; -1 for none)
 *   --eui64 HEX       the module's EUI64, most significant byte first
 *   --version A.B.C   firmware version (default 3.1.7)
 *   --thread          report a Thread application instead of a ZigBee one
 *   --bootloader      start in the bootloader, as a module whose application is gone
 *   --dial-tcp H:P    connect to a host's TCP frame server
 *   --dial-ws URI     connect to a host's websocket server
 *   --second-port N   also start a second module (EUI64 one higher, same version) on TCP port N
 *                     in this process; the two share the virtual radio of the RF test
 *
 * Commands typed on its console while it runs (a line each; an unknown one lists them):
 *   wwah ...          the state changes of a node with the WWAH cluster (see WwahCluster)
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/** Starts the stand-in with the settings given on the command line. */
public final class StandInModule {

    public final Module module = new Module();
    private TcpServer tcp;
    private WebSocketLinks webSockets;

    public static void main(String[] args) throws Exception {
        StandInModule standIn = new StandInModule();
        int port = 5555;
        int wsPort = 5556;
        String dialTcp = null;
        String dialWs = null;
        int secondPort = -1;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--ws-port": wsPort = Integer.parseInt(args[++i]); break;
                case "--eui64": standIn.module.eui64 = Long.parseUnsignedLong(args[++i], 16); break;
                case "--version": standIn.setVersion(args[++i]); break;
                case "--thread": standIn.module.application = 0x0004; break;
                case "--bootloader": standIn.module.inBootloader = true; break;
                case "--dial-tcp": dialTcp = args[++i]; break;
                case "--dial-ws": dialWs = args[++i]; break;
                case "--second-port": secondPort = Integer.parseInt(args[++i]); break;
                default: throw new IllegalArgumentException("Unknown setting " + args[i]);
            }
        }
        Module.log("TCP port " + standIn.listenTcp(port));
        if (wsPort >= 0) {
            Module.log("websocket port " + standIn.listenWebSocket(wsPort));
        }
        if (secondPort >= 0) {
            StandInModule second = new StandInModule();
            second.module.eui64 = standIn.module.eui64 + 1;
            second.module.major = standIn.module.major;
            second.module.minor = standIn.module.minor;
            second.module.build = standIn.module.build;
            second.module.application = standIn.module.application;
            Module.log("second module, TCP port " + second.listenTcp(secondPort));
        }
        if (null != dialTcp) {
            String[] hostPort = dialTcp.split(":");
            standIn.dialTcp(hostPort[0], Integer.parseInt(hostPort[1]));
        }
        if (null != dialWs) {
            standIn.dialWebSocket(new URI(dialWs));
        }
        // Each line typed on the console is a command of an area: its name, then its words.
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.US_ASCII));
        for (String line = console.readLine(); null != line; line = console.readLine()) {
            String[] words = line.trim().split("\\s+");
            Consumer<String[]> command = standIn.module.commands.get(words[0]);
            try {
                if (null == command) {
                    Module.log("commands: " + standIn.module.commands.keySet());
                } else {
                    command.accept(words);
                }
            } catch (RuntimeException e) {
                Module.log("could not do " + line + ": " + e);
            }
        }
        Thread.currentThread().join();
    }

    public void setVersion(String version) {
        String[] parts = version.split("\\.");
        module.major = Integer.parseInt(parts[0]);
        module.minor = Integer.parseInt(parts[1]);
        module.build = Integer.parseInt(parts[2]);
    }

    /** @return the TCP port it listens on */
    public int listenTcp(int port) throws IOException {
        tcp = new TcpServer(module, port);
        return tcp.port();
    }

    /** @return the websocket port it listens on */
    public int listenWebSocket(int port) throws InterruptedException {
        webSockets = null == webSockets ? new WebSocketLinks(module) : webSockets;
        return webSockets.listen(port);
    }

    public void dialTcp(String host, int port) throws IOException {
        TcpServer.dial(module, host, port);
    }

    public void dialWebSocket(URI uri) throws InterruptedException {
        webSockets = null == webSockets ? new WebSocketLinks(module) : webSockets;
        webSockets.dial(uri);
    }

    /** Stops listening and dialling. */
    public void stop() {
        if (null != tcp) {
            tcp.close();
        }
        if (null != webSockets) {
            webSockets.close();
        }
        module.timer.shutdownNow();
    }
}
