/*
 * Models the frame, byte pair 0x55, 0x80, whose one payload field is a StatusEnum. Like the other
 * frames here, it can be created empty, decoded from a received payload with a given frame
 * sequence, or built from string fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.StatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAStatusResponse extends ARHAFrame {
    private StatusEnum status = new StatusEnum();

    public RHAStatusResponse() {
        super((byte) 0x55, (byte) 0x80);
    }

    public RHAStatusResponse(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x80);
        setFrameSequence(frameSequence);
        // The payload is copied before parse() so the frame does not share the caller's array; a
        // null payload fails here with NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHAStatusResponse(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x80);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAStatusResponse(final String[] fields) {
        super((byte) 0x55, (byte) 0x80);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(1);

        payloadObjs.add(status);

        setPayloadObjects(payloadObjs);
    }

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }
}
