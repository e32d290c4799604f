/*
 * Wraps a single latency-status byte and names it through a nested enum of four codes, from
 * Success (0x00) to the 0xFF invalid marker. The enum's static map turns a stored byte back into a
 * constant, and getLabel and toString fall back to unknown text for codes the map lacks. The byte
 * is kept as a one-element array through setBytes and read back through deserialize;
 * LatencyResponseRecord uses getValue to test the status for zero.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class LatencyStatusEnum extends AZigBeeType {

    //<editor-fold defaultstate="collapsed" desc="Enum">
    public static enum ConcreteLatencyStatusEnum {

        /**
         * Only 0x00 makes LatencyResponseRecord encode and parse its four trailing fields.
         */
        SUCCESS((byte) 0x00, "Success"),
        TIMED_OUT((byte) 0x01, "Timed Out"),
        NO_APS_LINK_KEY_WITH_DESTINATION((byte) 0x02, "No APS Link Key With Destination"),
        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");

        /**
         * Built once from values() in the static block; lookups for unlisted codes such as 0x03
         * return null.
         */
        private static Map<Byte, ConcreteLatencyStatusEnum> mapping = new HashMap<>();

        static {
            for (ConcreteLatencyStatusEnum e : ConcreteLatencyStatusEnum.values()) {
                mapping.put(e.getCode(), e);
            }
        }

        private String label;
        private byte code;

        private ConcreteLatencyStatusEnum(byte codeValue, String labelText) {
            this.label = labelText;
            this.code = codeValue;
        }

        public static ConcreteLatencyStatusEnum get(byte v) {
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

    public LatencyStatusEnum() {
        // Set to invalid
        setCode(ConcreteLatencyStatusEnum.MMB_INVALID_VALUE.getCode());
    }

    /**
     * Any byte is accepted, and unlisted codes are kept as they are.
     */
    public LatencyStatusEnum(byte code) {
        setCode(code);
    }

    //<editor-fold defaultstate="collapsed" desc="Serialize/De-Serialize">
    private byte[] serialize(byte v) {
        byte[] ba = new byte[1];
        for (int i = 0; i < 1; i++) {
            ba[i] = (byte) ((v >> 8 * (i)) & 0xFF);
        }
        return ba;
    }

    private byte deserialize(byte[] v) {
        byte val = 0;
        // A held array of any other length makes getValue, getCode, getLabel and toString throw.
        if (1 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }
        for (int i = 0; i < 1; i++) {
            // The shift is zero, so the result is the stored byte itself, signed: 0x02 reads as 2
            // and 0xFF as -1.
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

    public static ConcreteLatencyStatusEnum getConcreteLatencyStatusEnum(byte v) {
        return ConcreteLatencyStatusEnum.get(v);
    }

    public byte getCode() {
        return deserialize(value);
    }

    private void setCode(byte v) {
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    public String getLabel() {
        ConcreteLatencyStatusEnum e = ConcreteLatencyStatusEnum.get(getCode());
        String s;
        if (null == e) {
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
        ConcreteLatencyStatusEnum e = ConcreteLatencyStatusEnum.get(getCode());
        String s;
        if (null == e) {
            s = "Unknown Value " + getCode();
        } else {
            // A known code prints its label and signed value, for example "Timed Out 1"; the
            // invalid marker prints "MMB Invalid Value -1".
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
        // The fixed width of one byte is what LatencyResponseRecord.getTypeLength relies on to
        // locate the status byte.
        return 1;
    }
    //</editor-fold>
}
