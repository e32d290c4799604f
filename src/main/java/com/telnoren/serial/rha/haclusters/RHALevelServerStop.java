/*
 * Defines a frame type that passes the bytes 0x12 and 0x23 to its superclass and carries a single
 * UInt8 endpoint. It is built from a cloned payload plus parse(), from String[] fields plus
 * build(), or with a default endpoint object.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALevelServerStop extends ARHAFrame {

    private UInt8            endpoint = new UInt8();

    public RHALevelServerStop() {
        super((byte) 0x12, (byte) 0x23);
    }

    public RHALevelServerStop(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x23);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException here, before parse().
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerStop(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x23);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALevelServerStop(String[] fields) {
        super((byte) 0x12, (byte) 0x23);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The one-element list holds the endpoint object current at this call.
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
        // A replaced endpoint is not seen by a list built earlier.
        this.endpoint = endpoint;
    }

}
