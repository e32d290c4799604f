package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAClearTrustCenterInstallCodes - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAClearTrustCenterInstallCodes (0x23)
 * <ul>
 * </ul>
 * 
 */
public class RHAClearTrustCenterInstallCodes extends ARHAFrame {
    
    
    /**
     * RHAClearTrustCenterInstallCodes - RHA Security Configuration Cluster 0x02 
     */
    public RHAClearTrustCenterInstallCodes() {
        // Cluster 0x02 and frame ID 35 (0x23). This frame declares no payload fields.
        super((byte)2, (byte)35);
    }
    
    /**
     * RHAClearTrustCenterInstallCodes - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAClearTrustCenterInstallCodes(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)35);
        setFrameSequence(frameSequence);
        // The payload is cloned even with no fields declared, so a null payload still throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAClearTrustCenterInstallCodes - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload 
     */ 
    public RHAClearTrustCenterInstallCodes(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)35);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAClearTrustCenterInstallCodes - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload 
     */ 
    public RHAClearTrustCenterInstallCodes(String[] ascPayload) {
        super((byte)2, (byte)35);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // An empty list, because the class declares no fields to send or fill.
        List <ASerialType> payloadObjs = new ArrayList(0);
        setPayloadObjects(payloadObjs);
    }
}
