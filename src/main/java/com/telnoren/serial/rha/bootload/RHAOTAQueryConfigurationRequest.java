/*
 * Defines an ARHAFrame subclass with an empty payload list, distinguished from its siblings by the
 * base-class pair 11 and 32.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryConfigurationRequest extends ARHAFrame {

    public RHAOTAQueryConfigurationRequest() {
        super((byte) 11, (byte) 32);
    }

    public RHAOTAQueryConfigurationRequest(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 32);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // The payload is cloned and parsed even though this frame declares no fields.
        parse();
    }

    public RHAOTAQueryConfigurationRequest(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 32);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAQueryConfigurationRequest(String[] fields) {
        super((byte) 11, (byte) 32);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // No payload objects are handed to the base class.
        List<ASerialType> payloadObjs = new ArrayList<>(0);
        setPayloadObjects(payloadObjs);
    }
}
