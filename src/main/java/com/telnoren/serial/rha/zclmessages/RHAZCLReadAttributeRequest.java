/*
 * Represents one ARHAFrame type with a destination node ID, destination endpoint, cluster ID, a
 * clusterServerClient byte and a variable-length array of attribute IDs. Its four constructors
 * share one byte pair for the base class, then keep defaults, parse() a copied byte array, or
 * build() from text fields. updatePayloadObjects passes the four single-value fields and then the
 * array to the base class in that order.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ARHAFrame} for {@code RHAZCLReadAttributeRequest}.
 *
 */
public class RHAZCLReadAttributeRequest extends ARHAFrame {

    private NodeId destinationNodeID = new NodeId();

    private UInt8 destinationEndpoint = new UInt8();

    private ClusterID clusterID = new ClusterID();

    private UInt8 clusterServerClient = new UInt8();

    /**
     * Built with AttributeID.class as its element class; the raw constructor call reaches
     * ZigBeeArray<AttributeID> by unchecked conversion.
     */
    private ZigBeeArray<AttributeID> attributeIDList = new ZigBeeArray(AttributeID.class, 1);

    public RHAZCLReadAttributeRequest() {
        super((byte) 0x05, (byte) 0x30);
    }

    public RHAZCLReadAttributeRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x30);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // Clones the array, so later caller edits do not reach _payload; a null array throws
        // NullPointerException.
        parse();
    }

    public RHAZCLReadAttributeRequest(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x30);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZCLReadAttributeRequest(String[] fields) {
        super((byte) 0x05, (byte) 0x30);
        // setFrameSequence is not called, so the frame sequence keeps the base class's starting
        // value.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 5 counts the array as one entry, however many IDs it holds.
        List<ASerialType> payloadObjs = new ArrayList(5);
        payloadObjs.add(this.destinationNodeID);
        payloadObjs.add(this.destinationEndpoint);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterServerClient);
        // The whole array is added as a single ASerialType, after the four single-value fields.
        payloadObjs.add(this.attributeIDList);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return destinationNodeID
     */
    public NodeId getDestinationNodeID() {
        return this.destinationNodeID;
    }

    /**
     * @param destinationNodeID
     */
    public void setDestinationNodeID(NodeId destinationNodeID) {
        this.destinationNodeID = destinationNodeID;
    }

    /**
     * @return destinationEndpoint
     */
    public UInt8 getDestinationEndpoint() {
        return this.destinationEndpoint;
    }

    /**
     * @param destinationEndpoint
     */
    public void setDestinationEndpoint(UInt8 destinationEndpoint) {
        this.destinationEndpoint = destinationEndpoint;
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
     * Variable length array of {@link AttributeID}
     *
     * @return attributeIDList
     */

    public ZigBeeArray<AttributeID> getAttributeIDList() {
        // Returns the live array, so adding or removing IDs through it changes this frame.
        return this.attributeIDList;
    }

    /**
     * Variable length array of {@link AttributeID}
     *
     * @param attributeIDList
     */
    public void setAttributeIDList(ZigBeeArray<AttributeID> attributeIDList) {
        // Swaps in another array object; a payload list built earlier still refers to the old one.
        this.attributeIDList = attributeIDList;
    }

}
