/*
 * Carries a one-byte device-role code, from disconnected up to leader, and maps it to a constant
 * and label. The nested enum indexes its constants by code in a static map on first use. The
 * static getter, getLabel and toString resolve through that map; when the code is not listed,
 * getLabel and toString produce "Unknown Value" text and the static getter returns null. The
 * no-argument constructor starts at 0xff, MMB_INVALID_VALUE; other bytes pass in unvalidated
 * through the constructor or setValue.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class DeviceRoleEnum extends AZigBeeType {

    public enum ConcreteDeviceRoleEnum {

        DISCONNECTED((byte) 0x00, "Disconnected"),
        SLEEPY_END_DEVICE((byte) 0x01, "Sleepy End Device"),
        END_DEVICE((byte) 0x02, "End Device"),
        REED((byte) 0x03, "REED"),
        ROUTER((byte) 0x04, "Router"),
        LEADER((byte) 0x05, "Leader"),
        MMB_INVALID_VALUE((byte) 0xff, "MMB Invalid Value");
        private byte code;
        private String label;
        /**
         * Boxed Byte keys; an unlisted code like 0x06 returns null.
         */
        private static Map<Byte, ConcreteDeviceRoleEnum> mapping;

        static {
            mapping = new HashMap<>();
            for (ConcreteDeviceRoleEnum e : ConcreteDeviceRoleEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        ConcreteDeviceRoleEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteDeviceRoleEnum get(byte v) {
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
     * The whole encoding is one byte, so deserialize throws on any stored array of another length.
     */
    private final static int byteLength = 1;

    // Constructor
    public DeviceRoleEnum() {
        setCode(ConcreteDeviceRoleEnum.MMB_INVALID_VALUE.getCode());
    }

    // Constructor
    public DeviceRoleEnum(byte code) {
        setCode(code);
    }

    // Serialize
    private byte[] serialize(byte v) {
        byte[] ba = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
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
            // Masked to 0..255 then narrowed back into a byte: stored 0x05 gives 5 and 0xff gives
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
        // Overwrites the role with any byte, even one with no constant.
        byte[] ba = this.serialize(v);
        this.setBytes(ba);
    }

    public static ConcreteDeviceRoleEnum getConcreteDeviceRoleEnum(byte v) {
        // Null when no constant has the code.
        return ConcreteDeviceRoleEnum.get(v);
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

        ConcreteDeviceRoleEnum e = ConcreteDeviceRoleEnum.get(getCode());
        if (null == e) {
            // No code is appended here, unlike toString.
            s = "Unknown Value ";
        } else {
            s = e.getLabel();
        }
        return s;
    }

    @Override
    public byte getZigBeeTypeId() {
        // Same id as the other one-byte enum types here.
        return 0x30;
    }

    @Override
    public String toString() {
        String s;

        ConcreteDeviceRoleEnum e = ConcreteDeviceRoleEnum.get(getCode());
        if (null == e) {
            // getCode is a signed byte, so 0x80 appears as -128.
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
        return 1;
    }
}
