package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA Preconfigured Key Option Write request is used to specify the source
 * of the preconfigured key.
 *
 *
 */
public class RHAPreconfiguredKeyOptionWrite extends ARHAFrame {
    private UInt8 preconfiguredKeyOption = new UInt8();

    public RHAPreconfiguredKeyOptionWrite() {
        super((byte) 2, (byte) 0);
    }

    public RHAPreconfiguredKeyOptionWrite(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 0);
        setFrameSequence(frameSequence);
        // The array is cloned, so later changes to the caller's array do not reach this frame. A
        // null payload throws NullPointerException here.
        _payload = payload.clone();
        parse();
    }

    public RHAPreconfiguredKeyOptionWrite(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 0);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAPreconfiguredKeyOptionWrite(String[] fields) {
        super((byte) 2, (byte) 0);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member
     * variables.
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        // The list holds this field object, not a copy. An object put in by the setter only shows
        // up in the list after this runs again.
        payloadObjs.add(preconfiguredKeyOption);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Gets the value of the Preconfigured Key Option field.
     *
     * @return the Preconfigured Key Option field
     */
    public UInt8 getPreconfiguredKeyOption() {
        return preconfiguredKeyOption;
    }

    /**
     * Sets the value of the Preconfigured Key Option field.
     *
     * @param preconfiguredKeyOption source of the preconfigured key
     */
    public void setPreconfiguredKeyOption(UInt8 preconfiguredKeyOption) {
        this.preconfiguredKeyOption = preconfiguredKeyOption;
    }
}
