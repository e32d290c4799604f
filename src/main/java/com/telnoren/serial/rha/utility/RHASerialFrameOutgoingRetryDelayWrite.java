/*
 * Models one frame that carries a single UInt16 value, outgoingRetryDelay, on top of ARHAFrame.
 * Each constructor passes the same byte pair 0x55, 0x38 to the superclass. From there a
 * constructor either leaves the frame empty, decodes a received payload byte array, or builds the
 * frame from text fields. updatePayloadObjects hands the superclass the list of field objects that
 * these paths use.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

public class RHASerialFrameOutgoingRetryDelayWrite extends ARHAFrame {
    /**
     * Field initializers run after the super call, so this UInt16 already exists when parse() or
     * build() runs in the constructors.
     */
    private UInt16 outgoingRetryDelay = new UInt16();

    public RHASerialFrameOutgoingRetryDelayWrite() {
        super((byte) 0x55, (byte) 0x38);
    }

    public RHASerialFrameOutgoingRetryDelayWrite(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x38);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHASerialFrameOutgoingRetryDelayWrite(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x38);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASerialFrameOutgoingRetryDelayWrite(final String[] fields) {
        super((byte) 0x55, (byte) 0x38);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(1);

        payloadObjs.add(outgoingRetryDelay);

        setPayloadObjects(payloadObjs);
    }

    public UInt16 getOutgoingRetryDelay() {
        return outgoingRetryDelay;
    }

    public void setOutgoingRetryDelay(UInt16 outgoingRetryDelay) {
        this.outgoingRetryDelay = outgoingRetryDelay;
    }
}
