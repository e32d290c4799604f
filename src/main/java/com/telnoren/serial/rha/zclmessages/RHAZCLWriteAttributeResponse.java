/*
 * Holds the reply to an attribute write request: the node, endpoint, cluster and server/client
 * byte, then an overall status byte and a list of records for attributes that failed to write. It
 * is made empty, from cloned raw bytes passed to parse(), or from string fields passed to build().
 * updatePayloadObjects fixes the field order handed to the superclass, with the status placed
 * between the fixed fields and the failure list. The getters return the stored objects, so they
 * share state with the frame.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeWriteFailedRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Response to a write a attribute request.
 *
 */
public class RHAZCLWriteAttributeResponse extends ARHAFrame {
    private NodeId nodeID = new NodeId();
    private UInt8 endpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    private UInt8 overallStatus = new UInt8();
    /**
     * The element class is passed explicitly because the generic type is not available at run
     * time.
     */
    private SerialList<AttributeWriteFailedRecord> attributeWriteFailedRecordList = new SerialList<>(AttributeWriteFailedRecord.class, 1);

    public RHAZCLWriteAttributeResponse() {
        super((byte) 0x05, (byte) 0x33);
    }

    /**
     * Cloning gives the frame its own copy of the bytes before parse() reads them. A null array
     * throws at clone().
     */
    public RHAZCLWriteAttributeResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x33);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAZCLWriteAttributeResponse(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x33);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * This constructor never sets a frame sequence, so the superclass value stays in place.
     */
    public RHAZCLWriteAttributeResponse(String[] fields) {
        super((byte) 0x05, (byte) 0x33);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 6 matches the six fields. overallStatus comes just before the failure
        // list, and the list is added last.
        final List<ASerialType> payloadObjs = new ArrayList<>(6);
        payloadObjs.add(nodeID);
        payloadObjs.add(endpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(overallStatus);
        payloadObjs.add(attributeWriteFailedRecordList);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeId nodeID) {
        this.nodeID = nodeID;
    }

    public UInt8 getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(UInt8 endpoint) {
        this.endpoint = endpoint;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

    public void setClusterID(ClusterID clusterID) {
        this.clusterID = clusterID;
    }

    public UInt8 getClusterServerClient() {
        return clusterServerClient;
    }

    public void setClusterServerClient(UInt8 clusterServerClient) {
        this.clusterServerClient = clusterServerClient;
    }

    public UInt8 getOverallStatus() {
        return overallStatus;
    }

    public void setOverallStatus(UInt8 overallStatus) {
        this.overallStatus = overallStatus;
    }

    /**
     * Returns the live failure list rather than a copy.
     */
    public SerialList<AttributeWriteFailedRecord> getAttributeWriteFailedRecordList() {
        return attributeWriteFailedRecordList;
    }

    /**
     * Replacing the list does not update a payload-object list built earlier until
     * updatePayloadObjects runs again.
     */
    public void setAttributeWriteFailedRecordList(SerialList<AttributeWriteFailedRecord> attributeWriteFailedRecordList) {
        this.attributeWriteFailedRecordList = attributeWriteFailedRecordList;
    }


}
