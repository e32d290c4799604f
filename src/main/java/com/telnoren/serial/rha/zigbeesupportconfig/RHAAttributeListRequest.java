package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAttributeListRequest Static frame.<br>
 * This data structure is used to request AttributeIDs that are represented on a cluster.
 * This data structure transport includes the following parameters in order:<br>
 * endpointID UInt8<br>
 * clusterID ClusterID<br>
 * clusterServerClient UInt8<br>
 */
public class RHAAttributeListRequest extends ARHAFrame {

    private UInt8 endpointID = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();

    /**
     * Construct new RHAAttributeListRequest Frame. Frame fields are default values and must be set.
     */
    public RHAAttributeListRequest() {
        // All four constructors share this code pair, so keep them in step.
        super((byte) 3, (byte) 33);
    }

    /**
     * Construct new RHAAttributeListRequest Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAttributeListRequest(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 33);
        setFrameSequence(frameSequence);
        // The copy detaches this frame from the caller's array, and parse then reads it.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAAttributeListRequest Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAttributeListRequest(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 33);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAttributeListRequest Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAttributeListRequest(String[] fields) {
        // Without a sequence argument, this constructor leaves the frame sequence as the
        // superclass sets it.
        super((byte) 3, (byte) 33);

        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Sized for exactly the three fields added below.
        List<ASerialType> payloadObjs = new ArrayList<>(3);

        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.clusterID);
        // There are only three parameters, in the class comment's order. This request carries no
        // attribute ID.
        payloadObjs.add(this.clusterServerClient);

        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpointID() {
        return this.endpointID;
    }

    public void setEndpointID(UInt8 endpointID) {
        this.endpointID = endpointID;
    }

    public ClusterID getClusterID() {
        return this.clusterID;
    }

    public void setClusterID(ClusterID clusterID) {
        this.clusterID = clusterID;
    }

    /**
     * Returns the live object, so mutating it changes this frame.
     */
    public UInt8 getClusterServerClient() {
        return this.clusterServerClient;
    }

    public void setClusterServerClient(UInt8 clusterServerClient) {
        this.clusterServerClient = clusterServerClient;
    }

}
