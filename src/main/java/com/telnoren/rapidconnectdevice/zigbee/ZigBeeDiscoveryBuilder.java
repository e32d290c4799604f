/*
 * Builds the dialogue records that discover remote nodes: their neighbors, EUI64, endpoints,
 * clusters, attribute ids and values, manufacturer code and commands. Each discover method makes a
 * record, adds an active entry that sends one ZDO or ZCL unicast, and hands it to
 * constructRequest. constructRequest chains a wait for the send status and a wait for the matching
 * response, and a reader predicate fills the record and judges success. Paged lookups re-send the
 * same request frame in a conditional loop, with a setup action rewriting its payload from state
 * shared with the reader. The static frame parsers are also used by ZigBeeDeviceTable.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueEntry;
import com.telnoren.dialogues.DialogueEntryMatch;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.DialogueVerdict;
import com.telnoren.rapidconnectconnections.DialogueUtils;
import com.telnoren.rapidconnectdevice.DiscoverAttributeListRecord;
import com.telnoren.rapidconnectdevice.DiscoverAttributeValuesRecord;
import com.telnoren.rapidconnectdevice.DiscoverClusterListRecord;
import com.telnoren.rapidconnectdevice.DiscoverCommandEnum;
import com.telnoren.rapidconnectdevice.DiscoverEndpointListRecord;
import com.telnoren.rapidconnectdevice.DiscoverEui64Record;
import com.telnoren.rapidconnectdevice.DiscoverManufacturerCodeRecord;
import com.telnoren.rapidconnectdevice.DiscoverNodesRecord;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.MMBDevice;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Builds discovery records for the remote nodes of the network: dialogues of ZDO unicasts
 * (Mgmt_Lqi, IEEE_addr, Active_EP, Simple_Desc, Node_Desc) and of ZCL unicasts (discover
 * attributes, read attributes, discover commands), each waiting for its send status and then for
 * its response. The records are filled from the responses; the device table fills its own nodes
 * from the same frames.
 */
public class ZigBeeDiscoveryBuilder extends DiscoveryBuilder {

    /**
     * First part of every record id built here through getId.
     */
    public static final String MODULE_NAME = "Remote";

    /** ZDP cluster ids of the requests. */
    static final int IEEE_ADDR_REQ = 0x0001;
    /**
     * ZigBeeDeviceTable matches the responses to these as the same ids with bit 15 set.
     */
    static final int NODE_DESC_REQ = 0x0002;
    static final int SIMPLE_DESC_REQ = 0x0004;
    static final int ACTIVE_EP_REQ = 0x0005;
    static final int MGMT_LQI_REQ = 0x0031;

    /** ZCL general command ids. */
    static final int READ_ATTRIBUTES = 0x00;
    /**
     * The readers expect each response's command id to be the request id plus one.
     */
    static final int DISCOVER_ATTRIBUTES = 0x0C;
    static final int DISCOVER_COMMANDS_RECEIVED = 0x11;
    static final int DISCOVER_COMMANDS_GENERATED = 0x13;

    /** Attribute ids asked for in one discover attributes request. */
    private static final int MAX_ATTRIBUTES_PER_REQUEST = 16;
    /** Size of one entry of a Mgmt_Lqi response's neighbor table list. */
    static final int NEIGHBOR_ENTRY_SIZE = 22;

    /**
     * Every record goes out on the given device's connection, and localEndpoint reads its node
     * descriptor.
     */
    public ZigBeeDiscoveryBuilder(MMBDevice device) {
        super(device);
    }

    //-------- Discover Nodes ----------------------------------------------------
    /**
     * Reads the neighbor table of the node with Mgmt_Lqi requests from startIndex on, page after
     * page until the node has listed all its neighbors.
     */
    @Override
    public DiscoverNodesRecord discoverNodes(Object id, Integer startIndex, DefaultRecordCallback<DiscoverNodesRecord> callBack) {
        // startIndex is part of the id, so runs from different start indexes get different record
        // ids.
        String recordID = getId(MODULE_NAME, DISCOVER_NODES, localDevice, id, startIndex);
        DiscoverNodesRecord record = new DiscoverNodesRecord(recordID, callBack, null);

        // startIndex must not be null, or unboxing it throws. The setup action and the reader
        // share this counter across the passes of the loop.
        AtomicInteger nextIndex = new AtomicInteger(startIndex);
        AtomicBoolean morePages = new AtomicBoolean(false);
        // This payload only holds the start index until the setup action rewrites it before each
        // send.
        RHASendZDOUnicast request = zdoFrame((NodeId) id, MGMT_LQI_REQ, new byte[]{startIndex.byteValue()});
        DialogueEntry first = record.createActiveEntryAtStart(localDevice.connection, request);
        // Each page asks from where the last one ended.
        first.setupActions.add(entry -> request.setPayload(octets(new byte[]{(byte) nextIndex.get()})));
        // Mgmt_Lqi_rsp: byte 1 is the total table size, byte 2 the page's start index and byte 3
        // its entry count. A failed status fails the record.
        DialogueEntry end = constructZdoRequest(record, first, response -> {
            byte[] p = response.getPayload().getValue();
            if (!isZdpSuccess(p)) {
                return false;
            }
            int total = p[1] & 0xFF;
            int count = p[3] & 0xFF;
            for (int i = 0; i < count; i++) {
                int offset = 4 + i * NEIGHBOR_ENTRY_SIZE;
                // Only the node id goes into the record; the device table reads the rest of the
                // entry from the same response.
                record.addToNodeIdList(new NodeId(Arrays.copyOfRange(p, offset + 16, offset + 18)));
            }
            // Example: total 10, start 0, 3 entries gives next index 3 and another page; a page at
            // 9 with 1 entry gives 10, not below 10, so the loop ends. A page with no entries also
            // ends it.
            nextIndex.set((p[2] & 0xFF) + count);
            morePages.set(count > 0 && nextIndex.get() < total);
            return true;
        });
        // getAndSet(false) clears the flag as it reads it, so a failed response, which returns
        // before setting it, ends the loop instead of repeating the last page.
        DialogueVerdict loop = record.createConditionalLoop(first, end, rec -> morePages.getAndSet(false));
        record.createNextNOP(loop, "End of " + DISCOVER_NODES).verdictList.add(record.useEndingVerdict());
        return record;
    }

    //-------- Discover Eui64 ------------------------------------------------------
    @Override
    public DiscoverEui64Record buildDiscoverEui64(NodeId nodeId, DefaultRecordCallback<DiscoverEui64Record> callback) {
        // One request, with the ending verdict hung on its end NOP.
        String recordID = getId(MODULE_NAME, DISCOVER_EUI64, localDevice, nodeId);
        DiscoverEui64Record record = new DiscoverEui64Record(recordID, nodeId, callback);

        // The address of interest, a single device response, from index 0.
        byte[] payload = {nodeId.getValue()[0], nodeId.getValue()[1], 0x00, 0x00};
        DialogueEntry first = record.createActiveEntryAtStart(localDevice.connection, zdoFrame(nodeId, IEEE_ADDR_REQ, payload));
        // IEEE_addr_rsp carries the EUI64 in bytes 1 to 8.
        constructZdoRequest(record, first, response -> {
            byte[] p = response.getPayload().getValue();
            if (isZdpSuccess(p)) {
                record.setEui64(new IEEEAddress(Arrays.copyOfRange(p, 1, 9)));
                return true;
            }
            return false;
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    //-------- Discover Endpoint List ----------------------------------------------
    @Override
    public DiscoverEndpointListRecord discoverEndpointList(Object id, DefaultRecordCallback<DiscoverEndpointListRecord> callBack) {
        String recordID = getId(MODULE_NAME, DISCOVER_ENDPOINT_LIST, localDevice, id);
        DiscoverEndpointListRecord record = new DiscoverEndpointListRecord(this, recordID, id, callBack);

        NodeId nodeId = (NodeId) id;
        // The payload is the node id of interest, the same as the destination.
        DialogueEntry first = record.createActiveEntryAtStart(localDevice.connection, zdoFrame(nodeId, ACTIVE_EP_REQ, nodeId.getValue()));
        constructZdoRequest(record, first, response -> {
            byte[] p = response.getPayload().getValue();
            if (!isZdpSuccess(p)) {
                return false;
            }
            // Creates the descriptor of each endpoint listed.
            for (int i = 0; i < (p[3] & 0xFF); i++) {
                record.nodeDescriptor.getSimpleDescriptor((short) (p[4 + i] & 0xFF));
            }
            return true;
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    //-------- Discover Cluster List -------------------------------------------------
    @Override
    public DiscoverClusterListRecord discoverClusterList(Object id, UInt8 endpointId, DefaultRecordCallback<DiscoverClusterListRecord> callBack) {
        String recordID = getId(MODULE_NAME, DISCOVER_CLUSTER_LIST, localDevice, id, endpointId);
        // The record gets a fresh descriptor from createNodeDescriptor, not the one in the device
        // table, which fills its own from the same response.
        DiscoverClusterListRecord record = new DiscoverClusterListRecord(recordID, createNodeDescriptor(id), id, endpointId, callBack);

        NodeId nodeId = (NodeId) id;
        // Simple_Desc_req payload: the 2 bytes of the node id followed by the endpoint.
        byte[] payload = {nodeId.getValue()[0], nodeId.getValue()[1], (byte) endpointId.getValue()};
        DialogueEntry first = record.createActiveEntryAtStart(localDevice.connection, zdoFrame(nodeId, SIMPLE_DESC_REQ, payload));
        constructZdoRequest(record, first, response -> {
            byte[] p = response.getPayload().getValue();
            if (!isZdpSuccess(p)) {
                return false;
            }
            // A failed status leaves the record's simple descriptor as it was.
            readSimpleDescriptor(p, record.simpleDescriptor);
            return true;
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    //-------- Discover Attribute List -----------------------------------------------
    /**
     * Discovers the attribute ids of the cluster with discover attributes requests, each going on
     * after the last attribute id found until the node says the list is complete.
     */
    @Override
    public DiscoverAttributeListRecord discoverAttributeList(Object id, UInt8 endpointId, ClusterSideEnum clusterSide, ClusterID clusterId,
                                                             UInt16 manufacturerCode, boolean turnOnAPSEncryption,
                                                             DefaultRecordCallback<DiscoverAttributeListRecord> callBack) {
        String recordID = getId(MODULE_NAME, DISCOVER_ATTRIBUTE_LIST, localDevice, id, endpointId, clusterSide, clusterId);
        DiscoverAttributeListRecord record = new DiscoverAttributeListRecord(recordID, createNodeDescriptor(id), id, endpointId,
                clusterSide, clusterId, manufacturerCode, turnOnAPSEncryption, callBack);
        // The loop state is kept on this cluster descriptor: the last attribute found and the
        // completion flag.
        ClusterDescriptor cD = record.clusterDescriptor;

        // Built once with an empty payload; each pass of the loop re-sends this same frame after
        // the setup action rewrites it.
        RHASendZCLUnicast request = zclFrame((NodeId) id, endpointId, cD.clientOrServer, clusterId, manufacturerCode,
                turnOnAPSEncryption, DISCOVER_ATTRIBUTES, new byte[0]);
        DialogueEntry first = record.createActiveEntryAtStart(localDevice.connection, request);
        // The first request starts at attribute 0, each later one after the last attribute found.
        first.setupActions.add(entry -> {
            // Example: after attribute 0x0005 was found, start is 6 and the payload is 06 00 10,
            // low byte first and then the maximum count.
            int start = record.attributeIDList.isEmpty() ? 0 : cD.lastDiscoveredAttribute.getValue() + 1;
            request.setPayload(octets(new byte[]{(byte) start, (byte) (start >> 8), (byte) MAX_ATTRIBUTES_PER_REQUEST}));
        });
        DialogueEntry end = constructZclRequest(record, first, response -> {
            byte[] p = response.getPayload().getValue();
            // A wrong response type or an empty payload without even the completion byte fails the
            // request.
            if (response.getCommandID().getValue() != DISCOVER_ATTRIBUTES + 1 || p.length < 1) {
                return false;
            }
            // Records are 3 bytes, attribute id low byte first and then type. Each id found moves
            // lastDiscoveredAttribute on, so the next pass starts after it.
            for (int i = 1; i + 2 < p.length; i += 3) {
                AttributeID attributeId = new AttributeID((p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8);
                record.attributeIDList.add(attributeId);
                cD.lastDiscoveredAttribute = attributeId;
            }
            // A node that found nothing more has finished too.
            cD.isAttributeListDiscovered = p[0] != 0 || p.length < 4;
            return true;
        });
        // The loop runs again only while nothing has failed and the node has not reported the list
        // complete.
        DialogueVerdict loop = record.createConditionalLoop(first, end,
                rec -> rec.status != DialogueRecord.DialogueStatusEnum.FAILED && !cD.isAttributeListDiscovered);
        record.createNextNOP(loop, "End of " + DISCOVER_ATTRIBUTE_LIST).verdictList.add(record.useEndingVerdict());
        return record;
    }

    //-------- Discover Attribute Values ---------------------------------------------
    /**
     * Reads the attribute values with one read attributes request for each cluster, one after the
     * other. A read value goes into a new record, a refused one into the failed attributes.
     */
    @Override
    public DiscoverAttributeValuesRecord discoverAttributeValues(Collection<AttributeRecord> attributeRecords, boolean turnOnAPSEncryption,
                                                                 DefaultRecordCallback<DiscoverAttributeValuesRecord> callback) {
        // Also keeps end, below, from still being null when the ending verdict is added.
        if (attributeRecords.isEmpty()) {
            throw new IllegalArgumentException("Attribute List Size Of 0 is invalid. Number of Attributes must be greater than 0.");
        }
        // LinkedHashMap keeps the order in which clusters first appear, so the requests go out in
        // that order, with one request for all records under the same key.
        Map<ClusterDescriptor, List<AttributeRecord>> byCluster = new LinkedHashMap<>();
        for (AttributeRecord aR : attributeRecords) {
            byCluster.computeIfAbsent(aR.clusterDescriptor, cD -> new LinkedList<>()).add(aR);
        }

        // The id gets node name, endpoint, cluster and attribute appended for every record, so two
        // calls asking for the same attributes share an id.
        String id = getId(MODULE_NAME, DISCOVER_ATTRIBUTE_VALUES, localDevice);
        for (AttributeRecord aR : attributeRecords) {
            id = String.format("%s_%s_%s_%s_%s", id, aR.clusterDescriptor.simpleDescriptor.nodeDescriptor.getName(),
                    aR.clusterDescriptor.simpleDescriptor.endpointId, aR.clusterDescriptor.clusterId, aR.attributeId);
        }
        DiscoverAttributeValuesRecord record = new DiscoverAttributeValuesRecord(id, attributeRecords, callback);

        DialogueEntry end = null;
        for (Map.Entry<ClusterDescriptor, List<AttributeRecord>> cluster : byCluster.entrySet()) {
            ClusterDescriptor cD = cluster.getKey();
            List<AttributeRecord> asked = cluster.getValue();
            ByteArrayOutputStream ids = new ByteArrayOutputStream();
            for (AttributeRecord aR : asked) {
                // The payload of a read attributes request is just the attribute ids, one after
                // another.
                ids.writeBytes(aR.attributeId.getBytes());
            }
            // The cluster ZigBee.WWAHU_CID always uses ZigBee.WWAHU_MANUFACTURER_CODE; every other
            // cluster uses its node's manufacturer code.
            UInt16 manufacturerCode = ZigBee.WWAHU_CID.equals(cD.clusterId) ? ZigBee.WWAHU_MANUFACTURER_CODE
                    : cD.simpleDescriptor.nodeDescriptor.getManufacturerCode();
            // The node descriptor must hold a NodeId, or the Optional get throws.
            RHASendZCLUnicast request = zclFrame(cD.simpleDescriptor.nodeDescriptor.getID(NodeId.class).get(), cD.simpleDescriptor.endpointId,
                    cD.clientOrServer, cD.clusterId, manufacturerCode, turnOnAPSEncryption, READ_ATTRIBUTES, ids.toByteArray());
            DialogueEntry first;
            // The first cluster starts the dialogue and each later one is chained after the end
            // NOP of the cluster before it.
            if (end == null) {
                first = record.createActiveEntryAtStart(localDevice.connection, request);
            } else {
                first = record.createNextActiveEntry(end, localDevice.connection, request);
            }
            end = constructZclRequest(record, first, response -> {
                // Records are matched to the attributes asked by id, and a record whose id was not
                // asked is ignored.
                if (response.getCommandID().getValue() != READ_ATTRIBUTES + 1) {
                    return false;
                }
                for (AttributeResponseRecord read : readAttributeResponse(response.getPayload().getValue())) {
                    for (AttributeRecord aR : asked) {
                        if (aR.attributeId.equals(read.getAttributeId())) {
                            if (read.getZclstatus().getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                                // The result is a new AttributeRecord with the asked id, its
                                // property bitmask and the read value; the input record is left as
                                // it was.
                                record.resultAttributeRecords.add(new AttributeRecord(cD, aR.attributeId, aR.attributePropertyBitmask, read.getAttribute()));
                            } else {
                                // A refused attribute keeps its ZCL status code, so the caller can
                                // tell why.
                                record.addFailedAttribute(aR, read.getZclstatus().getCode());
                            }
                        }
                    }
                }
                return true;
            });
        }
        // After the last cluster, end is that cluster's end NOP, and the record ends there.
        end.verdictList.add(record.useEndingVerdict());
        return record;
    }

    //-------- Discover Manufacturer Code ----------------------------------------------
    /**
     * Reads the manufacturer code from the node descriptor of the node.
     */
    @Override
    public DiscoverManufacturerCodeRecord discoverManufacturerCode(Object id, DefaultRecordCallback<DiscoverManufacturerCodeRecord> callBack) {
        NodeId nodeId = (NodeId) id;
        String recordID = getId(MODULE_NAME, DISCOVER_MANUFACTURER_CODE, localDevice, nodeId);
        // The record holds this same UInt16, so setting its value in the reader is how the result
        // reaches the record.
        UInt16 manufacturerCode = new UInt16();
        DiscoverManufacturerCodeRecord record = new DiscoverManufacturerCodeRecord(recordID, nodeId, manufacturerCode, callBack);

        // Node_Desc_req payload: the node id of interest.
        DialogueEntry first = record.createActiveEntryAtStart(localDevice.connection, zdoFrame(nodeId, NODE_DESC_REQ, nodeId.getValue()));
        constructZdoRequest(record, first, response -> {
            byte[] p = response.getPayload().getValue();
            if (isZdpSuccess(p)) {
                // Bytes 6 and 7 of Node_Desc_rsp are the manufacturer code, low byte first.
                // Example: 0x34, 0x12 gives 0x1234.
                manufacturerCode.setValue((p[6] & 0xFF) | (p[7] & 0xFF) << 8);
                return true;
            }
            return false;
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    //-------- Discover Commands ---------------------------------------------------------
    /**
     * Asks the node for the commands the cluster receives or generates, in one discover commands
     * request.
     */
    @Override
    public DiscoverCommandRecord discoverCommands(Object id, UInt8 endpointID, DiscoverCommandEnum typeOfCommands, ClusterID clusterID,
                                                  ClusterSideEnum clusterSide, boolean turnOnAPSEncryption, DefaultRecordCallback<DiscoverCommandRecord> callback) {
        // The record id includes the type of commands and the side, so received and generated
        // lookups of one cluster get different ids.
        String recordID = getId(MODULE_NAME, "Discover Commands", localDevice, id, endpointID, typeOfCommands, clusterID, clusterSide);
        DiscoverCommandRecord record = new DiscoverCommandRecord(recordID, clusterID, clusterSide, typeOfCommands, callback);

        // Discover commands received is 0x11 and generated is 0x13; their responses are 0x12 and
        // 0x14.
        int command = typeOfCommands == DiscoverCommandEnum.COMMANDS_RECEIVED ? DISCOVER_COMMANDS_RECEIVED : DISCOVER_COMMANDS_GENERATED;
        // From command id 0, as many as the node has.
        RHASendZCLUnicast request = zclFrame((NodeId) id, endpointID, clusterSide.getCode(), clusterID, new UInt16(0),
                turnOnAPSEncryption, command, new byte[]{0x00, (byte) 0xFF});
        // A single request with no loop: commands past what one response lists are not asked for.
        DialogueEntry first = record.createActiveEntryAtStart(localDevice.connection, request);
        constructZclRequest(record, first, response -> {
            byte[] p = response.getPayload().getValue();
            // Byte 0 of the response is the completion flag and is not read; each following byte
            // is one command id.
            if (response.getCommandID().getValue() != command + 1) {
                return false;
            }
            for (int i = 1; i < p.length; i++) {
                record.addCommand(new UInt8((short) (p[i] & 0xFF)));
            }
            return true;
        }).verdictList.add(record.useEndingVerdict());
        return record;
    }

    /**
     * A NodeId gives a descriptor keyed by it. Any other object is cast to IEEEAddress.
     */
    @Override
    protected NodeDescriptor createNodeDescriptor(Object idObject) {
        // A NodeId is used as it is. Any other object is cast to IEEEAddress, which throws
        // ClassCastException for other types.
        if (idObject instanceof NodeId) {
            return new ZigBeeNodeDescriptor((NodeId) idObject);
        } else {
            return new ZigBeeNodeDescriptor((IEEEAddress) idObject);
        }
    }

    //-------- Requests ------------------------------------------------------------------
    /**
     * Builds on the record after the entry that sends a ZDO request: its send status and then its
     * response, matched by the transaction sequence number the send status gives. The reader gets
     * the response and says whether it reports success. Every path, failed or not, meets in the
     * returned NOP, on which the caller hangs what comes next.
     */
    static DialogueEntry constructZdoRequest(DefaultRecord<?> record, DialogueEntry sendEntry, Predicate<RHAZDOResponseReceived> reader) {
        // The ZDO and ZCL variants differ only in the status and response frame types, their
        // handlers, their matchers and the response timeout.
        return constructRequest(record, sendEntry, new RHAZDOSendStatus(), DialogueUtils.createZDOSendStatusResponseHandler(),
                DialogueUtils.createForwardZDOTransactionSequenceNumber(), new RHAZDOResponseReceived(),
                DialogueUtils.matchZDOTransactionSequence, ZigbeeCommandBuilder.DEFAULT_ZDO_RESP_TIMEOUT_MS, reader);
    }

    /**
     * As constructZdoRequest, for a ZCL request.
     */
    static DialogueEntry constructZclRequest(DefaultRecord<?> record, DialogueEntry sendEntry, Predicate<RHAZCLResponseReceived> reader) {
        return constructRequest(record, sendEntry, new RHAZCLSendStatus(), DialogueUtils.createZCLSendStatusResponseHandler(),
                DialogueUtils.createForwardZCLTransactionSequenceNumber(), new RHAZCLResponseReceived(),
                DialogueUtils.matchZCLTransactionSequence, ZigbeeCommandBuilder.DEFAULT_ZCL_RESP_TIMEOUT_MS, reader);
    }

    /**
     * Graph: send, then a send-status wait matched by frame sequence, then a response wait matched
     * by transaction sequence, with every failure path sent straight to the end NOP. F is the
     * response type the reader takes.
     */
    private static <F extends ARHAFrame> DialogueEntry constructRequest(DefaultRecord<?> record, DialogueEntry sendEntry, ARHAFrame sendStatus,
                                                                        DialogueVerdict sendStatusVerdict, DialogueVerdict transactionSequenceVerdict,
                                                                        F response, DialogueEntryMatch responseMatch, int responseTimeout,
                                                                        Predicate<F> reader) {
        // The NOP is named after the request class, for example End of RHASendZCLUnicast.
        DialogueEntry end = record.createNOP("End of " + sendEntry.operand.getClass().getSimpleName());

        // addFirst puts the serial setup ahead of any payload setup the caller added earlier, as
        // discoverNodes and discoverAttributeList do.
        sendEntry.setupActions.addFirst(DialogueUtils.defaultRhaSerialSetup);
        DialogueVerdict frameSequenceVerdict = DialogueUtils.createForwardFrameSequence();
        sendEntry.verdictList.add(frameSequenceVerdict);
        // stepAction fails the record and jumps to end when the send itself did not succeed.
        DialogueVerdict sentVerdict = new DialogueVerdict("sent", ZigBeeDiscoveryBuilder::stepAction);
        sendEntry.verdictList.add(sentVerdict);

        // The status is awaited on the same connection as the send, within the default status
        // timeout.
        DialogueEntry statusEntry = record.createPassiveEntry(sendEntry.connection, ZigbeeCommandBuilder.DEFAULT_STATUS_RESP_TIMEOUT_MS, sendStatus);
        statusEntry.matchActions.add(DialogueUtils.matchFrameSequence);
        frameSequenceVerdict.next.add(statusEntry);
        sentVerdict.next.add(statusEntry);
        sentVerdict.alt.add(end);
        statusEntry.verdictList.add(sendStatusVerdict);
        // The transaction sequence number the status gives is forwarded so the response entry can
        // match on it.
        statusEntry.verdictList.add(transactionSequenceVerdict);

        // The response entry matches a response only by the forwarded transaction sequence number
        // and waits at most the timeout for the frame type.
        DialogueEntry responseEntry = record.createPassiveEntry(sendEntry.connection, responseTimeout, response);
        responseEntry.matchActions.add(responseMatch);
        sendStatusVerdict.next.add(responseEntry);
        sendStatusVerdict.alt.add(end);
        transactionSequenceVerdict.next.add(responseEntry);

        DialogueVerdict responseVerdict = new DialogueVerdict("response", (prev, next, alt) -> {
            // The reader runs only when the response entry succeeded. The cast holds because the
            // entry was created with a frame of type F.
            if (prev.success && reader.test((F) prev.resultEventObject.eventObj)) {
                prev.record.dialogue.addToActive(next);
            } else {
                // On a timeout or a rejected response the record is marked FAILED and the record
                // id and event object are logged.
                prev.record.status = DialogueRecord.DialogueStatusEnum.FAILED;
                prev.record.LOG.error("{} failed on {}.", prev.record.id, prev.resultEventObject.eventObj);
                prev.record.dialogue.addToActive(alt);
            }
        });
        responseEntry.verdictList.add(responseVerdict);
        // Success and failure both lead to end, so the caller's loop condition and ending verdict
        // see the record's status.
        responseVerdict.next.add(end);
        responseVerdict.alt.add(end);
        return end;
    }

    /**
     * Goes on to next on success; otherwise marks the record FAILED and goes to alt.
     */
    private static void stepAction(DialogueEntry prev, Queue<DialogueEntry> next, Queue<DialogueEntry> alt) {
        // The verdict shape stepAction uses: on success the queued next entries are made active,
        // otherwise the alternates.
        if (prev.success) {
            prev.record.dialogue.addToActive(next);
        } else {
            prev.record.status = DialogueRecord.DialogueStatusEnum.FAILED;
            prev.record.dialogue.addToActive(alt);
        }
    }

    /**
     * A unicast ZDO request with the RESPONSE_RECEIVED option bit set and the given payload.
     */
    static RHASendZDOUnicast zdoFrame(NodeId destination, int zdoCommandId, byte[] payload) {
        RHASendZDOUnicast unicast = new RHASendZDOUnicast();
        unicast.setDestinationNodeID(destination);
        unicast.setZDOCommandID(new UInt16(zdoCommandId));
        Bitmap8 options = new Bitmap8();
        options.setBit(ZigBee.ResponseOption.RESPONSE_RECEIVED_BIT_POS.getBitPosition());
        unicast.setOptions(options);
        unicast.setPayload(octets(payload));
        return unicast;
    }

    /**
     * A general command to the given side of the cluster; a manufacturer specific cluster's
     * command carries the manufacturer code.
     */
    private RHASendZCLUnicast zclFrame(NodeId destination, UInt8 endpoint, byte clusterSide, ClusterID clusterId, UInt16 manufacturerCode,
                                       boolean turnOnAPSEncryption, int commandId, byte[] payload) {
        RHASendZCLUnicast unicast = new RHASendZCLUnicast();
        unicast.setDestinationNodeID(destination);
        unicast.setDestinationEndpoint(endpoint);
        unicast.setLocalEndpoint(localEndpoint());
        unicast.setClusterID(clusterId);
        Bitmap8 options = new Bitmap8();
        options.setBit(ZigBee.FrameConstants.RESPONSE_OPTIONS_BIT_POS_ZCL_RESPONSE.toInt());
        unicast.setOptions(options);
        // Encryption level is 1 when APS encryption is asked for, else 0.
        unicast.setEncryptionLevel(new UInt8((short) (turnOnAPSEncryption ? 1 : 0)));
        Bitmap8 frameControl = new Bitmap8();
        // The client side of a cluster is asked from its server side.
        if (clusterSide == 0) {
            frameControl.setBit(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_SERVER_TO_CLIENT.toInt());
        }
        // Cluster ids 0xFC00 and up are the ZCL manufacturer-specific range, so their frames set
        // the manufacturer command bit.
        if (clusterId.getValue() >= 0xFC00) {
            frameControl.setBit(ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_MANUFACTURER_COMMAND.toInt());
        }
        unicast.setFrameControl(frameControl);
        // A null manufacturer code is sent as 0.
        unicast.setManufacturerCode(null == manufacturerCode ? new UInt16(0) : manufacturerCode);
        unicast.setCommandID(new UInt8((short) commandId));
        unicast.setPayload(octets(payload));
        return unicast;
    }

    /**
     * The first endpoint of the local node sends and takes the ZCL frames; endpoint 1 when the
     * local node has none yet.
     */
    private UInt8 localEndpoint() {
        // Uses whichever endpoint the node descriptor's collection yields first.
        Iterator<SimpleDescriptor> iter = localDevice.nodeDescriptor.getSimpleDescriptors().iterator();
        return iter.hasNext() ? iter.next().endpointId : new UInt8((short) 1);
    }

    static OctetString octets(byte[] bytes) {
        OctetString octets = new OctetString();
        octets.setValue(bytes);
        return octets;
    }

    static boolean isZdpSuccess(byte[] payload) {
        // An empty payload counts as a failure rather than throwing.
        return payload.length > 0 && payload[0] == ZigBee.ZDPEnumerations.SUCCESS.getValue();
    }

    /**
     * Fills the descriptor from a Simple_Desc response: server clusters are the input clusters
     * (side 1), client clusters the output clusters (side 0).
     */
    static void readSimpleDescriptor(byte[] p, SimpleDescriptor sD) {
        // Index 4 skips status, the 2-byte address and the length byte. Then come endpoint,
        // profile id, device id, a version in the low 4 bits, the input cluster count and ids, and
        // the output cluster count and ids.
        int i = 4;
        sD.endpointId = new UInt8((short) (p[i++] & 0xFF));
        // Java evaluates the left operand first, so the first p[i++] is the low byte and the
        // second the high byte.
        sD.application_profile_id = new UInt16((p[i++] & 0xFF) | (p[i++] & 0xFF) << 8);
        sD.application_device_id = new UInt16((p[i++] & 0xFF) | (p[i++] & 0xFF) << 8);
        sD.application_device_version = new UInt8((short) (p[i++] & 0x0F));
        // Side 1 goes first because input, server, clusters precede output, client, clusters.
        // Example: an input count of 2 reads two server cluster ids, 4 bytes, before the output
        // count.
        for (int side = 1; side >= 0; side--) {
            int count = p[i++] & 0xFF;
            for (int c = 0; c < count; c++) {
                sD.getClusterDescriptor(side, (p[i++] & 0xFF) | (p[i++] & 0xFF) << 8);
            }
        }
    }

    /**
     * @return the records of a read attributes response, one after the other
     */
    static List<AttributeResponseRecord> readAttributeResponse(byte[] p) {
        List<AttributeResponseRecord> records = new LinkedList<>();
        int i = 0;
        // At least 3 bytes are needed for an attribute id and a status; a shorter tail is ignored.
        while (i + 3 <= p.length) {
            AttributeResponseRecord read = new AttributeResponseRecord();
            // getTypeLength gives the size of the record starting at i, and the index moves past
            // that size to the next record.
            int length = read.getTypeLength(p, i);
            read.setBytes(Arrays.copyOfRange(p, i, i + length));
            records.add(read);
            i += length;
        }
        return records;
    }
}
