package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAttributeResponse Static frame.<br>
 * This data structure is used to indicate the value of a specific attribute
 * This data structure transport includes the following parameters in order:<br>
 * endpointID UInt8<br>
 * clusterID ClusterID<br>
 * clusterServerClient UInt8<br>
 * attributeID AttributeID<br>
 * attributePropertyBitmask Bitmap8<br>
 * attribute AnyType<br>
 */
public class RHAAttributeResponse extends ARHAFrame {

    private UInt8 endpointID = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    private AttributeID attributeID = new AttributeID();
    /**
     * The property bitmask appears only in this response, not in RHAAttributeWrite, which
     * otherwise carries the same fields.
     */
    private Bitmap8 attributePropertyBitmask = new Bitmap8();
    /**
     * AnyType lets this one field hold an attribute value whose type is not fixed by this class.
     */
    private AnyType attribute = new AnyType();

    /**
     * Construct new RHAAttributeResponse Frame. Frame fields are default values and must be set.
     */
    public RHAAttributeResponse() {
        // All four constructors pass this same code pair, so keep them identical.
        super((byte) 3, (byte) 36);
    }

    /**
     * Construct new RHAAttributeResponse Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAttributeResponse(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 36);
        setFrameSequence(frameSequence);
        // Cloning detaches this frame from the caller's array. A null payload throws
        // NullPointerException before parse.
        this._payload = payload.clone();
        parse();
    }

    /**
     * Construct new RHAAttributeResponse Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAttributeResponse(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 36);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAttributeResponse Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAttributeResponse(String[] fields) {
        super((byte) 3, (byte) 36);

        // build runs after the field initializers, so it sees the defaults declared above.
        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        List<ASerialType> payloadObjs = new ArrayList<>(6);

        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterServerClient);
        payloadObjs.add(this.attributeID);
        // The bitmask sits between attributeID and the attribute value. Keep the order given in
        // the class comment.
        payloadObjs.add(this.attributePropertyBitmask);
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

    public Bitmap8 getAttributePropertyBitmask() {
        return this.attributePropertyBitmask;
    }

    public void setAttributePropertyBitmask(Bitmap8 attributePropertyBitmask) {
        this.attributePropertyBitmask = attributePropertyBitmask;
    }

    /**
     * Returns the live AnyType, so changes to it change this frame.
     */
    public AnyType getAttribute() {
        return this.attribute;
    }

    /**
     * Stored as given, with no null check.
     */
    public void setAttribute(AnyType attribute) {
        this.attribute = attribute;
    }

}
