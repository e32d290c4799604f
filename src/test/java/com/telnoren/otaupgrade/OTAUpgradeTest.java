/*
 * Each test connects through MMBSocketClientManager to a fresh StandInModule and takes access to
 * the connection. It then drives OTAServerHandler or OTAUpgradeClientHandler and collects their
 * progress reports in a queue, polling until a report shows the upgrade done or at full progress.
 * The server tests build OTA files on disk with otaFile. After each test the dialogue manager, the
 * socket manager and the module are stopped, in that order.
 */
package com.telnoren.otaupgrade;

import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationResponse;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The OTA server and client panels' handlers against the stand-in: a simulated light takes an OTA
 * file from the server, and the module's own OTA client downloads its next image.
 */
class OTAUpgradeTest {

    /**
     * Node id 0x4F2A, given low byte first.
     */
    private static final NodeId LIGHT = new NodeId(new byte[]{0x2A, 0x4F});
    /**
     * Given low byte first, so it prints as 000D6F000B1C2D01.
     */
    private static final IEEEAddress LIGHT_EUI64 = new IEEEAddress(new byte[]{0x01, 0x2D, 0x1C, 0x0B, 0x00, 0x6F, 0x0D, 0x00});

    private final StandInModule standIn = new StandInModule();
    /**
     * Only the client handler takes this manager; the server handler is built on the connection
     * alone.
     */
    private final DialogueManager dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 2));
    private MMBSocketClientManager manager;
    private DeviceConnection connection;

    @BeforeEach
    void connect() throws Exception {
        manager = new MMBSocketClientManager();
        // The scan resolves to a DeviceConnectionInfo whose eventSupplier is the connection
        // itself, hence the two casts.
        DeviceConnectionInfo info = (DeviceConnectionInfo) manager.scanConnection("127.0.0.1:" + standIn.listenTcp(0)).get(10, TimeUnit.SECONDS);
        connection = (DeviceConnection) info.eventSupplier;
        connection.acquireAccess();
    }

    @AfterEach
    void stop() {
        dialogueManager.shutdown();
        manager.closeManager();
        standIn.stop();
    }

    /** The node takes every block, waits once when told to, and ends the upgrade with success. */
    @Test
    void serverServesAnOtaFileToANodeThatWaitsForDataOnce(@TempDir Path dir) throws Exception {
        formNetwork();
        OTAServerHandler server = OTAServerHandler.createOTAServerHandler(connection, new UInt8((short) 1));
        OTAFile file = otaFile(dir.resolve("light.ota"), 0x00000002, 1000);
        assertTrue(server.addOTAFile(file));
        BlockingQueue<OTAServerHandler.OTAUpgradeProgress> progress = new LinkedBlockingQueue<>();
        server.registerOTAServerProgressHandler(progress::add);

        long start = System.currentTimeMillis();
        // The notify goes to LIGHT; the first progress report names the file the node was given
        // and carries the upgrade id that later calls need.
        server.sendImageNotify(LIGHT, LIGHT_EUI64, new UInt8((short) 1), new UInt8((short) 0), new UInt8((short) 100), new UInt16(0), new UInt32(0));
        OTAServerHandler.OTAUpgradeProgress p = progress.poll(10, TimeUnit.SECONDS);
        assertEquals("light.ota", p.getOTAFileName());
        // The current time in the seconds that UTCTime counts from its epoch, so a date 60 seconds
        // after that epoch gives 60.
        long now = new UTCTime(new Date()).getSeconds();
        // Asks the node to wait from now until one second later, so the transfer cannot finish
        // sooner; the elapsed-time check at the end relies on this.
        server.waitForData(p.getUpgradeID(), new UInt32(now), new UInt32(now + 1), new UInt16(0), false);
        // A poll that times out returns null, and p.isDone() then throws NullPointerException,
        // which fails the test instead of looping forever.
        do {
            p = progress.poll(10, TimeUnit.SECONDS);
        } while (!p.isDone());
        assertEquals(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode(), p.getStatus().getCode());
        assertEquals(OTAServerHandler.OTAUpgradeProgress.MAX_PROGRESS, p.getProgress());
        // At least 1000 ms since the notify, which shows the one-second wait was kept.
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }

    @Test
    void anAbortedUpgradeEndsWithAbort(@TempDir Path dir) throws Exception {
        OTAServerHandler server = OTAServerHandler.createOTAServerHandler(connection, new UInt8((short) 1));
        // Version 3 with a 4000-byte image; no network is formed in this test.
        server.addOTAFile(otaFile(dir.resolve("light.ota"), 0x00000003, 4000));
        BlockingQueue<OTAServerHandler.OTAUpgradeProgress> progress = new LinkedBlockingQueue<>();
        server.registerOTAServerProgressHandler(progress::add);
        server.sendImageNotify(LIGHT, LIGHT_EUI64, new UInt8((short) 1), new UInt8((short) 0), new UInt8((short) 100), new UInt16(0), new UInt32(0));
        // Aborts the upgrade named by the first progress report.
        server.abortUpgrade(progress.poll(10, TimeUnit.SECONDS).getUpgradeID());
        OTAServerHandler.OTAUpgradeProgress p;
        do {
            p = progress.poll(10, TimeUnit.SECONDS);
        } while (!p.isDone());
        assertEquals(ZCLStatusEnum.ConcreteZCLStatusEnum.ABORT.getCode(), p.getStatus().getCode());
        // Below MAX_PROGRESS, which shows the transfer stopped before its end.
        assertTrue(p.getProgress() < OTAServerHandler.OTAUpgradeProgress.MAX_PROGRESS);
    }

    @Test
    void clientConfigurationReadsBackAndItsDownloadReachesTheEnd() throws Exception {
        OTAUpgradeClientHandler client = OTAUpgradeClientHandler.createOTAUpgradeClientHandler(dialogueManager, connection);
        BlockingQueue<OTAUpgradeClientHandler.OTAUpgradeProgress> progress = new LinkedBlockingQueue<>();
        client.registerOTAClientProgressHandler(progress::add);
        // Writes a discovery retry rate of 2 and a block request rate of 10, which the reads below
        // check; the 0 and 3600 are not checked.
        client.writeOTAQueryConfiguration(new UInt16(2), new UInt32(0), new UInt32(3600), new UInt32(10));
        // The panel reads both configurations at once.
        CompletableFuture<RHAOTAVersionConfigurationResponse> versionRead = CompletableFuture.supplyAsync(client::getOTAVersionConfiguration);
        // The version read runs on another thread while this one reads the query configuration, so
        // both requests are out at the same time.
        RHAOTAQueryConfigurationResponse query = client.getOTAQueryConfiguration();
        // The version before the download; the module's next image is expected to be one above it.
        long version = versionRead.get(10, TimeUnit.SECONDS).getFirmwareVersion().getValue();
        assertEquals(2, query.getDiscoveryRetryRate().getValue());
        assertEquals(10, query.getBlockRequestRate().getValue());
        OTAUpgradeClientHandler.OTAUpgradeProgress p;
        // Polls as above, until a report reaches MAX_PROGRESS.
        do {
            p = progress.poll(10, TimeUnit.SECONDS);
        } while (p.getCurrentProgress() < OTAUpgradeClientHandler.OTAUpgradeProgress.MAX_PROGRESS);
        // Both the reported file version and a fresh read must be one above the first version, so
        // the module holds the new image.
        assertEquals(version + 1, p.getFileVersion().get().getValue());
        assertEquals(version + 1, client.getOTAVersionConfiguration().getFirmwareVersion().getValue());
    }

    @Test
    void aFileCutOffInItsHeaderIsRefused(@TempDir Path dir) throws Exception {
        // The same first fields otaFile writes (the 0x0BEEF11E word, version 0x0100 and header
        // length 56) and nothing after them, so the header is cut off and OTAFile must throw
        // InvalidOTAFileException.
        Path path = Files.write(dir.resolve("cut.ota"), new byte[]{0x1E, (byte) 0xF1, (byte) 0xEE, 0x0B, 0x00, 0x01, 0x38, 0x00});
        assertThrows(InvalidOTAFileException.class, () -> new OTAFile(path.toString()));
    }

    /** Wait for data goes to the node as a ZCL frame, so this needs the network up. */
    private void formNetwork() throws Exception {
        CountDownLatch up = new CountDownLatch(1);
        // Counts down only on a status that says NETWORK_UP, so earlier status replies do not
        // release the wait.
        connection.addReceiveMessageListener(RHANetworkStatusResponse.class, event -> {
            if (((RHANetworkStatusResponse) event.eventObj).getNetworkState().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode()) {
                up.countDown();
            }
        });
        RHAFormNetwork form = new RHAFormNetwork();
        Bitmap32 channels = new Bitmap32();
        // A mask with only bit 15 set: bytes 00 80 00 00 on the wire.
        channels.setBit(15);
        form.setChannelMask(channels);
        form.setAutoOptions(new Bitmap8(new byte[]{0x03}));
        // PAN id 0x1234, given low byte first.
        form.setShortPANID(new PanId(new byte[]{0x34, 0x12}));
        // All zeros here, not the all-ones default of a new ExtendedPanId.
        form.setExtendedPANID(new ExtendedPanId(new byte[8]));
        connection.sendMessage(form);
        // Fails unless the module reports the network up within 10 seconds.
        assertTrue(up.await(10, TimeUnit.SECONDS));
    }

    /** An OTA file: the ZCL OTA header (56 octets, no optional fields) and then its image bytes. */
    private static OTAFile otaFile(Path path, long version, int imageBytes) throws Exception {
        // Little-endian, so each multi-byte field lands least significant byte first.
        ByteBuffer b = ByteBuffer.allocate(56 + imageBytes).order(ByteOrder.LITTLE_ENDIAN);
        // The fields, in order: the identifier word, header version 0x0100, header length 56,
        // field control 0 (no optional fields), manufacturer code 0x1002, image type 0x0001, the
        // file version, stack version 2, a 32-byte zero header string and the total size 56 +
        // imageBytes. They add up to exactly 56 octets.
        b.putInt(0x0BEEF11E).putShort((short) 0x0100).putShort((short) 56).putShort((short) 0)
                .putShort((short) 0x1002).putShort((short) 0x0001).putInt((int) version).putShort((short) 2)
                .put(new byte[32]).putInt(56 + imageBytes);
        // Fills the image with each byte's position cut to a byte (0x38, 0x39 and on, wrapping
        // after 0xFF), so the blocks differ from one another.
        while (b.hasRemaining()) {
            b.put((byte) b.position());
        }
        Files.write(path, b.array());
        // Reading the written file back also checks that OTAFile accepts the header.
        return new OTAFile(path.toString());
    }
}
