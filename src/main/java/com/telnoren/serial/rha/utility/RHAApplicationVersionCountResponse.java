/*
 * Defines a frame with header bytes 0x55 and 0x07 that carries one UInt8, applicationVersionCount.
 * Constructors either copy raw payload bytes and call parse(), or pass string fields to build.
 * updatePayloadObjects hands the base class a list holding just that field.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAApplicationVersionCountResponse extends ARHAFrame {

    /*
         Application Version Count
         Description: Identifies the number of Version Index values supported by the device.
     */
    private UInt8 applicationVersionCount = new UInt8();

    public RHAApplicationVersionCountResponse() {
        super((byte) 0x55, (byte) 0x07);
    }

    public RHAApplicationVersionCountResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x07);

        setFrameSequence(frameSequence);

        // The array is cloned so later writes by the caller do not alter this frame; a null
        // payload throws NullPointerException here.
        _payload = payload.clone();

        parse();
    }

    public RHAApplicationVersionCountResponse(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x07);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHAApplicationVersionCountResponse(String[] fields) {
        super((byte) 0x55, (byte) 0x07);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list stores the applicationVersionCount object present at this call, so one
        // installed later is picked up only when this method runs again.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);

        payloadObjs.add(applicationVersionCount);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the applicationVersionCount
     */
    public UInt8 getApplicationVersionCount() {
        return applicationVersionCount;
    }

    /**
     * @param applicationVersionCount the applicationVersionCount to set
     */
    public void setApplicationVersionCount(UInt8 applicationVersionCount) {
        // The reference is replaced, not the value copied, so the caller and this frame then share
        // the same UInt8 object.
        this.applicationVersionCount = applicationVersionCount;
    }
}
