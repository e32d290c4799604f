/*
 * Defines a frame with header bytes 0x55 and 0x61 and no payload fields. Each constructor fixes
 * those bytes and may set a frame sequence. It then either parses a copied byte array or builds
 * from string fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHADisableFilterLayer extends ARHAFrame {
    public RHADisableFilterLayer() {
        super((byte) 0x55, (byte) 0x61);
    }

    public RHADisableFilterLayer(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x61);

        setFrameSequence(frameSequence);

        _payload = payload.clone();

        parse();
    }

    public RHADisableFilterLayer(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x61);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHADisableFilterLayer(String[] fields) {
        super((byte) 0x55, (byte) 0x61);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A capacity-0 empty list means the frame declares no payload objects.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

        setPayloadObjects(payloadObjs);
    }
}
