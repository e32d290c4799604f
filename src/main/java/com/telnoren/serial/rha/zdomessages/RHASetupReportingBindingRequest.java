/*
 * Holds the five fields of a binding request: an enable flag, a NodeId, a ClusterID and two
 * endpoint bytes. Each constructor passes 0x04 and 0x07 to ARHAFrame. A received byte array is
 * copied into _payload before parse(), and string fields go to build(). updatePayloadObjects gives
 * the base class the five field objects in the order they appear on the wire list.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/** This frame is destined to the Plugin Monitoring Cluster Server and it is used by the Reporting Cluster to create a binding with the server device such that reporting messages can be sent
 *
 */
public class RHASetupReportingBindingRequest extends ARHAFrame {
    /**
     * 0x01: enable binding (create binding).
     * 0x00: disable binding (remove binding).
     */
    private UInt8 enableStatus = new UInt8();

    private NodeId nodeID = new NodeId();

    private ClusterID clusterID = new ClusterID();

    private UInt8 destinationEndpointID = new UInt8();

    private UInt8 sourceEndpointID = new UInt8();

    public RHASetupReportingBindingRequest() {
        // Every field keeps its initializer object.
        super((byte) 0x04, (byte) 0x07);
    }

    public RHASetupReportingBindingRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x04, (byte) 0x07);
        setFrameSequence(frameSequence);
        // The clone is stored before parse() is called, so later writes to the caller's array have
        // no effect on it.
        _payload = payload.clone();
        parse();
    }

    public RHASetupReportingBindingRequest(byte frameSequence, String[] fields) {
        super((byte) 0x04, (byte) 0x07);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASetupReportingBindingRequest(String[] fields) {
        super((byte) 0x04, (byte) 0x07);
        // The frame sequence is left as ARHAFrame set it.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // enableStatus goes first and sourceEndpointID last. Swapping the two endpoint adds would
        // exchange which object the base class sees in each slot.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(5);
        payloadObjs.add(enableStatus);
        payloadObjs.add(nodeID);
        payloadObjs.add(clusterID);
        payloadObjs.add(destinationEndpointID);
        payloadObjs.add(sourceEndpointID);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEnableStatus() {
        return enableStatus;
    }

    /**
     * Any UInt8 is accepted. Nothing here limits it to the two values listed on the field.
     */
    public void setEnableStatus(UInt8 enableStatus) {
        this.enableStatus = enableStatus;
    }

    public NodeId getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeId nodeID) {
        this.nodeID = nodeID;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

    /**
     * A list already built by updatePayloadObjects keeps the previous ClusterID object.
     */
    public void setClusterID(ClusterID clusterID) {
        this.clusterID = clusterID;
    }

    public UInt8 getDestinationEndpointID() {
        return destinationEndpointID;
    }

    public void setDestinationEndpointID(UInt8 destinationEndpointID) {
        this.destinationEndpointID = destinationEndpointID;
    }

    public UInt8 getSourceEndpointID() {
        return sourceEndpointID;
    }

    public void setSourceEndpointID(UInt8 sourceEndpointID) {
        this.sourceEndpointID = sourceEndpointID;
    }
}
