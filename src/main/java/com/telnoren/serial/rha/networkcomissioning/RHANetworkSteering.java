package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with no payload fields. All four constructors pass the same two header bytes.
 */
public class RHANetworkSteering extends ARHAFrame {

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * constructor (empty)
     */
    public RHANetworkSteering() {
        super((byte) 1, (byte) 48);
    }

    /**
     * Constructor for deserializing payload bytes received from an RHA device.
     *
     * @param sequence       Sequence number of request
     * @param receivedPayload Payload bytes received from RHA device
     */
    public RHANetworkSteering(byte sequence, byte[] receivedPayload) {
        super((byte) 1, (byte) 48);
        setFrameSequence(sequence);
        // Copied before parse(), which reads it. A null array throws NullPointerException.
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
    public RHANetworkSteering(byte sequence, String[] args) {
        super((byte) 1, (byte) 48);
        setFrameSequence(sequence);
        build(args);
    }

    /**
     * Constructor for building the RHA payload with the supplied field data
     *
     * @param args Array of hex or ascii strings (no whitespace) - Strings of hex
     *             must start with "0x"
     */
    public RHANetworkSteering(String[] args) {
        super((byte) 1, (byte) 48);
        build(args);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Update Payload Objects">

    /**
     * Called to update the payload objects and the payload
     */
    @Override
    protected void updatePayloadObjects() {
        // The list is empty, so neither build nor parse has any field to fill.
        List<ASerialType> payload = new ArrayList<ASerialType>(0);

        setPayloadObjects(payload);
    }

    //</editor-fold>
}
