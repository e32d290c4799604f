package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame that sends a pre-formatted payload to a broadcast node ID with a hop radius.
 */
public class RHASendRawBroadcast extends ARHAFrame {
    private NodeId broadcastNodeID = new NodeId();
    private UInt8 destinationEndpoint = new UInt8();
    private UInt8 sourceEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 radius = new UInt8();
    private OctetString payload = new OctetString();

    /**
     * This creates an empty frame with the Entity and Code.
     */
    public RHASendRawBroadcast() {
        // Entity 5 with Code 66 marks this frame type; keep it the same in every constructor.
        super((byte) 5, (byte) 66);
    }

    /**
     * Creates a frame by using a payload and a frameSequence. Parsing is
     * done automatically.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param payload The raw binary payload.
     */
    public RHASendRawBroadcast(final byte frameSequence,
                               final byte[] payload) {
        super((byte) 5, (byte) 66);
        // Values over 127 arrive as negative bytes: 130 becomes -126.
        setFrameSequence(frameSequence);
        // The clone isolates this frame from later changes to the caller's array. A null payload
        // throws NullPointerException.
        _payload = payload.clone();
        // Runs once the raw bytes are stored.
        parse();
    }

    /**
     * Creates a frame by using the field array and a frameSequence. The
     * array will be used to set all the field objects inside the frame.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param fields The array holding the data in strings.
     */
    public RHASendRawBroadcast(final byte frameSequence,
                               final String[] fields) {
        super((byte) 5, (byte) 66);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * The frame sequence stays at the base class value.
     */
    public RHASendRawBroadcast(final String[] fields) {
        super((byte) 5, (byte) 66);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Order here is the field order in the payload, and the capacity of 6 equals the field
        // count. The radius sits just before the OctetString payload. Setters that swap a field
        // after this runs take effect only when it runs again.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(6);
        payloadObjs.add(broadcastNodeID);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(sourceEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(radius);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Returns the live object; changing it changes this frame.
     */
    public NodeId getBroadcastNodeID() {
        return broadcastNodeID;
    }

    public void setBroadcastNodeID(NodeId broadcastNodeID) {
        this.broadcastNodeID = broadcastNodeID;
    }

    public UInt8 getDestinationEndpoint() {
        return destinationEndpoint;
    }

    public void setDestinationEndpoint(UInt8 destinationEndpoint) {
        this.destinationEndpoint = destinationEndpoint;
    }

    public UInt8 getSourceEndpoint() {
        return sourceEndpoint;
    }

    public void setSourceEndpoint(UInt8 sourceEndpoint) {
        this.sourceEndpoint = sourceEndpoint;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

    public void setClusterID(ClusterID clusterID) {
        this.clusterID = clusterID;
    }

    public UInt8 getRadius() {
        return radius;
    }

    public void setRadius(UInt8 radius) {
        this.radius = radius;
    }

    public OctetString getPayload() {
        return payload;
    }

    public void setPayload(OctetString payload) {
        this.payload = payload;
    }
}
