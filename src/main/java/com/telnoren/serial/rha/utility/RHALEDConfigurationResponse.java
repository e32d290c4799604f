/*
 * Defines a frame with header bytes 0x55 and 0x27 that carries one UInt8, lEDConfiguration.
 * Constructors either copy raw payload bytes and call parse(), or pass string fields to build.
 * updatePayloadObjects gives the base class a list with that one field.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALEDConfigurationResponse extends ARHAFrame {

    /*
         LED Configuration
         Description: The current LED configuration of the host device.
     */
    private UInt8 lEDConfiguration = new UInt8();

    public RHALEDConfigurationResponse() {
        super((byte) 0x55, (byte) 0x27);
    }

    public RHALEDConfigurationResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x27);

        setFrameSequence(frameSequence);

        // The payload is cloned so the caller can reuse its array freely; a null argument throws
        // NullPointerException here.
        _payload = payload.clone();

        parse();
    }

    public RHALEDConfigurationResponse(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x27);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHALEDConfigurationResponse(String[] fields) {
        super((byte) 0x55, (byte) 0x27);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list captures the lEDConfiguration object present at this call, so a replacement set
        // later shows up only when this method runs again.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);

        payloadObjs.add(lEDConfiguration);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the lEDConfiguration
     */
    public UInt8 getLEDConfiguration() {
        return lEDConfiguration;
    }

    /**
     * @param lEDConfiguration the lEDConfiguration to set
     */
    public void setLEDConfiguration(UInt8 lEDConfiguration) {
        this.lEDConfiguration = lEDConfiguration;
    }
}
