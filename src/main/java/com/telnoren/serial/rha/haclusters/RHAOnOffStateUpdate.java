/*
 * Defines a frame type that passes the bytes 0x12 and 0x00 to its superclass and carries
 * endpointID as UInt8, newOnOffState as Boolean, then localRemoteSource as UInt8. Its constructors
 * follow the usual three paths: clone the payload and call parse(), call build() on String[]
 * fields, or keep the default field objects. updatePayloadObjects passes the three fields to
 * setPayloadObjects, with the Boolean placed between the two UInt8 values.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAOnOffStateUpdate extends ARHAFrame {

    private UInt8           endpointID       = new UInt8();
    private com.telnoren.serial.types.Boolean newOnOffState = new com.telnoren.serial.types.Boolean();
    /**
     * Comes after the Boolean both here and in the payload list; the two UInt8 fields are not
     * adjacent.
     */
    private UInt8           localRemoteSource = new UInt8();

    public RHAOnOffStateUpdate() {
        super((byte) 0x12, (byte) 0x00);
    }

    public RHAOnOffStateUpdate(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x00);
        setFrameSequence(frameSequence);
        // The sequence is set and the payload cloned before parse() is called; a null array throws
        // NullPointerException at clone().
        _payload = payload.clone();
        parse();
    }

    public RHAOnOffStateUpdate(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x00);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOnOffStateUpdate(String[] fields) {
        super((byte) 0x12, (byte) 0x00);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The order endpointID, newOnOffState, localRemoteSource is what setPayloadObjects
        // receives; capacity 3 equals the adds.
        List<ASerialType> payloadObjs = new ArrayList<>(3);
        payloadObjs.add(endpointID);
        payloadObjs.add(newOnOffState);
        payloadObjs.add(localRemoteSource);
        setPayloadObjects(payloadObjs);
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
     * @return the newOnOffState
     */
    public com.telnoren.serial.types.Boolean getNewOnOffState() {
        return newOnOffState;
    }

    /**
     * @param newOnOffState the newOnOffState to set
     */
    public void setNewOnOffState(com.telnoren.serial.types.Boolean newOnOffState) {
        // Replacing the Boolean does not update a list already handed to setPayloadObjects.
        this.newOnOffState = newOnOffState;
    }

    /**
     * @return the localRemoteSource
     */
    public UInt8 getLocalRemoteSource() {
        return localRemoteSource;
    }

    /**
     * @param localRemoteSource the localRemoteSource to set
     */
    public void setLocalRemoteSource(UInt8 localRemoteSource) {
        this.localRemoteSource = localRemoteSource;
    }

}
