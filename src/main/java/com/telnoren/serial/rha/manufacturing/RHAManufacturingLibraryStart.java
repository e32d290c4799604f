/*
 * Defines a frame with no payload fields, tagged by the fixed byte pair -33 and -128, which every
 * constructor passes to ARHAFrame. Raw bytes are copied and parsed, string fields are built, or
 * nothing is given for an empty default.
 */
package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHAManufacturingLibraryStart</p>
 * <p>File: RHAManufacturingLibraryStart.java</p>
**/
public class RHAManufacturingLibraryStart extends ARHAFrame {
    public RHAManufacturingLibraryStart() {
        super((byte) -33,
                (byte) -128);
    }

    public RHAManufacturingLibraryStart(byte frameSequence,
                                        byte[] payload) {
        super((byte) -33,
                (byte) -128);
        setFrameSequence(frameSequence);
        // Cloning keeps later edits to the caller's array out of this frame; a null array throws
        // NullPointerException here, before parse runs.
        this._payload = payload.clone();
        parse();
    }

    public RHAManufacturingLibraryStart(byte frameSequence,
                                        String[] fields) {
        super((byte) -33,
                (byte) -128);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Unlike the constructor above, this one never calls setFrameSequence, so the sequence stays
     * as the base class leaves it.
     */
    public RHAManufacturingLibraryStart(String[] fields) {
        super((byte) -33,
                (byte) -128);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(0);

        // An empty list tells the base class this frame has no fields to parse or build.
        setPayloadObjects(payloadObjs);
    }

}
