/*
 * Defines a frame with header bytes 0x55 and 0x25 whose payload is one UInt8, activeAntenna. Each
 * constructor fixes those header bytes and may set a frame sequence. It then either parses a
 * copied byte array or builds from string fields, while updatePayloadObjects lists the single
 * field for the base class.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAAntennaeConfigurationWrite extends ARHAFrame {

    /*
         Active Antenna
         Description: Set the active antenna by setting the value of the current active antenna.
     */
    private UInt8 activeAntenna = new UInt8();

    public RHAAntennaeConfigurationWrite() {
        super((byte) 0x55, (byte) 0x25);
    }

    public RHAAntennaeConfigurationWrite(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x25);

        setFrameSequence(frameSequence);

        // clone() keeps this frame apart from later changes to the caller's array; a null payload
        // throws NullPointerException before parse().
        _payload = payload.clone();

        parse();
    }

    public RHAAntennaeConfigurationWrite(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x25);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHAAntennaeConfigurationWrite(String[] fields) {
        super((byte) 0x55, (byte) 0x25);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list captures the current activeAntenna object, so replacing it through
        // setActiveAntenna has no effect on the list until this method is called again.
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
