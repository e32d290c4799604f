/*
 * Describes a request to write attribute values on a ZCL node: four fixed fields giving the
 * destination node, endpoint, cluster and a server/client byte, then a list of attribute write
 * records. The frame can be made empty, from raw bytes that are copied and parsed, or from string
 * fields passed to build(). updatePayloadObjects lists the fields in that order for the
 * superclass. Because the getters return the stored objects, records can be added to the list held
 * by a frame in place.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * This message requests a ZCL node to write an attribute value.
 *
 */
public class RHAZCLWriteAttributeRequest extends ARHAFrame {
    private NodeId destinationNodeID = new NodeId();
    private UInt8 destinationEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    /**
     * The element type is given as a Class object because the generic argument is not available at
     * run time.
     */
    private SerialList<AttributeWriteRecord> attributeWriteRecordList = new SerialList<>(AttributeWriteRecord.class, 1);

    public RHAZCLWriteAttributeRequest() {
        super((byte) 0x05, (byte) 0x32);
    }

    public RHAZCLWriteAttributeRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x32);
        setFrameSequence(frameSequence);
        // The caller's array is cloned before parsing, so later edits to it do not reach this
        // frame. A null array fails at clone().
        _payload = payload.clone();
        parse();
    }

    public RHAZCLWriteAttributeRequest(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x32);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No frame sequence is set on this path.
     */
    public RHAZCLWriteAttributeRequest(String[] fields) {
        super((byte) 0x05, (byte) 0x32);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The record list goes last, after the four fixed fields, so the records follow all
        // single-value fields.
        final List<ASerialType> payloadObjs = new ArrayList<>(5);
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(attributeWriteRecordList);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getDestinationNodeID() {
        return destinationNodeID;
    }

    public void setDestinationNodeID(NodeId destinationNodeID) {
        this.destinationNodeID = destinationNodeID;
    }

    public UInt8 getDestinationEndpoint() {
        return destinationEndpoint;
    }

    public void setDestinationEndpoint(UInt8 destinationEndpoint) {
        this.destinationEndpoint = destinationEndpoint;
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

    /**
     * Returns the live list, not a copy. Adding records through it changes what this frame holds.
     */
    public SerialList<AttributeWriteRecord> getAttributeWriteRecordList() {
        return attributeWriteRecordList;
    }

    /**
     * This replaces the list object. A payload-object list built earlier still refers to the old
     * list until updatePayloadObjects runs again.
     */
    public void setAttributeWriteRecordList(SerialList<AttributeWriteRecord> attributeWriteRecordList) {
        this.attributeWriteRecordList = attributeWriteRecordList;
    }


}
