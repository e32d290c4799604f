package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHADeviceTypeRequest Static frame.<br>
 * This request is used to retrieve the configured device type. It carries no payload.
 */
public class RHADeviceTypeRequest extends ARHAFrame {

    /**
     * Construct new RHADeviceTypeRequest Frame.
     */
    public RHADeviceTypeRequest() {
        // Apart from this code pair, the class matches RHAClearEndpointConfig. The pair must be
        // the same in all four constructors.
        super((byte) 3, (byte) 1);
    }

    /**
     * Construct new RHADeviceTypeRequest Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHADeviceTypeRequest(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 1);
        setFrameSequence(frameSequence);
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHADeviceTypeRequest Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHADeviceTypeRequest(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 1);
        setFrameSequence(frameSequence);

        // build still receives the String array even though there are no fields to fill.
        this.build(fields);
    }

    /**
     * Construct new RHADeviceTypeRequest Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHADeviceTypeRequest(String[] fields) {
        super((byte) 3, (byte) 1);

        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Zero parameters: an empty list is set rather than null.
        List<ASerialType> payloadObjs = new ArrayList<>(0);

        setPayloadObjects(payloadObjs);
    }

}
