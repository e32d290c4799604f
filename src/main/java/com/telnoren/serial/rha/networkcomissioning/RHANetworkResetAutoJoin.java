/*
 * Defines a frame tagged by the byte pair 1 and 18 carrying two unsigned bytes, scanCount then
 * delay. Its layout matches RHANetworkAutoJoin, whose second byte is 17, so a field change here
 * may need the same change there. Constructors copy and parse bytes or build from strings.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHANetworkResetAutoJoin</p>
 * <p>File: RHANetworkResetAutoJoin.java</p>
**/
public class RHANetworkResetAutoJoin extends ARHAFrame {
    /**
     * Both fields start as new UInt8 objects, and parse and build run only after these
     * initializers.
     */
    private UInt8 scanCount = new UInt8();
    private UInt8 delay = new UInt8();

    public RHANetworkResetAutoJoin() {
        super((byte) 1,
                (byte) 18);
    }

    public RHANetworkResetAutoJoin(byte frameSequence,
                                   byte[] payload) {
        super((byte) 1,
                (byte) 18);
        setFrameSequence(frameSequence);
        // The clone isolates the frame from the caller's array; a null argument throws before
        // parse.
        this._payload = payload.clone();
        parse();
    }


    public RHANetworkResetAutoJoin(byte frameSequence,
                                   String[] fields) {
        super((byte) 1,
                (byte) 18);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Leaves the frame sequence as ARHAFrame sets it.
     */
    public RHANetworkResetAutoJoin(String[] fields) {
        super((byte) 1,
                (byte) 18);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        // The list holds the current scanCount and delay objects in that order; a later setter
        // call is not seen until this method runs again.
        payloadObjs.add(scanCount);
        payloadObjs.add(delay);

        setPayloadObjects(payloadObjs);
    }

    /**
     * The getters hand out the frame's own objects, not copies.
     */
    public UInt8 getScanCount() {
        return scanCount;
    }

    /**
     * The setters accept null without a check and do not rebuild the payload list.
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
