/*
 * Defines a frame type that passes the bytes 0x12 and 0x24 to its superclass and declares no
 * payload values: updatePayloadObjects always hands setPayloadObjects an empty list.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHACheckBatteryAttribute extends ARHAFrame {

    public RHACheckBatteryAttribute() {
        super((byte) 0x12, (byte) 0x24);
    }

    public RHACheckBatteryAttribute(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x24);
        setFrameSequence(frameSequence);
        // The clone keeps this frame apart from the caller's array, and a null payload throws
        // NullPointerException here before parse() is reached.
        _payload = payload.clone();
        parse();
    }

    public RHACheckBatteryAttribute(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x24);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHACheckBatteryAttribute(String[] fields) {
        super((byte) 0x12, (byte) 0x24);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 0 matches the fact that nothing is ever added.
        List<ASerialType> payloadObjs = new ArrayList<>(0);
        setPayloadObjects(payloadObjs);
    }
}
