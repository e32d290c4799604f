/*
 * Models a frame whose payload is eight values in order: node id, IEEE address, endpoint,
 * manufacturer code, image type, file version, then two UTCTime values for the current time and
 * the upgrade time. Unlike RHAUpgradeEndRequest, it has no status field. Every constructor sends
 * the byte pair 11 and 7 to ARHAFrame. Fields can be filled from raw bytes, which are copied
 * before parse runs, or from strings passed to build; they can also be left at defaults and set
 * one by one. updatePayloadObjects defines the field order, and the getters return the live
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
import com.telnoren.serial.types.UTCTime;

import java.util.ArrayList;
import java.util.List;

public class RHAUpgradeEndResponse extends ARHAFrame {

    private NodeId nodeId = new NodeId();
    private IEEEAddress eUI64 = new IEEEAddress();
    private UInt8 endpoint = new UInt8();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    /**
     * Both time fields start as default UTCTime objects, so a frame built with the no-argument
     * constructor has them set without any setter call.
     */
    private UTCTime currentTime = new UTCTime();
    private UTCTime upgradeTime = new UTCTime();

    public RHAUpgradeEndResponse() {
        super((byte) 11, (byte) 7);
    }

    public RHAUpgradeEndResponse (final byte frameSequence, final byte[] payload) {
        super((byte) 11, (byte) 7);
        this.setFrameSequence(frameSequence);
        this._payload = payload.clone();
        // Runs only after the frame sequence and the cloned payload are in place; a null payload
        // throws NullPointerException on the clone.
        parse();
    }

    public RHAUpgradeEndResponse(final byte frameSequence, final String[] payloadStringObjects) {
        super((byte) 11, (byte) 7);
        this.setFrameSequence(frameSequence);
        this.build(payloadStringObjects);
    }

    public RHAUpgradeEndResponse(final String[] payloadStringObjects) {
        super((byte) 11, (byte) 7);
        this.build(payloadStringObjects);
    }

    @Override
    protected void updatePayloadObjects() {
        // The two UTCTime entries must stay last and in this order: current time, then upgrade
        // time. Moving one moves where its value sits in the payload.
        final List<ASerialType> payloadObjs = new ArrayList<>(8);

        payloadObjs.add(nodeId);
        payloadObjs.add(eUI64);
        payloadObjs.add(endpoint);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(currentTime);
        payloadObjs.add(upgradeTime);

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

    public UTCTime getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(UTCTime currentTime) {
        this.currentTime = currentTime;
    }

    public UTCTime getUpgradeTime() {
        return upgradeTime;
    }

    /**
     * Like the other setters, this only replaces the reference; updatePayloadObjects has to run
     * again before any rebuilt list holds the new UTCTime.
     */
    public void setUpgradeTime(UTCTime upgradeTime) {
        this.upgradeTime = upgradeTime;
    }



}
