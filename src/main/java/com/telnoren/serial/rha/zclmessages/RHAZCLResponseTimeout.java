/*
 * Holds a ZCL response timeout as five typed fields: source node and endpoint, local endpoint,
 * cluster and transaction sequence number. It has no frame control, command or payload fields,
 * unlike the received-response frame. Construction follows the same three paths: empty, from
 * cloned raw bytes that are then parsed, or from string fields passed to build().
 * updatePayloadObjects gives the superclass the fields in their declared order.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * A ZCL Response has timed out.
 *
 */
public class RHAZCLResponseTimeout extends ARHAFrame {
    private NodeId sourceNodeID = new NodeId();
    private UInt8 sourceEndpoint = new UInt8();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZCLResponseTimeout() {
        super((byte) 0x05, (byte) 0x12);
    }

    /**
     * The byte array is cloned before parse(), so the frame keeps its own copy. A null array fails
     * at clone().
     */
    public RHAZCLResponseTimeout(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x12);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAZCLResponseTimeout(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x12);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No frame sequence is set here. It stays at the superclass value.
     */
    public RHAZCLResponseTimeout(String[] fields) {
        super((byte) 0x05, (byte) 0x12);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 5 matches the five fields. The list captures the current field objects,
        // so a setter used later is not reflected in the list until this method runs again.
        final List<ASerialType> payloadObjs = new ArrayList<>(5);
        payloadObjs.add(sourceNodeID);
        payloadObjs.add(sourceEndpoint);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    /**
     * The getters return the stored objects themselves, so edits through them change this frame.
     */
    public NodeId getSourceNodeID() {
        return sourceNodeID;
    }

    public void setSourceNodeID(NodeId sourceNodeID) {
        this.sourceNodeID = sourceNodeID;
    }

    public UInt8 getSourceEndpoint() {
        return sourceEndpoint;
    }

    public void setSourceEndpoint(UInt8 sourceEndpoint) {
        this.sourceEndpoint = sourceEndpoint;
    }

    public UInt8 getLocalEndpoint() {
        return localEndpoint;
    }

    public void setLocalEndpoint(UInt8 localEndpoint) {
        this.localEndpoint = localEndpoint;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

    public void setClusterID(ClusterID clusterID) {
        this.clusterID = clusterID;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }


}
