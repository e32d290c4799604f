/*
 * Holds a NodeId, an IEEEAddress and a Bitmap8 capability. Each constructor passes 0x04 and 0x1E
 * to ARHAFrame. Incoming bytes are copied into _payload and handed to parse(), and string input
 * goes through build(). updatePayloadObjects lists the three field objects in order for the base
 * class.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

/** This asynchronous frame is sent from the ZigBee NCP to the Host after receiving a ZDO DEVICE ANNCE message type
 *  The Device Annce might be from an End Device that is joining the network
 */
public class RHAZDODeviceAnnounceReceived extends ARHAFrame {
    private NodeId nodeID = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress();
    private Bitmap8 capability = new Bitmap8();

    public RHAZDODeviceAnnounceReceived() {
        // The second byte is 0x1E, unlike the sequential values the other frames in this package
        // pass.
        super((byte) 0x04, (byte) 0x1E);
    }

    public RHAZDODeviceAnnounceReceived(byte frameSequence, byte[] payload) {
        super((byte) 0x04, (byte) 0x1E);
        setFrameSequence(frameSequence);
        // The clone isolates the stored bytes from the caller's array. A null array fails here
        // with NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHAZDODeviceAnnounceReceived(byte frameSequence, String[] fields) {
        super((byte) 0x04, (byte) 0x1E);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDODeviceAnnounceReceived(String[] fields) {
        super((byte) 0x04, (byte) 0x1E);
        // No frame sequence is set on this path.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The order is nodeID, then eUI64, then capability. A change here changes the sequence
        // setPayloadObjects receives.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(3);
        payloadObjs.add(nodeID);
        payloadObjs.add(eUI64);
        payloadObjs.add(capability);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeId nodeID) {
        this.nodeID = nodeID;
    }

    public IEEEAddress getEUI64() {
        return eUI64;
    }

    /**
     * Replacing the object does not update a payload list built before this call.
     */
    public void setEUI64(IEEEAddress eUI64) {
        this.eUI64 = eUI64;
    }

    public Bitmap8 getCapability() {
        return capability;
    }

    public void setCapability(Bitmap8 capability) {
        this.capability = capability;
    }
}
