/*
 * Holds a frame whose payload is two UInt8 fields, device function type then sleepy. Each
 * constructor passes the byte codes 3 and 2 to the base frame. It then either copies raw bytes and
 * calls parse, or passes string fields to build. updatePayloadObjects gives the base frame both
 * fields in that order.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Device type response frame carrying the device function type and the
 * sleepy flag.
 */
public class RHADeviceTypeResponse extends ARHAFrame {
    /**
     * Java runs field initializers right after the super call, so both fields exist before the
     * constructor body reaches parse or build.
     */
    private UInt8   deviceFunctionType = new UInt8();
    private UInt8   sleepy             = new UInt8();

    public RHADeviceTypeResponse() {
        super((byte) 3, (byte) 2);
    }

    /**
     * Parsing constructor.
     * 
     * @param frameSequence
     * @param payload
     */
    public RHADeviceTypeResponse(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 2);
        setFrameSequence(frameSequence);
        // The clone keeps later edits to the caller's array out of this frame.
        _payload = payload.clone();
        parse();
    }

    /**
     * Push data constructor.
     * 
     * @param frameSequence
     * @param fields
     */
    public RHADeviceTypeResponse(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 2);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Push data constructor.
     * 
     * @param fields
     */
    public RHADeviceTypeResponse(String[] fields) {
        super((byte) 3, (byte) 2);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Builds a new list from the objects the fields hold at call time, so a replacement made
        // by a setter is seen only on the next call.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        payloadObjs.add(deviceFunctionType);
        payloadObjs.add(sleepy);
        setPayloadObjects(payloadObjs);
    }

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
