/*
 * Defines a payload-free frame tagged by the byte pair 1 and 8, which every constructor passes to
 * ARHAFrame. It can be left empty, made from copied bytes that are then parsed, or built from
 * string fields, with or without a frame sequence.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHANetworkStatusRequest</p>
 * <p>File: RHANetworkStatusRequest.java</p>
**/
public class RHANetworkStatusRequest extends ARHAFrame {

    public RHANetworkStatusRequest() {
        super((byte) 1,
                (byte) 8);
    }

    public RHANetworkStatusRequest(byte frameSequence,
                                   byte[] payload) {
        super((byte) 1,
                (byte) 8);
        setFrameSequence(frameSequence);
        // Cloning gives the frame its own copy of the bytes before parse reads them; null throws
        // here.
        this._payload = payload.clone();
        parse();
    }

    public RHANetworkStatusRequest(byte frameSequence, String[] fields) {
        super((byte) 1,
                (byte) 8);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No frame sequence is set, so the base-class value remains.
     */
    public RHANetworkStatusRequest(String[] fields) {
        super((byte) 1,
                (byte) 8);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(0);

        // The empty list signals that this frame carries no payload fields.
        setPayloadObjects(payloadObjs);
    }

}
