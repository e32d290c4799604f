/*
 * Models a serial frame whose payload is four values in a fixed order: a UInt16 image type, a
 * UInt32 firmware version, a UInt16 hardware version and an IEEEAddress signer. Every constructor
 * passes the byte pair 11 and 37 to ARHAFrame. They differ only in how the frame is filled: left
 * empty, taken from raw bytes handed to parse, or taken from strings handed to build.
 * updatePayloadObjects is the one place that sets the field order, and the getters return the live
 * field objects rather than copies.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAVersionConfigurationResponse extends ARHAFrame {

    /**
     * Each field starts as a default object, and Java runs these initializers right after super
     * returns, so the fields exist before parse or build is called in the constructor body.
     */
    private UInt16 imageType = new UInt16();
    private UInt32 firmwareVersion = new UInt32();
    private UInt16 hardwareVersion = new UInt16();
    private IEEEAddress signerEUI = new IEEEAddress();
    
    public RHAOTAVersionConfigurationResponse() {
        super((byte) 11, (byte) 37);
    }
    
    public RHAOTAVersionConfigurationResponse (final byte frameSequence, final byte[] payload) {
        super((byte) 11, (byte) 37);
        this.setFrameSequence(frameSequence);
        // Cloning stops later writes to the caller's array from changing this frame; a null
        // payload throws NullPointerException here, before parse is reached.
        this._payload = payload.clone();
        parse();
    }
    
    public RHAOTAVersionConfigurationResponse(final byte frameSequence, final String[] payloadStringObjects) {
        super((byte) 11, (byte) 37);
        this.setFrameSequence(frameSequence);
        this.build(payloadStringObjects);
    }
    
    public RHAOTAVersionConfigurationResponse(final String[] payloadStringObjects) {
        super((byte) 11, (byte) 37);
        this.build(payloadStringObjects);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // The add order below is the payload order, so swapping two adds swaps which value each
        // position maps to.
        final List<ASerialType> payloadObjs = new ArrayList<>(4);
        
        payloadObjs.add(this.imageType);
        payloadObjs.add(this.firmwareVersion);
        payloadObjs.add(this.hardwareVersion);
        payloadObjs.add(this.signerEUI);
        
        this.setPayloadObjects(payloadObjs);
    }


    public UInt16 getImageType() {
        return imageType;
    }

    /**
     * Swaps in a new object instead of changing the old one's value, and does not call
     * updatePayloadObjects, so a list built earlier still holds the previous object.
     */
    public void setImageType(UInt16 imageType) {
        this.imageType = imageType;
    }

    public UInt32 getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(UInt32 firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public UInt16 getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(UInt16 hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public IEEEAddress getSignerEUI() {
        return signerEUI;
    }

    public void setSignerEUI(IEEEAddress signerEUI) {
        this.signerEUI = signerEUI;
    }

    
    
}
