/*
 * Holds a length-prefixed byte string: the first stored byte is the count of data bytes that
 * follow, and 0xFF in that byte with nothing after it marks an invalid value. The constructors and
 * setValue enforce this layout, getValue strips the prefix, and getTypeLength reads the prefix so
 * a parser knows how many bytes to take.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class LSBBinaryTypeFourBytes extends AZigBeeType {

    public LSBBinaryTypeFourBytes() {
        // getMinLength is 1, so the default is the single prefix byte 0x00, which is an empty
        // value.
        byte[] val = new byte[this.getMinLength()];
        Arrays.fill(val, (byte) 0x00);
        setBytes(val);
    }

    public LSBBinaryTypeFourBytes(byte[] v) {
        if (null == v) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }
        int len = 0;
        if (1 > v.length) {
            throw new IllegalArgumentException("LSBBinaryTypeFourBytes Must Be At Least 1 bytes");
        }
        len = v[0] & 0xFF;
        // For example {0x02, 0xAA, 0xBB} passes, while {0x02, 0xAA} throws asking for 3 bytes; a
        // prefix of 0xFF skips this check and is handled by the next branch.
        if ((len + 1 != v.length) && (0xFF != len)) {
            throw new IllegalArgumentException("LSBBinaryTypeFourBytes Must Be " + (len + 1) + " Bytes");
        } else if ((0xFF == len) && (1 != v.length)) {
            throw new IllegalArgumentException("Invalid LSBBinaryTypeFourBytes  Must Be 1 bytes");
        }
        setBytes(v);
    }

    public byte[] getValue() {
        // For the one-byte invalid form, this returns an empty array.
        return Arrays.copyOfRange(value, 1, value.length);
    }

    public void setValue(byte[] v) {
        if (null == v) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }
        // The cap of 254 keeps the prefix below 0xFF, which is reserved for the invalid marker.
        if (0xFE < v.length) {
            throw new IllegalArgumentException("LSBBinaryTypeFourBytes May Contain a Maximum of 254 Octets");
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
        // Walks from the last byte down to index 1, so the stored bytes print in reverse order as
        // two hex digits each: {0x02, 0x34, 0x12} gives "1234".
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
        return (0xFF == len) ? 1 : len + 1;
    }
    //</editor-fold>
}
