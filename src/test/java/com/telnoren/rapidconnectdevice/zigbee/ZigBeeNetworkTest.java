/*
 * Drives CoordinatorDevice, GenericMMBDevice, DeviceTable, the remote discovery manager and
 * ZigbeeNetworkBuilder over a TCP connection to an in-process StandInModule. The tests cover
 * network formation and joining, node and attribute discovery, leave and node id reuse. Each test
 * gets a fresh module, dialogue manager and connection from connect. Most tests start with
 * formNetwork, which sends the form request straight over the connection and polls until the
 * coordinator's status reads up. Every network status response the connection receives is queued
 * in reports, so lastReport can return the newest one. Waits are bounded: ten seconds for futures
 * and waitFor, five for queue polls.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialoguefactory.LeaveRequestRecord;
import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.DeviceTable;
import com.telnoren.rapidconnectdevice.DiscoverAttributeListRecord;
import com.telnoren.rapidconnectdevice.DiscoverAttributeValuesRecord;
import com.telnoren.rapidconnectdevice.DiscoverNodesRecord;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHAJoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.zdomessages.RHAZDODeviceAnnounceReceived;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.Int16;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static com.telnoren.rhad.ui.Components.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The coordinator and a device that joins, against the stand-in module and the simulated nodes of
 * its network: a dimmable light (0x4F2A) and a thermostat joined to the coordinator, and a door
 * lock (0x7A31) joined to the light.
 */
class ZigBeeNetworkTest {

    /**
     * Node ids are given low byte first: {0x2A, 0x4F} is the light 0x4F2A named in the class
     * comment, and the thermostat below is 0x1C9D.
     */
    private static final NodeId LIGHT = new NodeId(new byte[]{0x2A, 0x4F});
    private static final NodeId THERMOSTAT = new NodeId(new byte[]{(byte) 0x9D, 0x1C});
    private static final NodeId DOOR_LOCK = new NodeId(new byte[]{0x31, 0x7A});
    /**
     * The door lock's EUI64, also low byte first. The leave test addresses the lock by both this
     * and DOOR_LOCK, and both lookups must fail once the lock is gone.
     */
    private static final IEEEAddress DOOR_LOCK_EUI64 = new IEEEAddress(new byte[]{0x02, 0x2D, 0x1C, 0x0B, 0x00, 0x6F, 0x0D, 0x00});
    /**
     * The short PAN id both formNetwork and the join test ask for, and which the status reports
     * must carry back.
     */
    private static final PanId PAN = new PanId(new byte[]{0x34, 0x12});

    /**
     * A new module per test instance, so a node removed or moved in one test is back for the next.
     */
    private final StandInModule standIn = new StandInModule();
    /**
     * Dialogues from the devices and from the tests run on this manager. It is shut down after
     * each test.
     */
    private final DialogueManager dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 5));
    /**
     * Filled by the listener registered in connect, from whatever thread delivers frames, and
     * drained by lastReport. The queue is unbounded, so no report is dropped.
     */
    private final BlockingQueue<RHANetworkStatusResponse> reports = new LinkedBlockingQueue<>();
    private MMBSocketClientManager manager;
    private DeviceConnectionInfo info;
    private DeviceConnection connection;

    @BeforeEach
    void connect() throws Exception {
        manager = new MMBSocketClientManager();
        // The number listenTcp returns is used as the port of the host:port text the manager
        // scans. The scan yields the connection info that the devices are built from.
        info = (DeviceConnectionInfo) manager.scanConnection("127.0.0.1:" + standIn.listenTcp(0)).get(10, TimeUnit.SECONDS);
        connection = (DeviceConnection) info.eventSupplier;
        connection.acquireAccess();
        // Registered before any test sends a form or join request, so every status response those
        // requests cause is queued.
        connection.addReceiveMessageListener(RHANetworkStatusResponse.class, event -> reports.add((RHANetworkStatusResponse) event.eventObj));
    }

    @AfterEach
    void stop() {
        // Dialogues stop before the manager closes the connection, and the module stops last.
        dialogueManager.shutdown();
        manager.closeManager();
        standIn.stop();
    }

    /**
     * Formation is offered channels 15 and 20 and must settle on 15, the lower one. The report
     * must also carry the requested PAN and a permit join time of 0.
     */
    @Test
    void coordinatorFormsTheNetworkAskedForAndReportsItUp() throws Exception {
        CoordinatorDevice coordinator = formNetwork();

        // The coordinator's own status and the module's last report are checked separately: the
        // first is read through the device, the second comes straight from the connection
        // listener.
        assertEquals(NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode(), coordinator.networkStatus.get().getValue());
        RHANetworkStatusResponse up = lastReport();
        assertEquals(15, up.getChannel().getValue());
        assertEquals(PAN, up.getShortPANID());
        assertEquals(0, up.getPermitJoinTime().getValue());
    }

    /**
     * Waits for discovery to fill the table for all three nodes. It then checks a paged neighbor
     * query, the stored descriptors, an attribute list, value reads and a rejected broadcast
     * write.
     */
    @Test
    void discoveryListsTheNodesTheirEndpointsClustersAndAttributeValues() throws Exception {
        CoordinatorDevice coordinator = formNetwork();
        DeviceTable table = coordinator.deviceTable;
        // The door lock is found through the light's neighbor table.
        waitFor(() -> serverClusters(table, DOOR_LOCK) > 0 && serverClusters(table, LIGHT) > 0 && serverClusters(table, THERMOSTAT) > 0);
        // That table takes two pages: the coordinator and the door lock, then the thermostat.
        DiscoverNodesRecord neighbors = coordinator.submit(coordinator.remoteDiscoveryManager.discoverNodes(LIGHT, 0,
                DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
        // discoverNodes, starting at index 0, must join both pages into one list in the order the
        // light's table holds them: coordinator 0x0000, then the door lock, then the thermostat.
        assertEquals(List.of(new NodeId(new byte[]{0, 0}), DOOR_LOCK, THERMOSTAT), neighbors.getNodeIdList());

        // Endpoint 1 of the light. The first argument of containsClusterDescriptor picks the
        // cluster side; serverClusters and the attribute discovery below both pass 1 for it.
        SimpleDescriptor light = table.getNodeDescriptorIfExists(LIGHT).get().getSimpleDescriptor((short) 1);
        assertEquals(0x0101, light.application_device_id.getValue());
        assertTrue(light.containsClusterDescriptor(1, 0x0008));
        assertTrue(light.containsClusterDescriptor(0, 0x0019));
        // The door lock is not a neighbor of the coordinator, yet its EUI64 and manufacturer code
        // must still reach the table.
        NodeDescriptor doorLock = table.getNodeDescriptorIfExists(DOOR_LOCK).get();
        assertEquals(Optional.of(DOOR_LOCK_EUI64), doorLock.getID(IEEEAddress.class));
        assertEquals(0x1002, doorLock.getManufacturerCode().getValue());

        // Cluster 0x0201 on side 1 of the thermostat's endpoint 1. The same object is read again
        // after each dialogue, so its contents show what the dialogues wrote into the table.
        ClusterDescriptor thermostat = table.getNodeDescriptorIfExists(THERMOSTAT).get().getSimpleDescriptor((short) 1).getClusterDescriptor(1, 0x0201);
        // The null and false arguments are passed as they stand. After the list comes back, the
        // descriptor must hold one attribute record for each of the five ids.
        DiscoverAttributeListRecord list = coordinator.submit(coordinator.remoteDiscoveryManager.discoverAttributeList(THERMOSTAT, new UInt8((short) 1),
                new ClusterSideEnum((byte) 1), thermostat.clusterId, null, false, DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, list.status);
        assertEquals(List.of(0x0000, 0x0011, 0x0012, 0x001B, 0x001C), list.attributeIDList.stream().map(AttributeID::getValue).toList());
        assertEquals(5, thermostat.getAttributeCount());

        // An attribute the node does not have is reported as failed; the others are read.
        List<AttributeRecord> asked = List.of(thermostat.getAttributeRecord(0x0000), thermostat.getAttributeRecord(0x0012), new AttributeRecord(thermostat, new AttributeID(0x0040)));
        // Three records are asked for: two taken from the table and one built here for 0x0040.
        // Only the first two come back as results.
        DiscoverAttributeValuesRecord values = coordinator.submit(coordinator.remoteDiscoveryManager.discoverAttributeValues(asked, false,
                DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
        assertEquals(2, values.resultAttributeRecords.size());
        // The failure map is looked up with the very record object that was passed in,
        // asked.get(2).
        assertEquals((byte) 0x86, values.getFailedAttributes().get(asked.get(2)));
        // The table keeps the values too: 21.50 degrees.
        assertEquals(2150, ((Int16) thermostat.getAttributeRecord(0x0000).attribute.getValue()).getValue());

        // A broadcast write of 100.00 degrees to that read-only attribute is rejected and leaves the value kept.
        coordinator.submit(new ZigbeeCommandBuilder(coordinator).sendZclBroadcast(new NodeId(new byte[]{(byte) 0xFC, (byte) 0xFF}), new UInt8((short) 1),
                new UInt8((short) 1), thermostat.clusterId, new UInt8((short) 0), new Bitmap8(new byte[]{0x04}), new Bitmap8(), new UInt16(0), new UInt8((short) 0),
                new UInt8((short) 0x02), new OctetString(new byte[]{0x05, 0x00, 0x00, 0x29, 0x10, 0x27}), "write", DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
        // Read from the same record after the write's future has completed; the kept value must
        // still be 2150.
        assertEquals(2150, ((Int16) thermostat.getAttributeRecord(0x0000).attribute.getValue()).getValue());
    }

    /**
     * A ZDO leave sent through the test's own dialogue manager must take the door lock out of the
     * table under both its node id and its EUI64 and fire NODE_REMOVE. A second leave for the same
     * node must fail with a message.
     */
    @Test
    void aRemoteLeaveRemovesTheNode() throws Exception {
        CoordinatorDevice coordinator = formNetwork();
        DeviceTable table = coordinator.deviceTable;
        // Waits until discovery has added the door lock; otherwise there would be nothing to
        // remove.
        waitFor(() -> table.getNodeDescriptorIfExists(DOOR_LOCK).isPresent());
        BlockingQueue<NodeDescriptor> removed = new LinkedBlockingQueue<>();
        // The listener is added before the leave so the removal event cannot be missed. Only
        // NODE_REMOVE updates are queued.
        table.addListener((nD, update) -> {
            if (DeviceTable.DeviceDataUpdateEnum.NODE_REMOVE == update) {
                removed.add(nD);
            }
        });

        ZigbeeNetworkBuilder builder = new ZigbeeNetworkBuilder();
        LeaveRequestRecord left = dialogueManager.submit(builder.zdoNetworkLeave(connection, DOOR_LOCK, DOOR_LOCK_EUI64, null,
                DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, left.status);
        // The poll gives up after five seconds. A null result then ends the test with an exception
        // rather than an assertion message.
        assertEquals(Optional.of(DOOR_LOCK), removed.poll(5, TimeUnit.SECONDS).getID(NodeId.class));
        assertFalse(table.getNodeDescriptorIfExists(DOOR_LOCK).isPresent());
        assertFalse(table.getNodeDescriptorIfExists(DOOR_LOCK_EUI64).isPresent());

        // A node that is gone cannot be asked again.
        LeaveRequestRecord again = dialogueManager.submit(builder.zdoNetworkLeave(connection, DOOR_LOCK, DOOR_LOCK_EUI64, null,
                DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
        // For the repeated leave, only the FAILED status and a non-empty message are checked.
        assertEquals(DialogueRecord.DialogueStatusEnum.FAILED, again.status);
        assertFalse(again.getErrorMessage().isEmpty());
    }

    /**
     * Drives the table directly with two announce events, without the module. First the door lock
     * moves to 0x6655, then a device with another EUI64 announces 0x7A31.
     */
    @Test
    void anAnnouncedNewNodeIdFreesTheOldOneForAnotherDevice() throws Exception {
        CoordinatorDevice coordinator = formNetwork();
        DeviceTable table = coordinator.deviceTable;
        waitFor(() -> table.getNodeDescriptorIfExists(DOOR_LOCK).isPresent());
        NodeId moved = new NodeId(new byte[]{0x55, 0x66});
        // Differs from DOOR_LOCK_EUI64 only in its first byte.
        IEEEAddress other = new IEEEAddress(new byte[]{0x09, 0x2D, 0x1C, 0x0B, 0x00, 0x6F, 0x0D, 0x00});

        // The door lock announces a new node id, then another device announces the door lock's former one.
        table.receiveEvent(announce(DOOR_LOCK_EUI64, moved));
        // This second announce comes after the lock has moved, so 0x7A31 is already free. The
        // asserts then find each EUI64 under its new node id.
        table.receiveEvent(announce(other, DOOR_LOCK));
        assertEquals(Optional.of(DOOR_LOCK_EUI64), table.getNodeDescriptorIfExists(moved).get().getID(IEEEAddress.class));
        assertEquals(Optional.of(other), table.getNodeDescriptorIfExists(DOOR_LOCK).get().getID(IEEEAddress.class));
    }

    /**
     * The module joins as a GenericMMBDevice, not as the coordinator, on channel 20 only. The
     * device's status must turn up, and the report must carry channel 20 and the PAN.
     */
    @Test
    void aDeviceThatIsNotTheCoordinatorJoinsAndReportsTheNetworkUp() throws Exception {
        GenericMMBDevice device = GenericMMBDevice.createNewGenericMMBDevice(info, dialogueManager);
        RHAJoinNetwork join = new RHAJoinNetwork();
        join.setChannelMask(channels(20));
        // An empty auto options bitmap, where formNetwork passes 0x02.
        join.setAutoOptions(new Bitmap8());
        join.setShortPANID(PAN);
        join.setExtendedPANID(new ExtendedPanId(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        connection.sendMessage(join);

        waitFor(() -> device.networkStatus.get().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode());
        RHANetworkStatusResponse up = lastReport();
        assertEquals(NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode(), up.getNetworkState().getValue());
        assertEquals(20, up.getChannel().getValue());
        assertEquals(PAN, up.getShortPANID());
    }

    /**
     * Forms a network on the lower of channels 15 and 20 with the PAN asked for, and waits for the
     * coordinator to see it up.
     */
    private CoordinatorDevice formNetwork() throws Exception {
        // The device is created before the form request goes out, so its status can follow the
        // reports that the request causes.
        CoordinatorDevice coordinator = CoordinatorDevice.createNewCoordinatorDevice(info, dialogueManager);
        RHAFormNetwork form = new RHAFormNetwork();
        // Sets bits 15 and 20; the order of the arguments does not matter. The formation test
        // expects channel 15.
        form.setChannelMask(channels(20, 15));
        form.setAutoOptions(new Bitmap8(new byte[]{0x02}));
        form.setShortPANID(PAN);
        form.setExtendedPANID(new ExtendedPanId(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));
        connection.sendMessage(form);
        // Polls every 20 ms for up to ten seconds through Components.waitFor.
        waitFor(() -> coordinator.networkStatus.get().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode());
        return coordinator;
    }

    /**
     * Waits up to five seconds for a first report, then drains whatever else is queued without
     * waiting and returns the newest. It returns null if no report came in time. For example, with
     * reports down then up queued, it returns up.
     */
    private RHANetworkStatusResponse lastReport() throws InterruptedException {
        RHANetworkStatusResponse last = reports.poll(5, TimeUnit.SECONDS);
        for (RHANetworkStatusResponse next = reports.poll(); null != next; next = reports.poll()) {
            last = next;
        }
        return last;
    }

    /** A device announce as the module reports it: the node's EUI64 and node id. */
    private MMBEventObject<RHAZDODeviceAnnounceReceived> announce(IEEEAddress eui64, NodeId nodeId) {
        RHAZDODeviceAnnounceReceived announce = new RHAZDODeviceAnnounceReceived();
        announce.setEUI64(eui64);
        announce.setNodeID(nodeId);
        return new MMBEventObject<>(connection, announce, 0, MMBEventObject.PASSIVE);
    }

    /**
     * Builds a channel mask with bit n set for channel n: channels(20, 15) sets bits 15 and 20. A
     * repeated channel just sets its bit again.
     */
    private static Bitmap32 channels(int... channels) {
        Bitmap32 mask = new Bitmap32();
        for (int channel : channels) {
            mask.setBit(channel);
        }
        return mask;
    }

    /**
     * Counts the side-1 clusters on endpoint 1 of the node, or returns 0 while the node or that
     * endpoint is not in the table yet. The filter keeps getSimpleDescriptor from being asked for
     * a missing endpoint, so waitFor can poll this from the start.
     */
    private static int serverClusters(DeviceTable table, NodeId node) {
        return table.getNodeDescriptorIfExists(node)
                .filter(nD -> nD.containsSimpleDescriptor((short) 1))
                .map(nD -> nD.getSimpleDescriptor((short) 1).getClusterDescriptors(1).size()).orElse(0);
    }
}
