package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAddEndpoint Static frame.<br>
 * This data structure transport includes the following parameters in order:<br>
 * endpointID UInt8<br>
 * profileID UInt16<br>
 * deviceID UInt16<br>
 * deviceVersion UInt8<br>
 * serverClusterList ZigBeeArray with type ClusterID<br>
 * clientClusterList ZigBeeArray with type ClusterID<br>
 */
public class RHAAddEndpoint extends ARHAFrame {

    private UInt8 endpointID = new UInt8();
    private UInt16 profileID = new UInt16();
    private UInt16 deviceID = new UInt16();
    private UInt8 deviceVersion = new UInt8();
    /**
     * The two cluster lists are separate instances, so filling one leaves the other untouched.
     */
    private ZigBeeArray<ClusterID> serverClusterList = new ZigBeeArray<>(ClusterID.class, 1);
    private ZigBeeArray<ClusterID> clientClusterList = new ZigBeeArray<>(ClusterID.class, 1);

    /**
     * Construct new RHAAddEndpoint Frame. Frame fields are default values and must be set.
     */
    public RHAAddEndpoint() {
        // The same two codes are passed in all four constructors and must change together.
        super((byte) 3, (byte) 16);
    }

    /**
     * Construct new RHAAddEndpoint Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAddEndpoint(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 16);
        setFrameSequence(frameSequence);
        // The array is cloned so the caller can reuse its own. A null payload fails here, before
        // parse.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAAddEndpoint Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAddEndpoint(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 16);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAddEndpoint Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAddEndpoint(String[] fields) {
        super((byte) 3, (byte) 16);

        // Field initializers have run by this point, so build works on the default objects
        // declared above.
        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        List<ASerialType> payloadObjs = new ArrayList<>(6);

        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.profileID);
        payloadObjs.add(this.deviceID);
        payloadObjs.add(this.deviceVersion);
        // The server list comes before the client list, as in the class comment. Swapping these
        // two additions would swap the lists in the payload.
        payloadObjs.add(this.serverClusterList);
        payloadObjs.add(this.clientClusterList);

        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpointID() {
        return this.endpointID;
    }

    public void setEndpointID(UInt8 endpointID) {
        this.endpointID = endpointID;
    }

    public UInt16 getProfileID() {
        return this.profileID;
    }

    public void setProfileID(UInt16 profileID) {
        this.profileID = profileID;
    }

    public UInt16 getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(UInt16 deviceID) {
        this.deviceID = deviceID;
    }

    public UInt8 getDeviceVersion() {
        return this.deviceVersion;
    }

    public void setDeviceVersion(UInt8 deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public ZigBeeArray<ClusterID> getServerClusterList() {
        return this.serverClusterList;
    }

    /**
     * Stores the given object as is, with no null check. A null here reaches updatePayloadObjects
     * unchanged.
     */
    public void setServerClusterList(ZigBeeArray<ClusterID> serverClusterList) {
        this.serverClusterList = serverClusterList;
    }

    public ZigBeeArray<ClusterID> getClientClusterList() {
        return this.clientClusterList;
    }

    public void setClientClusterList(ZigBeeArray<ClusterID> clientClusterList) {
        this.clientClusterList = clientClusterList;
    }

}
