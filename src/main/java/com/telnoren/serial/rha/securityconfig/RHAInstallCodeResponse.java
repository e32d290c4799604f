package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.InstallCode;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAInstallCodeResponse - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAInstallCodeResponse (0x04)
 * <ul>
 * <li>installCode: InstallCode</li>
 * </ul>
 * 
 */
public class RHAInstallCodeResponse extends ARHAFrame {
    
    /**
     * install code
     */
    private InstallCode installCode = new InstallCode();
    
    
    /**
     * RHAInstallCodeResponse - RHA Security Configuration Cluster 0x02 
     */
    public RHAInstallCodeResponse() {
        // Cluster 0x02 and frame ID 4 (0x04), one above RHAInstallCodeRequest.
        super((byte)2, (byte)4);
    }
    
    /**
     * RHAInstallCodeResponse - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAInstallCodeResponse(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)4);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's later array changes out of this frame. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAInstallCodeResponse - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload installCode
     */ 
    public RHAInstallCodeResponse(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)4);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAInstallCodeResponse - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload installCode
     */ 
    public RHAInstallCodeResponse(String[] ascPayload) {
        super((byte)2, (byte)4);
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        List <ASerialType> payloadObjs = new ArrayList(1);
        // The field is typed InstallCode, unlike the OctetString that RHAAddDeviceByInstallCode
        // uses for its install code.
        payloadObjs.add(installCode);
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get installCode
     * 
     * @return installCode
     */
    public InstallCode getInstallCode() {
        // Returns the live field object, not a copy.
        return installCode;
    }

    /**
     * Set installCode
     * 
     * @param installCode 
     */
    public void setInstallCode(InstallCode installCode) {
        // Stores the reference as given, without copying or checking for null. The payload list
        // sees it only after updatePayloadObjects runs again.
        this.installCode = installCode;
    }
}
