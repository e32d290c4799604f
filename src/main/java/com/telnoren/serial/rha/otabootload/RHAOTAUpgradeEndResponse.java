package com.telnoren.serial.rha.otabootload;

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

/**
 * RHAOTAUpgradeEndResponse - RHA OTA Boot Load 0xB0 
 * 
 * Frame ID: RHAOTAUpgradeEndResponse (0x07)
 * <ul>
 * <li>nodeId: NodeId</li>
 * <li>EUI64: IEEEAddress</li>
 * <li>endpoint: UInt8</li>
 * <li>manufacturerCode: UInt16</li>
 * <li>imageType: UInt16</li>
 * <li>fileVersion: UInt32</li>
 * <li>currentTime: UTCTime</li>
 * <li>upgradeTime: UTCTime</li>
 * </ul>
 * 
 */
public class RHAOTAUpgradeEndResponse extends ARHAFrame {
    
    /**
     * node ID
     */
    private NodeId nodeId = new NodeId();
    
    /**
     * EUI64
     */
    private IEEEAddress eUI64 = new IEEEAddress();
    
    /**
     * endpoint
     */
    private UInt8 endpoint = new UInt8();
    
    /**
     * manufacturer code
     */
    private UInt16 manufacturerCode = new UInt16();
    
    /**
     * image type
     */
    private UInt16 imageType = new UInt16();
    
    /**
     * file version
     */
    private UInt32 fileVersion = new UInt32();
    
    /**
     * current time
     */
    private UTCTime currentTime = new UTCTime();
    
    /**
     * upgrade time
     */
    private UTCTime upgradeTime = new UTCTime();
    
    
    /**
     * RHAOTAUpgradeEndResponse - RHA OTA Boot Load 0xB0 
     */
    public RHAOTAUpgradeEndResponse() {
        // (byte)-80 is the byte 0xB0 (256 - 80 = 176), the cluster named in the class comment, and
        // (byte)7 is frame ID 0x07. RHALinkKeyResponse also uses frame ID 7, in cluster 0x02, so
        // only the pair identifies this frame. All four constructors must pass the same pair.
        super((byte)-80, (byte)7);
    }
    
    /**
     * RHAOTAUpgradeEndResponse - RHA OTA Boot Load 0xB0 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAOTAUpgradeEndResponse(byte frameSequence, byte[] payload) {
        super((byte)-80, (byte)7);
        // The sequence is set before parse() runs. Only the constructors that take a frameSequence
        // argument set it.
        setFrameSequence(frameSequence);
        // Cloning means later writes to the caller's array do not reach this frame. A null payload
        // throws NullPointerException here, before parse() is reached.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAOTAUpgradeEndResponse - RHA OTA Boot Load 0xB0 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload nodeId,eUI64,endpoint,manufacturerCode,imageType,fileVersion,currentTime,upgradeTime
     */ 
    public RHAOTAUpgradeEndResponse(byte frameSequence, String[] ascPayload) {
        super((byte)-80, (byte)7);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAOTAUpgradeEndResponse - RHA OTA Boot Load 0xB0 
     * 
     * @param ascPayload nodeId,eUI64,endpoint,manufacturerCode,imageType,fileVersion,currentTime,upgradeTime
     */ 
    public RHAOTAUpgradeEndResponse(String[] ascPayload) {
        super((byte)-80, (byte)7);
        // This constructor never calls setFrameSequence.
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The capacity of 8 matches the eight fields; it only sizes the list.
        List <ASerialType> payloadObjs = new ArrayList(8);
        // The order of these adds matches the class comment list and the ascPayload order, nodeId
        // through upgradeTime. Keep all three in step when adding or moving a field.
        payloadObjs.add(nodeId);
        payloadObjs.add(eUI64);
        payloadObjs.add(endpoint);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(currentTime);
        payloadObjs.add(upgradeTime);
        // The list holds the field objects that exist at this call. A field replaced later by a
        // setter only appears after this method runs again.
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get nodeId
     * 
     * @return nodeId
     */
    public NodeId getNodeId() {
        // Returns the live field object, not a copy, so changing it changes this frame.
        return nodeId;
    }

    /**
     * Set nodeId
     * 
     * @param nodeId 
     */
    public void setNodeId(NodeId nodeId) {
        // Stores the reference as given, without copying or checking for null.
        this.nodeId = nodeId;
    }
    
    /**
     * Get EUI64
     * 
     * @return EUI64
     */
    public IEEEAddress getEUI64() {
        return eUI64;
    }

    /**
     * Set EUI64
     * 
     * @param eUI64 
     */
    public void setEUI64(IEEEAddress eUI64) {
        this.eUI64 = eUI64;
    }
    
    /**
     * Get endpoint
     * 
     * @return endpoint
     */
    public UInt8 getEndpoint() {
        return endpoint;
    }

    /**
     * Set endpoint
     * 
     * @param endpoint 
     */
    public void setEndpoint(UInt8 endpoint) {
        this.endpoint = endpoint;
    }
    
    /**
     * Get manufacturerCode
     * 
     * @return manufacturerCode
     */
    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }

    /**
     * Set manufacturerCode
     * 
     * @param manufacturerCode 
     */
    public void setManufacturerCode(UInt16 manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }
    
    /**
     * Get imageType
     * 
     * @return imageType
     */
    public UInt16 getImageType() {
        return imageType;
    }

    /**
     * Set imageType
     * 
     * @param imageType 
     */
    public void setImageType(UInt16 imageType) {
        this.imageType = imageType;
    }
    
    /**
     * Get fileVersion
     * 
     * @return fileVersion
     */
    public UInt32 getFileVersion() {
        return fileVersion;
    }

    /**
     * Set fileVersion
     * 
     * @param fileVersion 
     */
    public void setFileVersion(UInt32 fileVersion) {
        this.fileVersion = fileVersion;
    }
    
    /**
     * Get currentTime
     * 
     * @return currentTime
     */
    public UTCTime getCurrentTime() {
        return currentTime;
    }

    /**
     * Set currentTime
     * 
     * @param currentTime 
     */
    public void setCurrentTime(UTCTime currentTime) {
        this.currentTime = currentTime;
    }
    
    /**
     * Get upgradeTime
     * 
     * @return upgradeTime
     */
    public UTCTime getUpgradeTime() {
        return upgradeTime;
    }

    /**
     * Set upgradeTime
     * 
     * @param upgradeTime 
     */
    public void setUpgradeTime(UTCTime upgradeTime) {
        this.upgradeTime = upgradeTime;
    }
}
