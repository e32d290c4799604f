/*
 * Stores a byte string behind a one-byte count prefix, and treats a lone 0xFF prefix as the
 * invalid form. The byte-array constructor checks that the prefix matches the array length,
 * setValue builds the prefix from the data, getValue returns the data without it, and
 * getTypeLength sizes the field inside a larger buffer from the prefix at the given offset.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class LSBBinaryTypeTwoBytes extends AZigBeeType {

    public LSBBinaryTypeTwoBytes() {
        // The default is a single 0x00 prefix, which means zero data bytes.
        byte[] val = new byte[this.getMinLength()];
        Arrays.fill(val, (byte) 0x00);
        setBytes(val);
    }

    public LSBBinaryTypeTwoBytes(byte[] v) {
        if (null == v) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }
        int len = 0;
        if (1 > v.length) {
            throw new IllegalArgumentException("LSBBinaryTypeTwoBytes Must Be At Least 1 bytes");
        }
        len = v[0] & 0xFF;
        // The array must be exactly the prefix plus that many bytes: a prefix of 0x01 needs 2
        // bytes in total. A prefix of 0xFF is exempt here but must stand alone, as checked next.
        if ((len + 1 != v.length) && (0xFF != len)) {
            throw new IllegalArgumentException("LSBBinaryTypeTwoBytes Must Be " + (len + 1) + " Bytes");
        } else if ((0xFF == len) && (1 != v.length)) {
            throw new IllegalArgumentException("Invalid LSBBinaryTypeTwoBytes  Must Be 1 bytes");
        }
        setBytes(v);
    }

    public byte[] getValue() {
        // Drops the prefix byte; the invalid one-byte form gives an empty array.
        return Arrays.copyOfRange(value, 1, value.length);
    }

    public void setValue(byte[] v) {
        if (null == v) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }
        // Limiting the data to 254 bytes means the written prefix can never be 0xFF, the invalid
        // marker.
        if (0xFE < v.length) {
            throw new IllegalArgumentException("LSBBinaryTypeTwoBytes May Contain a Maximum of 254 Octets");
        }
        byte[] ba = new byte[v.length + 1];
        ba[0] = (byte) (v.length & 0xFF);

        for (int i = 0; i < v.length; i++) {
            ba[1 + i] = v[i];
        }
        setBytes(ba);
    }

//<editor-fold defaultstate="collapsed" desc="ASerialType Implementation">
    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x48;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Index 0 is the prefix and is skipped; the data bytes come out last to first, zero-padded
        // to two hex digits, so {0x02, 0x0F, 0xA0} prints "a00f".
        for (int i = value.length - 1; i >= 1; i--) {
            String s = Integer.toHexString(value[i] & 0xFF);
            if (1 == s.length()) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        int len = 0xFF & ba[offset];
        // A 0xFF prefix means the field is only its prefix byte.
        if (0xFF == len) {
            return 1;
        }
        return len + 1;
    }
    //</editor-fold>

}
