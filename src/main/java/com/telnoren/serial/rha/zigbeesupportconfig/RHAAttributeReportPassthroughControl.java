package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAttributeReportPassthroughControl Static frame.<br>
 * This data structure is used to control attribute report passthrough.<br>
 * This data structure transport includes the following parameters in order:<br>
 * attributePassthroughControl UInt8<br>
 */
public class RHAAttributeReportPassthroughControl extends ARHAFrame {

    /**
     * This is the frame's only field. Its default object stays in place unless the setter replaces
     * it.
     */
    private UInt8 attributePassthroughControl = new UInt8();

    /**
     * Construct new RHAAttributeReportPassthroughControl Frame. Frame fields are default values and must be set.
     */
    public RHAAttributeReportPassthroughControl() {
        // All four constructors pass this same code pair, so keep them identical.
        super((byte) 3, (byte) 38);
    }

    /**
     * Construct new RHAAttributeReportPassthroughControl Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAttributeReportPassthroughControl(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 38);
        setFrameSequence(frameSequence);
        // Cloning detaches this frame from the caller's array. A null payload throws
        // NullPointerException before parse.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAAttributeReportPassthroughControl Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAttributeReportPassthroughControl(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 38);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAttributeReportPassthroughControl Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAttributeReportPassthroughControl(String[] fields) {
        super((byte) 3, (byte) 38);

        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        List<ASerialType> payloadObjs = new ArrayList<>(1);

        // There is a single one-byte parameter, so the payload list holds exactly one object.
        payloadObjs.add(this.attributePassthroughControl);

        setPayloadObjects(payloadObjs);
    }

    public UInt8 getAttributePassthroughControl() {
        return this.attributePassthroughControl;
    }

    /**
     * Accepts null without a check, and that null would then be added to the payload list.
     */
    public void setAttributePassthroughControl(UInt8 attributePassthroughControl) {
        this.attributePassthroughControl = attributePassthroughControl;
    }

}
