package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Multicast frame addressed to a group, containing zcl header information
 * as well as the command data.</p>
 */
public class RHASendZCLMulticast extends ARHAFrame {
    /**
     * A 16-bit group ID replaces the destination node and endpoint used by the unicast and
     * broadcast frames.
     */
    private UInt16 groupID = new UInt16();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 radius = new UInt8();
    private UInt8 nonMemberRadius = new UInt8();
    private Bitmap8 options = new Bitmap8();
    private Bitmap8 frameControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    private UInt8 transactionSequenceNumber = new UInt8();
    private UInt8 commandID = new UInt8();
    private OctetString payload = new OctetString();

    /**
     * This creates an empty frame with the Entity and Code.
     */
    public RHASendZCLMulticast() {
        // Entity 5 with Code 1 marks this frame type; keep it the same across constructors.
        super((byte) 5, (byte) 1);
    }

    /**
     * Creates a frame by using a payload and a frameSequence. Parsing is
     * done automatically.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param payload The raw binary payload.
     */
    public RHASendZCLMulticast(final byte frameSequence, final byte[] payload) {
        super((byte) 5, (byte) 1);
        // Values above 127 arrive as negative bytes: 200 is -56.
        setFrameSequence(frameSequence);
        // Copying keeps later edits to the caller's array out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        // Runs only after the bytes are stored.
        parse();
    }

    /**
     * Creates a frame by using the field array and a frameSequence. The
     * array will be used to set all the field objects inside the frame.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param fields The array holding the data in strings.
     */
    public RHASendZCLMulticast(final byte frameSequence, final String[] fields) {
        super((byte) 5, (byte) 1);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Leaves the frame sequence at the base class value.
     */
    public RHASendZCLMulticast(final String[] fields) {
        super((byte) 5, (byte) 1);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // List order is the payload field order, and the capacity of 11 equals the field count.
        // The list keeps the current objects, so a setter called afterwards is seen only once this
        // runs again.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(11);
        payloadObjs.add(groupID);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(radius);
        // The non-member radius comes straight after the radius; swapping the two changes how both
        // are read.
        payloadObjs.add(nonMemberRadius);
        payloadObjs.add(options);
        // ZCL header fields in their standard order: frame control, manufacturer code, transaction
        // sequence number, command ID.
        payloadObjs.add(frameControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(commandID);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Getters return the live objects rather than copies.
     */
    public UInt16 getGroupID() {
        return groupID;
    }

    public void setGroupID(UInt16 groupID) {
        this.groupID = groupID;
    }

    public UInt8 getLocalEndpoint() {
        return localEndpoint;
    }

    public void setLocalEndpoint(UInt8 localEndpoint) {
        this.localEndpoint = localEndpoint;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

    public void setClusterID(ClusterID clusterID) {
        this.clusterID = clusterID;
    }

    public UInt8 getRadius() {
        return radius;
    }

    public void setRadius(UInt8 radius) {
        this.radius = radius;
    }

    public UInt8 getNonMemberRadius() {
        return nonMemberRadius;
    }

    public void setNonMemberRadius(UInt8 nonMemberRadius) {
        this.nonMemberRadius = nonMemberRadius;
    }

    public Bitmap8 getOptions() {
        return options;
    }

    public void setOptions(Bitmap8 options) {
        this.options = options;
    }

    public Bitmap8 getFrameControl() {
        return frameControl;
    }

    public void setFrameControl(Bitmap8 frameControl) {
        this.frameControl = frameControl;
    }

    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(UInt16 manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }

    public UInt8 getCommandID() {
        return commandID;
    }

    public void setCommandID(UInt8 commandID) {
        this.commandID = commandID;
    }

    public OctetString getPayload() {
        return payload;
    }

    public void setPayload(OctetString payload) {
        this.payload = payload;
    }
}
