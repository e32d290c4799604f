package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA Security Profile Request message is used to get the current security profile setting.
 *
 *
 */
public class RHASecurityProfileRequest extends ARHAFrame {

    public RHASecurityProfileRequest() {
        super((byte) 2, (byte) 12);
    }

    public RHASecurityProfileRequest(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 12);
        setFrameSequence(frameSequence);
        // Cloned so the caller can reuse its array afterward. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHASecurityProfileRequest(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 12);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASecurityProfileRequest(String[] fields) {
        super((byte) 2, (byte) 12);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member variables.
     */
    @Override
    protected void updatePayloadObjects() {
        // Capacity 0 because nothing is ever added.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);
        setPayloadObjects(payloadObjs);
    }
}
