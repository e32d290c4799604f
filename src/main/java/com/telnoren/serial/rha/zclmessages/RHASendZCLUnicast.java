/*
 * Represents one ARHAFrame type holding eleven typed fields. They run from the destination node
 * and endpoints, through cluster, options, encryption level and frame control, to a manufacturer
 * code, transaction sequence number, command ID and an octet-string payload. All four constructors
 * pass the same byte pair to ARHAFrame. After that, one fills the fields from received bytes
 * through parse(), two use text through build(), and the no-argument one keeps the defaults.
 * updatePayloadObjects hands the fields to the base class in a fixed order, and the getters and
 * setters work on the live field objects.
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
 * {@link ARHAFrame} for {@code RHASendZCLUnicast}.
 *
 */
public class RHASendZCLUnicast extends ARHAFrame {

    /**
     * Every field starts as a fresh default object, so a frame made by the no-argument constructor
     * has no null fields until a setter stores one.
     */
    private NodeId destinationNodeID = new NodeId();

    private UInt8 destinationEndpoint = new UInt8();

    private UInt8 localEndpoint = new UInt8();

    private ClusterID clusterID = new ClusterID();

    private Bitmap8 options = new Bitmap8();

    private UInt8 encryptionLevel = new UInt8();

    private Bitmap8 frameControl = new Bitmap8();

    private UInt16 manufacturerCode = new UInt16();

    private UInt8 transactionSequenceNumber = new UInt8();

    private UInt8 commandID = new UInt8();

    private OctetString payload = new OctetString();

    public RHASendZCLUnicast() {
        super((byte) 0x05, (byte) 0x00);
    }

    public RHASendZCLUnicast(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x00);
        setFrameSequence(frameSequence);
        // Here the name payload is the byte[] parameter, which shadows the OctetString field, so
        // the caller's array is cloned. Later edits to that array do not reach _payload, and a
        // null array throws NullPointerException before parse() runs.
        _payload = payload.clone();
        parse();
    }

    public RHASendZCLUnicast(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x00);
        setFrameSequence(frameSequence);
        // The frame sequence is set first, so it is already in place when build(fields) runs.
        build(fields);
    }

    /**
     * Unlike the two-argument text constructor, this one never calls setFrameSequence, so the
     * frame sequence keeps the base class's starting value.
     */
    public RHASendZCLUnicast(String[] fields) {
        super((byte) 0x05, (byte) 0x00);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 11 matches the eleven fields added below; the raw ArrayList goes into
        // List<ASerialType> by unchecked conversion.
        List<ASerialType> payloadObjs = new ArrayList(11);
        payloadObjs.add(this.destinationNodeID);
        payloadObjs.add(this.destinationEndpoint);
        payloadObjs.add(this.localEndpoint);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.options);
        payloadObjs.add(this.encryptionLevel);
        payloadObjs.add(this.frameControl);
        payloadObjs.add(this.manufacturerCode);
        payloadObjs.add(this.transactionSequenceNumber);
        payloadObjs.add(this.commandID);
        payloadObjs.add(this.payload);
        // The list order is the order the base class receives the fields, so moving, adding or
        // dropping an entry changes that sequence. The list holds the objects present at this
        // moment, so an object a setter stores later is absent from a list built earlier.
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return destinationNodeID
     */
    public NodeId getDestinationNodeID() {
        // Returns the field object itself, not a copy, so changing the returned NodeId changes
        // this frame.
        return this.destinationNodeID;
    }

    /**
     * @param destinationNodeID
     */
    public void setDestinationNodeID(NodeId destinationNodeID) {
        // Stores the given reference with no null check; it enters the payload list only when
        // updatePayloadObjects runs again.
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
     * @return localEndpoint
     */
    public UInt8 getLocalEndpoint() {
        return this.localEndpoint;
    }

    /**
     * @param localEndpoint
     */
    public void setLocalEndpoint(UInt8 localEndpoint) {
        this.localEndpoint = localEndpoint;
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
     * @return options
     */
    public Bitmap8 getOptions() {
        return this.options;
    }

    /**
     * @param options
     */
    public void setOptions(Bitmap8 options) {
        this.options = options;
    }

    /**
     * @return encryptionLevel
     */
    public UInt8 getEncryptionLevel() {
        return this.encryptionLevel;
    }

    /**
     * @param encryptionLevel
     */
    public void setEncryptionLevel(UInt8 encryptionLevel) {
        this.encryptionLevel = encryptionLevel;
    }

    /**
     * @return frameControl
     */
    public Bitmap8 getFrameControl() {
        return this.frameControl;
    }

    /**
     * @param frameControl
     */
    public void setFrameControl(Bitmap8 frameControl) {
        this.frameControl = frameControl;
    }

    /**
     * @return manufacturerCode
     */
    public UInt16 getManufacturerCode() {
        return this.manufacturerCode;
    }

    /**
     * @param manufacturerCode
     */
    public void setManufacturerCode(UInt16 manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    /**
     * @return transactionSequenceNumber
     */
    public UInt8 getTransactionSequenceNumber() {
        return this.transactionSequenceNumber;
    }

    /**
     * @param transactionSequenceNumber
     */
    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }

    /**
     * @return commandID
     */
    public UInt8 getCommandID() {
        return this.commandID;
    }

    /**
     * @param commandID
     */
    public void setCommandID(UInt8 commandID) {
        this.commandID = commandID;
    }

    /**
     * @return payload
     */
    public OctetString getPayload() {
        return this.payload;
    }

    /**
     * @param payload
     */
    public void setPayload(OctetString payload) {
        // Replaces the OctetString field, which is a separate member from the raw byte array
        // _payload that the byte[] constructor fills.
        this.payload = payload;
    }

}
