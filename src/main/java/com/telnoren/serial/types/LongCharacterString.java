/*
 * Holds a string as a two-byte little-endian length followed by the string's bytes, with a length
 * field of 0xFFFF and no data marking an invalid value. The constructors and setValue build or
 * check that layout, getValue decodes the bytes after the prefix, and getTypeLength reads the
 * prefix from a larger buffer to size the field.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class LongCharacterString extends AZigBeeType {

    public LongCharacterString() {
        // Starts as the empty string, stored as {0x00, 0x00}.
        setValue("");
    }

    public LongCharacterString(byte[] v) {
        if (null == v) {
            throw new IllegalArgumentException("Byte array must not be null");
        }
        int len = 0;
        if (2 > v.length) {
            throw new IllegalArgumentException("LongCharacterString Must Be At Least 2 bytes");
        }
        len = v[0] & 0xFF;
        // Low byte first: {0x03, 0x00, 'a', 'b', 'c'} gives len 3, so the array must be 5 bytes
        // long.
        len += (v[1] & 0xFF) << 8;
        if ((len + 2 != v.length) && (0xFFFF != len)) {
            throw new IllegalArgumentException("LongCharacterString Must Be " + (len + 2) + " bytes");
        } else if ((0xFFFF == len) && (2 != v.length)) {
            throw new IllegalArgumentException("Invalid LongCharacterString Must Be 2 bytes");
        }
        setBytes(v);
    }

    public LongCharacterString(String s) {
        setValue(s);
    }

    public String getValue() {
        // Check For Invalid
        byte[] len = Arrays.copyOf(value, 2);
        byte invalidLen[] = new byte[2];
        Arrays.fill(invalidLen, (byte) 0xFF);
        if (Arrays.equals(len, invalidLen)) {
            // The 0xFFFF marker yields null, which toString passes straight through.
            return null;
        }
        byte[] ba = Arrays.copyOfRange(value, 2, value.length);
        // Decoding uses the platform default charset, the same one getBytes uses in setValue.
        return new String(ba);
    }

    public void setValue(String v) {
        if (null == v) {
            throw new IllegalArgumentException("String value must not be null");
        }
        // Both the character count and the byte count are capped below 0xFFFF, so the written
        // length never equals the invalid marker.
        if (0xFFFF <= v.length() || 0xFFFF <= v.getBytes().length) {
            throw new IllegalArgumentException("LongCharacterString may contain a maximum of 65534 characters");
        }
        // Initialize the buffer and byte array
        byte[] str = v.getBytes();
        byte[] ba = new byte[str.length + 2];
        // Line length
        ba[0] = (byte) (str.length & 0xFF);
        // The prefix counts bytes, not characters: under a UTF-8 default, "é" is two bytes and
        // gives the prefix {0x02, 0x00}.
        ba[1] = (byte) (str.length >> 8 & 0xFF);
        // Line String
        for (int i = 0; i < str.length; i++) {
            ba[2 + i] = str[i];
        }
        // Finalize
        setBytes(ba);
    }

    //<editor-fold defaultstate="collapsed" desc="ASerialType Implementation">
    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x44;
    }

    @Override
    public String toString() {
        return getValue();
    }

    @Override
    public int getMinLength() {
        return 2;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        int len = 0xFF & ba[offset];
        len += (0xFF & ba[offset + 1]) << 8;
        // A 0xFFFF prefix means the field is just its two length bytes.
        if (0xFFFF == len) {
            return 2;
        }
        return 2 + len;
    }
    //</editor-fold>
}
