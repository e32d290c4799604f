/*
 * Represents one ARHAFrame type with nine typed fields. They are a node ID, endpoint, cluster ID,
 * cluster side, attribute ID and its data-type byte, a minimum and a maximum reporting interval,
 * and a reportable change held as AnyType. Its four constructors share one byte pair for the base
 * class, then keep default objects, parse() a copied byte array, or build() from text fields.
 * updatePayloadObjects is the one place that fixes the order in which the fields reach the base
 * class.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ARHAFrame} for {@code RHASetupReportingConfigRequestCommand}.
 *
 */
public class RHASetupReportingConfigRequestCommand extends ARHAFrame {

    /**
     * Each field starts as a fresh default object, so none is null unless a setter stores null.
     */
    private NodeId nodeID = new NodeId();

    private UInt8 endpointID = new UInt8();

    private ClusterID clusterID = new ClusterID();

    private UInt8 clusterSide = new UInt8();

    private AttributeID attributeID = new AttributeID();

    private UInt8 attributeDataType = new UInt8();

    private UInt16 minReportingInterval = new UInt16();

    private UInt16 maxReportingInterval = new UInt16();

    /**
     * The only AnyType field, and it is the last entry in the payload list.
     */
    private AnyType reportableChange = new AnyType();

    public RHASetupReportingConfigRequestCommand() {
        super((byte) 0x05, (byte) 0x09);
    }

    public RHASetupReportingConfigRequestCommand(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x09);
        setFrameSequence(frameSequence);
        // Clones the parameter array, so later edits by the caller do not reach _payload; a null
        // array throws NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHASetupReportingConfigRequestCommand(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x09);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * This constructor makes no setFrameSequence call, so the frame sequence keeps the base
     * class's starting value.
     */
    public RHASetupReportingConfigRequestCommand(String[] fields) {
        super((byte) 0x05, (byte) 0x09);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 9 matches the nine fields added below.
        List<ASerialType> payloadObjs = new ArrayList(9);
        payloadObjs.add(this.nodeID);
        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterSide);
        payloadObjs.add(this.attributeID);
        payloadObjs.add(this.attributeDataType);
        payloadObjs.add(this.minReportingInterval);
        // minReportingInterval precedes maxReportingInterval in the list; no ordering between the
        // two values is checked here.
        payloadObjs.add(this.maxReportingInterval);
        payloadObjs.add(this.reportableChange);
        // The list captures the field objects present now, so a field a setter replaces afterwards
        // is missing until this method runs again.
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
     * @return endpointID
     */
    public UInt8 getEndpointID() {
        return this.endpointID;
    }

    /**
     * @param endpointID
     */
    public void setEndpointID(UInt8 endpointID) {
        this.endpointID = endpointID;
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
     * @return clusterSide
     */
    public UInt8 getClusterSide() {
        return this.clusterSide;
    }

    /**
     * @param clusterSide
     */
    public void setClusterSide(UInt8 clusterSide) {
        this.clusterSide = clusterSide;
    }

    /**
     * @return attributeID
     */
    public AttributeID getAttributeID() {
        return this.attributeID;
    }

    /**
     * @param attributeID
     */
    public void setAttributeID(AttributeID attributeID) {
        this.attributeID = attributeID;
    }

    /**
     * @return attributeDataType
     */
    public UInt8 getAttributeDataType() {
        return this.attributeDataType;
    }

    /**
     * @param attributeDataType
     */
    public void setAttributeDataType(UInt8 attributeDataType) {
        // Changing the data-type byte leaves reportableChange untouched; nothing here keeps the
        // two consistent.
        this.attributeDataType = attributeDataType;
    }

    /**
     * @return minReportingInterval
     */
    public UInt16 getMinReportingInterval() {
        return this.minReportingInterval;
    }

    /**
     * @param minReportingInterval
     */
    public void setMinReportingInterval(UInt16 minReportingInterval) {
        this.minReportingInterval = minReportingInterval;
    }

    /**
     * @return maxReportingInterval
     */
    public UInt16 getMaxReportingInterval() {
        return this.maxReportingInterval;
    }

    /**
     * @param maxReportingInterval
     */
    public void setMaxReportingInterval(UInt16 maxReportingInterval) {
        this.maxReportingInterval = maxReportingInterval;
    }

    /**
     * @return reportableChange
     */
    public AnyType getReportableChange() {
        // Returns the live AnyType, so edits to it change this frame.
        return this.reportableChange;
    }

    /**
     * @param reportableChange
     */
    public void setReportableChange(AnyType reportableChange) {
        this.reportableChange = reportableChange;
    }

}
