/*
 * Defines a frame type that passes the bytes 0x12 and 0x21 to its superclass and carries four
 * payload values: endpoint, direction and rate as UInt8, then a withOnOff Boolean. An instance
 * comes from a payload byte array (sequence set, array cloned into _payload, then parse()), from
 * text fields through build(), or with default field objects. updatePayloadObjects gathers the
 * four fields in one fixed order for setPayloadObjects, and the accessors hand out those same
 * field objects.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALevelServerMove extends ARHAFrame {

    /**
     * Field initializers run after super(...) returns and before the rest of the constructor body,
     * so each field object exists by the time parse() or build() is called.
     */
    private UInt8           endpoint  = new UInt8();
    private UInt8           direction = new UInt8();
    private UInt8           rate      = new UInt8();
    private com.telnoren.serial.types.Boolean withOnOff = new com.telnoren.serial.types.Boolean();

    public RHALevelServerMove() {
        super((byte) 0x12, (byte) 0x21);
    }

    public RHALevelServerMove(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x21);
        setFrameSequence(frameSequence);
        // Cloning stops later writes to the caller's buffer from reaching this frame; a null
        // payload throws NullPointerException before parse() runs.
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerMove(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x21);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * This form never calls setFrameSequence, so the sequence stays as the superclass constructor
     * left it.
     */
    public RHALevelServerMove(String[] fields) {
        super((byte) 0x12, (byte) 0x21);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Adds in the order endpoint, direction, rate, withOnOff; moving an add reorders the list
        // given to setPayloadObjects. The list holds the objects current at this call.
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(endpoint);
        payloadObjs.add(direction);
        payloadObjs.add(rate);
        payloadObjs.add(withOnOff);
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
        this.endpoint = endpoint;
    }

    /**
     * @return the direction
     */
    public UInt8 getDirection() {
        return direction;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(UInt8 direction) {
        this.direction = direction;
    }

    /**
     * @return the rate
     */
    public UInt8 getRate() {
        return rate;
    }

    /**
     * @param rate the rate to set
     */
    public void setRate(UInt8 rate) {
        this.rate = rate;
    }

    /**
     * @return the withOnOff
     */
    public com.telnoren.serial.types.Boolean getWithOnOff() {
        return withOnOff;
    }

    /**
     * @param withOnOff the withOnOff to set
     */
    public void setWithOnOff(com.telnoren.serial.types.Boolean withOnOff) {
        // Replaces the field reference only; a list already passed to setPayloadObjects still
        // holds the previous object until updatePayloadObjects builds a new one.
        this.withOnOff = withOnOff;
    }

}
