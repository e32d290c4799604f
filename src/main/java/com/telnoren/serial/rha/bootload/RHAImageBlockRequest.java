/*
 * Represents one frame type as an ARHAFrame subclass whose payload is nine typed field objects. A
 * frame is built in one of three ways: empty, from a copied byte payload that is then handed to
 * parse(), or from string fields passed to build(). updatePayloadObjects gives the base class
 * those field objects as one ordered list. The accessors hand out the same objects, so a change
 * made through a getter's result and the list's entry refer to one instance until a setter
 * replaces the reference.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAImageBlockRequest extends ARHAFrame {
    private NodeId nodeId = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress();
    private UInt8 endpoint = new UInt8();
    private Bitmap8 fieldControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    private UInt32 fileOffset = new UInt32();
    private UInt8 maximumDataSize = new UInt8();

    public RHAImageBlockRequest() {
        // All four constructors pass the same pair, 11 and 3, to the base class.
        super((byte) 11, (byte) 3);
    }

    public RHAImageBlockRequest(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 3);
        setFrameSequence(frameSequence);
        // The clone keeps later writes to the caller's array from changing this frame. Field
        // initializers have already run by this point, so every field holds its default object
        // when parse() is called.
        _payload = payload.clone();
        parse();
    }

    public RHAImageBlockRequest(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 3);
        setFrameSequence(frameSequence);
        // The sequence is set before build(fields). The one-argument constructor below skips this
        // step, leaving the sequence at whatever the base class starts with.
        build(fields);
    }

    public RHAImageBlockRequest(String[] fields) {
        super((byte) 11, (byte) 3);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 9 matches the nine adds, and their order is the order the base class receives.
        // The list stores the references current at this moment, so a setter called afterwards
        // leaves the old object in the list until this method runs again.
        List<ASerialType> payloadObjs = new ArrayList<>(9);
        payloadObjs.add(nodeId);
        payloadObjs.add(eUI64);
        payloadObjs.add(endpoint);
        payloadObjs.add(fieldControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(fileOffset);
        payloadObjs.add(maximumDataSize);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeId() {
        return nodeId;
    }

    /**
     * Swaps the reference with no null check. A null here becomes a null entry the next time
     * updatePayloadObjects builds its list.
     */
    public void setNodeId(NodeId nodeId) {
        this.nodeId = nodeId;
    }

    public IEEEAddress getEUI64() {
        return eUI64;
    }

    public void setEUI64(IEEEAddress eUI64) {
        this.eUI64 = eUI64;
    }

    public UInt8 getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(UInt8 endpoint) {
        this.endpoint = endpoint;
    }

    public Bitmap8 getFieldControl() {
        return fieldControl;
    }

    public void setFieldControl(Bitmap8 fieldControl) {
        this.fieldControl = fieldControl;
    }

    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(UInt16 manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public UInt16 getImageType() {
        return imageType;
    }

    public void setImageType(UInt16 imageType) {
        this.imageType = imageType;
    }

    public UInt32 getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(UInt32 fileVersion) {
        this.fileVersion = fileVersion;
    }

    public UInt32 getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(UInt32 fileOffset) {
        this.fileOffset = fileOffset;
    }

    public UInt8 getMaximumDataSize() {
        return maximumDataSize;
    }

    public void setMaximumDataSize(UInt8 maximumDataSize) {
        this.maximumDataSize = maximumDataSize;
    }
}
