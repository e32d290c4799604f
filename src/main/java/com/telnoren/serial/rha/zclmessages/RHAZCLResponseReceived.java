/*
 * Holds one received ZCL response as ten typed fields and turns them into a frame or reads them
 * back from one. A frame can be made empty, from raw payload bytes plus a frame sequence (the
 * bytes are copied and then passed to the inherited parse()), or from string fields through the
 * inherited build(). updatePayloadObjects hands the superclass the fields in a fixed order, from
 * the source node ID through the trailing octet string. The getters and setters work on those same
 * field objects.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * A ZCL Response has been received
 *
 */
public class RHAZCLResponseReceived extends ARHAFrame {
    /**
     * Each field starts as a new default object, so a frame made with the no-argument constructor
     * has no null fields even before any value is assigned.
     */
    private NodeId sourceNodeID = new NodeId();
    private UInt8 sourceEndpoint = new UInt8();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 encryptionLevel = new UInt8();
    private Bitmap8 frameControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    private UInt8 transactionSequenceNumber = new UInt8();
    private UInt8 commandID = new UInt8();
    private OctetString payload = new OctetString();

    public RHAZCLResponseReceived() {
        // Every constructor passes the same two bytes to the superclass. The sibling frames below
        // use the same first byte with a different second byte.
        super((byte) 0x05, (byte) 0x11);
    }

    /**
     * Here payload is the raw byte array, not the OctetString field of the same name. The array is
     * cloned, so later changes to the caller's array do not reach _payload. A null array throws
     * NullPointerException at clone() before parse() runs.
     */
    public RHAZCLResponseReceived(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x11);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAZCLResponseReceived(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x11);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Unlike the other string-fields constructor, this one never calls setFrameSequence. The
     * sequence is left at whatever the superclass sets.
     */
    public RHAZCLResponseReceived(String[] fields) {
        super((byte) 0x05, (byte) 0x11);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 10 matches the ten fields added below. The list holds the field objects
        // themselves, so a setter called after this method has run replaces the field without
        // changing the entry already in the list until this method runs again.
        final List<ASerialType> payloadObjs = new ArrayList<>(10);
        payloadObjs.add(sourceNodeID);
        payloadObjs.add(sourceEndpoint);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(encryptionLevel);
        payloadObjs.add(frameControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(commandID);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Each getter returns the live field object rather than a copy, so changing the returned
     * object changes this frame.
     */
    public NodeId getSourceNodeID() {
        return sourceNodeID;
    }

    /**
     * Each setter only replaces the reference. A null argument is stored as it is, and any
     * payload-object list built earlier keeps the old object.
     */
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

    public UInt8 getEncryptionLevel() {
        return encryptionLevel;
    }

    public void setEncryptionLevel(UInt8 encryptionLevel) {
        this.encryptionLevel = encryptionLevel;
    }

    public Bitmap8 getFrameControl() {
        return frameControl;
    }

    public void setFrameControl(Bitmap8 frameControl) {
        this.frameControl = frameControl;
    }

    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(UInt16 manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }

    public UInt8 getCommandID() {
        return commandID;
    }

    public void setCommandID(UInt8 commandID) {
        this.commandID = commandID;
    }

    public OctetString getPayload() {
        return payload;
    }

    public void setPayload(OctetString payload) {
        this.payload = payload;
    }


}
