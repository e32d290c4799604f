/*
 * Wraps a one-byte configuration-state code and resolves it to a named constant or label. The
 * nested enum loads all constants into a code map when first used, and getLabel and toString
 * consult it with the current code, substituting "Unknown Value" text when nothing matches. A new
 * instance holds 0xff, the MMB_INVALID_VALUE code, until setValue replaces it; neither setValue
 * nor the byte constructor restricts the byte.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationStateEnum extends AZigBeeType {

    public enum ConcreteConfigurationStateEnum {

        FACTORY_DEFAULT((byte) 0x00, "Factory Default"),
        NEEDS_ENDPOINT_CONFIGURATION((byte) 0x01, "Needs Endpoint Configuration"),
        FULLY_CONFIGURED((byte) 0x02, "Fully Configured"),
        MMB_INVALID_VALUE((byte) 0xff, "MMB Invalid Value");
        private byte code;
        private String label;
        /**
         * A code without a constant, such as 0x03, is absent from this map, so get returns null.
         */
        private static Map<Byte, ConcreteConfigurationStateEnum> mapping;

        static {
            mapping = new HashMap<>();
            for (ConcreteConfigurationStateEnum e : ConcreteConfigurationStateEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        ConcreteConfigurationStateEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteConfigurationStateEnum get(byte v) {
            return mapping.get(v);
        }

        public byte getCode() {
            return code;
        }

        public String getLabel() {
            return this.label;
        }
    }
    /**
     * One byte per value; serialize builds arrays of this length and deserialize rejects any
     * other.
     */
    private final static int byteLength = 1;

    // Constructor
    public ConfigurationStateEnum() {
        setCode(ConcreteConfigurationStateEnum.MMB_INVALID_VALUE.getCode());
    }

    // Constructor
    public ConfigurationStateEnum(byte code) {
        setCode(code);
    }

    // Serialize
    private byte[] serialize(byte v) {
        byte[] ba = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            // The single shift is by zero bits, so the code is stored as is.
            ba[i] = (byte) ((v >> (8 * i)) & 0xFF);
        }
        return ba;
    }

    // Deserialize
    private byte deserialize(byte[] v) {
        byte val = 0;

        if (byteLength != v.length) {
            throw new IllegalArgumentException("Byte Array must be " + byteLength + " bytes");
        }

        for (int i = 0; i < byteLength; i++) {
            // Narrowing the masked sum back to a byte keeps the signed form: 0xff round-trips as
            // -1.
            val += (v[i] & 0xFF) << (8 * i);
        }
        return val;
    }

    // Get Value
    public byte getValue() {
        return this.deserialize(this.value);
    }

    // Set Value
    public void setValue(byte v) {
        byte[] ba = this.serialize(v);
        this.setBytes(ba);
    }

    public static ConcreteConfigurationStateEnum getConcreteConfigurationStateEnum(byte v) {
        // May return null; getLabel and toString guard against it themselves.
        return ConcreteConfigurationStateEnum.get(v);
    }

    // Return the Code
    public byte getCode() {
        return deserialize(this.value);
    }

    // Set the Code
    private void setCode(byte v) {
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    public String getLabel() {
        String s;

        ConcreteConfigurationStateEnum e = ConcreteConfigurationStateEnum.get(getCode());
        if (null == e) {
            s = "Unknown Value ";
        } else {
            s = e.getLabel();
        }
        return s;
    }

    @Override
    public byte getZigBeeTypeId() {
        return 0x30;
    }

    @Override
    public String toString() {
        String s;

        ConcreteConfigurationStateEnum e = ConcreteConfigurationStateEnum.get(getCode());
        if (null == e) {
            // getCode is signed, so an unmapped 0x90 prints as -112.
            s = "Unknown Value " + getCode();
        } else {
            s = e.getLabel() + " " + getCode();
        }
        return s;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        // Fixed size; the buffer at offset is never looked at.
        return 1;
    }
}
