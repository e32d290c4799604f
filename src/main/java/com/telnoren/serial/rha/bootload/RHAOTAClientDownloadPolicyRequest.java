/*
 * Defines an ARHAFrame subclass with no payload fields, identified to the base class by the pair
 * 11 and 39 and built by the same four constructor forms as its siblings.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAClientDownloadPolicyRequest extends ARHAFrame {

    public RHAOTAClientDownloadPolicyRequest() {
        super((byte) 11, (byte) 39);
    }

    public RHAOTAClientDownloadPolicyRequest(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 39);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // Even with no fields declared, a given payload is still cloned and passed through
        // parse().
        parse();
    }

    public RHAOTAClientDownloadPolicyRequest(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 39);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAClientDownloadPolicyRequest(String[] fields) {
        super((byte) 11, (byte) 39);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The empty list gives the base class no payload objects to work with for this frame.
        List<ASerialType> payloadObjs = new ArrayList<>(0);
        setPayloadObjects(payloadObjs);
    }
}
