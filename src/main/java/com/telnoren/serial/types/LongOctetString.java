package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * The value is a two-byte little-endian length followed by that many octets. The stored array
 * always keeps the length prefix at the front.
 */
public class LongOctetString extends AZigBeeType {

    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public LongOctetString() {
        // Two zero bytes encode length 0, so getValue returns an empty array.
        byte[] val = new byte[getMinLength()];
        Arrays.fill(val, (byte) 0x00);
        setBytes(val);
    }

    public LongOctetString(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }

        // The first 2 bytes define the number of octets that follow.
        int len = 0;
        if (2 > bytes.length) {
            throw new IllegalArgumentException("LongOctetString Must Be At Least 1 bytes");
        }

        // The low byte comes first, so {0x03, 0x01, ...} gives 0x0103 = 259 octets and requires a
        // 261-byte array.
        len = (bytes[0] & 0xff);
        len += ((bytes[1] & 0xff) << 8);

        // Note: String can be empty but only if the length is 0xFFFF.
        if (len + 2 != bytes.length) {
            // If the total number of bytes is not what the first bytes show then it is suppose
            // to be 0xFFFF.
            if (0xFFFF != len) {
                throw new IllegalArgumentException("LongOctetString Must Be " + (len + 2) + " Bytes");
            }
        }

        // If the length of the parsed value indicates 0xFFFF then the length of the bytes array should
        // be 2 because only the length bytes are present.
        if (0xFFFF == len && 2 != bytes.length) {
            throw new IllegalArgumentException("Invalid LongOctetString  Must Be 2 bytes");
        }

        setBytes(bytes);
    }

    // User Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public byte[] getValue() {
        // Skips the two length bytes and returns a copy, so the stored array is not handed out.
        return Arrays.copyOfRange(value, 2, value.length);
    }

    public void setValue(byte[] newValue) {
        if (newValue == null) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }

        // Capping at 65534 keeps the written length below 0xFFFF, which the constructor accepts
        // only as a bare two-byte array.
        if (0xFFFE < newValue.length) {
            throw new IllegalArgumentException("LongOctetString May Contain a Maximum of 65534 Octets");
        }

        byte[] bytes = new byte[newValue.length + 2];

        bytes[0] = (byte) (newValue.length & 0xff);
        bytes[1] = (byte) ((newValue.length >> 8) & 0xff);

        for (int i = 0; i < newValue.length; i++) {
            bytes[2 + i] = newValue[i];
        }

        setBytes(bytes);
    }

    // Abstract Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    @Override
    public byte getZigBeeTypeId() {
        return 67;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Starts at 2 so the prefix is not printed. Each octet gives two lowercase hex digits, so
        // 0x0A prints as "0a".
        for (int i = 2; i < value.length; i++) {
            String hex = Integer.toHexString(0x00FF & value[i]);
            if (1 == hex.length()) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    @Override
    public int getMinLength() {
        return 2;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        // Uses the same little-endian read as the constructor and needs two bytes from offset. The
        // result counts the prefix, so length 0x0005 gives 7.
        int len = (bytes[offset] & 0xff);
        len += ((bytes[offset + 1] & 0xff) << 8);
        if (0xFFFF == len) {
            return 2;
        }
        return len + 2;
    }
}
