/*
 * Defines a frame tagged by the byte pair -33 and -113 carrying a UInt16 repeatCounter and then a
 * UInt8 packetPayloadLength. Unlike RHAManufacturingLibraryTXPacket, it holds no octet data, only
 * these two numeric fields. Constructors copy and parse bytes or build from strings, and
 * updatePayloadObjects gives the base class the two fields in that order.
 */
package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHAManufacturingLibraryTxRandomPacket</p>
 * <p>File: RHAManufacturingLibraryTxRandomPacket.java</p>
**/
public class RHAManufacturingLibraryTxRandomPacket extends ARHAFrame {
    private UInt16 repeatCounter = new UInt16();
    /**
     * Held as UInt8, so it uses the same one-byte type as the other single-byte fields in this
     * package.
     */
    private UInt8 packetPayloadLength = new UInt8();

    public RHAManufacturingLibraryTxRandomPacket() {
        super((byte) -33,
                (byte) -113);
    }

    public RHAManufacturingLibraryTxRandomPacket(byte frameSequence,
                                                 byte[] payload) {
        super((byte) -33,
                (byte) -113);
        setFrameSequence(frameSequence);
        // The clone makes the frame independent of the caller's array before parse reads it.
        this._payload = payload.clone();
        parse();
    }

    public RHAManufacturingLibraryTxRandomPacket(byte frameSequence,
                                                 String[] fields) {
        super((byte) -33,
                (byte) -113);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * The frame sequence keeps its base-class value, as setFrameSequence is skipped.
     */
    public RHAManufacturingLibraryTxRandomPacket(String[] fields) {
        super((byte) -33,
                (byte) -113);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        // repeatCounter comes first and packetPayloadLength second; swapping these adds swaps the
        // fields the base class receives.
        payloadObjs.add(repeatCounter);
        payloadObjs.add(packetPayloadLength);

        setPayloadObjects(payloadObjs);
    }

    public UInt16 getRepeatCounter() {
        return repeatCounter;
    }

    /**
     * Replacing the counter object affects the payload list only after updatePayloadObjects runs
     * again.
     */
    public void setRepeatCounter(UInt16 repeatCounter) {
        this.repeatCounter = repeatCounter;
    }

    /**
     * Returns the live field object, so callers can change it in place.
     */
    public UInt8 getPacketPayloadLength() {
        return packetPayloadLength;
    }

    public void setPacketPayloadLength(UInt8 packetPayloadLength) {
        this.packetPayloadLength = packetPayloadLength;
    }

}
