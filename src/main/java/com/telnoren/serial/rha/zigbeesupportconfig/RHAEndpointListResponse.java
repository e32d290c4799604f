/*
 * Holds a frame whose whole payload is one ZigBeeArray of UInt8 endpoint IDs. Constructors pass
 * the byte codes 3 and 18 to the base frame. They then either parse a cloned byte array or build
 * from string fields. updatePayloadObjects hands over the array as the only payload object.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the endpoint IDs.
 */
public class RHAEndpointListResponse extends ARHAFrame {
    /**
     * Typed by UInt8.class, so each element is an unsigned 8-bit ID object.
     */
    private ZigBeeArray<UInt8> endpointIDList = new ZigBeeArray<UInt8>(UInt8.class, 1);

    public RHAEndpointListResponse() {
        super((byte) 3, (byte) 18);
    }

    /**
     * Parsing constructor.
     * 
     * @param frameSequence
     * @param payload
     */
    public RHAEndpointListResponse(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 18);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    /**
     * Push data constructor.
     * 
     * @param frameSequence
     * @param fields
     */
    public RHAEndpointListResponse(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 18);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Push data constructor.
     * 
     * @param fields
     */
    public RHAEndpointListResponse(String[] fields) {
        super((byte) 3, (byte) 18);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        payloadObjs.add(endpointIDList);
        setPayloadObjects(payloadObjs);
    }

    public ZigBeeArray<UInt8> getEndpointIDList() {
        return endpointIDList;
    }

    /**
     * A replaced array reaches the base frame only on the next updatePayloadObjects call; passing
     * null puts null into that list.
     */
    public void setEndpointIDList(ZigBeeArray<UInt8> endpointIDList) {
        this.endpointIDList = endpointIDList;
    }
}
