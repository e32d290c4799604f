/*
 * Stores a one-byte on/off code as a serial type and maps it to the nested enum's constants Off,
 * On, Toggle and an invalid marker. The code is kept only in the inherited one-element byte array;
 * setters serialize into it and getters deserialize from it before any enum lookup. Codes with no
 * constant are stored as given and only lose their label.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class OnOffStateEnum extends AZigBeeType {

    // Enumeration Map
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public static enum ConcreteOnOffStateEnum {

        OFF((byte) 0x00, "Off"),
        ON((byte) 0x01, "On"),
        TOGGLE((byte) 0x02, "Toggle"),

        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value"),;

        private byte code;
        private String label;
        /**
         * Filled by the static block, which runs after every constant exists; get() returns null
         * for codes such as 0x03 that no constant declares.
         */
        private static Map<Byte, ConcreteOnOffStateEnum> mapping;

        static {
            mapping = new HashMap<Byte, ConcreteOnOffStateEnum>();
            for (ConcreteOnOffStateEnum e : ConcreteOnOffStateEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        ConcreteOnOffStateEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteOnOffStateEnum get(byte number) {
            return mapping.get(number);
        }

        public byte getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    ;
    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public OnOffStateEnum() {
        // Starts as MMB_INVALID_VALUE, code 0xFF.
        setCode(ConcreteOnOffStateEnum.MMB_INVALID_VALUE.getCode());
    }

    public OnOffStateEnum(byte code) {
        // No range check: any byte is accepted, mapped or not.
        setCode(code);
    }

    // Serialize and Deserialize
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    private byte[] serialize(byte number) {
        byte[] bytes = new byte[1];
        for (int i = 0; i < 1; i++) {
            // One pass with shift 0, so the byte is stored as is, e.g. -1 as 0xFF.
            bytes[i] = (byte) ((number >> (8 * i)) & 0xFF);
        }
        return bytes;
    }

    private byte deserialize(byte[] bytes) {
        byte result = 0;
        // Only a one-byte array is accepted, matching what serialize writes.
        if (1 != bytes.length) {
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }
        for (int i = 0; i < 1; i++) {
            // The compound assignment narrows the int back to byte, so 0xFF comes back as -1, the
            // same signed value that was stored.
            result += ((bytes[i] & 0xFF) << (8 * i));
        }
        return result;
    }

    // User Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    public byte getValue() {
        return deserialize(value);
    }

    public void setValue(byte newValue) {
        byte[] bytes = serialize(newValue);
        setBytes(bytes);
    }

    public static ConcreteOnOffStateEnum getConcreteOnOffStateEnum(byte number) {
        return ConcreteOnOffStateEnum.get(number);
    }

    public byte getCode() {
        return deserialize(value);
    }

    private void setCode(byte code) {
        byte[] bytes = serialize(code);
        setBytes(bytes);
    }

    public String getLabel() {
        String label;
        ConcreteOnOffStateEnum e = ConcreteOnOffStateEnum.get(getCode());
        if (e == null) {
            // No code is appended here, unlike toString.
            label = "Unknown Value ";
        } else {
            label = e.getLabel();
        }
        return label;
    }
    // Abstract Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    @Override
    public byte getZigBeeTypeId() {
        return 48;
    }

    @Override
    public String toString() {
        String text;
        ConcreteOnOffStateEnum e = ConcreteOnOffStateEnum.get(getCode());
        if (e == null) {
            // An unmapped code prints as a signed decimal, e.g. 0x03 gives "Unknown Value 3".
            text = "Unknown Value " + getCode();
        } else {
            // The code prints as a signed decimal, e.g. "Toggle 2", and 0xFF gives "MMB Invalid
            // Value -1".
            text = e.getLabel() + " " + getCode();
        }
        return text;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        // Always one byte; the arguments are not read.
        return 1;
    }
}
