package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Secondary header 0x56 with two fields, status then duration.
 */
public class RHAHostUserActionStart extends ARHAFrame {

    /*
         Status
         Description: Status used during setting of the fast poll state.
     */
    private Enum8 status = new Enum8();

    /*
         Fast Poll Duration
         Description: Duration of User Action
     */
    private UInt16 fastPollDuration = new UInt16();

    public RHAHostUserActionStart() {
        super((byte) 0x55, (byte) 0x56);
    }

    public RHAHostUserActionStart(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x56);

        setFrameSequence(frameSequence);

        // Cloned so later edits to the caller's array do not reach this frame.
        _payload = payload.clone();

        parse();
    }

    public RHAHostUserActionStart(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x56);

        setFrameSequence(frameSequence);

        build(fields);
    }

    /**
     * Frame sequence is left as the base class sets it.
     */
    public RHAHostUserActionStart(String[] fields) {
        super((byte) 0x55, (byte) 0x56);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);

        // Status precedes the two-byte duration; setPayloadObjects receives them in this order.
        payloadObjs.add(status);
        payloadObjs.add(fastPollDuration);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the status
     */
    public Enum8 getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Enum8 status) {
        this.status = status;
    }

    /**
     * @return the fastPollDuration
     */
    public UInt16 getFastPollDuration() {
        return fastPollDuration;
    }

    /**
     * @param fastPollDuration the fastPollDuration to set
     */
    public void setFastPollDuration(UInt16 fastPollDuration) {
        // The payload list keeps the previous object until updatePayloadObjects runs again.
        this.fastPollDuration = fastPollDuration;
    }
}
