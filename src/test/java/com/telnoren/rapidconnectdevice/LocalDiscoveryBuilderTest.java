package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.zigbee.GenericMMBDevice;
import com.telnoren.serial.types.NodeId;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;

class LocalDiscoveryBuilderTest {

    @Test
    void theLocalEui64IsTheModuleInfosWithoutAFrame() throws Exception {
        StandInModule standIn = new StandInModule();
        MMBSocketClientManager manager = new MMBSocketClientManager();
        DialogueManager dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 2));
        try {
            DeviceConnectionInfo info = (DeviceConnectionInfo) manager.scanConnection("127.0.0.1:" + standIn.listenTcp(0)).get(10, TimeUnit.SECONDS);
            info.eventSupplier.acquireAccess();
            GenericMMBDevice device = GenericMMBDevice.createNewGenericMMBDevice(info, dialogueManager);

            DiscoverEui64Record record = device.submit(device.localZigBeeDiscoveryManager.buildDiscoverEui64(new NodeId(new byte[]{0, 0}),
                    DefaultRecord::defaultCallback)).get(10, TimeUnit.SECONDS);
            assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, record.status);
            assertEquals(info.moduleInfoResponse.getEUI64(), record.getEui64());
        } finally {
            dialogueManager.shutdown();
            manager.closeManager();
            standIn.stop();
        }
    }
}
