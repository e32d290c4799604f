package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

/**
 * RHALinkKeyResponse - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHALinkKeyResponse (0x07)
 * <ul>
 * <li>linkKey: SecurityKey</li>
 * </ul>
 * 
 */
public class RHALinkKeyResponse extends ARHAFrame {
    
    /**
     * security key
     */
    private SecurityKey linkKey = new SecurityKey();
    
    
    /**
     * RHALinkKeyResponse - RHA Security Configuration Cluster 0x02 
     */
    public RHALinkKeyResponse() {
        // Cluster 0x02 and frame ID 7 (0x07). RHAOTAUpgradeEndResponse also uses ID 7, under
        // cluster 0xB0, so both bytes are needed to tell them apart.
        super((byte)2, (byte)7);
    }
    
    /**
     * RHALinkKeyResponse - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHALinkKeyResponse(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)7);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's later array changes out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHALinkKeyResponse - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload linkKey
     */ 
    public RHALinkKeyResponse(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)7);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHALinkKeyResponse - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload linkKey
     */ 
    public RHALinkKeyResponse(String[] ascPayload) {
        super((byte)2, (byte)7);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        List <ASerialType> payloadObjs = new ArrayList(1);
        // linkKey is the only payload field.
        payloadObjs.add(linkKey);
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get Security Key
     * 
     * @return Security Key
     */
    public SecurityKey getLinkKey() {
        // Returns the live SecurityKey, not a copy.
        return linkKey;
    }

    /**
     * Set Security Key
     * 
     * @param linkKey 
     */
    public void setLinkKey(SecurityKey linkKey) {
        // Stores the reference as given, without copying or checking for null. The payload list
        // sees it only after updatePayloadObjects runs again.
        this.linkKey = linkKey;
    }
}
