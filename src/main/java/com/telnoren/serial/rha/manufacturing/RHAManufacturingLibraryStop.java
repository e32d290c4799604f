/*
 * Defines a payload-free frame tagged by the byte pair -33 and -127, one step from the -128 used
 * by RHAManufacturingLibraryStart in the same package. Each constructor passes that pair to
 * ARHAFrame, then optionally sets the sequence and parses copied bytes or builds from strings.
 */
package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHAManufacturingLibraryStop</p>
 * <p>File: RHAManufacturingLibraryStop.java</p>
**/
public class RHAManufacturingLibraryStop extends ARHAFrame {
    public RHAManufacturingLibraryStop() {
        super((byte) -33,
                (byte) -127);
    }

    public RHAManufacturingLibraryStop(byte frameSequence,
                                       byte[] payload) {
        super((byte) -33,
                (byte) -127);
        setFrameSequence(frameSequence);
        // The array is cloned before parse, so the frame owns its bytes; a null argument fails
        // with NullPointerException.
        this._payload = payload.clone();
        parse();
    }

    public RHAManufacturingLibraryStop(byte frameSequence,
                                       String[] fields) {
        super((byte) -33,
                (byte) -127);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * The frame sequence is left as the base class sets it, because setFrameSequence is not
     * called.
     */
    public RHAManufacturingLibraryStop(String[] fields) {
        super((byte) -33,
                (byte) -127);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(0);

        // No fields are added, so the list handed over is always empty.
        setPayloadObjects(payloadObjs);
    }

}
