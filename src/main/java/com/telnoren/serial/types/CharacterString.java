/*
 * Holds a length-prefixed string where byte 0 counts the content bytes after it and a lone 0xff
 * byte marks an invalid string. The byte-array constructor checks a buffer against this layout,
 * setValue encodes a Java string into it, and getValue decodes it back, giving null for the
 * invalid form.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class CharacterString extends AZigBeeType {

    public CharacterString() {
        this.setValue("");
    }

    public CharacterString(byte[] v) {

        if (null == v) {
            throw new IllegalArgumentException("Byte array must not be null");
        }
        int len = 0;

        if (1 > v.length) {
            throw new IllegalArgumentException("CharacterString Must Be At Least " + 1 + " bytes");
        }

        len = v[0] & 0xff;

        // E.g. a first byte of 0x03 demands a 4-byte array; a first byte of 0xff skips this test
        // and must instead stand alone.
        if (((len + 1) != v.length) && (0xff != len)) {
            throw new IllegalArgumentException("CharacterString Must Be " + (len + 1) + " bytes");
        }

        if ((0xff == len) && (1 != v.length)) {
            throw new IllegalArgumentException("Invalid CharacterString Must Be " + 1 + " bytes");
        }
        this.setBytes(v);
    }

    public CharacterString(String s) {
        this.setValue(s);
    }

    public String getValue() {
        byte[] len = Arrays.copyOf(value, 1);
        byte[] invalidLen = new byte[1];
        Arrays.fill(invalidLen, (byte) 0xFF);
        String s = null;

        if (Arrays.equals(len, invalidLen)) { // Invalid length
            return s;
        }

        byte[] ba = Arrays.copyOfRange(this.value, 1, this.value.length);
        s = new String(ba);
        return s;
    }

    public void setValue(String v) {

        if (null == v) {
            throw new IllegalArgumentException("String value must not be null");
        }

        // Lengths count bytes in the platform default charset, the same one new String uses in
        // getValue, not characters.
        byte[] str = v.getBytes();
        // A length byte of 0xFF marks an invalid string
        if (0xFE < str.length) {
            throw new IllegalArgumentException("CharacterString may contain a maximum of 254 bytes");
        }
        byte[] ba = new byte[str.length + 1];

        // The length byte counts the bytes of the content.
        ba[0] = (byte) (str.length & 0xFF);
        for (int i = 0; i < str.length; i++) {
            ba[1 + i] = str[i];
        }
        this.setBytes(ba);
    }

    @Override
    public byte getZigBeeTypeId() {
        return 0x42;
    }

    @Override
    public String toString() {
        // Returns null for the invalid form.
        return this.getValue();
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        // Reads the prefix at offset: 0xff spans one byte, while 0x05 spans 6 including the
        // prefix.
        return (0xff == (ba[offset] & 0xff)) ? 1 : (ba[offset] & 0xff) + 1;
    }
}
