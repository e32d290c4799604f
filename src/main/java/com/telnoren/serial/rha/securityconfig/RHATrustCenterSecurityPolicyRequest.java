package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA Current Trust Center Policy Request message is used to get the current Trust Center security policy.
 *
 *
 */
public class RHATrustCenterSecurityPolicyRequest extends ARHAFrame {

    public RHATrustCenterSecurityPolicyRequest() {
        super((byte) 2, (byte) 39);
    }

    public RHATrustCenterSecurityPolicyRequest(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 39);
        setFrameSequence(frameSequence);
        // Cloned so later changes to the caller's array cannot reach this frame. A null payload
        // throws NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHATrustCenterSecurityPolicyRequest(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 39);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHATrustCenterSecurityPolicyRequest(String[] fields) {
        super((byte) 2, (byte) 39);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member variables.
     */
    @Override
    protected void updatePayloadObjects() {
        // Capacity 0 because no field is ever added.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);
        setPayloadObjects(payloadObjs);
    }
}
