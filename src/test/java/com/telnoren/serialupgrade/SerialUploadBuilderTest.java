package com.telnoren.serialupgrade;

import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.serialupgrade.SerialUploadBuilder.UploadRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Firmware upload through the module's bootloader, as the upload screen runs it, against the
 * in-process stand-in.
 */
class SerialUploadBuilderTest {

    private final StandInModule standIn = new StandInModule();
    private final MMBSocketClientManager connections = new MMBSocketClientManager();
    private final DialogueManager dialogues = new DialogueManager("upload", new DialogueExecutorService("upload", 2));
    private final SerialUploadBuilder builder = new SerialUploadBuilder();
    @TempDir
    Path dir;

    /**
     * Declaring Exception here lets the field initialisers throw checked exceptions.
     */
    SerialUploadBuilderTest() throws Exception {
    }

    @AfterEach
    void stop() {
        dialogues.shutdown();
        connections.closeManager();
        standIn.stop();
    }

    private DeviceConnectionInfo scan() throws Exception {
        // The scan gets 1500 as its own limit; the test waits at most ten seconds for its result.
        return (DeviceConnectionInfo) connections.scanConnection("127.0.0.1:" + standIn.listenTcp(0), 1500).get(10, TimeUnit.SECONDS);
    }

    private DataInputStream image(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the image's content the same on every run for a given size.
        new Random(size).nextBytes(bytes);
        Path file = Files.write(dir.resolve("image.bin"), bytes);
        return new DataInputStream(new FileInputStream(file.toFile()));
    }

    @Test
    void aModuleFoundInItsBootloaderTakesTheWholeImageAndStartsAgain() throws Exception {
        standIn.module.inBootloader = true;
        DeviceConnectionInfo info = scan();
        // A module already in its bootloader gives the scan no module info response.
        assertNull(info.moduleInfoResponse);

        // available() of this stream covers only its first part; the whole image is still taken.
        byte[] bytes = new byte[5000];
        new Random(5000).nextBytes(bytes);
        DataInputStream stream = new DataInputStream(new SequenceInputStream(
                new ByteArrayInputStream(bytes, 0, 3000), new ByteArrayInputStream(bytes, 3000, 2000)));
        // The builder reads the stream into the record before any dialogue runs.
        UploadRecord record = builder.upload(e -> { }, (DeviceConnection) info.eventSupplier, stream, true, r -> { });
        assertArrayEquals(bytes, record.dataBuffer);
        // submit returns a future of the finished record; thirty seconds bound the whole transfer.
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, dialogues.submit(record).get(30, TimeUnit.SECONDS).status);
        assertEquals(100, record.fileProgress);
        // The stand-in starts its application only when it received as many bytes as offered.
        assertFalse(standIn.module.inBootloader);
    }

    @Test
    void abortStopsAnUploadAndLeavesTheModuleInItsBootloader() throws Exception {
        DeviceConnectionInfo info = scan();
        DeviceConnection connection = (DeviceConnection) info.eventSupplier;
        CountDownLatch underway = new CountDownLatch(1);
        UploadRecord record = builder.upload(e -> {
            // Progress events carry an Integer; the latch opens once progress reaches at least 10.
            if ((Integer) e.getNewValue() >= 10) {
                underway.countDown();
            }
        }, connection, image(100_000), true, r -> { });

        var done = dialogues.submit(record);
        assertTrue(underway.await(30, TimeUnit.SECONDS));
        // Aborting takes the running record, its connection and the module's EUI64 from the scan.
        builder.abortUpload(record, connection, info.eui64);
        // The dialogue still ends, so its future completes; only its status must differ from
        // SUCCESS.
        done.get(10, TimeUnit.SECONDS);
        assertNotEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, record.status);
        assertTrue(record.fileProgress < 100);
        // The module stays in its bootloader because it never received the whole image.
        assertTrue(standIn.module.inBootloader);
    }
}
