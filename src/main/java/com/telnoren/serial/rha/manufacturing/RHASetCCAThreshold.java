/*
 * Defines a frame tagged by the byte pair -33 and -102 whose only payload field is a signed Int8
 * named cCAThreshold. It is the one frame in this package whose field is signed, while the others
 * use unsigned types. Constructors copy and parse bytes or build from strings, then
 * updatePayloadObjects lists the field for the base class.
 */
package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Int8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHASetCCAThreshold</p>
 * <p>File: RHASetCCAThreshold.java</p>
**/
public class RHASetCCAThreshold extends ARHAFrame {
    /**
     * Uses Int8 rather than UInt8, so this field is a signed type; it is non-null by default.
     */
    private Int8 cCAThreshold = new Int8();

    public RHASetCCAThreshold() {
        super((byte) -33,
                (byte) -102);
    }

    public RHASetCCAThreshold(byte frameSequence,
                              byte[] payload) {
        super((byte) -33,
                (byte) -102);
        setFrameSequence(frameSequence);
        // The clone keeps the caller's array separate from the frame; null throws before parse.
        this._payload = payload.clone();
        parse();
    }

    public RHASetCCAThreshold(byte frameSequence,
                              String[] fields) {
        super((byte) -33,
                (byte) -102);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Leaves the frame sequence unset here, keeping whatever ARHAFrame assigns.
     */
    public RHASetCCAThreshold(String[] fields) {
        super((byte) -33,
                (byte) -102);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        // The list holds the object in the field now; a later setter call is not seen until this
        // method runs again.
        payloadObjs.add(cCAThreshold);

        setPayloadObjects(payloadObjs);
    }

    /**
     * Get the value of the CCA Threshold
     */
    public Int8 getCCAThreshold() {
        // Returns the frame's own object, not a copy.
        return cCAThreshold;
    }

    /**
     * Set the value of the CCA Threshold
     */
    public void setCCAThreshold(Int8 cCAThreshold) {
        // Null is accepted, and the payload list is not rebuilt by this call.
        this.cCAThreshold = cCAThreshold;
    }

}
