/*
 * Checks the TCP paths. MMBSocketClientManager scans a module at a host:port address, and a second
 * scan reuses the stored connection. SerialFrameServer accepts a module that dials in and carries
 * two readInfo dialogues in a row. It also reports a port already in use and serves a client again
 * after a close. SerialFrameServer is one instance from getInstance shared by every test, so tests
 * that set its port restore the previous value in finally. The StandInModule is stopped after each
 * test.
 */
package com.telnoren.rapidconnectconnections.socket;

import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serialupgrade.SerialUploadBuilder;
import com.telnoren.serialupgrade.SerialUploadBuilder.ReadInfoRecord;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

class SocketPathsTest {

    private final StandInModule standIn = new StandInModule();

    @AfterEach
    void stopStandIn() {
        standIn.stop();
    }

    @Test
    void scanConnectionFindsTheModuleAndFindsItAgainOnTheSameConnection() throws Exception {
        // Setting the EUI64 to 0x0102030405060708L makes the scan report it as the 16-digit hex
        // string "0102030405060708".
        standIn.module.eui64 = 0x0102030405060708L;
        String address = "127.0.0.1:" + standIn.listenTcp(0);
        MMBSocketClientManager manager = new MMBSocketClientManager();
        try {
            // 1500 is passed as the scan's second argument; the future is given up to 10 seconds.
            EventSupplierInfo info = manager.scanConnection(address, 1500).get(10, TimeUnit.SECONDS);
            assertTrue(info instanceof DeviceConnectionInfo);
            assertEquals("0102030405060708", info.eui64);
            assertEquals("3.1.7", info.firmwareVersion);
            assertEquals(address, info.address);

            // The scan closed the connection; a second scan opens the stored one again.
            EventSupplierInfo again = manager.scanConnection(address, 1500).get(10, TimeUnit.SECONDS);
            // assertSame shows the manager kept the same connection object between the two scans
            // instead of building a new one.
            assertSame(info.eventSupplier, again.eventSupplier);
            assertEquals("0102030405060708", again.eui64);
        } finally {
            manager.shutdown();
        }
    }

    @Test
    void dialoguesRunOverTheSerialFrameServerThatAModuleDialsIn() throws Exception {
        // The caller's part: one server on a port of its choice, held open while dialogues take
        // and give back their own access to it.
        SerialFrameServer server = SerialFrameServer.getInstance();
        // Opening and closing a ServerSocket on port 0 yields a port number that was free a moment
        // ago, for the server to bind itself.
        try (ServerSocket free = new ServerSocket(0)) {
            server.port = free.getLocalPort();
        }
        // Access is held across the whole test, so the dialogues taking and giving back access
        // never leave the server without a holder.
        server.acquireAccess();
        DialogueManager dialogues = new DialogueManager("server", new DialogueExecutorService("server", 2));
        try {
            CountDownLatch dialled = new CountDownLatch(1);
            // The latch drops on the first bytes that arrive from the dialled-in module.
            server.addByteListener(bytes -> dialled.countDown());
            standIn.dialTcp("127.0.0.1", server.port);
            // The server writes to the module once it has taken the module's channel.
            for (int i = 0; i < 40 && dialled.getCount() > 0; i++) {
                // The request is resent every 250 ms, at most 40 times (about 10 seconds), until
                // the first reply arrives, which covers the time before the server takes the
                // module's channel.
                server.sendMessage(new RHAModuleInfoRequest());
                dialled.await(250, TimeUnit.MILLISECONDS);
            }

            // Two dialogues in a row show that the first giving back its access leaves the server
            // usable for the second.
            for (int i = 0; i < 2; i++) {
                ReadInfoRecord record = new SerialUploadBuilder().readInfo(e -> { }, server, true, r -> { });
                assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, dialogues.submit(record).get(15, TimeUnit.SECONDS).status);
                // eui64 is turned into a string and upper-cased so it compares with the expected
                // hex text.
                assertEquals("00124B0001C0FFEE", record.eui64.toString().toUpperCase());
            }
        } finally {
            dialogues.shutdown();
            server.releaseAccess();
        }
    }

    @Test
    void serialFrameServerReportsAPortInUse() throws Exception {
        SerialFrameServer server = SerialFrameServer.getInstance();
        int previousPort = server.port;
        try (ServerSocket taken = new ServerSocket(0)) {
            server.port = taken.getLocalPort();
            // The taken socket stays open while connect runs, so the bind fails and connect
            // returns false.
            assertFalse(server.connect());
        } finally {
            server.port = previousPort;
        }
    }

    @Test
    void serialFrameServerServesAClientAgainAfterClose() throws Exception {
        SerialFrameServer server = SerialFrameServer.getInstance();
        int previousPort = server.port;
        LinkedBlockingQueue<byte[]> seen = new LinkedBlockingQueue<>();
        // One listener is added before the loop and hears the client in both rounds.
        server.addByteListener(seen::add);
        try {
            // Each round binds, hears a client, notices it leave and closes.
            for (int round = 0; round < 2; round++) {
                try (ServerSocket free = new ServerSocket(0)) {
                    server.port = free.getLocalPort();
                }
                assertTrue(server.connect());
                try (Socket client = new Socket("127.0.0.1", server.port)) {
                    client.getOutputStream().write(0x01);
                    // poll returns null after 5 seconds if no bytes came, which fails this
                    // assertion.
                    assertNotNull(seen.poll(5, TimeUnit.SECONDS));
                    assertTrue(server.isConnected());
                }
                // Waits at most 40 times 50 ms, two seconds, for the server to notice that the
                // closed client has gone.
                for (int i = 0; i < 40 && server.isConnected(); i++) {
                    Thread.sleep(50);
                }
                assertFalse(server.isConnected());
                // close must succeed so that the next round can bind a new port.
                assertTrue(server.close());
            }
        } finally {
            server.port = previousPort;
        }
    }
}
