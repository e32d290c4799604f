/*
 * Represents one frame type as an ARHAFrame subclass whose whole payload is a single
 * project-defined Boolean value. It is built empty, from a cloned payload plus parse(), or from
 * strings plus build(). updatePayloadObjects supplies that one object to the base class.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAClientDownloadPolicyResponse extends ARHAFrame {
    /**
     * Fully qualified so that it names the project's serial type, not java.lang.Boolean, which
     * Java imports implicitly.
     */
    private com.telnoren.serial.types.Boolean downloadPolicy = new com.telnoren.serial.types.Boolean();

    public RHAOTAClientDownloadPolicyResponse() {
        // Each constructor passes 11 and 40 to the base class.
        super((byte) 11, (byte) 40);
    }

    public RHAOTAClientDownloadPolicyResponse(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 40);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAOTAClientDownloadPolicyResponse(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 40);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAClientDownloadPolicyResponse(String[] fields) {
        super((byte) 11, (byte) 40);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A one-element list holding the current downloadPolicy reference; a later setter call is
        // reflected only after this runs again.
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(downloadPolicy);
        setPayloadObjects(payloadObjs);
    }

    public com.telnoren.serial.types.Boolean getDownloadPolicy() {
        return downloadPolicy;
    }

    /**
     * Replaces the reference without a null check.
     */
    public void setDownloadPolicy(com.telnoren.serial.types.Boolean downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }
}
