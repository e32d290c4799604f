/*
 * Models the frame, byte pair 0x55, 0xA0, whose only payload field is a FillerBytes object. The
 * field is listed in updatePayloadObjects like any other field, so parse() and build() handle it
 * through the same ARHAFrame path as the value fields of the other frames.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.FillerBytes;

import java.util.ArrayList;
import java.util.List;

public class RHASleepControlWakeup extends ARHAFrame {
    private FillerBytes fillerBytes = new FillerBytes();

    public RHASleepControlWakeup() {
        super((byte) 0x55, (byte) 0xA0);
    }

    public RHASleepControlWakeup(final byte frameSequence, final byte[] payload) {
        super((byte) 0x55, (byte) 0xA0);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHASleepControlWakeup(final byte frameSequence, final String[] fields) {
        super((byte) 0x55, (byte) 0xA0);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASleepControlWakeup(final String[] fields) {
        super((byte) 0x55, (byte) 0xA0);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<>(1);

        payloadObjs.add(fillerBytes);

        setPayloadObjects(payloadObjs);
    }

    public FillerBytes getFillerBytes() {
        return fillerBytes;
    }

    /**
     * Replacing the object here takes effect in the payload list only the next time
     * updatePayloadObjects runs, since that list keeps the old reference.
     */
    public void setFillerBytes(FillerBytes fillerBytes) {
        this.fillerBytes = fillerBytes;
    }
}
