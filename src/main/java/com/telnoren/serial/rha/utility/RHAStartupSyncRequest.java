/*
 * Models the frame, byte pair 0x55, 0x21, that carries two enum-typed fields, RunningStateEnum
 * first and ConfigurationStateEnum second. Decoding and building run through ARHAFrame, which gets
 * these two objects, created by the field initializers, from updatePayloadObjects in that order.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ConfigurationStateEnum;
import com.telnoren.serial.types.RunningStateEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAStartupSyncRequest extends ARHAFrame {
    private RunningStateEnum runningState = new RunningStateEnum();
    private ConfigurationStateEnum configurationState = new ConfigurationStateEnum();


    public RHAStartupSyncRequest() {
        super((byte) 0x55, (byte) 0x21);
    }

    public RHAStartupSyncRequest(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x21);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAStartupSyncRequest(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x21);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAStartupSyncRequest(final String[] fields) {
        super((byte) 0x55, (byte) 0x21);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // runningState is added before configurationState; swapping the adds swaps which enum each
        // part of the payload is matched with.
        final List<ASerialType> payloadObjs = new ArrayList<>(2);

        payloadObjs.add(runningState);
        payloadObjs.add(configurationState);

        setPayloadObjects(payloadObjs);
    }

    public RunningStateEnum getRunningState() {
        return runningState;
    }

    /**
     * Replacing the enum object here does not update a list already built by updatePayloadObjects,
     * which keeps the previous reference.
     */
    public void setRunningState(RunningStateEnum runningState) {
        this.runningState = runningState;
    }

    public ConfigurationStateEnum getConfigurationState() {
        return configurationState;
    }

    public void setConfigurationState(ConfigurationStateEnum configurationState) {
        this.configurationState = configurationState;
    }
}
