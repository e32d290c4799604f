package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityProfileEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA Security Profile Write message is used to set the current security profile setting.
 *
 *
 */
public class RHASecurityProfileWrite extends ARHAFrame {
    private SecurityProfileEnum securityProfile = new SecurityProfileEnum();

    public RHASecurityProfileWrite() {
        super((byte) 2, (byte) 11);
    }

    public RHASecurityProfileWrite(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 11);
        setFrameSequence(frameSequence);
        // Cloned so the caller's array can change afterward without affecting this frame. A null
        // payload throws NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHASecurityProfileWrite(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 11);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASecurityProfileWrite(String[] fields) {
        super((byte) 2, (byte) 11);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member variables.
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        // The list holds the field object itself. A profile set after this call is not in the list
        // until this runs again.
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
