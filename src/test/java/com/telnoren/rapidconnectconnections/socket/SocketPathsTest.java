package com.telnoren.rapidconnectconnections.socket;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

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
        standIn.module.eui64 = 0x0102030405060708L;
        String address = "127.0.0.1:" + standIn.listenTcp(0);
        MMBSocketClientManager manager = new MMBSocketClientManager();
        try {
            EventSupplierInfo info = manager.scanConnection(address, 1500).get(10, TimeUnit.SECONDS);
            assertTrue(info instanceof DeviceConnectionInfo);
            assertEquals("0102030405060708", info.eui64);
            assertEquals("3.1.7", info.firmwareVersion);
            assertEquals(address, info.address);

            // The scan closed the connection; a second scan opens the stored one again.
            EventSupplierInfo again = manager.scanConnection(address, 1500).get(10, TimeUnit.SECONDS);
            assertSame(info.eventSupplier, again.eventSupplier);
            assertEquals("0102030405060708", again.eui64);
        } finally {
            manager.shutdown();
        }
    }

    @Test
    void serialFrameServerExchangesModuleInfoWithAModuleThatDialsIn() throws Exception {
        SerialFrameServer server = SerialFrameServer.getInstance();
        try (ServerSocket free = new ServerSocket(0)) {
            server.port = free.getLocalPort();
        }
        assertTrue(server.connect());
        try {
            CompletableFuture<RHAModuleInfoResponse> reply = new CompletableFuture<>();
            server.addReceiveMessageListener(RHAModuleInfoResponse.class, e -> reply.complete((RHAModuleInfoResponse) e.eventObj));
            standIn.dialTcp("127.0.0.1", server.port);

            // The server writes to the module once it has taken the module's channel.
            for (int i = 0; i < 40 && !reply.isDone(); i++) {
                server.sendMessage(new RHAModuleInfoRequest());
                try {
                    reply.get(250, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    // not taken yet
                }
            }
            assertEquals("00124B0001C0FFEE", reply.get(1, TimeUnit.SECONDS).getEUI64().toString().toUpperCase());
        } finally {
            server.close();
        }
    }
}
