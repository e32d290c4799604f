/*
 * Models a frame with eight payload values in a fixed order: node id, IEEE address, endpoint, ZCL
 * status, manufacturer code, image type, file version and image size. Every constructor sends the
 * byte pair 11 and 2 to ARHAFrame, then either leaves the fields at their defaults, stores a copy
 * of raw bytes and calls parse, or calls build with string values. Both the second and third
 * constructors set the frame sequence before parse or build runs. updatePayloadObjects lists the
 * field objects in that order, and each getter hands back the field object itself, so changing it
 * changes the frame.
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

public class RHAQueryNextImageResponse extends ARHAFrame {
    
    /**
     * Non-null defaults mean updatePayloadObjects adds no null entries unless a setter was given
     * null.
     */
    private NodeId nodeId = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress(); 
    private UInt8 endpoint = new UInt8();
    private ZCLStatusEnum status = new ZCLStatusEnum(); 
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    private UInt32 imageSize = new UInt32();
    
    public RHAQueryNextImageResponse() {
        super((byte) 11, (byte) 2);
    }
    
    public RHAQueryNextImageResponse (final byte frameSequence, final byte[] payload) {
        super((byte) 11, (byte) 2);
        this.setFrameSequence(frameSequence);
        // A null payload fails here with NullPointerException; the clone keeps the frame
        // independent of the caller's array.
        this._payload = payload.clone();
        parse();
    }
    
    public RHAQueryNextImageResponse(final byte frameSequence, final String[] payloadStringObjects) {
        super((byte) 11, (byte) 2);
        this.setFrameSequence(frameSequence);
        this.build(payloadStringObjects);
    }
    
    public RHAQueryNextImageResponse(final String[] payloadStringObjects) {
        super((byte) 11, (byte) 2);
        this.build(payloadStringObjects);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // Capacity 8 matches the eight adds; a new field needs both an add here and a matching
        // place in the order, since this list alone fixes where each value sits.
        final List<ASerialType> payloadObjs = new ArrayList<>(8);
        
        payloadObjs.add(nodeId);
        payloadObjs.add(eUI64);
        payloadObjs.add(endpoint);
        payloadObjs.add(status);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(imageSize);
                
        this.setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeId() {
        return nodeId;
    }

    /**
     * Replaces the reference only; a list already built by updatePayloadObjects still points at
     * the old NodeId until that method runs again.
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

    public ZCLStatusEnum getStatus() {
        return status;
    }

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

    public UInt32 getImageSize() {
        return imageSize;
    }

    public void setImageSize(UInt32 imageSize) {
        this.imageSize = imageSize;
    }

    
}
