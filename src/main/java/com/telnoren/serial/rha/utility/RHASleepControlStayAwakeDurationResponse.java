/*
 * Models the frame, byte pair 0x55, 0x5A, that carries one UInt32 stay-awake duration, the same
 * field type the write frame with 0x58 carries. Decoding a received payload and building from
 * string fields both run in ARHAFrame; this class only supplies the field list through
 * updatePayloadObjects.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepControlStayAwakeDurationResponse extends ARHAFrame {
    private UInt32 stayAwakeDuration = new UInt32();

    public RHASleepControlStayAwakeDurationResponse() {
        super((byte) 0x55, (byte) 0x5A);
    }

    public RHASleepControlStayAwakeDurationResponse(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x5A);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHASleepControlStayAwakeDurationResponse(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x5A);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepControlStayAwakeDurationResponse(final String[] fields) {
        super((byte) 0x55, (byte) 0x5A);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(1);

        payloadObjs.add(stayAwakeDuration);

        // The list holds the field objects themselves, so a UInt32 swapped in later through
        // setStayAwakeDuration is not in it until this method runs again.
        setPayloadObjects(payloadObjs);
    }

    public UInt32 getStayAwakeDuration() {
        return stayAwakeDuration;
    }

    public void setStayAwakeDuration(UInt32 stayAwakeDuration) {
        this.stayAwakeDuration = stayAwakeDuration;
    }
}
