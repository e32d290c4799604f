/*
 * Defines a frame tagged by the byte pair -33 and -124 carrying two payload fields: a UInt16
 * repeatCounter followed by an OctetString. Constructors copy and parse raw bytes or build from
 * strings. updatePayloadObjects lists the two field objects in that fixed order for the base
 * class.
 */
package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHAManufacturingLibraryTXPacket</p>
 * <p>File: RHAManufacturingLibraryTXPacket.java</p>
**/
public class RHAManufacturingLibraryTXPacket extends ARHAFrame {

    private UInt16 repeatCounter = new UInt16();
    /**
     * This OctetString field is separate from the inherited _payload byte array that the raw-bytes
     * constructor fills.
     */
    private OctetString payload = new OctetString();

    public RHAManufacturingLibraryTXPacket() {
        super((byte) -33,
                (byte) -124);
    }

    public RHAManufacturingLibraryTXPacket(byte frameSequence,
                                           byte[] payload) {
        super((byte) -33,
                (byte) -124);
        setFrameSequence(frameSequence);
        // Here payload is the byte[] parameter, which shadows the OctetString field, so the clone
        // goes into the inherited _payload, not into the field.
        this._payload = payload.clone();
        parse();
    }

    public RHAManufacturingLibraryTXPacket(byte frameSequence,
                                           String[] fields) {
        super((byte) -33,
                (byte) -124);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAManufacturingLibraryTXPacket(String[] fields) {
        super((byte) -33,
                (byte) -124);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        // repeatCounter is added before payload; reordering these adds changes the field sequence
        // the base class receives.
        payloadObjs.add(repeatCounter);
        payloadObjs.add(payload);

        setPayloadObjects(payloadObjs);
    }

    public UInt16 getRepeatCounter() {
        return repeatCounter;
    }

    public void setRepeatCounter(UInt16 repeatCounter) {
        this.repeatCounter = repeatCounter;
    }

    /**
     * Returns the live OctetString held in the field, not a copy.
     */
    public OctetString getPayload() {
        return payload;
    }

    /**
     * Replaces only the field reference; the list already given to setPayloadObjects keeps the old
     * object until updatePayloadObjects runs again.
     */
    public void setPayload(OctetString payload) {
        this.payload = payload;
    }

}
