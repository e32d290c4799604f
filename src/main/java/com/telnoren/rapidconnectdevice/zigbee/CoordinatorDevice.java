/*
 * Represents the network coordinator and drives discovery of the network around it. The static
 * factory builds the device, registers it for network status responses and then sends a status
 * request. receiveEvent stores each reported state, notifies network state listeners when the
 * state changes, and on the move into network-up starts local endpoint discovery and node
 * discovery. deviceDataUpdate, the device table listener method, asks each new remote node for its
 * manufacturer code and endpoints while the network is up. Results go to four logging callbacks,
 * and the endpoint callback chains into cluster-list discovery.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialoguefactory.NetworkInfo;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DeviceTable;
import com.telnoren.rapidconnectdevice.DiscoverClusterListRecord;
import com.telnoren.rapidconnectdevice.DiscoverEndpointListRecord;
import com.telnoren.rapidconnectdevice.DiscoverManufacturerCodeRecord;
import com.telnoren.rapidconnectdevice.DiscoverNodesRecord;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.NodeDescriptorSupplier;
import com.telnoren.rapidconnectdevice.RoutingMMBDevice;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;

import java.util.HashMap;
import java.util.Optional;

public class CoordinatorDevice extends RoutingMMBDevice implements MMBEventListener,
        DeviceTable.DeviceDataUpdateListener {

    /**
     * These callbacks are built once in the constructor and reused for every discovery this device
     * submits. Each one logs its outcome; only the manufacturer code callback stays silent on
     * failure.
     */
    private final DefaultRecordCallback<DiscoverNodesRecord> discoverNodesCallback;
    private final DefaultRecordCallback<DiscoverEndpointListRecord> discoverActiveEndpointsCallback;
    private final DefaultRecordCallback<DiscoverClusterListRecord> discoverSimpleDescriptorCallback;
    private final DefaultRecordCallback<DiscoverManufacturerCodeRecord> discoverManufacturerCodeCallback;

    /**
     * Creates a coordinator device and requests the current network status.
     *
     * @param portInfo The connection object for this mmbtarget to communicate with the
     *                 external modem.
     * @return a new coordinator device
     */
    public static CoordinatorDevice createNewCoordinatorDevice(DeviceConnectionInfo portInfo, DialogueManager dM) {
        // The descriptor is keyed by the EUI64 from the module info response already held in the
        // connection info. The listener is added before the request is sent, so this device is
        // registered by the time the response arrives.
        CoordinatorDevice device = new CoordinatorDevice(portInfo, new ZigBeeNodeDescriptor(portInfo.moduleInfoResponse.getEUI64()), dM);
        portInfo.eventSupplier.addPassiveEventListener(RHANetworkStatusResponse.class, device);
        portInfo.eventSupplier.sourceAction(new RHANetworkStatusRequest());
        return device;
    }

    private CoordinatorDevice(DeviceConnectionInfo connectionInfo, ZigBeeNodeDescriptor nodeDescriptor, DialogueManager dM) {
        // The connection info's event supplier is cast to DeviceConnection; a supplier of any
        // other type makes this throw ClassCastException.
        super((DeviceConnection) connectionInfo.eventSupplier, nodeDescriptor, dM);
        moduleInfo = connectionInfo.moduleInfoResponse;

        // Maps each address type to a factory that builds a ZigBeeNodeDescriptor from that
        // address. The device table receives this map, so it can create descriptors for nodes
        // known by short node ID or by IEEE address.
        HashMap<Class, NodeDescriptorSupplier> supplier = new HashMap<>();
        NodeDescriptorSupplier<NodeId> supplierFromInet = ZigBeeNodeDescriptor::new;
        supplier.put(NodeId.class, supplierFromInet);

        NodeDescriptorSupplier<IEEEAddress> supplierFromByte = ZigBeeNodeDescriptor::new;
        supplier.put(IEEEAddress.class, supplierFromByte);

        deviceTable = ZigBeeDeviceTable.createNewDeviceTable(this, this, supplier, true);

        // On success, logs the endpoint's cluster IDs: getClusterDescriptors(1) as server clusters
        // and getClusterDescriptors(0) as client clusters. On failure, logs the node ID, the
        // endpoint and the status.
        discoverSimpleDescriptorCallback = (record) -> {

            if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                StringBuffer buf = new StringBuffer();
                buf.append("Discovered on node ").append(record.simpleDescriptor.nodeDescriptor.getName()).append(" endpoint ").append(record.simpleDescriptor.endpointId.toString());
                buf.append(" Server Clusters");
                for (ClusterDescriptor cD : record.simpleDescriptor.getClusterDescriptors(1)) {
                    buf.append(" ").append(cD.clusterId.toString());
                }
                buf.append(" Client Clusters");
                for (ClusterDescriptor cD : record.simpleDescriptor.getClusterDescriptors(0)) {
                    buf.append(" ").append(cD.clusterId.toString());
                }
                LOG.info(buf.toString());
            } else {
                LOG.error("Failed Discover Cluster List For Node {} Endpoint {} Status: {}", record.simpleDescriptor.nodeDescriptor.getID().toString(), record.simpleDescriptor.endpointId.toString(), record.status.toString());
            }
        };

        // On success, logs every endpoint found. Then, for each endpoint, it requests the cluster
        // list only if the node is in the device table and either the table holds no simple
        // descriptors for it or that endpoint's descriptor lists no server clusters. Example: the
        // table knows server clusters on endpoint 1 but none on endpoint 2, so only endpoint 2 is
        // queried.
        discoverActiveEndpointsCallback = (record) -> {
            if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                StringBuffer buf = new StringBuffer();
                buf.append("Discovered node ").append(record.nodeDescriptor.getName()).append(" endpoints ");
                for (SimpleDescriptor sD : record.nodeDescriptor.getSimpleDescriptors()) {
                    buf.append(" ").append(sD.endpointId.toString());
                }
                LOG.info(buf.toString());
                for (SimpleDescriptor sD : record.nodeDescriptor.getSimpleDescriptors()) {
                    Optional<NodeDescriptor> nDOpt = deviceTable.getNodeDescriptorIfExists(record.nodeDescriptor.getID());
                    if (nDOpt.isPresent() &&
                            //if simple descriptors are new or have no server clusters yet
                            (nDOpt.get().getSimpleDescriptors().size() == 0 || nDOpt.get().getSimpleDescriptor(sD.endpointId.getValue()).getClusterDescriptors(1).isEmpty())) {
                        // Cluster lists always go through the remote discovery manager, and the
                        // results arrive at discoverSimpleDescriptorCallback.
                        submit(remoteDiscoveryManager.discoverClusterList(record.nodeDescriptor.getID(), sD.endpointId, discoverSimpleDescriptorCallback));
                    }
                }
            } else {
                LOG.error("Discovery of Endpoints for Nodes {} Failed. Status: {}", record.nodeDescriptor.getName(), record.status.toString());
            }
        };

        // Only logs the discovered node IDs; this callback adds them nowhere.
        discoverNodesCallback = (record) -> {
            if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                StringBuffer buf = new StringBuffer();
                buf.append("Discovered nodes ");
                for (NodeId node : record.getNodeIdList()) {
                    buf.append(" ").append(node.toString());
                }
                LOG.info(buf.toString());
            } else {
                LOG.error("Discovery of Nodes Failed. Record Status: {}", record.status);
            }
        };

        discoverManufacturerCodeCallback = (record) -> {
            if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) {
                StringBuffer buf = new StringBuffer();
                buf.append("Discovered Manufacturer Code On Node ")
                        .append(SerialUtil.toHexString(record.nodeId.getBytes()))
                        .append(" Manufacturer Code: ")
                        .append(SerialUtil.toHexString(record.manufacturerCode.getBytes(), false, false));
                LOG.info(buf.toString());
            }
        };
    }

    @Override
    public void receiveEvent(MMBEventObject obj) {
        // Relies on every event delivered here being an RHANetworkStatusResponse, the one event
        // class the factory registers.
        RHANetworkStatusResponse present = (RHANetworkStatusResponse) obj.eventObj;
        // Stores the new state and returns the one it replaces; both checks below compare against
        // that returned state.
        NetworkStateEnum previous = networkStatus.getAndSet(present.getNetworkState());
        LOG.debug("{}, network status event {} to {}.", this, previous, present.getNetworkState());

        // Listeners hear only real changes. Permit join is reported as true when the join time is
        // above zero: a time of 0 gives false, and 60 gives true.
        if (!present.getNetworkState().equals(previous)) {
            NetworkInfo info = new NetworkInfo(present.getChannel().getValue(),
                    present.getShortPANID().getValue(),
                    present.getNetworkState(),
                    present.getPermitJoinTime().getValue() > 0);
            triggerNetworkStateListeners(info);
        }
        // Discovery starts only on the step into network-up, where the previous state was not up
        // and the present one is. A second up report in a row starts nothing.
        if (previous.getValue() != NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode() && present.getNetworkState().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode()) {
            // Once the local endpoint list completes, its record is passed to
            // localDiscoverEndpointListConsumer. Node discovery from this node's ID is submitted
            // alongside it.
            submit(localZigBeeDiscoveryManager.discoverEndpointList(present.getNodeID(), discoverActiveEndpointsCallback)).thenAccept((record) -> localDiscoverEndpointListConsumer(record));
            submit(remoteDiscoveryManager.discoverNodes(present.getNodeID(), 0, discoverNodesCallback));
        }
    }

    @Override
    public void deviceDataUpdate(NodeDescriptor nD, DeviceTable.DeviceDataUpdateEnum update) {
        // The updated node counts as local if its node ID or its IEEE address matches this
        // device's. The isPresent checks stop two empty Optionals, which are equal, from counting
        // as a match.
        Optional<NodeId> localNodeId = nodeDescriptor.getID(NodeId.class);
        Optional<IEEEAddress> localAddress = nodeDescriptor.getID(IEEEAddress.class);
        Optional<NodeId> newNodeId = nD.getID(NodeId.class);

        LOG.debug("Local ND {}, IE {}  -- New {} -- update {}", localNodeId, localAddress, newNodeId, update);

        if ((localNodeId.isPresent() && localNodeId.equals(newNodeId)) ||
                (localAddress.isPresent() && localAddress.equals(nD.getID(IEEEAddress.class)))) {
            // For the local node, every listed update kind is ignored; any other constant throws.
            switch (update) {
                case NODE_ADD:
                case NODE_REMOVE:
                    break;
                case NODE_UPDATE:
                    break;
                default:
                    throw new UnsupportedOperationException("Not supported yet.");
            }
        } else {
            switch (update) {
                case NODE_ADD:
                    // Remote nodes are probed only while the network is up and only if they carry
                    // a NodeId; a node added at any other time gets no discovery here.
                    if (networkStatus.get().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode()) {
                        nD.getID(NodeId.class).ifPresent((nodeID) -> {
                            submit(remoteDiscoveryManager.discoverManufacturerCode(nodeID, discoverManufacturerCodeCallback));
                            submit(remoteDiscoveryManager.discoverEndpointList(nodeID, discoverActiveEndpointsCallback));
                            // Only coordinator or router device types also get node discovery; a
                            // null device type skips it.
                            if (nD.getDeviceType() != null && (nD.getDeviceType().getCode() == DeviceTypeEnum.ConcreteDeviceTypeEnum.COORDINATOR.getCode() ||
                                    nD.getDeviceType().getCode() == DeviceTypeEnum.ConcreteDeviceTypeEnum.ROUTER.getCode())) {
                                submit(remoteDiscoveryManager.discoverNodes(nodeID, 0, discoverNodesCallback));
                            }
                        });
                    }
                    break;
                case NODE_REMOVE:
                case NODE_UPDATE:
                    break;
                default:
                    throw new UnsupportedOperationException("Not supported yet.");
            }
        }
    }
}
