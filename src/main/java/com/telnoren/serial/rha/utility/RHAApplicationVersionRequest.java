/*
 * Defines a frame with header bytes 0x55 and 0x08 whose payload is one UInt8, versionIndex.
 * Constructors either clone and parse a raw byte payload or build from string fields.
 * updatePayloadObjects lists that single field for the base class.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAApplicationVersionRequest extends ARHAFrame {

    /*
         Version Index
         Description: The index of the version string.
     */
    private UInt8 versionIndex = new UInt8();

    public RHAApplicationVersionRequest() {
        super((byte) 0x55, (byte) 0x08);
    }

    public RHAApplicationVersionRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x08);

        setFrameSequence(frameSequence);

        // clone() isolates the frame from later changes to the caller's array; a null payload
        // throws NullPointerException before parse() runs.
        _payload = payload.clone();

        parse();
    }

    public RHAApplicationVersionRequest(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x08);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHAApplicationVersionRequest(String[] fields) {
        super((byte) 0x55, (byte) 0x08);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list holds the versionIndex object current at this call, so a later setVersionIndex
        // only shows here once this method is run again.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);

        payloadObjs.add(versionIndex);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the versionIndex
     */
    public UInt8 getVersionIndex() {
        return versionIndex;
    }

    /**
     * @param versionIndex the versionIndex to set
     */
    public void setVersionIndex(UInt8 versionIndex) {
        this.versionIndex = versionIndex;
    }
}
