package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeDefinition;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAddAttributesToCluster Static frame.<br>
 * This data structure is used to add attributes to a cluster.
 * This data structure transport includes the following parameters in order:<br>
 * endpointID UInt8<br>
 * clusterID ClusterID<br>
 * clusterServerClient UInt8<br>
 * attributeDefinitionList SerialList with type AttributeDefinition<br>
 */
public class RHAAddAttributesToCluster extends ARHAFrame {

    private UInt8 endpointID = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    private SerialList<AttributeDefinition> attributeDefinitionList = new SerialList<>(AttributeDefinition.class, 1);

    /**
     * Construct new RHAAddAttributesToCluster Frame. Frame fields are default values and must be set.
     */
    public RHAAddAttributesToCluster() {
        // Every constructor passes the same two codes to the superclass. Keep them identical in
        // all four, or frames of this class built in different ways would not match.
        super((byte) 3, (byte) 32);
    }

    /**
     * Construct new RHAAddAttributesToCluster Frame from byte[] payload and parse it.
     *
     * @param frameSequence Source frame sequence number.
     * @param payload       Source payload byte array.
     */
    public RHAAddAttributesToCluster(byte frameSequence, byte[] payload) {
        super((byte) 3, (byte) 32);
        setFrameSequence(frameSequence);
        // Cloning keeps later changes to the caller's array out of this frame. A null payload
        // throws NullPointerException here, before parse runs.
        this._payload = payload.clone();
        // Java runs field initializers after super returns, so parse sees the default field
        // objects declared above rather than nulls.
        parse();
    }

    /**
     * Construct new RHAAddAttributesToCluster Frame from field data Strings.
     *
     * @param frameSequence Source frame sequence number.
     * @param fields        Source field data.
     */
    public RHAAddAttributesToCluster(byte frameSequence, String[] fields) {
        super((byte) 3, (byte) 32);
        setFrameSequence(frameSequence);

        this.build(fields);
    }

    /**
     * Construct new RHAAddAttributesToCluster Frame from field data Strings.
     *
     * @param fields Source field data.
     */
    public RHAAddAttributesToCluster(String[] fields) {
        super((byte) 3, (byte) 32);

        this.build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        List<ASerialType> payloadObjs = new ArrayList<>(4);

        payloadObjs.add(this.endpointID);
        payloadObjs.add(this.clusterID);
        payloadObjs.add(this.clusterServerClient);
        // These additions must follow the parameter order in the class comment. The attribute
        // definition list goes last.
        payloadObjs.add(this.attributeDefinitionList);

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
     * Returns the live field, not a copy, so changes made through it alter this frame.
     */
    public SerialList<AttributeDefinition> getAttributeDefinitionList() {
        return this.attributeDefinitionList;
    }

    public void setAttributeDefinitionList(SerialList<AttributeDefinition> attributeDefinitionList) {
        this.attributeDefinitionList = attributeDefinitionList;
    }

}
