/*
 * Models the frame, byte pair 0x55, 0x54, that carries a single UInt32 hibernateDuration, the same
 * field type as the write frame with 0x55. Its four constructors either leave the value at a fresh
 * UInt32, decode it from a received payload, or set it from string fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyHibernateDurationResponse extends ARHAFrame {
    private UInt32 hibernateDuration = new UInt32();

    public RHASleepyHibernateDurationResponse() {
        super((byte) 0x55, (byte) 0x54);
    }

    public RHASleepyHibernateDurationResponse(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x54);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    /**
     * Used when the frame sequence must match a given value; the one-argument String[] constructor
     * leaves the sequence to ARHAFrame.
     */
    public RHASleepyHibernateDurationResponse(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x54);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepyHibernateDurationResponse(final String[] fields) {
        super((byte) 0x55, (byte) 0x54);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(1);

        payloadObjs.add(hibernateDuration);

        setPayloadObjects(payloadObjs);
    }

    public UInt32 getHibernateDuration() {
        return hibernateDuration;
    }

    public void setHibernateDuration(UInt32 hibernateDuration) {
        this.hibernateDuration = hibernateDuration;
    }
}
