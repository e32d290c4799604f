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
 * <p>Carries a pre-formatted binary ZigBee message together with its source
 * node, endpoints and cluster.</p>
 */
public class RHARawPassthruMessage extends ARHAFrame {
    /**
     * Every field starts as a default object, so an empty frame never holds null fields.
     */
    private NodeId sourceNodeID = new NodeId();
    private UInt8 sourceEndpoint = new UInt8();
    private UInt8 destinationEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private OctetString payload = new OctetString();

    /**
     * This creates an empty frame with the Entity and Code pre-set.
     */
    public RHARawPassthruMessage() {
        // Entity 5 with Code 65 marks this frame type; every constructor must pass the same pair.
        super((byte) 5, (byte) 65);
    }

    /**
     * Creates a frame by using a payload and a frameSequence. Parsing is
     * done automatically.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param payload The raw binary payload.
     */
    public RHARawPassthruMessage(final byte frameSequence, final byte[] payload) {
        super((byte) 5, (byte) 65);
        // A sequence above 127 has to arrive as a negative byte: 200 is passed as (byte) 200,
        // which is -56.
        setFrameSequence(frameSequence);
        // The copy keeps later changes to the caller's array out of this frame. A null payload
        // throws NullPointerException here.
        _payload = payload.clone();
        // Runs only after the sequence and raw bytes are in place.
        parse();
    }

    /**
     * Creates a frame by using the field array and a frameSequence. The
     * array will be used to set all the field objects inside the frame.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param fields The array holding the data in strings.
     */
    public RHARawPassthruMessage(final byte frameSequence,
                                 final String[] fields) {
        super((byte) 5, (byte) 65);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Leaves the frame sequence at whatever the base class holds.
     */
    public RHARawPassthruMessage(final String[] fields) {
        super((byte) 5, (byte) 65);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list order is the field order in the frame payload, and the capacity of 5 matches
        // the five fields. The list holds the current field objects, so a setter called after this
        // runs is seen only once it runs again.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(5);
        payloadObjs.add(sourceNodeID);
        payloadObjs.add(sourceEndpoint);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    /**
     * The getters return the live field objects, so changing one changes this frame.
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

    public OctetString getPayload() {
        return payload;
    }

    public void setPayload(OctetString payload) {
        this.payload = payload;
    }
}
