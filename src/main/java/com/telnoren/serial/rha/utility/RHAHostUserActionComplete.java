package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Enum8;

import java.util.ArrayList;
import java.util.List;

/**
 * Secondary header 0x57, one after the 0x56 start frame; one Enum8 status field.
 */
public class RHAHostUserActionComplete extends ARHAFrame {

    /*
         Status
         Description: Status used during clearing of the fast poll state. \nSee: 55h 56h Host User Action Start for a list of status returns.
     */
    private Enum8 status = new Enum8();

    public RHAHostUserActionComplete() {
        super((byte) 0x55, (byte) 0x57);
    }

    public RHAHostUserActionComplete(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x57);

        setFrameSequence(frameSequence);

        // Cloned so later edits to the caller's array do not reach this frame.
        _payload = payload.clone();

        parse();
    }

    public RHAHostUserActionComplete(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x57);

        setFrameSequence(frameSequence);

        build(fields);
    }

    /**
     * Frame sequence is left as the base class sets it.
     */
    public RHAHostUserActionComplete(String[] fields) {
        super((byte) 0x55, (byte) 0x57);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);

        payloadObjs.add(status);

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
        // The payload list keeps the previous object until updatePayloadObjects runs again.
        this.status = status;
    }
}
