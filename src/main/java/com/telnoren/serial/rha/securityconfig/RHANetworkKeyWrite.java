package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

/**
 * RHANetworkKeyWrite - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHANetworkKeyWrite (0x08)
 * <ul>
 * <li>networkKey: SecurityKey</li>
 * </ul>
 * 
 */
public class RHANetworkKeyWrite extends ARHAFrame {
    
    /**
     * network key
     */
    private SecurityKey networkKey = new SecurityKey();
    
    
    /**
     * RHANetworkKeyWrite - RHA Security Configuration Cluster 0x02 
     */
    public RHANetworkKeyWrite() {
        // Cluster 0x02 and frame ID 8 (0x08). It uses the same SecurityKey field type as
        // RHANetworkKeyResponse.
        super((byte)2, (byte)8);
    }
    
    /**
     * RHANetworkKeyWrite - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHANetworkKeyWrite(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)8);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's later array changes out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHANetworkKeyWrite - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload networkKey
     */ 
    public RHANetworkKeyWrite(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)8);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHANetworkKeyWrite - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload networkKey
     */ 
    public RHANetworkKeyWrite(String[] ascPayload) {
        super((byte)2, (byte)8);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        List <ASerialType> payloadObjs = new ArrayList(1);
        // networkKey is the only payload field, matching the one-entry ascPayload.
        payloadObjs.add(networkKey);
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get network key
     * 
     * @return Security Key
     */
    public SecurityKey getNetworkKey() {
        // Returns the live SecurityKey, not a copy.
        return networkKey;
    }

    /**
     * Set network key
     * 
     * @param networkKey 
     */
    public void setNetworkKey(SecurityKey networkKey) {
        // Stores the reference as given, without copying or checking for null. The payload list
        // sees it only after updatePayloadObjects runs again.
        this.networkKey = networkKey;
    }
}
