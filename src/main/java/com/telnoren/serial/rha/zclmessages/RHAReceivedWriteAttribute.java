package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame holding a write to one attribute, received from a remote node, with its source, local
 * endpoint, cluster, clusterServerClient value, attribute ID and value.
 */
public class RHAReceivedWriteAttribute extends ARHAFrame {
    private NodeId sourceNodeID = new NodeId();
    private UInt8 sourceEndpoint = new UInt8();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    private AttributeID attributeID = new AttributeID();
    private AnyType attribute = new AnyType();

    /**
     * This creates an empty frame with the Entity and Code.
     */
    public RHAReceivedWriteAttribute() {
        // Entity 5 with Code 20 marks this frame type; all four constructors use the same pair.
        super((byte) 5, (byte) 20);
    }

    /**
     * Creates a frame by using a payload and a frameSequence. Parsing is
     * done automatically.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param payload The raw binary payload.
     */
    public RHAReceivedWriteAttribute(final byte frameSequence,
                                     final byte[] payload) {
        super((byte) 5, (byte) 20);
        // Sequences 128 to 255 are passed as negative bytes, so 255 is (byte) 255, which is -1.
        setFrameSequence(frameSequence);
        // The copy means later edits to the caller's array don't reach this frame. A null payload
        // fails here with NullPointerException.
        _payload = payload.clone();
        // Must follow the assignment above, since the parsed bytes are this frame's own copy.
        parse();
    }

    /**
     * Creates a frame by using the field array and a frameSequence. The
     * array will be used to set all the field objects inside the frame.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param fields The array holding the data in strings.
     */
    public RHAReceivedWriteAttribute(final byte frameSequence,
                                     final String[] fields) {
        super((byte) 5, (byte) 20);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No sequence is set, so the base class value stays.
     */
    public RHAReceivedWriteAttribute(final String[] fields) {
        super((byte) 5, (byte) 20);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The seven entries fix the field order in the payload. The attribute value goes after its
        // attribute ID. The list keeps the objects present when this runs, so a field replaced by
        // a setter later is seen only after it runs again.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(7);
        payloadObjs.add(sourceNodeID);
        payloadObjs.add(sourceEndpoint);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(attributeID);
        payloadObjs.add(attribute);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Getters hand out the live objects, not copies.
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

    public UInt8 getClusterServerClient() {
        return clusterServerClient;
    }

    public void setClusterServerClient(UInt8 clusterServerClient) {
        this.clusterServerClient = clusterServerClient;
    }

    public AttributeID getAttributeID() {
        return attributeID;
    }

    public void setAttributeID(AttributeID attributeID) {
        this.attributeID = attributeID;
    }

    public AnyType getAttribute() {
        return attribute;
    }

    public void setAttribute(AnyType attribute) {
        this.attribute = attribute;
    }
}
