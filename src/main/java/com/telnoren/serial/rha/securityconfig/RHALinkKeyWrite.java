package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

/**
 * RHALinkKeyWrite - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHALinkKeyWrite (0x05)
 * <ul>
 * <li>linkKey: SecurityKey</li>
 * </ul>
 * 
 */
public class RHALinkKeyWrite extends ARHAFrame {
    
    /**
     * security key
     */
    private SecurityKey linkKey = new SecurityKey();
    
    
    /**
     * RHALinkKeyWrite - RHA Security Configuration Cluster 0x02 
     */
    public RHALinkKeyWrite() {
        // Cluster 0x02 and frame ID 5 (0x05). It carries the same SecurityKey field type as
        // RHALinkKeyResponse.
        super((byte)2, (byte)5);
    }
    
    /**
     * RHALinkKeyWrite - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHALinkKeyWrite(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)5);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's later array changes out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHALinkKeyWrite - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload linkKey
     */ 
    public RHALinkKeyWrite(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)5);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHALinkKeyWrite - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload linkKey
     */ 
    public RHALinkKeyWrite(String[] ascPayload) {
        super((byte)2, (byte)5);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        List <ASerialType> payloadObjs = new ArrayList(1);
        // linkKey is the only payload field, matching the one-entry ascPayload.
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
