/*
 * Models the frame, byte pair 0x55, 0x52, that writes four values: napDuration (UInt16),
 * hibernateDuration (UInt32), nonSleepingDataPollInterval (UInt16) and
 * dataPollFailTriggerRejoinInterval (UInt16). Whether it is built from string fields or decoded
 * from a payload, it works through these four objects, which updatePayloadObjects passes to
 * ARHAFrame in that order.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyParametersWrite extends ARHAFrame {
    /**
     * All four fields start as fresh objects from their initializers, which run after the super
     * call, so parse() and build() in the constructors find none of them null.
     */
    private UInt16 napDuration = new UInt16();
    private UInt32 hibernateDuration = new UInt32();
    private UInt16 nonSleepingDataPollInterval = new UInt16();
    private UInt16 dataPollFailTriggerRejoinInterval = new UInt16();

    public RHASleepyParametersWrite() {
        super((byte) 0x55, (byte) 0x52);
    }

    public RHASleepyParametersWrite(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0x52);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // parse() comes last, after the sequence and the payload copy are set.
        parse();
    }

    public RHASleepyParametersWrite(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0x52);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepyParametersWrite(final String[] fields) {
        super((byte) 0x55, (byte) 0x52);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 4 matches the four adds below; the list keeps these exact objects, so a setter
        // called later does not change it until this method runs again.
        final List<ASerialType> payloadObjs = new ArrayList<>(4);

        payloadObjs.add(napDuration);
        payloadObjs.add(hibernateDuration);
        payloadObjs.add(nonSleepingDataPollInterval);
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

    public UInt16 getNonSleepingDataPollInterval() {
        return nonSleepingDataPollInterval;
    }

    public void setNonSleepingDataPollInterval(UInt16 nonSleepingDataPollInterval) {
        this.nonSleepingDataPollInterval = nonSleepingDataPollInterval;
    }

    public UInt16 getDataPollFailTriggerRejoinInterval() {
        return dataPollFailTriggerRejoinInterval;
    }

    public void setDataPollFailTriggerRejoinInterval(UInt16 dataPollFailTriggerRejoinInterval) {
        this.dataPollFailTriggerRejoinInterval = dataPollFailTriggerRejoinInterval;
    }
}
