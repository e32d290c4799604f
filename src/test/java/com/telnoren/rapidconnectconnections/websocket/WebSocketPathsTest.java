/*
 * Checks the WebSocket paths. MMBWebSocketClientManager scans a module at its ws URI and stores
 * the result under that URI. MMBWebSocketServerManager takes two modules that dial in, scans both,
 * drops the one that hangs up and rescans the one left. Finally, a server manager given a port in
 * use throws BindException and leaves none of its own event loop threads running.
 */
package com.telnoren.rapidconnectconnections.websocket;

import com.telnoren.dialogues.events.EventSupplierInfo;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static com.telnoren.rhad.ui.Components.waitFor;
import static org.junit.jupiter.api.Assertions.*;

class WebSocketPathsTest {

    private final StandInModule standIn = new StandInModule();

    @AfterEach
    void stopStandIn() {
        standIn.stop();
    }

    @Test
    void clientManagerFindsTheModuleAtItsWebSocketUri() throws Exception {
        String uri = "ws://127.0.0.1:" + standIn.listenWebSocket(0) + WebSocket.WEBSOCKET_PATH;
        MMBWebSocketClientManager manager = new MMBWebSocketClientManager();
        try {
            EventSupplierInfo info = manager.scanConnection(uri, 1500).get(15, TimeUnit.SECONDS);
            assertEquals("00124B0001C0FFEE", info.eui64);
            assertEquals("3.1.7", info.firmwareVersion);
            // getConnectionInfo gives back the very object the scan produced, so the manager
            // stores it under the URI.
            assertSame(info, manager.getConnectionInfo(uri));
        } finally {
            manager.shutdown();
        }
    }

    @Test
    void serverManagerTakesModulesThatDialInAndDropsOneThatHangsUp() throws Exception {
        int port;
        // Opening and closing a ServerSocket on port 0 yields a free port number for the server
        // manager to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MMBWebSocketServerManager manager = new MMBWebSocketServerManager(port);
        StandInModule second = new StandInModule();
        try {
            URI uri = new URI("ws://127.0.0.1:" + port + WebSocket.WEBSOCKET_PATH);
            // Giving the first module version 3.2.1 lets the final rescan show the firmware read
            // from that module.
            standIn.setVersion("3.2.1");
            standIn.dialWebSocket(uri);
            // A different EUI64 on the second module gives the manager two distinct ids.
            second.module.eui64 = 0x0102030405060708L;
            second.dialWebSocket(uri);
            // waitFor polls until both dial-ins are registered, since they arrive on other
            // threads.
            waitFor(() -> manager.mAvailableWebSocket.size() == 2);
            for (Future<EventSupplierInfo> scan : manager.scanAllConnections()) {
                scan.get(15, TimeUnit.SECONDS);
            }
            // After both scans complete, the manager lists one id per module.
            assertEquals(2, manager.getIds().size());

            // Stopping the second module hangs up its connection, and the manager removes it from
            // mAvailableWebSocket.
            second.stop();
            waitFor(() -> manager.mAvailableWebSocket.size() == 1);
            // Only the first module's id remains.
            assertEquals(List.of("00124B0001C0FFEE"), manager.getIds());
            List<Future<EventSupplierInfo>> scans = manager.scanAllConnections();
            assertEquals(1, scans.size());
            EventSupplierInfo info = scans.get(0).get(15, TimeUnit.SECONDS);
            assertEquals("00124B0001C0FFEE", info.eui64);
            assertEquals("3.2.1", info.firmwareVersion);
        } finally {
            // Stopping in finally covers failures before the earlier stop.
            second.stop();
            manager.shutdown();
        }
    }

    @Test
    void serverManagerOnAPortInUseThrowsAndStopsItsThreads() throws Exception {
        // Snapshot of the live threads before the constructor is tried.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        try (ServerSocket taken = new ServerSocket(0)) {
            assertThrows(BindException.class, () -> new MMBWebSocketServerManager(taken.getLocalPort()));
        }
        // Passes once every thread whose name starts with nioEventLoopGroup was already running
        // before, so the failed constructor left none of its own behind.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().allMatch(t -> before.contains(t) || !t.getName().startsWith("nioEventLoopGroup")));
    }
}
