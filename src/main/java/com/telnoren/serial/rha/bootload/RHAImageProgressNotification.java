/*
 * Represents one frame type as an ARHAFrame subclass with six typed fields: a ZCL status followed
 * by two 16-bit and three 32-bit values. Construction follows the same three paths as the other
 * frames here: empty, cloned payload plus parse(), or string fields plus build().
 * updatePayloadObjects hands the six live field objects to the base class as one ordered list.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAImageProgressNotification extends ARHAFrame {
    private ZCLStatusEnum status = new ZCLStatusEnum();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    private UInt32 fileOffset = new UInt32();
    private UInt32 fileSize = new UInt32();

    public RHAImageProgressNotification() {
        // The four constructors share the base-class pair 11 and 35.
        super((byte) 11, (byte) 35);
    }

    public RHAImageProgressNotification(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 35);
        setFrameSequence(frameSequence);
        // The array is copied before parse(), so the caller may reuse its buffer.
        _payload = payload.clone();
        parse();
    }

    public RHAImageProgressNotification(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 35);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAImageProgressNotification(String[] fields) {
        super((byte) 11, (byte) 35);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 6 matches the six adds. The status comes first and fileSize last, and this
        // order is what the base class receives.
        List<ASerialType> payloadObjs = new ArrayList<>(6);
        payloadObjs.add(status);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(fileOffset);
        payloadObjs.add(fileSize);
        setPayloadObjects(payloadObjs);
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

    public UInt32 getFileSize() {
        return fileSize;
    }

    /**
     * A later rebuild of the payload list picks up this new reference; a list built earlier keeps
     * the old one.
     */
    public void setFileSize(UInt32 fileSize) {
        this.fileSize = fileSize;
    }
}
