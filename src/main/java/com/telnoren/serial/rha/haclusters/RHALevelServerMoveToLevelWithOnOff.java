/*
 * Defines a frame type that passes the bytes 0x12 and 0x25 to its superclass and carries
 * endpointId and level as UInt8, transitionTime as UInt16 and an onOffStatus Boolean. Instances
 * come from a payload array (cloned, then parse()), from String[] fields via build(), or start
 * with default field objects. updatePayloadObjects supplies the four fields in a fixed order.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALevelServerMoveToLevelWithOnOff extends ARHAFrame {

    /**
     * Initialized before the constructor body runs, so parse() and build() never meet a null field
     * here.
     */
    private UInt8   endpointId     = new UInt8();
    private UInt8   level          = new UInt8();
    private UInt16  transitionTime = new UInt16();
    private com.telnoren.serial.types.Boolean onOffStatus = new com.telnoren.serial.types.Boolean();

    public RHALevelServerMoveToLevelWithOnOff() {
        super((byte) 0x12, (byte) 0x25);
    }

    public RHALevelServerMoveToLevelWithOnOff(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x25);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException at clone(), before parse().
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerMoveToLevelWithOnOff(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x25);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALevelServerMoveToLevelWithOnOff(String[] fields) {
        super((byte) 0x12, (byte) 0x25);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Ordered endpointId, level, transitionTime, onOffStatus; reordering these adds reorders
        // the list that setPayloadObjects gets.
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(endpointId);
        payloadObjs.add(level);
        payloadObjs.add(transitionTime);
        payloadObjs.add(onOffStatus);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Returns the live field object, so changing it changes this frame's endpoint value directly.
     */
    public UInt8 getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(UInt8 endpointId) {
        this.endpointId = endpointId;
    }

    public UInt8 getLevel() {
        return level;
    }

    public void setLevel(UInt8 level) {
        this.level = level;
    }

    public UInt16 getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(UInt16 transitionTime) {
        this.transitionTime = transitionTime;
    }

    public com.telnoren.serial.types.Boolean getOnOffStatus() {
        return onOffStatus;
    }

    /**
     * Replaces the reference only; a payload list built before this call keeps the old object.
     */
    public void setOnOffStatus(com.telnoren.serial.types.Boolean onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

}
