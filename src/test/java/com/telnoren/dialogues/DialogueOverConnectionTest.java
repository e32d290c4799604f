/*
 * Runs a two-step dialogue over a socket connection to a StandInModule. The active entry sends
 * RHASerialACKConfigRequest after the default RHA serial setup, and a passive entry waits up to
 * 2000 for the response and gives the ending verdict. DialogueManager runs the dialogue while
 * DialoggingManager logs its events to a file, which is read back once logging completes. The
 * manager and the channel group are shut down in finally, and the module is stopped after each
 * test.
 */
package com.telnoren.dialogues;

import com.telnoren.dialogues.logging.DialoggingManager;
import com.telnoren.dialogues.logging.DialogueEventLogger;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientConnection;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;

import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

class DialogueOverConnectionTest {

    private final StandInModule standIn = new StandInModule();

    @AfterEach
    void stopStandIn() {
        standIn.stop();
    }

    @Test
    void dialogueCompletesOnTheReplyAndItsEventsAreLogged(@TempDir Path dir) throws Exception {
        // Set before the dialogue runs, so the reply carries 1, the code checked at the end.
        standIn.module.serialAck = 1;
        AsynchronousChannelGroup group = AsynchronousChannelGroup.withThreadPool(Executors.newCachedThreadPool());
        MMBSocketClientConnection connection = new MMBSocketClientConnection(new InetSocketAddress("127.0.0.1", standIn.listenTcp(0)), group);
        DialogueManager dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 2));
        DialoggingManager dialoggingManager = new DialoggingManager(Executors.newSingleThreadExecutor());
        try {
            DefaultRecord<DefaultRecord> record = new DefaultRecord<>("Read Serial ACK", DefaultRecord::defaultCallback);
            DialogueEntry entry = record.createActiveEntryAtStartWithFailureHandler(connection, new RHASerialACKConfigRequest());
            entry.setupActions.add(DialogueUtils.defaultRhaSerialSetup);
            // entry now holds the passive step, so the verdict and the later resultEventObject
            // read belong to the response.
            entry = record.createNextPassiveEntryWithFailureHandler(entry, connection, 2000, new RHASerialACKConfigResponse());
            entry.verdictList.add(record.useEndingVerdict());

            Path logFile = dir.resolve("dialogue.log");
            // Logging starts before submit, so both messages of the dialogue reach the file.
            DialogueEventLogger logger = dialoggingManager.startLogging(DialoggingManager.setupForLogging(logFile), Set.of(record.dialogue));

            // Waits up to 10 seconds; after that get throws TimeoutException and the test fails.
            DefaultRecord<DefaultRecord> done = dialogueManager.submit(record).get(10, TimeUnit.SECONDS);
            assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, done.status);
            RHASerialACKConfigResponse reply = (RHASerialACKConfigResponse) entry.resultEventObject.eventObj;
            assertEquals(1, reply.getSerialConfig().getCode());

            // The lines are read only after logging completes, so none are still pending.
            dialoggingManager.completeLogging(logger).get(5, TimeUnit.SECONDS);
            List<String> lines = Files.readAllLines(logFile);
            // One line per message, the request first, each ending in " - PASS".
            assertEquals(2, lines.size(), lines.toString());
            assertTrue(lines.get(0).contains("RHASerialACKConfigRequest") && lines.get(0).endsWith(" - PASS"), lines.get(0));
            assertTrue(lines.get(1).contains("RHASerialACKConfigResponse") && lines.get(1).endsWith(" - PASS"), lines.get(1));
        } finally {
            dialogueManager.shutdown();
            group.shutdownNow();
        }
    }
}
