package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

/**
 * RHANetworkKeyResponse - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHANetworkKeyResponse (0x0A)
 * <ul>
 * <li>networkKey: SecurityKey</li>
 * </ul>
 * 
 */
public class RHANetworkKeyResponse extends ARHAFrame {
    
    /**
     * security key
     */
    private SecurityKey networkKey = new SecurityKey();
    
    
    /**
     * RHANetworkKeyResponse - RHA Security Configuration Cluster 0x02 
     */
    public RHANetworkKeyResponse() {
        // Cluster 0x02 and frame ID 10, which is 0x0A as written in the class comment.
        super((byte)2, (byte)10);
    }
    
    /**
     * RHANetworkKeyResponse - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHANetworkKeyResponse(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)10);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's later array changes out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHANetworkKeyResponse - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload networkKey
     */ 
    public RHANetworkKeyResponse(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)10);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHANetworkKeyResponse - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload networkKey
     */ 
    public RHANetworkKeyResponse(String[] ascPayload) {
        super((byte)2, (byte)10);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        List <ASerialType> payloadObjs = new ArrayList(1);
        // networkKey is the only payload field.
        payloadObjs.add(networkKey);
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get Security Key
     * 
     * @return Security Key
     */
    public SecurityKey getNetworkKey() {
        // Returns the live SecurityKey, not a copy.
        return networkKey;
    }

    /**
     * Set Security Key
     * 
     * @param networkKey 
     */
    public void setNetworkKey(SecurityKey networkKey) {
        // Stores the reference as given, without copying or checking for null. The payload list
        // sees it only after updatePayloadObjects runs again.
        this.networkKey = networkKey;
    }
}
