package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAttributeWrite Static frame.<br>
 * This data structure is used to write an attribute value.
 * This data structure transport includes the following parameters in order:<br>
 * endpointID UInt8<br>
 * clusterID ClusterID<br>
 * clusterServerClient UInt8<br>
 * attributeID AttributeID<br>
 * attribute AnyType<br>
 */
public class RHAAttributeWrite extends ARHAFrame {

    private UInt8 endpointID = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    private AttributeID attributeID = new AttributeID();
    /**
     * These are the same fields as RHAAttributeResponse minus the property bitmask, so the value
     * follows attributeID directly.
     */
    private AnyType attribute = new AnyType();

    /**
     * Construct new RHAAttributeWrite Frame. Frame fields are default values and must be set.
     */
    public RHAAttributeWrite() {
        // All four constructors pass this same code pair, so keep them identical.
        super((byte) 3, (byte) 37);
    }

    /**
     * Construct new RHAAttributeWrite Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAttributeWrite(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 37);
        setFrameSequence(frameSequence);
        // Cloning detaches this frame from the caller's array. A null payload throws
        // NullPointerException before parse.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAAttributeWrite Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAttributeWrite(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 37);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAttributeWrite Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAttributeWrite(String[] fields) {
        super((byte) 3, (byte) 37);

        // build runs after the field initializers, so it sees the defaults declared above.
        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Capacity matches the five additions below.
        List<ASerialType> payloadObjs = new ArrayList<>(5);

        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterServerClient);
        payloadObjs.add(this.attributeID);
        // The value goes last, and the order must match the class comment.
        payloadObjs.add(this.attribute);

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

    public AttributeID getAttributeID() {
        return this.attributeID;
    }

    public void setAttributeID(AttributeID attributeID) {
        this.attributeID = attributeID;
    }

    /**
     * Returns the live object, so changes made through it alter this frame.
     */
    public AnyType getAttribute() {
        return this.attribute;
    }

    /**
     * Stored as given, with no null check. A null would be added to the payload list as is.
     */
    public void setAttribute(AnyType attribute) {
        this.attribute = attribute;
    }

}
