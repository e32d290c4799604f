/*
 * Holds a frame whose payload is two UInt8 fields, device function type then sleepy. Every
 * constructor passes the byte codes 3 and 0 to the base frame. It then either parses a cloned byte
 * array or builds from string fields. updatePayloadObjects supplies the two fields in that fixed
 * order.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Device type write frame carrying the device function type and the sleepy
 * flag.
 */
public class RHADeviceTypeWrite extends ARHAFrame {
    /**
     * Created at declaration, which Java runs after the super call and before parse or build in
     * the constructor body.
     */
    private UInt8   deviceFunctionType = new UInt8();
    private UInt8   sleepy             = new UInt8();

    public RHADeviceTypeWrite() {
        super((byte) 3, (byte) 0);
    }

    /**
     * Parsing constructor.
     * 
     * @param frameSequence
     * @param payload
     */
    public RHADeviceTypeWrite(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 0);
        setFrameSequence(frameSequence);
        // Cloning isolates this frame from the caller's array; a null payload throws
        // NullPointerException here.
        _payload = payload.clone();
        parse();
    }

    /**
     * Push data constructor.
     * 
     * @param frameSequence
     * @param fields
     */
    public RHADeviceTypeWrite(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 0);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Push data constructor.
     * 
     * @param fields
     */
    public RHADeviceTypeWrite(String[] fields) {
        super((byte) 3, (byte) 0);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        payloadObjs.add(deviceFunctionType);
        payloadObjs.add(sleepy);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Returns the live UInt8 rather than a copy, so changing it changes this frame without a
     * setter call.
     */
    public UInt8 getDeviceFunctionType() {
        return deviceFunctionType;
    }

    public void setDeviceFunctionType(UInt8 deviceFunctionType) {
        this.deviceFunctionType = deviceFunctionType;
    }

    public UInt8 getSleepy() {
        return sleepy;
    }

    public void setSleepy(UInt8 sleepy) {
        this.sleepy = sleepy;
    }
}
