/*
 * Defines a frame type that passes the bytes 0x12 and 0x20 to its superclass and carries endpoint
 * and newLevel as UInt8, transitionTime as UInt16 and a withOnOff Boolean. The byte-array
 * constructor sets the sequence, clones the payload into _payload and calls parse(). The String[]
 * constructors hand their fields to build() instead. updatePayloadObjects lists the four fields,
 * in declaration order, for setPayloadObjects.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALevelServerMoveToLevel extends ARHAFrame {

    private UInt8   endpoint       = new UInt8();
    private UInt8   newLevel       = new UInt8();
    /**
     * This is the only 16-bit value here; the other three fields use single-value types.
     */
    private UInt16  transitionTime = new UInt16();
    private com.telnoren.serial.types.Boolean withOnOff = new com.telnoren.serial.types.Boolean();

    public RHALevelServerMoveToLevel() {
        super((byte) 0x12, (byte) 0x20);
    }

    public RHALevelServerMoveToLevel(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x20);
        setFrameSequence(frameSequence);
        // The copy is stored before parse() is called, and clone() throws NullPointerException on
        // a null payload.
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerMoveToLevel(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x20);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Without a sequence argument, the frame sequence keeps whatever value the superclass
     * constructor set.
     */
    public RHALevelServerMoveToLevel(String[] fields) {
        super((byte) 0x12, (byte) 0x20);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The order endpoint, newLevel, transitionTime, withOnOff is the order setPayloadObjects
        // receives; capacity 4 matches the four adds.
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(endpoint);
        payloadObjs.add(newLevel);
        payloadObjs.add(transitionTime);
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
     * @return the newLevel
     */
    public UInt8 getNewLevel() {
        return newLevel;
    }

    /**
     * @param newLevel the newLevel to set
     */
    public void setNewLevel(UInt8 newLevel) {
        this.newLevel = newLevel;
    }

    /**
     * @return the transitionTime
     */
    public UInt16 getTransitionTime() {
        return transitionTime;
    }

    /**
     * @param transitionTime the transitionTime to set
     */
    public void setTransitionTime(UInt16 transitionTime) {
        // Swapping in a new UInt16 leaves any list built earlier pointing at the old object; call
        // updatePayloadObjects again to pick it up.
        this.transitionTime = transitionTime;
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
        this.withOnOff = withOnOff;
    }

}
