/*
 * Defines a frame type that passes the bytes 0x12 and 0x22 to its superclass and carries the most
 * fields in this group: endpoint, stepMode and stepSize as UInt8, transitionTime as UInt16, and a
 * withOnOff Boolean. Each constructor passes the same two bytes to the superclass. The byte-array
 * form sets the sequence, clones the payload and calls parse(), while the String[] forms go
 * through build(). updatePayloadObjects hands the five fields to setPayloadObjects in one fixed
 * order.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALevelServerStep extends ARHAFrame {

    private UInt8          endpoint = new UInt8();
    private UInt8          stepMode = new UInt8();
    private UInt8          stepSize = new UInt8();
    private UInt16         transitionTime = new UInt16();
    /**
     * Declared last and added last, so withOnOff closes the list after the 16-bit transitionTime.
     */
    private com.telnoren.serial.types.Boolean withOnOff = new com.telnoren.serial.types.Boolean();

    public RHALevelServerStep() {
        super((byte) 0x12, (byte) 0x22);
    }

    public RHALevelServerStep(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x22);
        setFrameSequence(frameSequence);
        // The clone keeps this frame apart from the caller's array; the sequence is set before the
        // copy is stored and parse() runs.
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerStep(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x22);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No sequence is set in this form, so it stays as the superclass constructor left it.
     */
    public RHALevelServerStep(String[] fields) {
        super((byte) 0x12, (byte) 0x22);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 5 matches the five adds; the order endpoint, stepMode, stepSize,
        // transitionTime, withOnOff is what setPayloadObjects receives, and swapping two adds
        // swaps their places in that list.
        List<ASerialType> payloadObjs = new ArrayList<>(5);
        payloadObjs.add(endpoint);
        payloadObjs.add(stepMode);
        payloadObjs.add(stepSize);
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
     * @return the stepMode
     */
    public UInt8 getStepMode() {
        return stepMode;
    }

    /**
     * @param stepMode the stepMode to set
     */
    public void setStepMode(UInt8 stepMode) {
        // Replaces the field only; a list already given to setPayloadObjects still refers to the
        // old UInt8 until updatePayloadObjects runs again.
        this.stepMode = stepMode;
    }

    /**
     * @return the stepSize
     */
    public UInt8 getStepSize() {
        return stepSize;
    }

    /**
     * @param stepSize the stepSize to set
     */
    public void setStepSize(UInt8 stepSize) {
        this.stepSize = stepSize;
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
