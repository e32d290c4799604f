/*
 * Defines a frame tagged by the byte pair -33 and -126 whose payload is one unsigned byte held in
 * toneControl. Its shape matches RHAManufacturingLibraryStreamControl, which uses -125 as the
 * second byte. parse and build run after the field initializers, so the default UInt8 is in place
 * when the payload list is built.
 */
package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHAManufacturingLibraryToneControl</p>
 * <p>File: RHAManufacturingLibraryToneControl.java</p>
**/
public class RHAManufacturingLibraryToneControl extends ARHAFrame {
    /**
     * Non-null by default, so the payload list holds a real object unless the setter is given
     * null.
     */
    private UInt8 toneControl = new UInt8();

    public RHAManufacturingLibraryToneControl() {
        super((byte) -33,
                (byte) -126);
    }

    public RHAManufacturingLibraryToneControl(byte frameSequence,
                                              byte[] payload) {
        super((byte) -33,
                (byte) -126);
        setFrameSequence(frameSequence);
        // A copy of the caller's array is parsed; a null array throws NullPointerException.
        this._payload = payload.clone();
        parse();
    }

    public RHAManufacturingLibraryToneControl(byte frameSequence,
                                              String[] fields) {
        super((byte) -33,
                (byte) -126);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAManufacturingLibraryToneControl(String[] fields) {
        super((byte) -33,
                (byte) -126);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        // The list captures the object in toneControl at this moment, not the field itself.
        payloadObjs.add(toneControl);

        setPayloadObjects(payloadObjs);
    }

    /**
     * The returned UInt8 is the frame's own object, so edits to it show in the frame.
     */
    public UInt8 getToneControl() {
        return toneControl;
    }

    /**
     * Accepts null without a check and does not rebuild the payload list.
     */
    public void setToneControl(UInt8 toneControl) {
        this.toneControl = toneControl;
    }

}
