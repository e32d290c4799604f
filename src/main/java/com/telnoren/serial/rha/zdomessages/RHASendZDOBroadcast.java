/*
 * Represents one frame with seven serial fields that end in an OctetString named payload. A frame
 * can start empty, or be filled in from raw bytes or from string fields. Raw bytes are copied into
 * the inherited _payload and then parse() runs. String fields go to build(). Every constructor
 * first passes 0x04 and 0x02 to ARHAFrame. updatePayloadObjects hands the base class the field
 * objects in a fixed order. The getters return those same objects, so changing a returned object
 * changes this frame's field.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHASendZDOBroadcast extends ARHAFrame {
    /**
     * Field initializers run after super(...) returns, so each field object already exists when a
     * constructor body calls parse() or build().
     */
    private UInt8 broadcastAddress = new UInt8();
    private UInt8 notUsed = new UInt8();
    private UInt8 radius = new UInt8();
    private UInt16 zDOCommandID = new UInt16();
    private Bitmap8 options = new Bitmap8();
    private UInt8 transactionSequenceNumber = new UInt8();
    private OctetString payload = new OctetString();

    public RHASendZDOBroadcast() {
        // All fields stay at their freshly created objects, and no frame sequence is set here.
        super((byte) 0x04, (byte) 0x02);
    }

    public RHASendZDOBroadcast(byte frameSequence, byte[] payload) {
        super((byte) 0x04, (byte) 0x02);
        setFrameSequence(frameSequence);
        // Here the name payload means the byte[] parameter, not the OctetString field. The copy
        // keeps later edits to the caller's array out of this frame. A null array throws
        // NullPointerException before parse() runs.
        _payload = payload.clone();
        parse();
    }

    public RHASendZDOBroadcast(byte frameSequence, String[] fields) {
        super((byte) 0x04, (byte) 0x02);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASendZDOBroadcast(String[] fields) {
        super((byte) 0x04, (byte) 0x02);
        // No frame sequence is set, so it stays as ARHAFrame left it.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The base frame receives the fields in exactly this add order. A field missing from these
        // adds is not in the list passed to setPayloadObjects. The capacity of 7 matches the seven
        // adds.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(7);
        payloadObjs.add(broadcastAddress);
        payloadObjs.add(notUsed);
        payloadObjs.add(radius);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(options);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getBroadcastAddress() {
        return broadcastAddress;
    }

    /**
     * Swaps in a new object. A list built earlier by updatePayloadObjects still refers to the old
     * one until that method runs again.
     */
    public void setBroadcastAddress(UInt8 broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    public UInt8 getNotUsed() {
        return notUsed;
    }

    public void setNotUsed(UInt8 notUsed) {
        this.notUsed = notUsed;
    }

    public UInt8 getRadius() {
        return radius;
    }

    public void setRadius(UInt8 radius) {
        this.radius = radius;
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
