package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAInstallCodeMaxCountResponse - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAInstallCodeMaxCountResponse (0x25)
 * <ul>
 * <li>maxCount: UInt8</li>
 * </ul>
 * 
 */
public class RHAInstallCodeMaxCountResponse extends ARHAFrame {
    
    /**
     * max count
     */
    private UInt8 maxCount = new UInt8();
    
    
    /**
     * RHAInstallCodeMaxCountResponse - RHA Security Configuration Cluster 0x02 
     */
    public RHAInstallCodeMaxCountResponse() {
        // Cluster 0x02 and frame ID 37 (0x25), one above RHAInstallCodeMaxCountRequest's 36.
        super((byte)2, (byte)37);
    }
    
    /**
     * RHAInstallCodeMaxCountResponse - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAInstallCodeMaxCountResponse(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)37);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's later array changes out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAInstallCodeMaxCountResponse - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload maxCount
     */ 
    public RHAInstallCodeMaxCountResponse(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)37);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAInstallCodeMaxCountResponse - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload maxCount
     */ 
    public RHAInstallCodeMaxCountResponse(String[] ascPayload) {
        super((byte)2, (byte)37);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        List <ASerialType> payloadObjs = new ArrayList(1);
        // maxCount is the single payload field, matching the one-entry ascPayload.
        payloadObjs.add(maxCount);
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get maxCount
     * 
     * @return maxCount
     */
    public UInt8 getMaxCount() {
        // Returns the live field object, not a copy.
        return maxCount;
    }

    /**
     * Set maxCount
     * 
     * @param maxCount 
     */
    public void setMaxCount(UInt8 maxCount) {
        // Stores the reference as given, without copying or checking for null. The payload list
        // only sees it after updatePayloadObjects runs again.
        this.maxCount = maxCount;
    }
}
