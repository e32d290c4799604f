package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialoguefactory.LeaveRequestRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.dialogues.Dialogue;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds the dialogues that manage the network through ZDO requests to its nodes.
 */
public class ZigbeeNetworkBuilder extends DialogueBuilder {

    static final int MGMT_LEAVE_REQ = 0x0034;
    static final int BIND_REQ = 0x0021;
    static final int UNBIND_REQ = 0x0022;
    static final int MGMT_BIND_REQ = 0x0033;
    /** Destination address mode of a binding to an IEEE address and endpoint. */
    static final int IEEE_ADDRESS_MODE = 0x03;

    /**
     * Asks the node with a Mgmt_Leave request to leave the network, neither rejoining nor taking
     * its children with it.
     *
     * @param connection       the connection to the local module
     * @param nodeId           the node that is to leave
     * @param eui64            the node's EUI64, which the request names
     * @param progressListener told of the dialogue's progress
     * @param callback         called when the node has answered, or not
     * @return the record to submit
     */
    public LeaveRequestRecord zdoNetworkLeave(DeviceConnection connection, NodeId nodeId, IEEEAddress eui64,
                                              PropertyChangeListener progressListener, DefaultRecordCallback<LeaveRequestRecord> callback) {
        LeaveRequestRecord record = new LeaveRequestRecord(getId("Leave Network", nodeId, eui64), callback, progressListener);

        byte[] payload = Arrays.copyOf(eui64.getValue(), 9);
        DialogueEntry first = record.createActiveEntryAtStart(connection, ZigBeeDiscoveryBuilder.zdoFrame(nodeId, MGMT_LEAVE_REQ, payload));
        ZigBeeDiscoveryBuilder.constructZdoRequest(record, first, response -> {
            if (ZigBeeDiscoveryBuilder.isZdpSuccess(response.getPayload().getValue())) {
                return true;
            }
            ZigBee.ZDPEnumerations status = zdpStatus(response);
            record.setErrorMessage("The node refused to leave: " + (null == status ? "status unknown" : status.name()));
            return false;
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    /**
     * Asks the source node of the entry with a Bind_req to add the entry to its binding table.
     *
     * @param connection       the connection to the local module
     * @param nodeId           the source node of the entry
     * @param entry            the binding, its destination an IEEE address
     * @param progressListener told of the dialogue's progress
     * @param callback         called when the node has answered, or not
     * @return the record to submit
     */
    public BindRequestRecord zdoBindRequest(DeviceConnection connection, NodeId nodeId, BindingEntry entry,
                                            PropertyChangeListener progressListener, DefaultRecordCallback<BindRequestRecord> callback) {
        BindRequestRecord record = new BindRequestRecord(new Dialogue(getId("Bind", nodeId, entry.srcEndpoint, entry.clusterID, entry.dstAddr, entry.dstEndpoint)),
                progressListener, entry, callback);
        DialogueEntry first = record.createActiveEntryAtStart(connection, ZigBeeDiscoveryBuilder.zdoFrame(nodeId, BIND_REQ, entry.getBytes()));
        ZigBeeDiscoveryBuilder.constructZdoRequest(record, first, response -> {
            record.setZDOStatus(zdpStatus(response));
            return ZigBeeDiscoveryBuilder.isZdpSuccess(response.getPayload().getValue());
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    /**
     * Asks the source node of the entry with an Unbind_req to take the entry out of its binding
     * table.
     *
     * @param connection       the connection to the local module
     * @param nodeId           the source node of the entry
     * @param entry            the binding to remove
     * @param progressListener told of the dialogue's progress
     * @param callback         called when the node has answered, or not
     * @return the record to submit
     */
    public UnbindRequestRecord zdoUnbindRequest(DeviceConnection connection, NodeId nodeId, BindingEntry entry,
                                                PropertyChangeListener progressListener, DefaultRecordCallback<UnbindRequestRecord> callback) {
        UnbindRequestRecord record = new UnbindRequestRecord(new Dialogue(getId("Unbind", nodeId, entry.srcEndpoint, entry.clusterID, entry.dstAddr, entry.dstEndpoint)),
                progressListener, entry, callback);
        DialogueEntry first = record.createActiveEntryAtStart(connection, ZigBeeDiscoveryBuilder.zdoFrame(nodeId, UNBIND_REQ, entry.getBytes()));
        ZigBeeDiscoveryBuilder.constructZdoRequest(record, first, response -> {
            record.setZDOStatus(zdpStatus(response));
            return ZigBeeDiscoveryBuilder.isZdpSuccess(response.getPayload().getValue());
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    /**
     * Reads the binding table of each node with Mgmt_Bind requests, all nodes at once, each page
     * after page until the node has listed all its entries. Each node's entries go to its own
     * record, and the callback is called once every node has answered, or not.
     *
     * @param connection       the connection to the local module
     * @param nodes            the nodes to ask, with their IEEE addresses
     * @param progressListener told of the dialogue's progress
     * @param callback         called when all the tables are read
     * @return the record to submit
     */
    public MultipleMgmtBindingTableReqRecord zdoMgmtBindRequest(DeviceConnection connection, Map<NodeId, IEEEAddress> nodes,
                                                                PropertyChangeListener progressListener,
                                                                DefaultRecordCallback<MultipleMgmtBindingTableReqRecord> callback) {
        MultipleMgmtBindingTableReqRecord record = new MultipleMgmtBindingTableReqRecord(getId("Binding Tables", nodes.keySet()),
                callback, progressListener, new ArrayList<>(nodes.keySet()));
        nodes.forEach(record::addAddress);

        for (MgmtBindingTableReqRecord nodeRecord : record.recordMap.values()) {
            AtomicBoolean read = new AtomicBoolean(false);
            RHASendZDOUnicast request = ZigBeeDiscoveryBuilder.zdoFrame(nodeRecord.srcAddr, MGMT_BIND_REQ, new byte[]{0x00});
            DialogueEntry first = record.createActiveEntryAtStart(connection, request);
            // Each page asks from where the last one ended.
            first.setupActions.add(entry -> {
                read.set(false);
                int startIndex = (nodeRecord.currentIndex < 0) ? 0 : nodeRecord.currentIndex + nodeRecord.currentListCount;
                request.setPayload(ZigBeeDiscoveryBuilder.octets(new byte[]{(byte) startIndex}));
            });
            DialogueEntry end = ZigBeeDiscoveryBuilder.constructZdoRequest(record, first, response -> {
                byte[] p = response.getPayload().getValue();
                nodeRecord.zdpStatus = zdpStatus(response);
                if (!ZigBeeDiscoveryBuilder.isZdpSuccess(p)) {
                    return false;
                }
                nodeRecord.totalEntries = p[1] & 0xFF;
                nodeRecord.currentIndex = p[2] & 0xFF;
                nodeRecord.currentListCount = p[3] & 0xFF;
                record.add(readBindingTableList(p, nodeRecord.currentListCount));
                read.set(true);
                return true;
            });
            DialogueVerdict loop = record.createConditionalLoop(first, end, rec -> read.get() && nodeRecord.currentListCount > 0
                    && nodeRecord.currentIndex + nodeRecord.currentListCount < nodeRecord.totalEntries);
            record.createNextNOP(loop, "End of Mgmt_Bind_req " + nodeRecord.srcAddr).verdictList.add(new DialogueVerdict("Binding table read", (prev, next, alt) -> {
                nodeRecord.status = read.get() ? DialogueRecord.DialogueStatusEnum.SUCCESS : DialogueRecord.DialogueStatusEnum.FAILED;
                // A node that did not answer has already failed the whole record.
                if (record.status != DialogueRecord.DialogueStatusEnum.FAILED) {
                    record.status = DialogueRecord.DialogueStatusEnum.SUCCESS;
                }
                nodeRecord.getRecordCallback().apply(nodeRecord);
            }));
        }
        return record;
    }

    private static ZigBee.ZDPEnumerations zdpStatus(RHAZDOResponseReceived response) {
        byte[] p = response.getPayload().getValue();
        return p.length > 0 ? ZigBee.ZDPEnumerations.getInstance((short) (p[0] & 0xFF)) : null;
    }

    /**
     * Reads the binding table list of a Mgmt_Bind response. An entry whose destination is a group
     * (2 byte address, no endpoint) cannot be held in a BindingEntry and is passed over.
     */
    private static List<BindingEntry> readBindingTableList(byte[] p, int count) {
        List<BindingEntry> entries = new ArrayList<>();
        int offset = 4;
        for (int i = 0; i < count && offset + 12 <= p.length; i++) {
            int mode = p[offset + 11] & 0xFF;
            if (mode == IEEE_ADDRESS_MODE) {
                entries.add(new BindingEntry(new IEEEAddress(Arrays.copyOfRange(p, offset, offset + 8)),
                        new UInt8((short) (p[offset + 8] & 0xFF)),
                        new ClusterID((p[offset + 9] & 0xFF) | (p[offset + 10] & 0xFF) << 8),
                        new UInt8((short) mode),
                        new IEEEAddress(Arrays.copyOfRange(p, offset + 12, offset + 20)),
                        new UInt8((short) (p[offset + 20] & 0xFF))));
                offset += 21;
            } else {
                offset += 14;
            }
        }
        return entries;
    }
}
