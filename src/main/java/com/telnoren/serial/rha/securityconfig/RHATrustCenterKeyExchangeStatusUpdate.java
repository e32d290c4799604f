package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.KeyExchangeStatusEnum;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA 'Trust Center Key Exchange Status Update' message reports the key exchange status of a device.
 *
 *
 */
public class RHATrustCenterKeyExchangeStatusUpdate extends ARHAFrame {
    private NodeId deviceNodeID = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress();
    private KeyExchangeStatusEnum keyExchangeStatus = new KeyExchangeStatusEnum();

    public RHATrustCenterKeyExchangeStatusUpdate() {
        super((byte) 2, (byte) 41);
    }

    public RHATrustCenterKeyExchangeStatusUpdate(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 41);
        setFrameSequence(frameSequence);
        // The array is cloned, so the caller keeps control of its own copy. A null payload throws
        // NullPointerException here.
        _payload = payload.clone();
        parse();
    }

    public RHATrustCenterKeyExchangeStatusUpdate(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 41);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Build the Frame from the provided String array
     *
     * @param fields Frame data split into an array
     */
    public RHATrustCenterKeyExchangeStatusUpdate(String[] fields) {
        super((byte) 2, (byte) 41);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member variables.
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(3);
        // Fields are added in a fixed order: node ID, then EUI64, then status. Any change here
        // changes the order of the payload list.
        payloadObjs.add(deviceNodeID);
        // The list holds these field objects, not copies. After a setter replaces one, the list
        // keeps the old one until this runs again.
        payloadObjs.add(eUI64);
        payloadObjs.add(keyExchangeStatus);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Gets the value of the Device NodeID field.
     *
     * @return the Device NodeID field
     */
    public NodeId getDeviceNodeID() {
        return deviceNodeID;
    }

    /**
     * Sets the value of the Device NodeID field.
     *
     * @param deviceNodeID NodeID of the device
     */
    public void setDeviceNodeID(NodeId deviceNodeID) {
        this.deviceNodeID = deviceNodeID;
    }

    /**
     * Gets the value of the EUI64 field.
     *
     * @return the EUI64 field
     */
    public IEEEAddress getEUI64() {
        return eUI64;
    }

    /**
     * Sets the value of the EUI64 field.
     *
     * @param eUI64 EUI64 of the device
     */
    public void setEUI64(IEEEAddress eUI64) {
        this.eUI64 = eUI64;
    }

    /**
     * Gets the value of the Key Exchange Status field.
     *
     * @return the Key Exchange Status field
     */
    public KeyExchangeStatusEnum getKeyExchangeStatus() {
        return keyExchangeStatus;
    }

    /**
     * Sets the value of the Key Exchange Status field.
     *
     * @param keyExchangeStatus status of key exchange for the device
     */
    public void setKeyExchangeStatus(KeyExchangeStatusEnum keyExchangeStatus) {
        this.keyExchangeStatus = keyExchangeStatus;
    }

}
