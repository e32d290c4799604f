/*
 * Checks AttributeReportManager against the StandInModule over a socket connection. It forms a
 * network and binds the light's On/Off cluster to the module. It then configures reporting on that
 * cluster, reads the configuration back and waits for the report that arrives. A second request on
 * the Identify cluster is refused with a per-attribute status. Each test instance has its own
 * AsynchronousChannelGroup on a cached thread pool and a two-thread DialogueManager, and both are
 * shut down after the test along with the module.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientConnection;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rapidconnectdevice.zigbee.AttributeReportRecord;
import com.telnoren.rapidconnectdevice.zigbee.AttributeReportingConfigurationRecord;
import com.telnoren.rapidconnectdevice.zigbee.AttributeStatus;
import com.telnoren.rapidconnectdevice.zigbee.ConfigureReportingRecord;
import com.telnoren.rapidconnectdevice.zigbee.ReadReportConfigurationRecord;
import com.telnoren.rapidconnectdevice.zigbee.ZigBeeNodeDescriptor;
import com.telnoren.rapidconnectdevice.zigbee.ZigbeeNetworkBuilder;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkFormation;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeReportPassthroughControl;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

class AttributeReportManagerTest {

    /** The stand-in's dimmable light: its On/Off cluster is reportable, its Identify cluster not. */
    private static final NodeId LIGHT = new NodeId(new byte[]{0x2A, 0x4F});
    /**
     * LIGHT and ENDPOINT address every request and are also the source expected on the incoming
     * report.
     */
    private static final UInt8 ENDPOINT = new UInt8((short) 1);
    private static final ClusterID ON_OFF = new ClusterID(0x0006);
    /**
     * Direction value used in every reporting record and in the read-back request.
     */
    private static final UInt8 SERVER_TO_CLIENT = new UInt8((short) 0x00);

    private final StandInModule standIn = new StandInModule();
    private final AsynchronousChannelGroup group;
    private final DialogueManager dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 2));

    /**
     * The constructor declares Exception because withThreadPool can throw IOException.
     */
    AttributeReportManagerTest() throws Exception {
        group = AsynchronousChannelGroup.withThreadPool(Executors.newCachedThreadPool());
    }

    @AfterEach
    void stop() throws Exception {
        dialogueManager.shutdown();
        group.shutdownNow();
        standIn.stop();
    }

    /**
     * Submits the record and blocks up to 10 seconds; the future's result is returned as the same
     * record type, with its status filled in.
     */
    private <T extends DialogueRecord> T run(T record) throws Exception {
        return dialogueManager.submit(record).get(10, TimeUnit.SECONDS);
    }

    /**
     * Builds one record for attribute 0x0000 with a minimum interval of 0 and the given maximum.
     * Analog types get type.getInstance() as the reportable change, and others get an AnyType; for
     * example, BOOLEAN with max 1 gives intervals 0 and 1, which the read-back later expects.
     */
    private static AttributeReportingConfigurationRecord reporting(ZCLDataType type, int max) {
        return new AttributeReportingConfigurationRecord(SERVER_TO_CLIENT, new AttributeID(0x0000), new UInt8(type.getValue()),
            new UInt16(0), new UInt16(max), type.isAnalog() ? type.getInstance() : new AnyType(), new UInt16(0));
    }

    @Test
    void aReportingConfigurationReadsBackAsSetAndItsReportsArrive() throws Exception {
        MMBSocketClientConnection connection = new MMBSocketClientConnection(new InetSocketAddress("127.0.0.1", standIn.listenTcp(0)), group);
        // Access is taken before anything is sent, so the connection is open for the whole test.
        connection.acquireAccess();
        CompletableFuture<Object> up = new CompletableFuture<>();
        CompletableFuture<RHAZCLPassthroughMessage> report = new CompletableFuture<>();
        connection.addReceiveMessageListener(RHANetworkStatusResponse.class, event -> {
            // Only a status response whose network state is 0x01 completes the future; any others
            // are ignored.
            if (((RHANetworkStatusResponse) event.eventObj).getNetworkState().getValue() == 0x01) {
                up.complete(event);
            }
        });
        // A CompletableFuture keeps only its first completion, so later passthrough messages do
        // not replace the first report.
        connection.addReceiveMessageListener(RHAZCLPassthroughMessage.class, event -> report.complete((RHAZCLPassthroughMessage) event.eventObj));
        // Both listeners are registered before formation is requested, so no response can arrive
        // unheard.
        connection.sendMessage(new RHANetworkFormation());
        up.get(5, TimeUnit.SECONDS);
        // The light reports to the module through its binding.
        BindingEntry binding = new BindingEntry(new IEEEAddress(new byte[]{0x01, 0x2D, 0x1C, 0x0B, 0x00, 0x6F, 0x0D, 0x00}), ENDPOINT, ON_OFF,
            new UInt8((short) 0x03), new IEEEAddress(new byte[]{(byte) 0xEE, (byte) 0xFF, (byte) 0xC0, 0x01, 0x00, 0x4B, 0x12, 0x00}), ENDPOINT);
        // Binding and report configuration are waited on in turn, so the configuration runs only
        // after the binding exists.
        run(new ZigbeeNetworkBuilder().zdoBindRequest(connection, LIGHT, binding, null, DefaultRecord::defaultCallback));

        // The empty braces make an anonymous subclass of MMBDevice wrapping the connection and a
        // node descriptor for LIGHT.
        AttributeReportManager manager = new AttributeReportManager(new MMBDevice(connection, new ZigBeeNodeDescriptor(LIGHT)) {
        });
        ConfigureReportingRecord configure = manager.configureReporting(LIGHT, ENDPOINT, ENDPOINT, ON_OFF,
            List.of(reporting(ZCLDataType.BOOLEAN, 1)), null, DefaultRecord::defaultCallback);
        // The same configuration is refused while the first has not run.
        assertNull(manager.configureReporting(LIGHT, ENDPOINT, ENDPOINT, ON_OFF, List.of(reporting(ZCLDataType.BOOLEAN, 1)), null, DefaultRecord::defaultCallback));
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, run(configure).status);
        // Beyond the dialogue's SUCCESS, the ZCL status in the response must be code 0x00.
        assertEquals(0x00, configure.getZCLStatus().get().getCode());
        RHAAttributeReportPassthroughControl passthroughControl = new RHAAttributeReportPassthroughControl();
        passthroughControl.setAttributePassthroughControl(new UInt8((short) 0x01));
        // Attribute passthrough control is set to 0x01 before waiting, and the report future
        // listens for RHAZCLPassthroughMessage.
        connection.sendMessage(passthroughControl);

        ReadReportConfigurationRecord read = run(manager.readReportingConfiguration(LIGHT, ENDPOINT, ENDPOINT, ON_OFF,
            List.of(new AttributeReportRecord(SERVER_TO_CLIENT, new AttributeID(0x0000))), null, DefaultRecord::defaultCallback));
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, read.status);
        // One attribute was asked for, so its record is the first in the list.
        AttributeReportingConfigurationRecord config = read.attributeReportingConfigurationRecords.get(0);
        assertEquals(0x00, config.getStatus().getValue());
        assertEquals(0, config.getMinReportingInterval().getValue());
        // The maximum interval reads back as the 1 set by reporting(BOOLEAN, 1).
        assertEquals(1, config.getMaxReportingInterval().getValue());

        // With a maximum interval of 1, a report should come soon; the wait is up to 5 seconds.
        RHAZCLPassthroughMessage attributeReport = report.get(5, TimeUnit.SECONDS);
        // The report must come from LIGHT on the On/Off cluster.
        assertEquals(LIGHT, attributeReport.getSourceNodeID());
        assertEquals(ON_OFF, attributeReport.getClusterID());
        // The command id and payload bytes are compared to the exact values the module is expected
        // to send.
        assertEquals(0x0A, attributeReport.getCommandID().getValue());
        assertArrayEquals(new byte[]{0x00, 0x00, 0x10, 0x00}, attributeReport.getPayload().getValue());

        // The Identify cluster's attribute is not reportable: the response lists it with its status.
        ConfigureReportingRecord refused = run(manager.configureReporting(LIGHT, ENDPOINT, ENDPOINT, new ClusterID(0x0003),
            List.of(reporting(ZCLDataType.UINT16, 30)), null, DefaultRecord::defaultCallback));
        AttributeStatus status = refused.attributeStatusRecords.iterator().next();
        // The dialogue still finishes and returns its record; the refusal is carried in this
        // status of 0x8C.
        assertEquals(0x8C, status.getStatus().getValue());
        assertEquals(new AttributeID(0x0000), status.getAttributeID());
    }
}
