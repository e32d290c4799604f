package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with three payload fields. Each starts as an empty instance, so none is null unless a
 * setter passes null.
 */
public class RHATrustCenterRemovedDeviceNotification extends ARHAFrame {

    //<editor-fold defaultstate="collapsed" desc="Fields">
    /**
     * Payload Fields
     */
    private NodeId deviceNodeID = new NodeId();
    private IEEEAddress deviceEUI64 = new IEEEAddress();
    private Enum8 removeReason = new Enum8();

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * constructor (empty)
     */
    public RHATrustCenterRemovedDeviceNotification() {
        // Every constructor passes this same pair of header bytes. Change them together, or frames
        // built in different ways will disagree.
        super((byte) 1, (byte) 19);
    }

    /**
     * Constructor for deserializing payload bytes received from an RHA device.
     *
     * @param sequence       Sequence number of request
     * @param receivedPayload Payload bytes received from RHA device
     */
    public RHATrustCenterRemovedDeviceNotification(byte sequence, byte[] receivedPayload) {
        super((byte) 1, (byte) 19);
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
    public RHATrustCenterRemovedDeviceNotification(byte sequence, String[] args) {
        super((byte) 1, (byte) 19);
        setFrameSequence(sequence);
        build(args);
    }

    /**
     * Constructor for building the RHA payload with the supplied field data
     *
     * @param args Array of hex or ascii strings (no whitespace) - Strings of hex
     *             must start with "0x"
     */
    public RHATrustCenterRemovedDeviceNotification(String[] args) {
        super((byte) 1, (byte) 19);
        build(args);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Update Payload Objects">

    /**
     * Called to update the payload objects and the payload
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payload = new ArrayList<ASerialType>(3);

        // The add order fixes the payload layout: node ID, EUI64, then reason. Reordering changes
        // which bytes map to which field for both parse and build.
        payload.add(deviceNodeID);
        payload.add(deviceEUI64);
        payload.add(removeReason);

        setPayloadObjects(payload);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Accessors(Get/Set)">
    public NodeId getDeviceNodeID() {
        return deviceNodeID;
    }

    public void setDeviceNodeID(NodeId deviceNodeID) {
        this.deviceNodeID = deviceNodeID;
    }

    public IEEEAddress getDeviceEUI64() {
        return deviceEUI64;
    }

    public void setDeviceEUI64(IEEEAddress deviceEUI64) {
        this.deviceEUI64 = deviceEUI64;
    }

    public Enum8 getRemoveReason() {
        return removeReason;
    }

    public void setRemoveReason(Enum8 removeReason) {
        // Stores the caller's object, not a copy.
        this.removeReason = removeReason;
    }

    //</editor-fold>
}
