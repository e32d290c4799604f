package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAttributeListResponse Static frame.<br>
 * This data structure is used to indicate the Attribute IDs associated with a cluster
 * This data structure transport includes the following parameters in order:<br>
 * endpointID UInt8<br>
 * clusterID ClusterID<br>
 * clusterServerClient UInt8<br>
 * totalPageCount UInt8<br>
 * responsePage UInt8<br>
 * attributeList ZigBeeArray with type AttributeID<br>
 */
public class RHAAttributeListResponse extends ARHAFrame {

    private UInt8 endpointID = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    private UInt8 totalPageCount = new UInt8();
    private UInt8 responsePage = new UInt8();
    /**
     * The attribute IDs come in a ZigBeeArray, unlike the SerialList used by
     * RHAAddAttributesToCluster.
     */
    private ZigBeeArray<AttributeID> attributeList = new ZigBeeArray<>(AttributeID.class, 1);

    /**
     * Construct new RHAAttributeListResponse Frame. Frame fields are default values and must be set.
     */
    public RHAAttributeListResponse() {
        // All four constructors pass this same code pair, so keep them identical.
        super((byte) 3, (byte) 34);
    }

    /**
     * Construct new RHAAttributeListResponse Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAttributeListResponse(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 34);
        setFrameSequence(frameSequence);
        // Cloning detaches this frame from the caller's array. A null payload throws
        // NullPointerException here, before parse runs.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAAttributeListResponse Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAttributeListResponse(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 34);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAttributeListResponse Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAttributeListResponse(String[] fields) {
        super((byte) 3, (byte) 34);

        // build runs after the field initializers, so it sees the defaults declared above.
        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Capacity matches the six additions below.
        List<ASerialType> payloadObjs = new ArrayList<>(6);

        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterServerClient);
        // totalPageCount and responsePage are plain, independent UInt8 values, each 0 to 255.
        // Nothing here ties one to the other.
        payloadObjs.add(this.totalPageCount);
        payloadObjs.add(this.responsePage);
        // The attribute list is added last, after both page counters, matching the class comment.
        payloadObjs.add(this.attributeList);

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

    public UInt8 getTotalPageCount() {
        return this.totalPageCount;
    }

    public void setTotalPageCount(UInt8 totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    /**
     * Returns the live field, so changing it changes this frame.
     */
    public UInt8 getResponsePage() {
        return this.responsePage;
    }

    /**
     * No range or null check is done; the value is stored as given.
     */
    public void setResponsePage(UInt8 responsePage) {
        this.responsePage = responsePage;
    }

    public ZigBeeArray<AttributeID> getAttributeList() {
        return this.attributeList;
    }

    public void setAttributeList(ZigBeeArray<AttributeID> attributeList) {
        this.attributeList = attributeList;
    }

}
