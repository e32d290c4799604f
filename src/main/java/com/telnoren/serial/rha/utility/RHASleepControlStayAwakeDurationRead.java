/*
 * Models a frame with no payload fields, sent with the byte pair 0x55, 0x59; it carries only what
 * ARHAFrame itself holds, such as the frame sequence.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHASleepControlStayAwakeDurationRead extends ARHAFrame {

    public RHASleepControlStayAwakeDurationRead() {
        super((byte) 0x55, (byte) 0x59);
    }

    public RHASleepControlStayAwakeDurationRead(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x59);
        setFrameSequence(frameSequence);
        // Copying the array keeps later changes to the caller's array out of this frame; a null
        // payload throws NullPointerException here, before parse() runs.
        _payload = payload.clone();
        parse();
    }

    public RHASleepControlStayAwakeDurationRead(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x59);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepControlStayAwakeDurationRead(final String[] fields) {
        super((byte) 0x55, (byte) 0x59);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(0);

        setPayloadObjects(payloadObjs);
    }
}
