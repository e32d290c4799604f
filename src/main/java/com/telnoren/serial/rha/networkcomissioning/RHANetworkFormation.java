/*
 * Defines a payload-free frame tagged by the byte pair 1 and 49, which every constructor passes to
 * ARHAFrame. Bytes are copied and parsed, strings are built, or the frame is left empty.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHANetworkFormation</p>
 * <p>File: RHANetworkFormation.java</p>
**/
public class RHANetworkFormation extends ARHAFrame {

    public RHANetworkFormation() {
        super((byte) 1,
                (byte) 49);
    }

    public RHANetworkFormation(byte frameSequence,
                               byte[] payload) {
        super((byte) 1,
                (byte) 49);
        setFrameSequence(frameSequence);
        // The clone keeps the caller's array apart from this frame; null throws
        // NullPointerException.
        this._payload = payload.clone();
        parse();
    }


    public RHANetworkFormation(byte frameSequence,
                               String[] fields) {
        super((byte) 1,
                (byte) 49);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * setFrameSequence is skipped here, so the sequence stays at the base-class value.
     */
    public RHANetworkFormation(String[] fields) {
        super((byte) 1,
                (byte) 49);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(0);

        // With no fields declared, an empty list is all there is to hand over.
        setPayloadObjects(payloadObjs);
    }

}
