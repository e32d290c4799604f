package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAClearEndpointConfig Static frame.<br>
 * This data structure is used to clear the endpoint configuration. It carries no payload.
 */
public class RHAClearEndpointConfig extends ARHAFrame {

    /**
     * Construct new RHAClearEndpointConfig Frame.
     */
    public RHAClearEndpointConfig() {
        // Keep this pair identical in all four constructors. With no fields, it is all that sets
        // this frame apart from RHADeviceTypeRequest.
        super((byte) 3, (byte) 48);
    }

    /**
     * Construct new RHAClearEndpointConfig Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAClearEndpointConfig(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 48);
        setFrameSequence(frameSequence);
        // The payload is still cloned and parsed even though no payload objects are defined.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAClearEndpointConfig Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAClearEndpointConfig(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 48);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAClearEndpointConfig Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAClearEndpointConfig(String[] fields) {
        super((byte) 3, (byte) 48);

        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // An empty list is set, not null, so the frame has zero parameters.
        List<ASerialType> payloadObjs = new ArrayList<>(0);

        setPayloadObjects(payloadObjs);
    }

}
