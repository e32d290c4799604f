/*
 * Keeps a one-byte device-type code, coordinator through sleepy end device, and resolves it to a
 * constant and label. A static map inside the nested enum, filled once from its constants, backs
 * the static getter, getLabel and toString. For codes the map lacks, getLabel and toString fall
 * back to "Unknown Value" text and the static getter returns null. The no-argument constructor
 * stores 0xff, here named UNKNOWN rather than an invalid marker; any byte can still be set
 * unchecked.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class DeviceTypeEnum extends AZigBeeType {

    public enum ConcreteDeviceTypeEnum {

        COORDINATOR((byte) 0x00, "Coordinator"),
        ROUTER((byte) 0x01, "Router"),
        END_DEVICE((byte) 0x02, "End Device"),
        SLEEPY_END_DEVICE((byte) 0x03, "Sleepy End Device"),
        UNKNOWN((byte) 0xff, "Unknown");
        private byte code;
        private String label;
        /**
         * A code outside the listed ones, such as 0x04, maps to null.
         */
        private static Map<Byte, ConcreteDeviceTypeEnum> mapping;

        static {
            mapping = new HashMap<>();
            for (ConcreteDeviceTypeEnum e : ConcreteDeviceTypeEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        ConcreteDeviceTypeEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteDeviceTypeEnum get(byte v) {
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
     * Sizes the serialize output and the length deserialize requires.
     */
    private final static int byteLength = 1;

    // Constructor
    public DeviceTypeEnum() {
        setCode(ConcreteDeviceTypeEnum.UNKNOWN.getCode());
    }

    // Constructor
    public DeviceTypeEnum(byte code) {
        setCode(code);
    }

    // Serialize
    private byte[] serialize(byte v) {
        byte[] ba = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            // A zero shift, so the byte is copied without change.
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
            // The compound addition narrows the masked int back to a byte, so 0xff reads as -1,
            // UNKNOWN's code.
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
        // Accepts any byte, including codes with no constant.
        byte[] ba = this.serialize(v);
        this.setBytes(ba);
    }

    public static ConcreteDeviceTypeEnum getConcreteDeviceTypeEnum(byte v) {
        return ConcreteDeviceTypeEnum.get(v);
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

        ConcreteDeviceTypeEnum e = ConcreteDeviceTypeEnum.get(getCode());
        if (null == e) {
            // The fallback leaves out the code; toString adds it.
            s = "Unknown Value ";
        } else {
            s = e.getLabel();
        }
        return s;
    }

    @Override
    public byte getZigBeeTypeId() {
        // Shared with the other one-byte enum types here.
        return 0x30;
    }

    @Override
    public String toString() {
        String s;

        ConcreteDeviceTypeEnum e = ConcreteDeviceTypeEnum.get(getCode());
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
        // One byte regardless of ba or offset.
        return 1;
    }
}
