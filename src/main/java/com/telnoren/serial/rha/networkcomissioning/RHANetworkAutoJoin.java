/*
 * Defines a frame tagged by the byte pair 1 and 17 carrying two unsigned bytes, scanCount then
 * delay. RHANetworkResetAutoJoin has the same two fields with second byte 18. Constructors copy
 * and parse bytes or build from strings, and updatePayloadObjects lists both fields in that order.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHANetworkAutoJoin</p>
 * <p>File: RHANetworkAutoJoin.java</p>
**/
public class RHANetworkAutoJoin extends ARHAFrame {
    private UInt8 scanCount = new UInt8();
    /**
     * Like scanCount, this starts as a new UInt8, so the payload list holds no null by default.
     */
    private UInt8 delay = new UInt8();

    public RHANetworkAutoJoin() {
        super((byte) 1,
                (byte) 17);
    }

    public RHANetworkAutoJoin(byte frameSequence,
                              byte[] payload) {
        super((byte) 1,
                (byte) 17);
        setFrameSequence(frameSequence);
        // The frame parses a clone, so the caller's array can change afterwards without effect.
        this._payload = payload.clone();
        parse();
    }


    public RHANetworkAutoJoin(byte frameSequence,
                              String[] fields) {
        super((byte) 1,
                (byte) 17);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHANetworkAutoJoin(String[] fields) {
        super((byte) 1,
                (byte) 17);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        // scanCount comes before delay; swapping the adds swaps the fields the base class
        // receives.
        payloadObjs.add(scanCount);
        payloadObjs.add(delay);

        setPayloadObjects(payloadObjs);
    }

    /**
     * The getters return live objects that can be edited in place.
     */
    public UInt8 getScanCount() {
        return scanCount;
    }

    /**
     * The setters swap the reference only; call updatePayloadObjects again for the list to hold
     * the new object.
     */
    public void setScanCount(UInt8 scanCount) {
        this.scanCount = scanCount;
    }

    public UInt8 getDelay() {
        return delay;
    }

    public void setDelay(UInt8 delay) {
        this.delay = delay;
    }

}
