package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA Trust Center Policy Write message is used to modify Trust Center security policy.
 *
 *
 */
public class RHATrustCenterSecurityPolicyWrite extends ARHAFrame {
    /**
     * Fully qualified because a bare Boolean would resolve to the implicitly imported
     * java.lang.Boolean.
     */
    private com.telnoren.serial.types.Boolean requireJoinByInstallCode = new com.telnoren.serial.types.Boolean();
    private com.telnoren.serial.types.Boolean requireKeyExchange = new com.telnoren.serial.types.Boolean();

    public RHATrustCenterSecurityPolicyWrite() {
        super((byte) 2, (byte) 38);
    }

    public RHATrustCenterSecurityPolicyWrite(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 38);
        setFrameSequence(frameSequence);
        // The array is cloned, so later changes by the caller are not seen. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHATrustCenterSecurityPolicyWrite(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 38);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHATrustCenterSecurityPolicyWrite(String[] fields) {
        super((byte) 2, (byte) 38);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member variables.
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        // Order matches the response frame: install code flag, then key exchange flag. The list
        // holds the field objects, not copies.
        payloadObjs.add(requireJoinByInstallCode);
        payloadObjs.add(requireKeyExchange);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Gets the Require Join by Install Code field.
     *
     * @return the Require Join by Install Code
     */
    public com.telnoren.serial.types.Boolean getRequireJoinByInstallCode() {
        return requireJoinByInstallCode;
    }

    /**
     * Sets the Require Join by Install Code field.
     *
     * @param requireJoinByInstallCode whether the Trust Center requires joining by install code
     */
    public void setRequireJoinByInstallCode(com.telnoren.serial.types.Boolean requireJoinByInstallCode) {
        this.requireJoinByInstallCode = requireJoinByInstallCode;
    }

    /**
     * Gets the Require Key Exchange field.
     *
     * @return the Require Key Exchange
     */
    public com.telnoren.serial.types.Boolean getRequireKeyExchange() {
        return requireKeyExchange;
    }

    /**
     * Sets the Require Key Exchange field.
     *
     * @param requireKeyExchange whether the Trust Center requires a key exchange
     */
    public void setRequireKeyExchange(com.telnoren.serial.types.Boolean requireKeyExchange) {
        this.requireKeyExchange = requireKeyExchange;
    }
}
