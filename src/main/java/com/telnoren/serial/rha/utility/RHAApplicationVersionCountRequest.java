/*
 * Defines a frame with header bytes 0x55 and 0x06 and no payload fields. Each of its four
 * constructors passes those bytes to ARHAFrame. A constructor may set a frame sequence and then
 * either parse a copied byte array or build from string fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAApplicationVersionCountRequest extends ARHAFrame {

    public RHAApplicationVersionCountRequest() {
        super((byte) 0x55, (byte) 0x06);
    }

    public RHAApplicationVersionCountRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x06);

        setFrameSequence(frameSequence);

        _payload = payload.clone();

        parse();
    }

    public RHAApplicationVersionCountRequest(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x06);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHAApplicationVersionCountRequest(String[] fields) {
        super((byte) 0x55, (byte) 0x06);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The empty list, created with capacity 0, gives this frame no payload objects at all.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

        setPayloadObjects(payloadObjs);
    }
}
