/*
 * Defines a frame with header bytes 0x55 and 0x28 whose payload is one UInt8, lEDConfiguration.
 * Constructors either clone and parse raw payload bytes or build from string fields.
 * updatePayloadObjects lists that single field for the base class.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALEDConfigurationWrite extends ARHAFrame {

    /*
         LED Configuration
         Description: The LED configuration to set on the host device.
     */
    private UInt8 lEDConfiguration = new UInt8();

    public RHALEDConfigurationWrite() {
        super((byte) 0x55, (byte) 0x28);
    }

    public RHALEDConfigurationWrite(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x28);

        setFrameSequence(frameSequence);

        // clone() keeps the frame apart from later edits to the caller's array; a null payload
        // throws NullPointerException before parse() is reached.
        _payload = payload.clone();

        parse();
    }

    public RHALEDConfigurationWrite(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x28);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHALEDConfigurationWrite(String[] fields) {
        super((byte) 0x55, (byte) 0x28);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Only the lEDConfiguration object held at this moment enters the list, so a later
        // setLEDConfiguration takes effect here once this method is called again.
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
