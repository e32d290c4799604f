/*
 * Represents one ARHAFrame type with a node ID, endpoint, cluster ID, clusterServerClient byte and
 * one AttributeResponseRecord. The first four fields match RHAZCLReadAttributeRequest's, while the
 * last entry is a single record object instead of an array. The four constructors pass one byte
 * pair to the base class, then keep defaults, parse() a copied byte array, or build() from text
 * fields.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ARHAFrame} for {@code RHAZCLReadAttributeResponse}.
 *
 */
public class RHAZCLReadAttributeResponse extends ARHAFrame {

    private NodeId nodeID = new NodeId();

    private UInt8 endpoint = new UInt8();

    private ClusterID clusterID = new ClusterID();

    private UInt8 clusterServerClient = new UInt8();

    /**
     * A single AttributeResponseRecord, not an array, so the field list holds exactly one record
     * object.
     */
    private AttributeResponseRecord attributeResponseRecord = new AttributeResponseRecord();

    public RHAZCLReadAttributeResponse() {
        super((byte) 0x05, (byte) 0x31);
    }

    public RHAZCLReadAttributeResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x31);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // Clones the array, so later caller edits do not reach _payload; a null array throws
        // NullPointerException.
        parse();
    }

    public RHAZCLReadAttributeResponse(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x31);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZCLReadAttributeResponse(String[] fields) {
        super((byte) 0x05, (byte) 0x31);
        // Without setFrameSequence the frame sequence keeps the base class's starting value.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 5 matches the five fields added below.
        List<ASerialType> payloadObjs = new ArrayList(5);
        payloadObjs.add(this.nodeID);
        payloadObjs.add(this.endpoint);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterServerClient);
        // The record is the last entry the base class receives.
        payloadObjs.add(this.attributeResponseRecord);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return nodeID
     */
    public NodeId getNodeID() {
        return this.nodeID;
    }

    /**
     * @param nodeID
     */
    public void setNodeID(NodeId nodeID) {
        this.nodeID = nodeID;
    }

    /**
     * @return endpoint
     */
    public UInt8 getEndpoint() {
        return this.endpoint;
    }

    /**
     * @param endpoint
     */
    public void setEndpoint(UInt8 endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * @return clusterID
     */
    public ClusterID getClusterID() {
        return this.clusterID;
    }

    /**
     * @param clusterID
     */
    public void setClusterID(ClusterID clusterID) {
        this.clusterID = clusterID;
    }

    /**
     * @return clusterServerClient
     */
    public UInt8 getClusterServerClient() {
        return this.clusterServerClient;
    }

    /**
     * @param clusterServerClient
     */
    public void setClusterServerClient(UInt8 clusterServerClient) {
        this.clusterServerClient = clusterServerClient;
    }

    /**
     * @return attributeResponseRecord
     */
    public AttributeResponseRecord getAttributeResponseRecord() {
        // Returns the live record, so edits to it change this frame.
        return this.attributeResponseRecord;
    }

    /**
     * @param attributeResponseRecord
     */
    public void setAttributeResponseRecord(AttributeResponseRecord attributeResponseRecord) {
        // Stores the reference as given, with no null check.
        this.attributeResponseRecord = attributeResponseRecord;
    }

}
