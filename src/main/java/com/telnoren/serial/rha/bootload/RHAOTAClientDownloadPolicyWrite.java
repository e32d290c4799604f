/*
 * Represents one frame type as an ARHAFrame subclass with the same single project-defined Boolean
 * payload as the download-policy response. It differs only in the second base-class constant, 41
 * instead of 40. The constructors and updatePayloadObjects follow the sibling frames.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAClientDownloadPolicyWrite extends ARHAFrame {
    /**
     * Written with the full package name because the simple name Boolean would resolve to
     * java.lang.Boolean.
     */
    private com.telnoren.serial.types.Boolean downloadPolicy = new com.telnoren.serial.types.Boolean();

    public RHAOTAClientDownloadPolicyWrite() {
        super((byte) 11, (byte) 41);
    }

    public RHAOTAClientDownloadPolicyWrite(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 41);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // The cloned payload is in place and the field initializer has run before parse() is
        // called.
        parse();
    }

    public RHAOTAClientDownloadPolicyWrite(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 41);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAClientDownloadPolicyWrite(String[] fields) {
        super((byte) 11, (byte) 41);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Exactly one element, so the base class sees downloadPolicy as the entire payload.
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(downloadPolicy);
        setPayloadObjects(payloadObjs);
    }

    public com.telnoren.serial.types.Boolean getDownloadPolicy() {
        return downloadPolicy;
    }

    /**
     * No null check; the reference replaces the current object outright.
     */
    public void setDownloadPolicy(com.telnoren.serial.types.Boolean downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }
}
