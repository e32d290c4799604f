/*
 * Represents one ARHAFrame type holding ten typed fields. They are a source node ID, source and
 * local endpoints, cluster ID, encryption level, frame control, manufacturer code, transaction
 * sequence number, command ID and an octet-string payload. The list matches RHASendZCLUnicast's,
 * except that the node and first endpoint are the source instead of the destination and there is
 * no options bitmap. The four constructors pass one shared byte pair to ARHAFrame, then keep
 * defaults, parse() a copied byte array, or build() from text. updatePayloadObjects orders the
 * fields for the base class.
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
 * {@link ARHAFrame} for {@code RHAZCLPassthroughMessage}.
 *
 */
public class RHAZCLPassthroughMessage extends ARHAFrame {

    /**
     * Each field starts as a fresh default object, so a no-argument frame has no null fields.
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

    public RHAZCLPassthroughMessage() {
        super((byte) 0x05, (byte) 0x20);
    }

    public RHAZCLPassthroughMessage(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x20);
        setFrameSequence(frameSequence);
        // The byte[] parameter named payload shadows the OctetString field, so this clones the
        // caller's array into _payload. A null array throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    public RHAZCLPassthroughMessage(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x20);
        setFrameSequence(frameSequence);
        // The frame sequence is set before build(fields) runs.
        build(fields);
    }

    public RHAZCLPassthroughMessage(String[] fields) {
        super((byte) 0x05, (byte) 0x20);
        // No frame sequence is set, so it keeps the base class's starting value.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 10 matches the ten fields added below.
        List<ASerialType> payloadObjs = new ArrayList(10);
        payloadObjs.add(this.sourceNodeID);
        payloadObjs.add(this.sourceEndpoint);
        payloadObjs.add(this.localEndpoint);
        payloadObjs.add(this.clusterID);
        // encryptionLevel follows clusterID directly, with no options entry between them as in
        // RHASendZCLUnicast.
        payloadObjs.add(this.encryptionLevel);
        payloadObjs.add(this.frameControl);
        payloadObjs.add(this.manufacturerCode);
        payloadObjs.add(this.transactionSequenceNumber);
        payloadObjs.add(this.commandID);
        payloadObjs.add(this.payload);
        // The list holds the objects present now, so an object a setter stores later is absent
        // until this method runs again.
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return sourceNodeID
     */
    public NodeId getSourceNodeID() {
        // Returns the live field object rather than a copy.
        return this.sourceNodeID;
    }

    /**
     * @param sourceNodeID
     */
    public void setSourceNodeID(NodeId sourceNodeID) {
        this.sourceNodeID = sourceNodeID;
    }

    /**
     * @return sourceEndpoint
     */
    public UInt8 getSourceEndpoint() {
        return this.sourceEndpoint;
    }

    /**
     * @param sourceEndpoint
     */
    public void setSourceEndpoint(UInt8 sourceEndpoint) {
        this.sourceEndpoint = sourceEndpoint;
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
        // Replaces the OctetString field, a member separate from the raw _payload array that the
        // byte[] constructor fills.
        this.payload = payload;
    }

}
