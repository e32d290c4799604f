/*
 * Builds a generic device object for one connection and gives it a device table of known nodes.
 * Callers must use the static factory, since the constructor is private. The factory casts the
 * info's event supplier to a DeviceConnection, describes the device by the module's EUI64, copies
 * the module info, and registers the device for RHANetworkStatusResponse messages. It then passes
 * a RHANetworkStatusRequest to sourceAction.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectdevice.ActiveMMBDevice;
import com.telnoren.rapidconnectdevice.DeviceTable;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.NodeDescriptorSupplier;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.HashMap;

public class GenericMMBDevice extends ActiveMMBDevice implements MMBEventListener, DeviceTable.DeviceDataUpdateListener {

    public static GenericMMBDevice createNewGenericMMBDevice(DeviceConnectionInfo serialPortInfo, DialogueManager dialogueManager) {
        // A ClassCastException follows if the event supplier is not a DeviceConnection.
        GenericMMBDevice device = new GenericMMBDevice((DeviceConnection) serialPortInfo.eventSupplier, new ZigBeeNodeDescriptor(serialPortInfo.moduleInfoResponse.getEUI64()), dialogueManager);
        device.moduleInfo = serialPortInfo.moduleInfoResponse;
        // The listener is in place before the request below, so an early reply is not lost to this
        // device.
        device.connection.addReceiveMessageListener(RHANetworkStatusResponse.class, device);
        // The request goes through the info's event supplier, which is the same object given to
        // the constructor as the connection.
        serialPortInfo.eventSupplier.sourceAction(new RHANetworkStatusRequest());

        return device;
    }

    public final DeviceTable deviceTable;

    private GenericMMBDevice(DeviceConnection connection, ZigBeeNodeDescriptor nodeDescriptor, DialogueManager dialogueManager) {
        super(connection, nodeDescriptor, dialogueManager);
        // Maps each address type to a ZigBeeNodeDescriptor constructor so the table can build
        // descriptors from a NodeId or an IEEEAddress.
        final HashMap<Class, NodeDescriptorSupplier> supplier = new HashMap<>();
        final NodeDescriptorSupplier<NodeId> supplierFromInet = ZigBeeNodeDescriptor::new;
        supplier.put(NodeId.class, supplierFromInet);
        final NodeDescriptorSupplier<IEEEAddress> supplierFromByte = ZigBeeNodeDescriptor::new;
        supplier.put(IEEEAddress.class, supplierFromByte);
        deviceTable = ZigBeeDeviceTable.createNewDeviceTable(this, this, supplier, false);
    }

    @Override
    public void deviceDataUpdate(NodeDescriptor nodeDescriptor, DeviceTable.DeviceDataUpdateEnum update) {
        switch (update) {
            case NODE_ADD:
                break;
            case NODE_REMOVE:
                break;
            case NODE_UPDATE:
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
