/*
 * Models the frame, byte pair 0x55, 0x50, that carries no payload fields. Its constructors still
 * accept a payload array or string fields, so it fits the same construction paths as the frames
 * that do carry fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyParametersRequest extends ARHAFrame {

    public RHASleepyParametersRequest() {
        super((byte) 0x55, (byte) 0x50);
    }

    public RHASleepyParametersRequest(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x50);
        setFrameSequence(frameSequence);
        // The array is copied, so the frame never shares the caller's buffer.
        _payload = payload.clone();
        parse();
    }

    public RHASleepyParametersRequest(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x50);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepyParametersRequest(final String[] fields) {
        super((byte) 0x55, (byte) 0x50);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(0);

        setPayloadObjects(payloadObjs);
    }
}
