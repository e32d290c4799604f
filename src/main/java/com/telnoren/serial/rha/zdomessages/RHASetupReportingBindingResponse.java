/*
 * Carries one UInt8 status as its whole payload. Each constructor passes 0x04 and 0x08 to
 * ARHAFrame. Raw bytes are copied and then parsed, and string fields are built.
 * updatePayloadObjects exposes just that status object to the base class.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/** This frame is destined to the Reporting Cluster Client with the MAC status
 *
 */
public class RHASetupReportingBindingResponse extends ARHAFrame {
    private UInt8 status = new UInt8();

    public RHASetupReportingBindingResponse() {
        // Status keeps its initializer object.
        super((byte) 0x04, (byte) 0x08);
    }

    public RHASetupReportingBindingResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x04, (byte) 0x08);
        setFrameSequence(frameSequence);
        // Copying the array means the caller can reuse its buffer after this constructor returns.
        _payload = payload.clone();
        parse();
    }

    public RHASetupReportingBindingResponse(byte frameSequence, String[] fields) {
        super((byte) 0x04, (byte) 0x08);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASetupReportingBindingResponse(String[] fields) {
        super((byte) 0x04, (byte) 0x08);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The single-element list must still be rebuilt if status is replaced through the setter.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        payloadObjs.add(status);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getStatus() {
        return status;
    }

    public void setStatus(UInt8 status) {
        this.status = status;
    }
}
