package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityProfileEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA Security Profile Response message returns the current security profile setting.
 *
 *
 */
public class RHASecurityProfileResponse extends ARHAFrame {
    private SecurityProfileEnum securityProfile = new SecurityProfileEnum();

    public RHASecurityProfileResponse() {
        super((byte) 2, (byte) 13);
    }

    public RHASecurityProfileResponse(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 13);
        setFrameSequence(frameSequence);
        // Cloned so later changes to the caller's array cannot alter this frame. A null payload
        // throws NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHASecurityProfileResponse(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 13);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASecurityProfileResponse(String[] fields) {
        super((byte) 2, (byte) 13);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member variables.
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        // The list holds the field object itself. After setSecurityProfile, the list keeps the old
        // object until this is called again.
        payloadObjs.add(securityProfile);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Gets the Security Profile field.
     *
     * @return the Security Profile
     */
    public SecurityProfileEnum getSecurityProfile() {
        return securityProfile;
    }

    /**
     * Sets the Security Profile field.
     *
     * @param securityProfile the Security Profile as the SecurityProfileEnum struct
     */
    public void setSecurityProfile(SecurityProfileEnum securityProfile) {
        this.securityProfile = securityProfile;
    }
}
