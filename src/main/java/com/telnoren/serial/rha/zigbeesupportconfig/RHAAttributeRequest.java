package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAttributeRequest Static frame.<br>
 * This data structure is used to request a specific attribute value from a cluster.
 * This data structure transport includes the following parameters in order:<br>
 * endpointID UInt8<br>
 * clusterID ClusterID<br>
 * clusterServerClient UInt8<br>
 * attributeID AttributeID<br>
 */
public class RHAAttributeRequest extends ARHAFrame {

    private UInt8 endpointID = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    /**
     * attributeID is the one field this request adds over RHAAttributeListRequest.
     */
    private AttributeID attributeID = new AttributeID();

    /**
     * Construct new RHAAttributeRequest Frame. Frame fields are default values and must be set.
     */
    public RHAAttributeRequest() {
        // All four constructors pass this same code pair, so keep them identical.
        super((byte) 3, (byte) 35);
    }

    /**
     * Construct new RHAAttributeRequest Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAttributeRequest(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 35);
        setFrameSequence(frameSequence);
        // Cloning detaches this frame from the caller's array. A null payload throws
        // NullPointerException before parse.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAAttributeRequest Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAttributeRequest(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 35);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAttributeRequest Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAttributeRequest(String[] fields) {
        super((byte) 3, (byte) 35);

        // build runs after the field initializers, so it sees the defaults declared above.
        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Capacity matches the four additions below.
        List<ASerialType> payloadObjs = new ArrayList<>(4);

        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterServerClient);
        // attributeID follows endpointID, clusterID and clusterServerClient, as in the class
        // comment. Reordering changes the payload layout.
        payloadObjs.add(this.attributeID);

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

    public UInt8 getClusterServerClient() {
        return this.clusterServerClient;
    }

    public void setClusterServerClient(UInt8 clusterServerClient) {
        this.clusterServerClient = clusterServerClient;
    }

    /**
     * Returns the live object, so changes made through it alter this frame.
     */
    public AttributeID getAttributeID() {
        return this.attributeID;
    }

    public void setAttributeID(AttributeID attributeID) {
        this.attributeID = attributeID;
    }

}
