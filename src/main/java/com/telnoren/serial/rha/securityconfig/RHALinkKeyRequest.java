package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHALinkKeyRequest - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHALinkKeyRequest (0x06)
 * <ul>
 * </ul>
 * 
 */
public class RHALinkKeyRequest extends ARHAFrame {
    
    
    /**
     * RHALinkKeyRequest - RHA Security Configuration Cluster 0x02 
     */
    public RHALinkKeyRequest() {
        // Cluster 0x02 and frame ID 6 (0x06). Frame ID 7 in this cluster is RHALinkKeyResponse.
        super((byte)2, (byte)6);
    }
    
    /**
     * RHALinkKeyRequest - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHALinkKeyRequest(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)6);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException on the clone.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHALinkKeyRequest - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload 
     */ 
    public RHALinkKeyRequest(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)6);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHALinkKeyRequest - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload 
     */ 
    public RHALinkKeyRequest(String[] ascPayload) {
        super((byte)2, (byte)6);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The list is empty because this frame declares no payload fields.
        List <ASerialType> payloadObjs = new ArrayList(0);
        setPayloadObjects(payloadObjs);
    }
}
