/*
 * Represents one ARHAFrame type whose whole payload is a single UInt8 status. All four
 * constructors pass the same byte pair to the base class, then keep the default, parse() a copied
 * byte array, or build() from text fields.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ARHAFrame} for {@code RHASetupReportingConfigResponseCommand}.
 *
 */
public class RHASetupReportingConfigResponseCommand extends ARHAFrame {

    private UInt8 status = new UInt8();

    public RHASetupReportingConfigResponseCommand() {
        super((byte) 0x05, (byte) 0x0A);
    }

    public RHASetupReportingConfigResponseCommand(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x0A);
        setFrameSequence(frameSequence);
        // Clones the array, so later caller edits do not reach _payload; a null array throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHASetupReportingConfigResponseCommand(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x0A);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Leaves the frame sequence at the base class's starting value, since setFrameSequence is not
     * called.
     */
    public RHASetupReportingConfigResponseCommand(String[] fields) {
        super((byte) 0x05, (byte) 0x0A);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A one-element list: status is the only object the base class receives.
        List<ASerialType> payloadObjs = new ArrayList(1);
        payloadObjs.add(this.status);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return status
     */
    public UInt8 getStatus() {
        return this.status;
    }

    /**
     * @param status
     */
    public void setStatus(UInt8 status) {
        this.status = status;
    }

}
