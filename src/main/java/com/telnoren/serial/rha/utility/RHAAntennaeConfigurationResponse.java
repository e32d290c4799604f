/*
 * Defines a frame with header bytes 0x55 and 0x24 whose payload is one UInt8, activeAntenna.
 * Constructors either copy and parse raw payload bytes or build from string fields, and
 * updatePayloadObjects gives the base class a list with that single field.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAAntennaeConfigurationResponse extends ARHAFrame {

    /*
         Active Antenna
         Description: The value of the current active antenna.
     */
    private UInt8 activeAntenna = new UInt8();

    public RHAAntennaeConfigurationResponse() {
        super((byte) 0x55, (byte) 0x24);
    }

    public RHAAntennaeConfigurationResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x24);

        setFrameSequence(frameSequence);

        // The payload array is copied before parse(), so the caller may reuse its array; a null
        // argument fails here with NullPointerException.
        _payload = payload.clone();

        parse();
    }

    public RHAAntennaeConfigurationResponse(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x24);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHAAntennaeConfigurationResponse(String[] fields) {
        super((byte) 0x55, (byte) 0x24);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Only the activeAntenna reference held at this moment goes into the list, so an object
        // set later through setActiveAntenna is seen only after this method runs again.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);

        payloadObjs.add(activeAntenna);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the activeAntenna
     */
    public UInt8 getActiveAntenna() {
        return activeAntenna;
    }

    /**
     * @param activeAntenna the activeAntenna to set
     */
    public void setActiveAntenna(UInt8 activeAntenna) {
        this.activeAntenna = activeAntenna;
    }
}
