/*
 * Models the frame, byte pair 0x55, 0x53, with an empty payload field list; the response class
 * beside it, with 0x54, carries a UInt32 hibernate duration.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyHibernateDurationRequest extends ARHAFrame {

    public RHASleepyHibernateDurationRequest() {
        super((byte) 0x55, (byte) 0x53);
    }

    public RHASleepyHibernateDurationRequest(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x53);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHASleepyHibernateDurationRequest(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x53);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepyHibernateDurationRequest(final String[] fields) {
        super((byte) 0x55, (byte) 0x53);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 0 because no field is added; the superclass still gets a list, not null.
        final List<ASerialType> payloadObjs = new ArrayList<>(0);

        setPayloadObjects(payloadObjs);
    }
}
