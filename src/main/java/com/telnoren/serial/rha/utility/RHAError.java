/*
 * Defines a frame with header bytes 0x55 and 0xe0 whose payload is one ErrorRecord. Constructors
 * either copy and parse raw payload bytes or build from string fields. updatePayloadObjects passes
 * a list holding that record to the base class.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ErrorRecord;

import java.util.ArrayList;
import java.util.List;

public class RHAError extends ARHAFrame {

    /*
         Error Record
         Description: An error record containing information about the error encountered by the host device.
     */
    private ErrorRecord errorRecord = new ErrorRecord();

    public RHAError() {
        super((byte) 0x55, (byte) 0xe0);
    }

    public RHAError(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0xe0);

        setFrameSequence(frameSequence);

        // Cloning keeps later changes to the caller's bytes out of this frame; a null payload
        // throws NullPointerException before parse().
        _payload = payload.clone();

        parse();
    }

    public RHAError(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0xe0);

        setFrameSequence(frameSequence);

        build(fields);
    }

    public RHAError(String[] fields) {
        super((byte) 0x55, (byte) 0xe0);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list stores the errorRecord reference held now, so a record set later through
        // setErrorRecord appears only after this method runs again.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);

        payloadObjs.add(errorRecord);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the errorRecord
     */
    public ErrorRecord getErrorRecord() {
        return errorRecord;
    }

    /**
     * @param errorRecord the errorRecord to set
     */
    public void setErrorRecord(ErrorRecord errorRecord) {
        this.errorRecord = errorRecord;
    }
}
