/*
 * Represents one frame type as an ARHAFrame subclass carrying nine typed fields, including a ZCL
 * status and a trailing octet-string data field. It can be created empty, from a cloned byte
 * payload passed to parse(), or from string fields passed to build(). updatePayloadObjects passes
 * the field objects to the base class in a fixed order. The getters return those live objects
 * rather than copies.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAImageBlockResponse extends ARHAFrame {
    private NodeId nodeId = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress();
    private UInt8 endpoint = new UInt8();
    private ZCLStatusEnum status = new ZCLStatusEnum();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    private UInt32 fileOffset = new UInt32();
    private OctetString data = new OctetString();

    public RHAImageBlockResponse() {
        // Each constructor passes 11 and 5 to the base class; only the second value differs from
        // the block request frame.
        super((byte) 11, (byte) 5);
    }

    public RHAImageBlockResponse(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 5);
        setFrameSequence(frameSequence);
        // Cloning isolates this frame from later edits to the caller's array. The field
        // initializers above have already run, so parse() is called with every field present.
        _payload = payload.clone();
        parse();
    }

    public RHAImageBlockResponse(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 5);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAImageBlockResponse(String[] fields) {
        super((byte) 11, (byte) 5);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The nine adds fill the capacity of 9 exactly. The status object sits fourth and the data
        // octet string last. The list holds the references current now, so replacing a field
        // through a setter takes effect in the list only after this is rebuilt.
        List<ASerialType> payloadObjs = new ArrayList<>(9);
        payloadObjs.add(nodeId);
        payloadObjs.add(eUI64);
        payloadObjs.add(endpoint);
        payloadObjs.add(status);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(fileOffset);
        payloadObjs.add(data);
        setPayloadObjects(payloadObjs);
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

    public UInt32 getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(UInt32 fileOffset) {
        this.fileOffset = fileOffset;
    }

    /**
     * Returns the stored object itself, so changing its contents changes this frame's data without
     * any setter call.
     */
    public OctetString getData() {
        return data;
    }

    /**
     * Accepts null without a check; a null would then be the last list entry if
     * updatePayloadObjects runs afterwards.
     */
    public void setData(OctetString data) {
        this.data = data;
    }
}
