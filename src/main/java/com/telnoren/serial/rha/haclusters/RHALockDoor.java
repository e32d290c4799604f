/*
 * Defines a frame type that passes the bytes 0x12 and 0x60 to its superclass and whose payload is
 * one UInt8 endpoint. Instances come from a cloned payload followed by parse(), from String[]
 * fields through build(), or empty with a default endpoint.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALockDoor extends ARHAFrame {

    private UInt8 endpoint = new UInt8();

    public RHALockDoor() {
        super((byte) 0x12, (byte) 0x60);
    }

    public RHALockDoor(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x60);
        setFrameSequence(frameSequence);
        // Cloning means later edits to the caller's array have no effect; null throws
        // NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    public RHALockDoor(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x60);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * The frame sequence is not set here.
     */
    public RHALockDoor(String[] fields) {
        super((byte) 0x12, (byte) 0x60);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(endpoint);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the endpoint
     */
    public UInt8 getEndpoint() {
        return endpoint;
    }

    /**
     * @param endpoint the endpoint to set
     */
    public void setEndpoint(UInt8 endpoint) {
        // Swaps the reference only; a payload list made earlier still holds the former object.
        this.endpoint = endpoint;
    }

}
