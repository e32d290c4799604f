/*
 * Defines a frame type that passes the bytes 0x12 and 0x63 to its superclass and whose payload
 * holds one LockStateEnum value. The byte-array constructor clones the payload and calls parse(),
 * the String[] forms call build(), and updatePayloadObjects offers just that one field to
 * setPayloadObjects.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.LockStateEnum;

import java.util.ArrayList;
import java.util.List;

public class RHALockConfirm extends ARHAFrame {

    /**
     * Created before any constructor body runs, so parse() and build() find it non-null.
     */
    private LockStateEnum lockState = new LockStateEnum();

    public RHALockConfirm() {
        super((byte) 0x12, (byte) 0x63);
    }

    public RHALockConfirm(byte frameSequence, byte[] payload) {
        super((byte) 0x12, (byte) 0x63);
        setFrameSequence(frameSequence);
        // The clone keeps the frame apart from the caller's array; a null payload throws
        // NullPointerException first.
        _payload = payload.clone();
        parse();
    }

    public RHALockConfirm(byte frameSequence, String[] fields) {
        super((byte) 0x12, (byte) 0x63);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALockConfirm(String[] fields) {
        super((byte) 0x12, (byte) 0x63);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(lockState);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the lockState
     */
    public LockStateEnum getLockState() {
        return lockState;
    }

    /**
     * @param lockState the lockState to set
     */
    public void setLockState(LockStateEnum lockState) {
        // A list built earlier by updatePayloadObjects keeps the old LockStateEnum object.
        this.lockState = lockState;
    }

}
