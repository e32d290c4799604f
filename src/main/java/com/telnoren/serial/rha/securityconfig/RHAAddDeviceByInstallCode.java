package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.OctetString;

import java.util.ArrayList;
import java.util.List;

/**
 * RHAAddDeviceByInstallCode - RHA Security Configuration Cluster 0x02 
 * 
 * Frame ID: RHAAddDeviceByInstallCode (0x20)
 * <ul>
 * <li>EUI64: IEEEAddress</li>
 * <li>installCode: OctetString</li>
 * </ul>
 * 
 */
public class RHAAddDeviceByInstallCode extends ARHAFrame {
    
    /**
     * EUI64
     */
    private IEEEAddress eUI64 = new IEEEAddress();
    
    /**
     * install code
     */
    private OctetString installCode = new OctetString();
    
    
    /**
     * RHAAddDeviceByInstallCode - RHA Security Configuration Cluster 0x02 
     */
    public RHAAddDeviceByInstallCode() {
        // Cluster 0x02 and frame ID 32 (0x20). Every constructor below passes this same pair.
        super((byte)2, (byte)32);
    }
    
    /**
     * RHAAddDeviceByInstallCode - RHA Security Configuration Cluster 0x02 
     * 
     * Parse supplied payload
     * 
     * @param frameSequence Frame Sequence
     * @param payload Payload to parse
     */
    public RHAAddDeviceByInstallCode(byte frameSequence, byte[] payload) {
        super((byte)2, (byte)32);
        setFrameSequence(frameSequence);
        // Cloning keeps later changes to the caller's array out of this frame. A null payload
        // throws NullPointerException.
        _payload = payload.clone();
        parse();
    }
    
    /**
     * RHAAddDeviceByInstallCode - RHA Security Configuration Cluster 0x02 
     *
     * @param frameSequence Frame Sequence
     * @param ascPayload EUI64,installCode
     */ 
    public RHAAddDeviceByInstallCode(byte frameSequence, String[] ascPayload) {
        super((byte)2, (byte)32);
        setFrameSequence(frameSequence);
        build(ascPayload);
    }
    
    /**
     * RHAAddDeviceByInstallCode - RHA Security Configuration Cluster 0x02 
     * 
     * @param ascPayload EUI64,installCode
     */ 
    public RHAAddDeviceByInstallCode(String[] ascPayload) {
        super((byte)2, (byte)32);
        // No frame sequence is set on this path.
        build(ascPayload);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // EUI64 comes before installCode, as in the class comment and the ascPayload order. Keep
        // the three in step.
        List <ASerialType> payloadObjs = new ArrayList(2);
        payloadObjs.add(eUI64);
        payloadObjs.add(installCode);
        setPayloadObjects(payloadObjs);
    }
    
    /**
     * Get EUI64
     * 
     * @return EUI64
     */
    public IEEEAddress getEUI64() {
        return eUI64;
    }

    /**
     * Set EUI64
     * 
     * @param eUI64 
     */
    public void setEUI64(IEEEAddress eUI64) {
        // Stores the reference as given, without copying or checking for null.
        this.eUI64 = eUI64;
    }
    
    /**
     * Get installCode
     * 
     * @return installCode
     */
    public OctetString getInstallCode() {
        return installCode;
    }

    /**
     * Set installCode
     * 
     * @param installCode 
     */
    public void setInstallCode(OctetString installCode) {
        this.installCode = installCode;
    }
}
