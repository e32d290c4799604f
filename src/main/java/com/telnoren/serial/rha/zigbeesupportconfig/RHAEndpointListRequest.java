package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the endpoint list; this frame has no payload.
 */
public class RHAEndpointListRequest extends ARHAFrame {
    public RHAEndpointListRequest() {
        super((byte) 3, (byte) 17);
    }

    /**
     * Parsing constructor.
     * 
     * @param frameSequence
     * @param payload
     */
    public RHAEndpointListRequest(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 17);
        setFrameSequence(frameSequence);
        // This frame has no payload fields, yet a payload array must still be supplied, because
        // null fails on clone() before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Push data constructor.
     * 
     * @param frameSequence
     * @param fields
     */
    public RHAEndpointListRequest(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 17);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Push data constructor.
     * 
     * @param fields
     */
    public RHAEndpointListRequest(String[] fields) {
        super((byte) 3, (byte) 17);
        build(fields);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The list is empty, so no payload objects are registered for this frame.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);
        setPayloadObjects(payloadObjs);
    }
}
