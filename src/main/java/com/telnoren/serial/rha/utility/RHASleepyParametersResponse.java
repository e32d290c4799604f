/*
 * Models the frame, byte pair 0x55, 0x51, that carries four values in a fixed order: napDuration
 * as UInt16, hibernateDuration as UInt32, then nonSleepingPollInterval and
 * dataPollFailTriggerRejoinInterval as UInt16 each. updatePayloadObjects gives ARHAFrame the four
 * objects in that order, and the fields mirror those of the write frame with 0x52 except for the
 * name of the third one.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyParametersResponse extends ARHAFrame {
    private UInt16 napDuration = new UInt16();
    private UInt32 hibernateDuration = new UInt32();
    /**
     * Named nonSleepingPollInterval here but nonSleepingDataPollInterval in the write frame; both
     * sit third in their field lists.
     */
    private UInt16 nonSleepingPollInterval = new UInt16();
    private UInt16 dataPollFailTriggerRejoinInterval = new UInt16();

    public RHASleepyParametersResponse() {
        super((byte) 0x55, (byte) 0x51);
    }

    public RHASleepyParametersResponse(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x51);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHASleepyParametersResponse(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x51);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepyParametersResponse(final String[] fields) {
        super((byte) 0x55, (byte) 0x51);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The order of these adds is the field order the superclass receives; reordering them
        // changes which object each part of the payload is matched to.
        final List<ASerialType> payloadObjs = new ArrayList<>(4);

        payloadObjs.add(napDuration);
        payloadObjs.add(hibernateDuration);
        payloadObjs.add(nonSleepingPollInterval);
        payloadObjs.add(dataPollFailTriggerRejoinInterval);

        setPayloadObjects(payloadObjs);
    }

    public UInt16 getNapDuration() {
        return napDuration;
    }

    public void setNapDuration(UInt16 napDuration) {
        this.napDuration = napDuration;
    }

    public UInt32 getHibernateDuration() {
        return hibernateDuration;
    }

    public void setHibernateDuration(UInt32 hibernateDuration) {
        this.hibernateDuration = hibernateDuration;
    }

    public UInt16 getNonSleepingPollInterval() {
        return nonSleepingPollInterval;
    }

    public void setNonSleepingPollInterval(UInt16 nonSleepingPollInterval) {
        this.nonSleepingPollInterval = nonSleepingPollInterval;
    }

    public UInt16 getDataPollFailTriggerRejoinInterval() {
        return dataPollFailTriggerRejoinInterval;
    }

    public void setDataPollFailTriggerRejoinInterval(UInt16 dataPollFailTriggerRejoinInterval) {
        this.dataPollFailTriggerRejoinInterval = dataPollFailTriggerRejoinInterval;
    }
}
