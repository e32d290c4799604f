/*
 * Defines an ARHAFrame subclass with no payload fields, identified by the base-class pair 11 and
 * 36 and built through the same four constructor forms as the other frames in this package.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAVersionConfigurationRequest extends ARHAFrame {

    public RHAOTAVersionConfigurationRequest() {
        super((byte) 11, (byte) 36);
    }

    public RHAOTAVersionConfigurationRequest(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 36);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // Even with no fields, the payload is cloned and then passed to parse().
        parse();
    }

    public RHAOTAVersionConfigurationRequest(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 36);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAVersionConfigurationRequest(String[] fields) {
        super((byte) 11, (byte) 36);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // An empty list, so the base class receives no payload objects for this frame.
        List<ASerialType> payloadObjs = new ArrayList<>(0);
        setPayloadObjects(payloadObjs);
    }
}
