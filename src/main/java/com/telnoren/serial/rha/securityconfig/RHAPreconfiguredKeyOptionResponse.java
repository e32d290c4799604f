package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAPreconfiguredKeyOptionResponse - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAPreconfiguredKeyOptionResponse (0x02)
 * <ul>
 * <li>preconfiguredKeyOption: UInt8</li>
 * </ul>
 * 
 */
public class RHAPreconfiguredKeyOptionResponse extends ARHAFrame {
    
    /**
     * preconfigured key option
     */
    private UInt8 preconfiguredKeyOption = new UInt8();
    
    
    /**
     * RHAPreconfiguredKeyOptionResponse - RHA Security Configuration Cluster 0x02 
     */
    public RHAPreconfiguredKeyOptionResponse() {
        // Cluster 0x02 and frame ID 2 (0x02), one above RHAPreconfiguredKeyOptionRequest.
        super((byte)2, (byte)2);
    }
    
    /**
     * RHAPreconfiguredKeyOptionResponse - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAPreconfiguredKeyOptionResponse(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)2);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's later array changes out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAPreconfiguredKeyOptionResponse - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload preconfiguredKeyOption
     */ 
    public RHAPreconfiguredKeyOptionResponse(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)2);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAPreconfiguredKeyOptionResponse - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload preconfiguredKeyOption
     */ 
    public RHAPreconfiguredKeyOptionResponse(String[] ascPayload) {
        super((byte)2, (byte)2);
        // No frame sequence is set on this path.
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        List <ASerialType> payloadObjs = new ArrayList(1);
        // preconfiguredKeyOption is the single payload field, a UInt8, matching the one-entry
        // ascPayload.
        payloadObjs.add(preconfiguredKeyOption);
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get preconfiguredKeyOption
     * 
     * @return preconfiguredKeyOption
     */
    public UInt8 getPreconfiguredKeyOption() {
        // Returns the live field object, not a copy, so changing it changes this frame.
        return preconfiguredKeyOption;
    }

    /**
     * Set preconfiguredKeyOption
     * 
     * @param preconfiguredKeyOption 
     */
    public void setPreconfiguredKeyOption(UInt8 preconfiguredKeyOption) {
        // Stores the reference as given, without copying or checking for null. The payload list
        // sees it only after updatePayloadObjects runs again.
        this.preconfiguredKeyOption = preconfiguredKeyOption;
    }
}
