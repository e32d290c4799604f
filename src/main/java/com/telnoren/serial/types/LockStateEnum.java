/*
 * Wraps a single lock-state byte and names it as Unlocked (0x00), Locked (0x01) or the 0xFF
 * invalid marker. The nested enum maps codes to constants once at class load, and getLabel and
 * toString use that map, reporting unknown text for any other code. The byte is stored through
 * setBytes as a one-element array, defaults to 0xFF, and is read back through deserialize, which
 * requires that one-byte length.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class LockStateEnum extends AZigBeeType {

    //<editor-fold defaultstate="collapsed" desc="Enum">
    public static enum ConcreteLockStateEnum {

        UNLOCKED((byte) 0x00, "Unlocked"),
        LOCKED((byte) 0x01, "Locked"),
        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");

        /**
         * Populated by the static block from values(); get returns null for codes such as 0x02
         * that no constant uses.
         */
        private static Map<Byte, ConcreteLockStateEnum> mapping = new HashMap<>();

        static {
            for (ConcreteLockStateEnum e : ConcreteLockStateEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        private String label;
        private byte code;

        private ConcreteLockStateEnum(byte codeValue, String labelText) {
            this.label = labelText;
            this.code = codeValue;
        }

        public static ConcreteLockStateEnum get(byte v) {
            return mapping.get(v);
        }

        public byte getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }
    //</editor-fold>

    public LockStateEnum() {
// Set to invalid
        setCode(ConcreteLockStateEnum.MMB_INVALID_VALUE.getCode());
    }

    /**
     * There is no range check: any byte is stored, and codes outside the three constants read back
     * as unknown.
     */
    public LockStateEnum(byte code) {
        setCode(code);
    }

    //<editor-fold defaultstate="collapsed" desc="Serialize/De-Serialize">
    private byte[] serialize(byte v) {
        byte[] ba = new byte[1];
        for (int i = 0; i < 1; i++) {
            // One pass with a zero shift, so serialize(0x01) yields {0x01}.
            ba[i] = (byte) ((v >> 8 * (i)) & 0xFF);
        }
        return ba;
    }

    private byte deserialize(byte[] v) {
        byte val = 0;
        // Throws for any other length, so every reader of the code fails if setBytes was given a
        // wider array.
        if (1 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }
        for (int i = 0; i < 1; i++) {
            val += (byte) ((v[i] & 0xFF) << 8 * i);
        }
        return val;
    }
    //</editor-fold>

    public byte getValue() {
        return deserialize(value);
    }

    public void setValue(byte v) {
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    public static ConcreteLockStateEnum getConcreteLockStateEnum(byte v) {
        return ConcreteLockStateEnum.get(v);
    }

    public byte getCode() {
        return deserialize(value);
    }

    private void setCode(byte v) {
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    public String getLabel() {
        ConcreteLockStateEnum e = ConcreteLockStateEnum.get(getCode());
        String s;
        if (null == e) {
            // The unknown text carries a trailing space and no code; toString appends the code
            // instead.
            s = "Unknown Value ";
        } else {
            s = e.getLabel();
        }
        return s;
    }

    //<editor-fold defaultstate="collapsed" desc="ASerialType Implementation">
    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x30;
    }

    @Override
    public String toString() {
        ConcreteLockStateEnum e = ConcreteLockStateEnum.get(getCode());
        String s;
        if (null == e) {
            s = "Unknown Value " + getCode();
        } else {
            // For example, a held 0x01 prints "Locked 1".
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
        // Always one byte; the buffer and offset are not consulted.
        return 1;
    }
//</editor-fold>
}
