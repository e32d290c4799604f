/*
 * Keeps a one-byte running-state code as a serial type and resolves it against the nested enum,
 * which defines starting-up, already-running and an invalid marker. Reads and writes pass through
 * serialize and deserialize over the inherited single-byte array, then through the enum's static
 * code map for labels. Any byte can be stored; a code without a constant, for example 0x02, is
 * kept and shown as an unknown value.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class RunningStateEnum extends AZigBeeType {

    // Enumeration Map
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public static enum ConcreteRunningStateEnum {

        STARTING_UP((byte) 0x00, "Starting Up"),
        ALREADY_RUNNING((byte) 0x01, "Already Running"),

        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value"),;

        private byte code;
        private String label;
        /**
         * Keyed by the boxed code; the static block fills it after all constants are built, so
         * lookups from any method see the full map.
         */
        private static Map<Byte, ConcreteRunningStateEnum> mapping;

        static {
            mapping = new HashMap<Byte, ConcreteRunningStateEnum>();
            for (ConcreteRunningStateEnum e : ConcreteRunningStateEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        ConcreteRunningStateEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteRunningStateEnum get(byte number) {
            // Returns null when no constant has this code; both callers below test for that.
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

    public RunningStateEnum() {
        // Defaults to code 0xFF, MMB_INVALID_VALUE.
        setCode(ConcreteRunningStateEnum.MMB_INVALID_VALUE.getCode());
    }

    public RunningStateEnum(byte code) {
        // No range check: any byte is accepted, mapped or not.
        setCode(code);
    }

    // Serialize and Deserialize
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    private byte[] serialize(byte number) {
        byte[] bytes = new byte[1];
        for (int i = 0; i < 1; i++) {
            // A single pass with shift 0 copies the byte unchanged, so -1 is stored as 0xFF.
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
            // The int sum is cast back to byte, so 0xFF returns -1 and the stored signed value
            // round-trips.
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

    public static ConcreteRunningStateEnum getConcreteRunningStateEnum(byte number) {
        return ConcreteRunningStateEnum.get(number);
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
        ConcreteRunningStateEnum e = ConcreteRunningStateEnum.get(getCode());
        if (e == null) {
            // Unmapped codes get this fixed text, with a trailing space and without the code.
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
        ConcreteRunningStateEnum e = ConcreteRunningStateEnum.get(getCode());
        if (e == null) {
            // For an unmapped code such as 0x02 this gives "Unknown Value 2".
            text = "Unknown Value " + getCode();
        } else {
            // The code is appended as a signed decimal, e.g. "Already Running 1" and "MMB Invalid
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
        // Fixed one-byte width; bytes and offset are ignored.
        return 1;
    }
}
