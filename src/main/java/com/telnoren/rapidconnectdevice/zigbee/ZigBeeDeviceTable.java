/*
 * Keeps the table of nodes up to date from the frames the module sends and receives. receiveEvent
 * is the single entry point: module responses about the local node are handled for every table,
 * and all other frames go to receiveNetworkFrame only when the table belongs to the coordinator.
 * There, ZDO and ZCL responses are parsed into the shared nodeMap, then passed on to the
 * discover-commands and attribute-write handlers and to the command listeners, in that order. Both
 * handlers look descriptors up through findClusterDescriptor, which never creates one.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectdevice.ActiveMMBDevice;
import com.telnoren.rapidconnectdevice.DeviceTable;
import com.telnoren.rapidconnectdevice.MMBDevice;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.NodeDescriptorSupplier;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.CommandRecord;
import com.telnoren.rapidconnectdevice.zcl.DiscoverCommandsHandler;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHATrustCenterDeviceUpdate;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zdomessages.RHAZDODeviceAnnounceReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.DeviceUpdateEventEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

/**
 * The device table of a ZigBee device. It listens on the device's connection and keeps the local
 * node from the module's own responses; the coordinator's table also keeps the other nodes of the
 * network from device announcements, trust center device updates and the ZDO and ZCL responses
 * that come back from them.
 */
public class ZigBeeDeviceTable extends DeviceTable {

    /** ZDP response cluster ids. */
    private static final int IEEE_ADDR_RSP = 0x8001;
    /**
     * Each response id is its request id with bit 15 set, for example Node_Desc_req 0x0002 gives
     * 0x8002.
     */
    private static final int NODE_DESC_RSP = 0x8002;
    private static final int SIMPLE_DESC_RSP = 0x8004;
    private static final int ACTIVE_EP_RSP = 0x8005;
    private static final int MGMT_LQI_RSP = 0x8031;

    /** Bit of a node's MAC capability flags: the receiver is on when idle. */
    private static final int CAPABILITY_RX_ON_WHEN_IDLE_BIT = 3;
    /** Bit of a node's MAC capability flags: a full function device, that is a router. */
    private static final int CAPABILITY_ROUTER_BIT = 1;

    /**
     * When false, receiveEvent never calls receiveNetworkFrame, so announcements, ZDO and ZCL
     * responses and the tracked sends are all ignored.
     */
    private final boolean keepsNetwork;
    /**
     * Both handlers get findClusterDescriptor, so they see only clusters the table already holds
     * and add no nodes or endpoints of their own.
     */
    private final DiscoverCommandsHandler discoverCommandsHandler;
    private final ZCLAttributeWriteHandler attributeWriteHandler;

    /**
     * @param local           the device whose connection the table listens on
     * @param listener        told of each node added, updated and removed
     * @param supplierMap     makes a node descriptor for each kind of id
     * @param isCoordinator   whether the table keeps the other nodes of the network too
     * @return the table, listening
     */
    public static ZigBeeDeviceTable createNewDeviceTable(ActiveMMBDevice local, DeviceDataUpdateListener listener,
                                                         HashMap<Class, NodeDescriptorSupplier> supplierMap, boolean isCoordinator) {
        // The constructor only builds the table, and initialize then registers it with the
        // connection, so no frame can arrive before the fields are set.
        ZigBeeDeviceTable table = new ZigBeeDeviceTable(local, supplierMap, isCoordinator);
        table.initialize(local, listener);
        return table;
    }

    private ZigBeeDeviceTable(MMBDevice local, HashMap<Class, NodeDescriptorSupplier> supplierMap, boolean isCoordinator) {
        super(local, supplierMap);
        this.keepsNetwork = isCoordinator;
        this.discoverCommandsHandler = new DiscoverCommandsHandler(this::findClusterDescriptor);
        this.attributeWriteHandler = new ZCLAttributeWriteHandler(this::findClusterDescriptor);
    }

    @Override
    protected void initialize(MMBDevice local, DeviceDataUpdateListener discoveryListener) {
        // The local node is in the map before any frame arrives, keyed by its id string, so the
        // first network status response updates an existing entry.
        nodeMap.put(local.nodeDescriptor.getID().toString(), local.nodeDescriptor);
        addListener(discoveryListener);
        // Registering for the base frame class means every received frame reaches receiveEvent,
        // and the instanceof chain picks the ones it handles.
        local.connection.addReceiveMessageListener(ARHAFrame.class, this);
        // Write requests that go out are kept until their responses come back.
        local.connection.addSendMessageListener(RHASendZCLMulticast.class, this);
        // Sent frames arrive through receiveEvent too, and since none of the earlier checks match
        // them they reach the write handler only when keepsNetwork is true.
        local.connection.addSendMessageListener(RHASendZCLBroadcast.class, this);
    }

    @Override
    public void receiveEvent(MMBEventObject<?> obj) {
        Object frame = obj.eventObj;
        if (frame instanceof RHANetworkStatusResponse) {
            RHANetworkStatusResponse status = (RHANetworkStatusResponse) frame;
            // The local node has a node id while the network is up.
            if (status.getNetworkState().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode()) {
                // The local descriptor must already hold an IEEE address, or the Optional get
                // throws. The network status pairs that address with the node id and device type
                // the module reports.
                updateMaps(localDevice.nodeDescriptor.getID(IEEEAddress.class).get(), status.getNodeID(),
                        Optional.of(status.getZigBeeDeviceType()), Optional.empty());
            }
        } else if (frame instanceof RHAEndpointListResponse) {
            // These four module responses describe the local node and are handled whether or not
            // the table keeps the network.
            _updateFromEndpointListResponse((RHAEndpointListResponse) frame);
        } else if (frame instanceof RHAEndpointDescriptorResponse) {
            _updateFromEndpointDescriptorResponse((RHAEndpointDescriptorResponse) frame);
        } else if (frame instanceof RHAAttributeListResponse) {
            _updateFromAttributeListResponse((RHAAttributeListResponse) frame);
        } else if (frame instanceof RHAAttributeResponse) {
            _updateFromAttributeResponse((RHAAttributeResponse) frame);
        } else if (keepsNetwork) {
            receiveNetworkFrame(frame);
        }
    }

    private void receiveNetworkFrame(Object frame) {
        if (frame instanceof RHAZDODeviceAnnounceReceived) {
            RHAZDODeviceAnnounceReceived announce = (RHAZDODeviceAnnounceReceived) frame;
            // Example: capability 0x8E has bit 1 set, so the node is a router, and bit 3 set, so
            // its receiver stays on when idle.
            boolean router = announce.getCapability().isBitSet(CAPABILITY_ROUTER_BIT);
            updateMaps(announce.getEUI64(), announce.getNodeID(),
                    Optional.of(new DeviceTypeEnum(router ? DeviceTypeEnum.ConcreteDeviceTypeEnum.ROUTER.getCode() : DeviceTypeEnum.ConcreteDeviceTypeEnum.END_DEVICE.getCode())),
                    Optional.of(rxOnWhenIdle(announce.getCapability().isBitSet(CAPABILITY_RX_ON_WHEN_IDLE_BIT))));
        } else if (frame instanceof RHATrustCenterDeviceUpdate) {
            RHATrustCenterDeviceUpdate update = (RHATrustCenterDeviceUpdate) frame;
            // A leave drops the node under all its ids. Any other event only pairs the EUI64 with
            // the node id and leaves the type and receiver state as they were.
            if (update.getDeviceUpdateEvent().getValue() == DeviceUpdateEventEnum.ConcreteDeviceUpdateEventEnum.NETWORK_LEAVE.getCode()) {
                removeNode(update.getEUI64());
            } else {
                updateMaps(update.getEUI64(), update.getNodeID(), Optional.empty(), Optional.empty());
            }
        } else if (frame instanceof RHAZDOResponseReceived) {
            RHAZDOResponseReceived response = (RHAZDOResponseReceived) frame;
            // The table is updated before the command listeners run, so a listener that reads the
            // table already sees what the response reported.
            updateFromZdoResponse(response);
            _triggerCommandListeners(new CommandRecord(response.getSenderNodeID(), response.getTransactionSequenceNumber(),
                    response.getZDOCommandID().getValue(), response.getPayload().getValue(), CommandRecord.MessageType.ZDO_RESPONSE));
        } else if (frame instanceof RHAZCLResponseReceived) {
            RHAZCLResponseReceived response = (RHAZCLResponseReceived) frame;
            // Order matters here: the table first stores attributes, then the discover-commands
            // handler, the write handler and finally the listeners see the same response.
            updateFromZclResponse(response);
            discoverCommandsHandler.handleDiscoverCommands(response.getSourceNodeID(), response.getSourceEndpoint(), response.getClusterID(),
                    response.getFrameControl(), response.getCommandID(), response.getPayload().getValue());
            attributeWriteHandler.handleZCLResponseReceived(response);
            _triggerCommandListeners(new CommandRecord(response.getSourceNodeID(), response.getSourceEndpoint(), response.getLocalEndpoint(),
                    response.getEncryptionLevel(), response.getManufacturerCode(), response.getTransactionSequenceNumber(), response.getClusterID(),
                    response.getFrameControl(), response.getCommandID().getValue(), response.getPayload().getValue(), CommandRecord.MessageType.ZCL_RESPONSE));
        } else if (frame instanceof RHAZCLPassthroughMessage) {
            // Passthrough messages change nothing in the table and only go to the command
            // listeners.
            RHAZCLPassthroughMessage message = (RHAZCLPassthroughMessage) frame;
            _triggerCommandListeners(new CommandRecord(message.getSourceNodeID(), message.getSourceEndpoint(), message.getLocalEndpoint(),
                    message.getEncryptionLevel(), message.getManufacturerCode(), message.getTransactionSequenceNumber(), message.getClusterID(),
                    message.getFrameControl(), message.getCommandID().getValue(), message.getPayload().getValue(), CommandRecord.MessageType.ZCL_PASSTHROUGH));
        } else if (frame instanceof RHAZCLSendStatus) {
            // The send status, the timeout and the outgoing multicasts and broadcasts let the
            // write handler match its pending writes to their outcome.
            attributeWriteHandler.handleZCLSendStatus((RHAZCLSendStatus) frame);
        } else if (frame instanceof RHAZCLResponseTimeout) {
            attributeWriteHandler.handleZCLResponseTimeout((RHAZCLResponseTimeout) frame);
        } else if (frame instanceof RHASendZCLMulticast) {
            attributeWriteHandler.handleZCLMulticast((RHASendZCLMulticast) frame);
        } else if (frame instanceof RHASendZCLBroadcast) {
            attributeWriteHandler.handleZClBroadcast((RHASendZCLBroadcast) frame);
        }
    }

    /**
     * Keeps what a successful ZDP response tells of its node: its addresses, its neighbors, its
     * manufacturer code and device type, its endpoints and their descriptors.
     */
    private void updateFromZdoResponse(RHAZDOResponseReceived response) {
        // Byte 0 of every ZDP response payload is its status, and a failed response changes
        // nothing.
        byte[] p = response.getPayload().getValue();
        if (!ZigBeeDiscoveryBuilder.isZdpSuccess(p)) {
            return;
        }
        NodeId sender = response.getSenderNodeID();
        switch (response.getZDOCommandID().getValue()) {
            case IEEE_ADDR_RSP:
                // IEEE_addr_rsp: bytes 1 to 8 hold the IEEE address and bytes 9 to 10 the node id,
                // both in the order received.
                updateMaps(new IEEEAddress(Arrays.copyOfRange(p, 1, 9)), new NodeId(Arrays.copyOfRange(p, 9, 11)), Optional.empty(), Optional.empty());
                break;
            case NODE_DESC_RSP:
                // Byte 3 starts the node descriptor: the low three bits of byte 3 are the logical
                // type, byte 5 holds the MAC capability flags, and bytes 6 to 7 the manufacturer
                // code, low byte first. Example: 0x34, 0x12 gives 0x1234.
                NodeDescriptor nD = getNodeDescriptor(sender);
                nD.updateManufacturerCode(new UInt16((p[6] & 0xFF) | (p[7] & 0xFF) << 8));
                nD.setDeviceType(deviceType(p[3] & 0x07));
                nD.setRxOnWhileIdle(rxOnWhenIdle((p[5] >> CAPABILITY_RX_ON_WHEN_IDLE_BIT & 1) == 1));
                break;
            case ACTIVE_EP_RSP:
                // Active_EP_rsp: byte 3 is the endpoint count and the endpoints follow from byte
                // 4. The returned descriptor is dropped, so the call is made for each listed
                // endpoint so the node holds a descriptor for it.
                for (int i = 0; i < (p[3] & 0xFF); i++) {
                    getSimpleDescriptor(sender, new UInt8((short) (p[4 + i] & 0xFF)));
                }
                break;
            case SIMPLE_DESC_RSP:
                // Simple_Desc_rsp: byte 3 is the descriptor length and byte 4 the endpoint, whose
                // descriptor is filled and then given back to its node.
                SimpleDescriptor sD = getSimpleDescriptor(sender, new UInt8((short) (p[4] & 0xFF)));
                ZigBeeDiscoveryBuilder.readSimpleDescriptor(p, sD);
                sD.nodeDescriptor.updateSimpleDescriptor(sD);
                break;
            case MGMT_LQI_RSP:
                // Mgmt_Lqi_rsp: byte 3 is the number of entries in this page, each
                // NEIGHBOR_ENTRY_SIZE bytes from byte 4, so entry 2 starts at 4 + 2 * 22 = 48.
                for (int i = 0; i < (p[3] & 0xFF); i++) {
                    int offset = 4 + i * ZigBeeDiscoveryBuilder.NEIGHBOR_ENTRY_SIZE;
                    // Byte 18 of an entry has the device type in bits 0 to 1 and the
                    // receiver-on-when-idle value in bits 2 to 3. Example: 0x25 gives type 1, a
                    // router, and rx (0x25 >> 2) & 3 = 1, so the node is non-sleepy.
                    int flags = p[offset + 18] & 0xFF;
                    int rx = flags >> 2 & 0x03;
                    // Bytes 8 to 15 of the entry are the neighbor's IEEE address and bytes 16 to
                    // 17 its node id. An rx value of 2 or 3 is left empty, so the stored receiver
                    // state is not overwritten.
                    updateMaps(new IEEEAddress(Arrays.copyOfRange(p, offset + 8, offset + 16)),
                            new NodeId(Arrays.copyOfRange(p, offset + 16, offset + 18)),
                            Optional.of(deviceType(flags & 0x03)),
                            rx > 1 ? Optional.empty() : Optional.of(rxOnWhenIdle(rx == 1)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the attribute values of a read attributes response and the attribute ids of a discover
     * attributes response, on the side of the cluster that answered.
     */
    private void updateFromZclResponse(RHAZCLResponseReceived response) {
        // Only general commands are parsed here; cluster-specific responses go on to the handlers
        // and listeners untouched.
        if (response.getFrameControl().isBitSet(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_CLUSTER_COMMAND.toInt())) {
            return;
        }
        // A frame sent server to client came from the server side, stored as 1, which matches the
        // side numbering readSimpleDescriptor uses.
        byte side = (byte) (response.getFrameControl().isBitSet(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_SERVER_TO_CLIENT.toInt()) ? 1 : 0);
        byte[] p = response.getPayload().getValue();
        int command = response.getCommandID().getValue();
        // A response's command id is its request's plus one: 0x01 answers a read and 0x0D a
        // discover.
        if (command == ZigBeeDiscoveryBuilder.READ_ATTRIBUTES + 1) {
            ClusterDescriptor cD = getClusterDescriptor(response.getSourceNodeID(), response.getSourceEndpoint(), side, response.getClusterID());
            for (AttributeResponseRecord read : ZigBeeDiscoveryBuilder.readAttributeResponse(p)) {
                // Records with any other status carry no value and are skipped, so an earlier
                // stored value stays.
                if (read.getZclstatus().getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                    _updateAttributeRecord(cD, read.getAttributeId(), null, read.getAttribute());
                }
            }
        } else if (command == ZigBeeDiscoveryBuilder.DISCOVER_ATTRIBUTES + 1) {
            ClusterDescriptor cD = getClusterDescriptor(response.getSourceNodeID(), response.getSourceEndpoint(), side, response.getClusterID());
            // After the completion byte come 3-byte records of attribute id, low byte first, and
            // data type. Example: length 7 gives records at 1 and 4, then i = 7 stops. A cut-off
            // record is ignored.
            for (int i = 1; i + 2 < p.length; i += 3) {
                // The returned record is dropped; the call is there for its effect on the cluster
                // descriptor.
                cD.getAttributeRecord((p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8);
            }
        }
    }

    /**
     * Takes the node out of the table under all its ids.
     */
    private void removeNode(Object idObject) {
        getNodeDescriptorIfExists(idObject).ifPresent(nD -> {
            // A node sits in the map under several keys, such as its node id and its IEEE address.
            // Every entry holding this very descriptor is removed, compared by identity. An
            // unknown id removes nothing and tells no one.
            nodeMap.values().removeIf(each -> each == nD);
            _triggerListeners(nD, DeviceDataUpdateEnum.NODE_REMOVE);
        });
    }

    /**
     * @return the cluster descriptor the table holds, without making one
     */
    private Optional<ClusterDescriptor> findClusterDescriptor(ClusterDescriptorParameter parameter) {
        // Each level is checked with contains before it is fetched, so a lookup never creates a
        // descriptor, and the result is empty as soon as the node, endpoint or cluster is unknown.
        short endpoint = parameter.getEndpointID().getValue();
        int side = parameter.getClusterSide().getCode();
        int clusterId = parameter.getClusterID().getValue();
        return getNodeDescriptorIfExists(parameter.getNodeId())
                .filter(nD -> nD.containsSimpleDescriptor(endpoint))
                .map(nD -> nD.getSimpleDescriptor(endpoint))
                .filter(sD -> sD.containsClusterDescriptor(side, clusterId))
                .map(sD -> sD.getClusterDescriptor(side, clusterId));
    }

    /**
     * A ZDP logical type: 0 coordinator, 1 router, 2 end device.
     */
    private static DeviceTypeEnum deviceType(int logicalType) {
        // Example: type 1 gives a router, while 3 to 7, which the 3-bit and 2-bit masks of the
        // callers allow, give the default DeviceTypeEnum.
        return logicalType <= DeviceTypeEnum.ConcreteDeviceTypeEnum.END_DEVICE.getCode()
                ? new DeviceTypeEnum((byte) logicalType) : new DeviceTypeEnum();
    }

    /**
     * true maps to non-sleepy, false to sleepy.
     */
    private static NodeDescriptor.RxOnWhenIdle rxOnWhenIdle(boolean on) {
        return on ? NodeDescriptor.RxOnWhenIdle.RX_NON_SLEEPY : NodeDescriptor.RxOnWhenIdle.RX_SLEEPY;
    }
}
