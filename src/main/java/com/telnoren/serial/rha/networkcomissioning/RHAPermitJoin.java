package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with a single UInt8 payload field, joinDuration.
 */
public class RHAPermitJoin extends ARHAFrame {

    //<editor-fold defaultstate="collapsed" desc="Fields">
    /**
     * Payload Fields
     */
    private UInt8 joinDuration = new UInt8();

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * constructor (empty)
     */
    public RHAPermitJoin() {
        // Every constructor passes this same pair of header bytes. Change them together, or frames
        // built in different ways will disagree.
        super((byte) 1, (byte) 3);
    }

    /**
     * Constructor for deserializing payload bytes received from an RHA device.
     *
     * @param sequence       Sequence number of request
     * @param receivedPayload Payload bytes received from RHA device
     */
    public RHAPermitJoin(byte sequence, byte[] receivedPayload) {
        super((byte) 1, (byte) 3);
        setFrameSequence(sequence);
        // The copy keeps later changes to the caller's array out of this frame, and it must be set
        // before parse(), which reads it. A null array throws NullPointerException.
        _payload = receivedPayload.clone();
        parse();
    }

    /**
     * Constructor for building the RHA payload with the supplied field data
     *
     * @param sequence Sequence number of request
     * @param args     Array of hex or ascii strings (no whitespace) - Strings of hex
     *                 must start with "0x"
     */
    public RHAPermitJoin(byte sequence, String[] args) {
        super((byte) 1, (byte) 3);
        setFrameSequence(sequence);
        build(args);
    }

    /**
     * Constructor for building the RHA payload with the supplied field data
     *
     * @param args Array of hex or ascii strings (no whitespace) - Strings of hex
     *             must start with "0x"
     */
    public RHAPermitJoin(String[] args) {
        super((byte) 1, (byte) 3);
        build(args);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Update Payload Objects">

    /**
     * Called to update the payload objects and the payload
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payload = new ArrayList<ASerialType>(1);

        // The only payload field, so the payload consists of this one value.
        payload.add(joinDuration);

        setPayloadObjects(payload);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Accessors(Get/Set)">
    public UInt8 getJoinDuration() {
        return joinDuration;
    }

    public void setJoinDuration(UInt8 joinDuration) {
        // Replaces the field with the caller's object rather than a copy.
        this.joinDuration = joinDuration;
    }

    //</editor-fold>
}
