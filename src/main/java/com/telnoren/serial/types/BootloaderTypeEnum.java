/*
 * Keeps a one-byte bootloader-type code and turns it into a named constant or label. The nested
 * enum fills a code-to-constant map once when it loads, and getLabel, toString and the static
 * lookup all resolve the stored code through it. When no constant has that code, they fall back to
 * "Unknown Value" text or null. The no-argument constructor stores 0xff, the MMB_INVALID_VALUE
 * code; the byte constructor and setValue store any byte unchecked.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class BootloaderTypeEnum extends AZigBeeType {

    public enum ConcreteBootloaderTypeEnum {

        STANDALONE_BOOTLOADER((byte) 0x00, "Standalone Bootloader"),
        APPLICATION_BOOTLOADER((byte) 0x01, "Application Bootloader"),
        GECKO_STANDALONE_BOOTLOADER((byte) 0x02, "Gecko Standalone Bootloader"),
        GECKO_APPLICATION_BOOTLOADER_XMODEM_((byte) 0x03, "Gecko Application Bootloader XMODEM "),
        GECKO_APPLICATION_BOOTLOADER_SERIAL_PROTOCOL((byte) 0x04, "Gecko Application Bootloader Serial Protocol"),
        MMB_INVALID_VALUE((byte) 0xff, "MMB Invalid Value");
        private byte code;
        private String label;
        /**
         * Keyed by boxed Byte, so get autoboxes its argument; a code no constant carries, such as
         * 0x05, yields null.
         */
        private static Map<Byte, ConcreteBootloaderTypeEnum> mapping;

        static {
            mapping = new HashMap<>();
            for (ConcreteBootloaderTypeEnum e : ConcreteBootloaderTypeEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        ConcreteBootloaderTypeEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteBootloaderTypeEnum get(byte v) {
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
     * serialize and deserialize loop over this many bytes, so the stored array must be exactly one
     * byte long.
     */
    private final static int byteLength = 1;

    // Constructor
    public BootloaderTypeEnum() {
        setCode(ConcreteBootloaderTypeEnum.MMB_INVALID_VALUE.getCode());
    }

    // Constructor
    public BootloaderTypeEnum(byte code) {
        setCode(code);
    }

    // Serialize
    private byte[] serialize(byte v) {
        byte[] ba = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            // With one byte the shift is zero, so the code is copied unchanged.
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
            // The masked int is narrowed back by the compound assignment, so a stored 0xff returns
            // (byte) -1, the same value as MMB_INVALID_VALUE's code.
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

    public static ConcreteBootloaderTypeEnum getConcreteBootloaderTypeEnum(byte v) {
        return ConcreteBootloaderTypeEnum.get(v);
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

        ConcreteBootloaderTypeEnum e = ConcreteBootloaderTypeEnum.get(getCode());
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

        ConcreteBootloaderTypeEnum e = ConcreteBootloaderTypeEnum.get(getCode());
        if (null == e) {
            // The code prints as a signed byte, so an unmapped 0x80 shows as -128.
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
        // Always one byte; ba and offset are not read.
        return 1;
    }
}
