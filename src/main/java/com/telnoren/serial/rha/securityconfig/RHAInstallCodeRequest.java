package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAInstallCodeRequest - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAInstallCodeRequest (0x03)
 * <ul>
 * </ul>
 * 
 */
public class RHAInstallCodeRequest extends ARHAFrame {
    
    
    /**
     * RHAInstallCodeRequest - RHA Security Configuration Cluster 0x02 
     */
    public RHAInstallCodeRequest() {
        // Cluster 0x02 and frame ID 3 (0x03). Frame ID 4 is RHAInstallCodeResponse.
        super((byte)2, (byte)3);
    }
    
    /**
     * RHAInstallCodeRequest - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAInstallCodeRequest(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)3);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException on the clone.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAInstallCodeRequest - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload 
     */ 
    public RHAInstallCodeRequest(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)3);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAInstallCodeRequest - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload 
     */ 
    public RHAInstallCodeRequest(String[] ascPayload) {
        super((byte)2, (byte)3);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The list is empty because this frame declares no payload fields.
        List <ASerialType> payloadObjs = new ArrayList(0);
        setPayloadObjects(payloadObjs);
    }
}
