/*
 * Checks ZigbeeNetworkBuilder's ZDO bind, unbind and binding table requests against the light of
 * an in-process StandInModule. Setup opens an MMBSocketClientConnection in its own channel group,
 * forms a network with a default RHANetworkFormation, and blocks until a status response with
 * network state 0x01 arrives. Each request is submitted through run, which waits up to ten seconds
 * for the dialogue's record. readBindingTable reads back the light's whole binding table through
 * one multi-node request.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientConnection;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkFormation;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

class ZigbeeNetworkBuilderBindingTest {

    /** The stand-in's dimmable light, and the module's own address. */
    private static final NodeId LIGHT = new NodeId(new byte[]{0x2A, 0x4F});
    /**
     * The light's EUI64 is paired with LIGHT for the binding table request. MODULE_EUI64 is the
     * destination of every binding made here.
     */
    private static final IEEEAddress LIGHT_EUI64 = new IEEEAddress(new byte[]{0x01, 0x2D, 0x1C, 0x0B, 0x00, 0x6F, 0x0D, 0x00});
    private static final IEEEAddress MODULE_EUI64 = new IEEEAddress(new byte[]{(byte) 0xEE, (byte) 0xFF, (byte) 0xC0, 0x01, 0x00, 0x4B, 0x12, 0x00});
    private static final UInt8 ENDPOINT = new UInt8((short) 1);

    private final StandInModule standIn = new StandInModule();
    private AsynchronousChannelGroup group;
    private MMBSocketClientConnection connection;
    private DialogueManager dialogueManager;

    @BeforeEach
    void formNetwork() throws Exception {
        // The connection's channels run on this group's threads. shutdownNow in stop closes every
        // channel still open in the group.
        group = AsynchronousChannelGroup.withThreadPool(Executors.newCachedThreadPool());
        connection = new MMBSocketClientConnection(new InetSocketAddress("127.0.0.1", standIn.listenTcp(0)), group);
        dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 2));
        connection.acquireAccess();
        // Registered before the formation request so an early reply is not lost. The listener
        // stays registered, and later completions of the already completed future do nothing.
        CompletableFuture<Object> up = new CompletableFuture<>();
        connection.addReceiveMessageListener(RHANetworkStatusResponse.class, event -> {
            if (((RHANetworkStatusResponse) event.eventObj).getNetworkState().getValue() == 0x01) {
                up.complete(event);
            }
        });
        connection.sendMessage(new RHANetworkFormation());
        // Throws TimeoutException after five seconds if no such report arrives, which fails setup.
        up.get(5, TimeUnit.SECONDS);
    }

    @AfterEach
    void stop() throws Exception {
        dialogueManager.shutdown();
        group.shutdownNow();
        standIn.stop();
    }

    /**
     * Submits a dialogue record and waits for it, keeping the record's own type so callers can
     * read its fields without casts.
     */
    private <T extends DialogueRecord> T run(T record) throws Exception {
        return dialogueManager.submit(record).get(10, TimeUnit.SECONDS);
    }

    private List<BindingEntry> readBindingTable(ZigbeeNetworkBuilder builder) throws Exception {
        // One request covering the single light in the map; the null is passed as it stands. The
        // entries returned are the light's whole table, even when it takes two pages.
        MultipleMgmtBindingTableReqRecord tables = run(builder.zdoMgmtBindRequest(connection, Map.of(LIGHT, LIGHT_EUI64), null, DefaultRecord::defaultCallback));
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, tables.status);
        return tables.recordMap.get(LIGHT).bindingEntries;
    }

    /**
     * Four bindings take two pages of the node's binding table.
     */
    @Test
    void aBindShowsInTheBindingTableAndAnUnbindTakesItOut() throws Exception {
        ZigbeeNetworkBuilder builder = new ZigbeeNetworkBuilder();
        // Four bindings from the light's endpoint 1 to the module's endpoint 1, one per cluster.
        // The 0x03 is passed as it stands.
        List<BindingEntry> entries = List.of(0x0006, 0x0008, 0x0003, 0x0005).stream()
            .map(cluster -> new BindingEntry(LIGHT_EUI64, ENDPOINT, new ClusterID(cluster), new UInt8((short) 0x03), MODULE_EUI64, ENDPOINT))
            .collect(java.util.stream.Collectors.toList());
        for (BindingEntry entry : entries) {
            assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, run(builder.zdoBindRequest(connection, LIGHT, entry, null, DefaultRecord::defaultCallback)).status);
        }
        // List equality: the table must return the same entries in bind order, compared with
        // BindingEntry.equals across separate objects.
        assertEquals(entries, readBindingTable(builder));

        UnbindRequestRecord unbound = run(builder.zdoUnbindRequest(connection, LIGHT, entries.get(0), null, DefaultRecord::defaultCallback));
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, unbound.status);
        // After the first entry is unbound, the other three must remain in the same order.
        assertEquals(entries.subList(1, 4), readBindingTable(builder));

        // An entry the node no longer holds cannot be taken out.
        unbound = run(builder.zdoUnbindRequest(connection, LIGHT, entries.get(0), null, DefaultRecord::defaultCallback));
        assertEquals(DialogueRecord.DialogueStatusEnum.FAILED, unbound.status);
        // The ZDO status of the failed request comes as an Optional. NO_ENTRY is required here,
        // not just any failure.
        assertEquals(Optional.of(ZigBee.ZDPEnumerations.NO_ENTRY), unbound.getZDOStatus());
    }
}
