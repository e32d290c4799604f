package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAInstallCodeMaxCountRequest - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAInstallCodeMaxCountRequest (0x24)
 * <ul>
 * </ul>
 * 
 */
public class RHAInstallCodeMaxCountRequest extends ARHAFrame {
    
    
    /**
     * RHAInstallCodeMaxCountRequest - RHA Security Configuration Cluster 0x02 
     */
    public RHAInstallCodeMaxCountRequest() {
        // Cluster 0x02 and frame ID 36 (0x24). ID 37 (0x25) in the same cluster is
        // RHAInstallCodeMaxCountResponse.
        super((byte)2, (byte)36);
    }
    
    /**
     * RHAInstallCodeMaxCountRequest - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAInstallCodeMaxCountRequest(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)36);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException on the clone, before parse() runs.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAInstallCodeMaxCountRequest - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload 
     */ 
    public RHAInstallCodeMaxCountRequest(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)36);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAInstallCodeMaxCountRequest - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload 
     */ 
    public RHAInstallCodeMaxCountRequest(String[] ascPayload) {
        super((byte)2, (byte)36);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The list is empty because this frame declares no payload fields.
        List <ASerialType> payloadObjs = new ArrayList(0);
        setPayloadObjects(payloadObjs);
    }
}
