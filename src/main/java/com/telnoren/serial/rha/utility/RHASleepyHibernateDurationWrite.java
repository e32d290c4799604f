/*
 * Models the frame that writes one UInt32 hibernateDuration; here both bytes passed to the
 * superclass are 0x55. The UInt32 created by the field initializer serves as the parse or build
 * target, and the getter and setter expose or replace that same object.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyHibernateDurationWrite extends ARHAFrame {
    private UInt32 hibernateDuration = new UInt32();

    public RHASleepyHibernateDurationWrite() {
        super((byte) 0x55, (byte) 0x55);
    }

    public RHASleepyHibernateDurationWrite(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x55);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHASleepyHibernateDurationWrite(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x55);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepyHibernateDurationWrite(final String[] fields) {
        super((byte) 0x55, (byte) 0x55);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(1);

        // If hibernateDuration is replaced through the setter after this call, this list keeps
        // pointing at the old object until this method runs again.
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
