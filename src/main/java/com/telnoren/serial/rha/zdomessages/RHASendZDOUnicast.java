/*
 * Same shape as the broadcast frame, but with five fields. A NodeId replaces the three leading
 * single-byte fields. Each constructor passes 0x04 and 0x01 to ARHAFrame. Raw bytes are copied
 * into _payload before parse() runs, and string fields go through build(). updatePayloadObjects
 * lists the field objects in order for the base class.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHASendZDOUnicast extends ARHAFrame {
    private NodeId destinationNodeID = new NodeId();
    private UInt16 zDOCommandID = new UInt16();
    private Bitmap8 options = new Bitmap8();
    private UInt8 transactionSequenceNumber = new UInt8();
    private OctetString payload = new OctetString();

    public RHASendZDOUnicast() {
        // The field objects are those made by the initializers, and no frame sequence is set.
        super((byte) 0x04, (byte) 0x01);
    }

    public RHASendZDOUnicast(byte frameSequence, byte[] payload) {
        super((byte) 0x04, (byte) 0x01);
        setFrameSequence(frameSequence);
        // The byte[] parameter shadows the OctetString field of the same name, so this clones the
        // argument. The stored copy is what is in place when parse() is called.
        _payload = payload.clone();
        parse();
    }

    public RHASendZDOUnicast(byte frameSequence, String[] fields) {
        super((byte) 0x04, (byte) 0x01);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASendZDOUnicast(String[] fields) {
        super((byte) 0x04, (byte) 0x01);
        // Skips setFrameSequence, unlike the constructor that also takes a sequence byte.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The order of these five adds is the order setPayloadObjects receives. Moving
        // destinationNodeID or inserting a field here changes that sequence.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(5);
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(options);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getDestinationNodeID() {
        return destinationNodeID;
    }

    /**
     * Replacing the object does not update a list already handed to setPayloadObjects.
     */
    public void setDestinationNodeID(NodeId destinationNodeID) {
        this.destinationNodeID = destinationNodeID;
    }

    public UInt16 getZDOCommandID() {
        return zDOCommandID;
    }

    public void setZDOCommandID(UInt16 zDOCommandID) {
        this.zDOCommandID = zDOCommandID;
    }

    public Bitmap8 getOptions() {
        return options;
    }

    public void setOptions(Bitmap8 options) {
        this.options = options;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }

    public OctetString getPayload() {
        return payload;
    }

    public void setPayload(OctetString payload) {
        this.payload = payload;
    }
}
