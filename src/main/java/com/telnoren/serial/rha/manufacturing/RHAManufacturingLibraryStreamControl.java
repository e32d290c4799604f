/*
 * Defines a frame tagged by the byte pair -33 and -125 whose payload is a single unsigned byte
 * held in streamControl. Constructors parse copied bytes or build from strings. Both run after the
 * field initializers, so updatePayloadObjects sees the default UInt8 rather than null.
 */
package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHAManufacturingLibraryStreamControl</p>
 * <p>File: RHAManufacturingLibraryStreamControl.java</p>
**/
public class RHAManufacturingLibraryStreamControl extends ARHAFrame {
    /**
     * Starts as a fresh UInt8 so the payload list never holds null unless a caller passes null to
     * the setter.
     */
    private UInt8 streamControl = new UInt8();

    public RHAManufacturingLibraryStreamControl() {
        super((byte) -33,
                (byte) -125);
    }

    public RHAManufacturingLibraryStreamControl(byte frameSequence,
                                                byte[] payload) {
        super((byte) -33,
                (byte) -125);
        setFrameSequence(frameSequence);
        // The parameter array is cloned, so the caller may reuse it; null throws before parse.
        this._payload = payload.clone();
        parse();
    }

    public RHAManufacturingLibraryStreamControl(byte frameSequence,
                                                String[] fields) {
        super((byte) -33,
                (byte) -125);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAManufacturingLibraryStreamControl(String[] fields) {
        super((byte) -33,
                (byte) -125);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        // The one entry in this list is the field's current object; a later setter call is not
        // reflected until this method runs again.
        payloadObjs.add(streamControl);

        setPayloadObjects(payloadObjs);
    }

    /**
     * Returns the live object, not a copy, so changing it changes this frame's field.
     */
    public UInt8 getStreamControl() {
        return streamControl;
    }

    /**
     * Only the field reference changes, and null is accepted without a check.
     */
    public void setStreamControl(UInt8 streamControl) {
        this.streamControl = streamControl;
    }

}
