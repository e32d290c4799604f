/*
 * Defines a frame type that passes the bytes 0x12 and 0x26 to its superclass and carries
 * addressTableIndex, endpointID and level as UInt8, then transitionTime as UInt16. Like its
 * siblings, it parses a cloned payload, builds from String[] fields, or keeps default field
 * objects. updatePayloadObjects lists the four fields for setPayloadObjects with addressTableIndex
 * first and the 16-bit value last.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHASendMoveToLevel extends ARHAFrame {

    /**
     * Leads the payload list, ahead of endpointID, unlike the level frames that start with the
     * endpoint.
     */
    private UInt8   addressTableIndex  = new UInt8();
    private UInt8   endpointID         = new UInt8();
    private UInt8   level              = new UInt8();
    private UInt16  transitionTime     = new UInt16();

    public RHASendMoveToLevel() {
        super((byte) 0x12, (byte) 0x26);
    }

    public RHASendMoveToLevel(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x26);
        setFrameSequence(frameSequence);
        // The clone keeps the frame apart from the caller's buffer; a null payload throws
        // NullPointerException before parse() runs.
        _payload = payload.clone();
        parse();
    }

    public RHASendMoveToLevel(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x26);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * The frame sequence is left as the superclass constructor set it.
     */
    public RHASendMoveToLevel(String[] fields) {
        super((byte) 0x12, (byte) 0x26);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Order addressTableIndex, endpointID, level, transitionTime; capacity 4 equals the four
        // adds.
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(addressTableIndex);
        payloadObjs.add(endpointID);
        payloadObjs.add(level);
        payloadObjs.add(transitionTime);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the addressTableIndex
     */
    public UInt8 getAddressTableIndex() {
        return addressTableIndex;
    }

    /**
     * @param addressTableIndex the addressTableIndex to set
     */
    public void setAddressTableIndex(UInt8 addressTableIndex) {
        this.addressTableIndex = addressTableIndex;
    }

    /**
     * @return the endpointID
     */
    public UInt8 getEndpointID() {
        return endpointID;
    }

    /**
     * @param endpointID the endpointID to set
     */
    public void setEndpointID(UInt8 endpointID) {
        this.endpointID = endpointID;
    }

    /**
     * @return the level
     */
    public UInt8 getLevel() {
        return level;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(UInt8 level) {
        this.level = level;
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
        // Replaces the reference only; an earlier payload list still holds the previous UInt16.
        this.transitionTime = transitionTime;
    }

}
