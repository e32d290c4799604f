/*
 * Defines a payload-free frame tagged by the byte pair 1 and 4, passed to ARHAFrame by every
 * constructor. It can be made empty, from copied bytes that are then parsed, or from string
 * fields, with or without a frame sequence.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHALeaveNetwork</p>
 * <p>File: RHALeaveNetwork.java</p>
**/
public class RHALeaveNetwork extends ARHAFrame {
    public RHALeaveNetwork() {
        super((byte) 1,
                (byte) 4);
    }

    public RHALeaveNetwork(byte frameSequence,
                           byte[] payload) {
        super((byte) 1,
                (byte) 4);
        setFrameSequence(frameSequence);
        // Cloning gives the frame its own bytes; a null array throws before parse.
        this._payload = payload.clone();
        parse();
    }

    public RHALeaveNetwork(byte frameSequence,
                           String[] fields) {
        super((byte) 1,
                (byte) 4);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Leaves the frame sequence as the base class sets it.
     */
    public RHALeaveNetwork(String[] fields) {
        super((byte) 1,
                (byte) 4);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(0);

        // The list handed over is always empty, since this frame declares no fields.
        setPayloadObjects(payloadObjs);
    }

}
