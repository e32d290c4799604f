/*
 * Models the frame, byte pair 0x55, 0x22, that has no payload fields; the request frame with 0x21
 * beside it carries the running and configuration states.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAStartupSyncComplete extends ARHAFrame {

    public RHAStartupSyncComplete() {
        super((byte) 0x55, (byte) 0x22);
    }

    public RHAStartupSyncComplete(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x22);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAStartupSyncComplete(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x22);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAStartupSyncComplete(final String[] fields) {
        super((byte) 0x55, (byte) 0x22);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // An empty list is passed rather than null, so the superclass gets zero fields.
        final List<ASerialType> payloadObjs = new ArrayList<>(0);

        setPayloadObjects(payloadObjs);
    }
}
