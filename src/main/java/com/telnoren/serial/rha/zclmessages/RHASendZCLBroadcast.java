package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Broadcast frame containing zcl header information as well as the
 * command data.</p>
 */
public class RHASendZCLBroadcast extends ARHAFrame {
    /**
     * Fields start as default objects, so an empty frame has no null fields.
     */
    private NodeId broadcastAddress = new NodeId();
    private UInt8 destinationEndpoint = new UInt8();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 radius = new UInt8();
    private Bitmap8 options = new Bitmap8();
    private Bitmap8 frameControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    private UInt8 transactionSequenceNumber = new UInt8();
    private UInt8 commandID = new UInt8();
    private OctetString payload = new OctetString();

    /**
     * This creates an empty frame with the Entity and Code pre-set.
     */
    public RHASendZCLBroadcast() {
        // Entity 5 with Code 2 marks this frame type; every constructor must use the same pair.
        super((byte) 5, (byte) 2);
    }

    /**
     * Creates a frame by using a payload and a frameSequence. Parsing is
     * done automatically.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param payload The raw binary payload.
     */
    public RHASendZCLBroadcast(final byte frameSequence, final byte[] payload) {
        super((byte) 5, (byte) 2);
        // Sequences from 128 to 255 come in as negative bytes: 255 is -1.
        setFrameSequence(frameSequence);
        // The clone keeps later changes to the caller's array out of this frame. A null payload
        // throws NullPointerException.
        _payload = payload.clone();
        // Parsing starts only once the sequence and bytes are set.
        parse();
    }

    /**
     * Creates a frame by using the field array and a frameSequence. The
     * array will be used to set all the field objects inside the frame.
     * @param frameSequence The number that relates a transmitted frame to
     * received frame. Maximum of 255.
     * @param fields The array holding the data in strings.
     */
    public RHASendZCLBroadcast(final byte frameSequence,
                               final String[] fields) {
        super((byte) 5, (byte) 2);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * The frame sequence keeps the base class value.
     */
    public RHASendZCLBroadcast(final String[] fields) {
        super((byte) 5, (byte) 2);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The eleven entries fix the field order in the payload. The addressing fields come first,
        // then radius and options, then the ZCL header, then the command payload. Moving an entry
        // shifts every field after it. A setter used after this runs is seen only when it runs
        // again, because the list holds the earlier objects.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(11);
        payloadObjs.add(broadcastAddress);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(radius);
        payloadObjs.add(options);
        // These four follow the ZCL header order: frame control, manufacturer code, transaction
        // sequence number, command identifier. The manufacturer code is always listed, whatever
        // the frame control bits hold.
        payloadObjs.add(frameControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(commandID);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Getters return the live objects, so editing one edits this frame.
     */
    public NodeId getBroadcastAddress() {
        return broadcastAddress;
    }

    public void setBroadcastAddress(NodeId broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    public UInt8 getDestinationEndpoint() {
        return destinationEndpoint;
    }

    public void setDestinationEndpoint(UInt8 destinationEndpoint) {
        this.destinationEndpoint = destinationEndpoint;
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
