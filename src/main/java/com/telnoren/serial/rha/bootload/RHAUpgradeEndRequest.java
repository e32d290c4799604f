/*
 * Models a frame whose payload is seven values: node id, IEEE address, endpoint, ZCL status,
 * manufacturer code, image type and file version. The layout matches RHAQueryNextImageResponse up
 * to the file version but has no image size, and every constructor sends the byte pair 11 and 6 to
 * ARHAFrame. A frame can start with default fields, from raw bytes copied and passed to parse, or
 * from strings passed to build. updatePayloadObjects fixes the order; the setters swap whole field
 * objects.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAUpgradeEndRequest extends ARHAFrame {

    /**
     * Initialized before any constructor body runs, so parse and build always find an object in
     * each field.
     */
    private NodeId nodeId = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress();
    private UInt8 endpoint = new UInt8();
    private ZCLStatusEnum status = new ZCLStatusEnum();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();

    public RHAUpgradeEndRequest() {
        super((byte) 11, (byte) 6);
    }

    public RHAUpgradeEndRequest (final byte frameSequence, final byte[] payload) {
        super((byte) 11, (byte) 6);
        this.setFrameSequence(frameSequence);
        // Cloning first means parse works on this frame's own copy; a null array throws
        // NullPointerException before parse.
        this._payload = payload.clone();
        parse();
    }

    public RHAUpgradeEndRequest(final byte frameSequence, final String[] payloadStringObjects) {
        super((byte) 11, (byte) 6);
        this.setFrameSequence(frameSequence);
        this.build(payloadStringObjects);
    }

    public RHAUpgradeEndRequest(final String[] payloadStringObjects) {
        super((byte) 11, (byte) 6);
        this.build(payloadStringObjects);
    }

    @Override
    protected void updatePayloadObjects() {
        // The add order is the payload order, with status fourth, between endpoint and
        // manufacturer code.
        final List<ASerialType> payloadObjs = new ArrayList<>(7);

        payloadObjs.add(nodeId);
        payloadObjs.add(eUI64);
        payloadObjs.add(endpoint);
        payloadObjs.add(status);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);

        this.setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeId() {
        return nodeId;
    }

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

    public ZCLStatusEnum getStatus() {
        return status;
    }

    /**
     * Changing status through this setter leaves any list already built by updatePayloadObjects
     * holding the old ZCLStatusEnum object.
     */
    public void setStatus(ZCLStatusEnum status) {
        this.status = status;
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

}
