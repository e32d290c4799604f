/*
 * Defines a frame type that passes the bytes 0x12 and 0x01 to its superclass and carries
 * addressTableIndex and endpointID as UInt8 plus an OnOffStateEnum. Construction clones and parses
 * a payload, builds from String[] fields, or keeps default field objects. updatePayloadObjects
 * hands the three fields to setPayloadObjects with the enum last.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.OnOffStateEnum;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHASendOnOff extends ARHAFrame {

    private UInt8           addressTableIndex = new UInt8();
    private UInt8           endpointID       = new UInt8();
    /**
     * Uses OnOffStateEnum, not the Boolean type that RHAOnOffStateUpdate uses for its state.
     */
    private OnOffStateEnum  onOffState       = new OnOffStateEnum();

    public RHASendOnOff() {
        super((byte) 0x12, (byte) 0x01);
    }

    public RHASendOnOff(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x01);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException at clone(), before parse().
        _payload = payload.clone();
        parse();
    }

    public RHASendOnOff(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x01);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASendOnOff(String[] fields) {
        super((byte) 0x12, (byte) 0x01);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Ordered addressTableIndex, endpointID, onOffState; capacity 3 matches the adds.
        List<ASerialType> payloadObjs = new ArrayList<>(3);
        payloadObjs.add(addressTableIndex);
        payloadObjs.add(endpointID);
        payloadObjs.add(onOffState);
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
     * @return the onOffState
     */
    public OnOffStateEnum getOnOffState() {
        return onOffState;
    }

    /**
     * @param onOffState the onOffState to set
     */
    public void setOnOffState(OnOffStateEnum onOffState) {
        // A list built before this call keeps the former enum object until updatePayloadObjects
        // runs again.
        this.onOffState = onOffState;
    }

}
