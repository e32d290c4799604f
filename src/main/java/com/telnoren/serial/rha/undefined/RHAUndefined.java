/*
 * Models a frame whose two header bytes come from the caller and whose whole payload is held as a
 * single octet string. A frame is made either from raw payload bytes, which are copied and then
 * parsed, or from string fields, which are passed to build. updatePayloadObjects gives the base
 * class a one-element list holding framePayload.
 */
package com.telnoren.serial.rha.undefined;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SerialOctetString;

import java.util.ArrayList;
import java.util.List;

public class RHAUndefined extends ARHAFrame {

    /*
         Frame Payload
         Description: Frame data to populate the payload on a generic frame definition.
     */
    private SerialOctetString framePayload = new SerialOctetString();

    public RHAUndefined() {
        // The no-argument constructor uses 0x00 for both header bytes, because this class has no
        // fixed pair of its own.
        super((byte) 0x00, (byte) 0x00);
    }

    public RHAUndefined(byte primaryHeader, byte secondaryHeader, byte frameSequence, byte[] payload) {
        super(primaryHeader, secondaryHeader);

        setFrameSequence(frameSequence);

        // clone() copies the array, so later changes to the caller's bytes do not reach this
        // frame; a null payload throws NullPointerException before parse() is called.
        _payload = payload.clone();

        parse();
    }

    public RHAUndefined(byte primaryHeader, byte secondaryHeader, byte frameSequence, String[] fields) {
        super(primaryHeader, secondaryHeader);

        setFrameSequence(frameSequence);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list holds whatever framePayload object exists when this runs, so a replacement
        // passed to setFramePayload only appears here once this method runs again.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);

        payloadObjs.add(framePayload);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the framePayload
     */
    public SerialOctetString getFramePayload() {
        return framePayload;
    }

    /**
     * @param framePayload the framePayload to set
     */
    public void setFramePayload(SerialOctetString framePayload) {
        this.framePayload = framePayload;
    }
}
