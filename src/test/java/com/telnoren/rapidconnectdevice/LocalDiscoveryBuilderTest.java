/*
 * Checks the local ZigBee discovery manager of a GenericMMBDevice built from a socket scan of the
 * StandInModule. Its EUI64 discovery must match the module info from the scan. Its attribute-list
 * discovery must gather a list longer than one page. Before each test the scan runs and access to
 * its connection is taken; after it the dialogue manager is shut down, the client manager closed
 * and the module stopped.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.zigbee.GenericMMBDevice;
import com.telnoren.rhad.datastructures.ConfigurationTreeModel;
import com.telnoren.rhad.managers.XMLConfigurationFileUtils;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

class LocalDiscoveryBuilderTest {

    private final StandInModule standIn = new StandInModule();
    private final DialogueManager dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 2));
    private MMBSocketClientManager manager;
    private DeviceConnectionInfo info;

    @BeforeEach
    void connect() throws Exception {
        manager = new MMBSocketClientManager();
        // The socket manager's scan result is a DeviceConnectionInfo, which the cast and the
        // device factory below rely on.
        info = (DeviceConnectionInfo) manager.scanConnection("127.0.0.1:" + standIn.listenTcp(0)).get(10, TimeUnit.SECONDS);
        // The scan closes the connection, so access is taken here to have it open for the test's
        // dialogues.
        info.eventSupplier.acquireAccess();
    }

    @AfterEach
    void stop() {
        dialogueManager.shutdown();
        manager.closeManager();
        standIn.stop();
    }

    @Test
    void theLocalEui64IsTheModuleInfosWithoutAFrame() throws Exception {
        GenericMMBDevice device = GenericMMBDevice.createNewGenericMMBDevice(info, dialogueManager);

        // The discovery record is submitted through the device and given up to 10 seconds.
        DiscoverEui64Record record = device.submit(device.localZigBeeDiscoveryManager.buildDiscoverEui64(new NodeId(new byte[]{0, 0}),
                DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, record.status);
        // The discovered EUI64 equals the one from the module info response read during the scan.
        assertEquals(info.moduleInfoResponse.getEUI64(), record.getEui64());
    }

    @Test
    void anAttributeListOfSeveralPagesIsReadWhole() throws Exception {
        // The shipped coordinator's time cluster has ten attributes, more than one page holds.
        XMLConfigurationFileUtils.getInstance().init();
        ConfigurationTreeModel model = new ConfigurationTreeModel();
        assertTrue(model.setDocument(XMLConfigurationFileUtils.getInstance().getConfigurationByName(XMLConfigurationFileUtils.DEVICE_CONFIG_COORDINATOR)));
        // Writing the coordinator configuration first gives the module the time cluster to
        // discover; the configure status is not checked here.
        dialogueManager.submit(new RapidConnectConfigurationBuilder().configure(null, (DeviceConnection) info.eventSupplier, model.getDocument(),
                model.getCommandPassthroughInformation(), record -> { })).get(30, TimeUnit.SECONDS);
        // The device is created only after the module has been configured.
        GenericMMBDevice device = GenericMMBDevice.createNewGenericMMBDevice(info, dialogueManager);

        // Endpoint 1, cluster side 1 and cluster 0x000A are asked for.
        DiscoverAttributeListRecord list = device.submit(device.localZigBeeDiscoveryManager.discoverAttributeList(device.nodeDescriptor.getID(),
                new UInt8((short) 1), new ClusterSideEnum((byte) 1), new ClusterID(0x000A), null, false, DefaultRecord::defaultCallback))
                .get(10, TimeUnit.SECONDS);
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, list.status);
        // All ten attributes arrive in one list, so the pages were joined.
        assertEquals(10, list.attributeIDList.size());
    }
}
