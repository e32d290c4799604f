package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with seven payload fields. Each starts as an empty instance, so the payload list holds no
 * null unless a setter passes one.
 */
public class RHANetworkStatusResponse extends ARHAFrame {

    //<editor-fold defaultstate="collapsed" desc="Fields">
    /**
     * Payload Fields
     */
    private NetworkStateEnum networkState = new NetworkStateEnum();
    private DeviceTypeEnum zigBeeDeviceType = new DeviceTypeEnum();
    private UInt8 channel = new UInt8();
    private NodeId nodeID = new NodeId();
    private PanId shortPANID = new PanId();
    private ExtendedPanId extendedPANID = new ExtendedPanId();
    private UInt8 permitJoinTime = new UInt8();

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * constructor (empty)
     */
    public RHANetworkStatusResponse() {
        // Every constructor passes this same pair of header bytes. Change them all together, or
        // frames built in different ways will disagree.
        super((byte) 1, (byte) 9);
    }

    /**
     * Constructor for deserializing payload bytes received from an RHA device.
     *
     * @param sequence       Sequence number of request
     * @param receivedPayload Payload bytes received from RHA device
     */
    public RHANetworkStatusResponse(byte sequence, byte[] receivedPayload) {
        super((byte) 1, (byte) 9);
        setFrameSequence(sequence);
        // The copy keeps later changes to the caller's array out of this frame, and it must be set
        // before parse(), which reads it. A null array throws NullPointerException here.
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
    public RHANetworkStatusResponse(byte sequence, String[] args) {
        super((byte) 1, (byte) 9);
        setFrameSequence(sequence);
        build(args);
    }

    /**
     * Constructor for building the RHA payload with the supplied field data
     *
     * @param args Array of hex or ascii strings (no whitespace) - Strings of hex
     *             must start with "0x"
     */
    public RHANetworkStatusResponse(String[] args) {
        super((byte) 1, (byte) 9);
        build(args);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Update Payload Objects">

    /**
     * Called to update the payload objects and the payload
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payload = new ArrayList<ASerialType>(7);

        // The add order is the field order of the payload. Reordering these lines changes which
        // bytes map to which field when parsing and when building.
        payload.add(networkState);
        payload.add(zigBeeDeviceType);
        payload.add(channel);
        payload.add(nodeID);
        payload.add(shortPANID);
        payload.add(extendedPANID);
        payload.add(permitJoinTime);

        setPayloadObjects(payload);
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Accessors(Get/Set)">
    public NetworkStateEnum getNetworkState() {
        return networkState;
    }

    public void setNetworkState(NetworkStateEnum networkState) {
        // Stores the caller's object, not a copy, so later changes to it show in this frame.
        this.networkState = networkState;
    }

    public DeviceTypeEnum getZigBeeDeviceType() {
        return zigBeeDeviceType;
    }

    public void setZigBeeDeviceType(DeviceTypeEnum zigBeeDeviceType) {
        this.zigBeeDeviceType = zigBeeDeviceType;
    }

    public UInt8 getChannel() {
        return channel;
    }

    public void setChannel(UInt8 channel) {
        this.channel = channel;
    }

    public NodeId getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeId nodeID) {
        this.nodeID = nodeID;
    }

    public PanId getShortPANID() {
        return shortPANID;
    }

    public void setShortPANID(PanId shortPANID) {
        this.shortPANID = shortPANID;
    }

    public ExtendedPanId getExtendedPANID() {
        return extendedPANID;
    }

    public void setExtendedPANID(ExtendedPanId extendedPANID) {
        this.extendedPANID = extendedPANID;
    }

    public UInt8 getPermitJoinTime() {
        return permitJoinTime;
    }

    public void setPermitJoinTime(UInt8 permitJoinTime) {
        this.permitJoinTime = permitJoinTime;
    }

    //</editor-fold>
}
