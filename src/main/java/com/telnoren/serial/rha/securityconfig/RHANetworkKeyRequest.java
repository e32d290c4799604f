package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHANetworkKeyRequest - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHANetworkKeyRequest (0x09)
 * <ul>
 * </ul>
 * 
 */
public class RHANetworkKeyRequest extends ARHAFrame {
    
    
    /**
     * RHANetworkKeyRequest - RHA Security Configuration Cluster 0x02 
     */
    public RHANetworkKeyRequest() {
        // Cluster 0x02 and frame ID 9 (0x09). ID 10 (0x0A) is RHANetworkKeyResponse.
        super((byte)2, (byte)9);
    }
    
    /**
     * RHANetworkKeyRequest - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHANetworkKeyRequest(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)9);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException on the clone.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHANetworkKeyRequest - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload 
     */ 
    public RHANetworkKeyRequest(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)9);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHANetworkKeyRequest - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload 
     */ 
    public RHANetworkKeyRequest(String[] ascPayload) {
        super((byte)2, (byte)9);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The list is empty because this frame declares no payload fields.
        List <ASerialType> payloadObjs = new ArrayList(0);
        setPayloadObjects(payloadObjs);
    }
}
