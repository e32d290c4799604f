package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * The RHA Current Trust Center Policy Response message returns the current Trust Center security policy.
 *
 *
 */
public class RHATrustCenterSecurityPolicyResponse extends ARHAFrame {
    /**
     * The full class name is needed because java.lang.Boolean is imported implicitly. A bare
     * Boolean here would mean that class instead.
     */
    private com.telnoren.serial.types.Boolean requireJoinByInstallCode = new com.telnoren.serial.types.Boolean();
    private com.telnoren.serial.types.Boolean requireKeyExchange = new com.telnoren.serial.types.Boolean();

    public RHATrustCenterSecurityPolicyResponse() {
        super((byte) 2, (byte) 40);
    }

    public RHATrustCenterSecurityPolicyResponse(byte frameSequence, byte[] payload) {
        super((byte) 2, (byte) 40);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // The array is cloned, so the caller may reuse it. A null payload throws
        // NullPointerException.
        parse();
    }

    public RHATrustCenterSecurityPolicyResponse(byte frameSequence, String[] fields) {
        super((byte) 2, (byte) 40);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHATrustCenterSecurityPolicyResponse(String[] fields) {
        super((byte) 2, (byte) 40);
        build(fields);
    }

    /**
     * Update the value of the _payloadObjects list with the class' member variables.
     */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        // The install code flag is added before the key exchange flag. The list holds these
        // objects, so setters need another call here to be seen.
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
