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
 * Frame that sends a pre-formatted payload to one destination node and endpoint.
 */
public class RHASendRawUnicast extends ARHAFrame {
    private NodeId destinationNodeID = new NodeId();
    private UInt8 destinationEndpoint = new UInt8();
    private UInt8 sourceEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private OctetString payload = new OctetString();

    /**
     * This creates an empty frame with the Entity and Code.
     */
    public RHASendRawUnicast() {
        // Entity 5 with Code 64 marks this frame type; all constructors pass the same pair.
        super((byte) 5, (byte) 64);
    }

    /**
     * Creates a frame by using a payload and a frameSequence. Parsing is
     * done automatically.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param payload The raw binary payload.
     */
    public RHASendRawUnicast(final byte frameSequence,
                             final byte[] payload) {
        super((byte) 5, (byte) 64);
        // A sequence above 127 is given as a negative byte, e.g. 150 as -106.
        setFrameSequence(frameSequence);
        // The copy stops later changes to the caller's array from altering this frame. A null
        // payload throws NullPointerException.
        _payload = payload.clone();
        // Must come after the raw bytes are stored.
        parse();
    }

    /**
     * Creates a frame by using the field array and a frameSequence. The
     * array will be used to set all the field objects inside the frame.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param fields The array holding the data in strings.
     */
    public RHASendRawUnicast(final byte frameSequence,
                             final String[] fields) {
        super((byte) 5, (byte) 64);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No frame sequence is set here.
     */
    public RHASendRawUnicast(final String[] fields) {
        super((byte) 5, (byte) 64);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Entry order sets the field order in the payload, and the capacity of 5 matches the five
        // fields. The list keeps the objects present when this runs, so a setter used later shows
        // only after it runs again.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(5);
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(sourceEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Getters return the live objects rather than copies.
     */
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

    public OctetString getPayload() {
        return payload;
    }

    public void setPayload(OctetString payload) {
        this.payload = payload;
    }
}
