/*
 * Defines a frame with header bytes 0x55 and 0x60 and no payload fields. Each constructor fixes
 * those bytes and may set a frame sequence. It then either parses a copied byte array or builds
 * from string fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAEnableFilterLayer extends ARHAFrame {
    public RHAEnableFilterLayer() {
        super((byte) 0x55, (byte) 0x60);
    }

    public RHAEnableFilterLayer(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x60);

        setFrameSequence(frameSequence);

        _payload = payload.clone();

        parse();
    }

    public RHAEnableFilterLayer(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x60);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHAEnableFilterLayer(String[] fields) {
        super((byte) 0x55, (byte) 0x60);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A capacity-0 empty list means the frame declares no payload objects.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

        setPayloadObjects(payloadObjs);
    }
}
