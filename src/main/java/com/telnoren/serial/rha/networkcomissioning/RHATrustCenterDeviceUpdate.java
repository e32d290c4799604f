package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.DeviceUpdateEventEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with four payload fields. Each starts as an empty instance, so none is null unless a
 * setter passes null.
 */
public class RHATrustCenterDeviceUpdate extends ARHAFrame {

    //<editor-fold defaultstate="collapsed" desc="Fields">
    /**
     * Payload Fields
     */
    private NodeId nodeID = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress();
    private DeviceUpdateEventEnum deviceUpdateEvent = new DeviceUpdateEventEnum();
    private NodeId parentNodeID = new NodeId();

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * constructor (empty)
     */
    public RHATrustCenterDeviceUpdate() {
        // Every constructor passes this same pair of header bytes. Change them all together, or
        // frames built in different ways will disagree.
        super((byte) 1, (byte) 16);
    }

    /**
     * Constructor for deserializing payload bytes received from an RHA device.
     *
     * @param sequence       Sequence number of request
     * @param receivedPayload Payload bytes received from RHA device
     */
    public RHATrustCenterDeviceUpdate(byte sequence, byte[] receivedPayload) {
        super((byte) 1, (byte) 16);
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
    public RHATrustCenterDeviceUpdate(byte sequence, String[] args) {
        super((byte) 1, (byte) 16);
        setFrameSequence(sequence);
        build(args);
    }

    /**
     * Constructor for building the RHA payload with the supplied field data
     *
     * @param args Array of hex or ascii strings (no whitespace) - Strings of hex
     *             must start with "0x"
     */
    public RHATrustCenterDeviceUpdate(String[] args) {
        super((byte) 1, (byte) 16);
        build(args);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Update Payload Objects">

    /**
     * Called to update the payload objects and the payload
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payload = new ArrayList<ASerialType>(4);

        // The add order fixes the payload layout: node ID, EUI64, event, then parent node ID.
        // Swapping the two NodeId fields would still parse without error but give each the other's
        // value.
        payload.add(nodeID);
        payload.add(eUI64);
        payload.add(deviceUpdateEvent);
        payload.add(parentNodeID);

        setPayloadObjects(payload);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Accessors(Get/Set)">
    public NodeId getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeId nodeID) {
        this.nodeID = nodeID;
    }

    public IEEEAddress getEUI64() {
        return eUI64;
    }

    public void setEUI64(IEEEAddress eUI64) {
        // Stores the caller's object itself, so later changes to it show here.
        this.eUI64 = eUI64;
    }

    public DeviceUpdateEventEnum getDeviceUpdateEvent() {
        return deviceUpdateEvent;
    }

    public void setDeviceUpdateEvent(DeviceUpdateEventEnum deviceUpdateEvent) {
        this.deviceUpdateEvent = deviceUpdateEvent;
    }

    public NodeId getParentNodeID() {
        return parentNodeID;
    }

    public void setParentNodeID(NodeId parentNodeID) {
        this.parentNodeID = parentNodeID;
    }

    //</editor-fold>
}
