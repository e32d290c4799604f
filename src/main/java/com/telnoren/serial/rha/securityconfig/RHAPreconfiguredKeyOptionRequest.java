package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAPreconfiguredKeyOptionRequest - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAPreconfiguredKeyOptionRequest (0x01)
 * <ul>
 * </ul>
 * 
 */
public class RHAPreconfiguredKeyOptionRequest extends ARHAFrame {
    
    
    /**
     * RHAPreconfiguredKeyOptionRequest - RHA Security Configuration Cluster 0x02 
     */
    public RHAPreconfiguredKeyOptionRequest() {
        // Cluster 0x02 and frame ID 1 (0x01), the lowest ID used in this cluster here. ID 2 is
        // RHAPreconfiguredKeyOptionResponse.
        super((byte)2, (byte)1);
    }
    
    /**
     * RHAPreconfiguredKeyOptionRequest - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAPreconfiguredKeyOptionRequest(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)1);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException on the clone, before parse() runs.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAPreconfiguredKeyOptionRequest - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload 
     */ 
    public RHAPreconfiguredKeyOptionRequest(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)1);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAPreconfiguredKeyOptionRequest - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload 
     */ 
    public RHAPreconfiguredKeyOptionRequest(String[] ascPayload) {
        super((byte)2, (byte)1);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The list is empty because this frame declares no payload fields.
        List <ASerialType> payloadObjs = new ArrayList(0);
        setPayloadObjects(payloadObjs);
    }
}
