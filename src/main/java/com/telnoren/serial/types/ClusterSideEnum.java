/*
 * Stores a one-byte cluster-side code (client, server or the 0xff invalid marker) and resolves it
 * to a constant and label. A lookup map inside the nested enum, built once at class load, serves
 * the static getter, getLabel and toString, each of which copes with codes that match no constant.
 * New instances default to the 0xff code; setValue and the byte constructor accept any byte
 * without checking it.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ClusterSideEnum extends AZigBeeType {

    public enum ConcreteClusterSideEnum {

        CLIENT((byte) 0x00, "Client"),
        SERVER((byte) 0x01, "Server"),
        MMB_INVALID_VALUE((byte) 0xff, "MMB Invalid Value");
        private byte code;
        private String label;
        /**
         * Autoboxes the byte key on lookup; an unlisted code such as 0x02 returns null rather than
         * throwing.
         */
        private static Map<Byte, ConcreteClusterSideEnum> mapping;

        static {
            mapping = new HashMap<>();
            for (ConcreteClusterSideEnum e : ConcreteClusterSideEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        ConcreteClusterSideEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteClusterSideEnum get(byte v) {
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
     * Stored arrays must be this long, or deserialize throws IllegalArgumentException.
     */
    private final static int byteLength = 1;

    // Constructor
    public ClusterSideEnum() {
        setCode(ConcreteClusterSideEnum.MMB_INVALID_VALUE.getCode());
    }

    // Constructor
    public ClusterSideEnum(byte code) {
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
            // Adding the masked int back into a byte narrows it, so a stored 0xff reads as -1.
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

    public static ConcreteClusterSideEnum getConcreteClusterSideEnum(byte v) {
        // Returns null for unmapped codes, so callers must check before use.
        return ConcreteClusterSideEnum.get(v);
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

        ConcreteClusterSideEnum e = ConcreteClusterSideEnum.get(getCode());
        // This fallback omits the code, unlike toString's.
        if (null == e) {
            s = "Unknown Value ";
        } else {
            s = e.getLabel();
        }
        return s;
    }

    @Override
    public byte getZigBeeTypeId() {
        // 0x30 is also returned by the other single-byte enum types here, so the id alone doesn't
        // identify the enum.
        return 0x30;
    }

    @Override
    public String toString() {
        String s;

        ConcreteClusterSideEnum e = ConcreteClusterSideEnum.get(getCode());
        if (null == e) {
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
