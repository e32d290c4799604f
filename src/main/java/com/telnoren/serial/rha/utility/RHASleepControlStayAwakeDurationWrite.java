/*
 * Models the frame, byte pair 0x55, 0x58, that writes one UInt32 stay-awake duration. Each
 * constructor sets the byte pair first, then sets the frame sequence where one is given, then
 * either parses a copied payload or builds from string fields, so the sequence is in place before
 * either step.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepControlStayAwakeDurationWrite extends ARHAFrame {
    private UInt32 stayAwakeDuration = new UInt32();

    public RHASleepControlStayAwakeDurationWrite() {
        super((byte) 0x55, (byte) 0x58);
    }

    public RHASleepControlStayAwakeDurationWrite(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x58);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // parse() runs only after the frame sequence and the payload copy are set.
        parse();
    }

    public RHASleepControlStayAwakeDurationWrite(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x58);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepControlStayAwakeDurationWrite(final String[] fields) {
        super((byte) 0x55, (byte) 0x58);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(1);

        payloadObjs.add(stayAwakeDuration);

        setPayloadObjects(payloadObjs);
    }

    /**
     * Returns the field object itself, not a copy.
     */
    public UInt32 getStayAwakeDuration() {
        return stayAwakeDuration;
    }

    public void setStayAwakeDuration(UInt32 stayAwakeDuration) {
        this.stayAwakeDuration = stayAwakeDuration;
    }
}
