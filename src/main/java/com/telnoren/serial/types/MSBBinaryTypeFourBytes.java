package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * The value is a one-byte length followed by that many octets. The stored array keeps the length
 * byte at the front.
 */
public class MSBBinaryTypeFourBytes extends AZigBeeType {

    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public MSBBinaryTypeFourBytes() {
        // One zero byte encodes length 0, so getValue returns an empty array.
        byte[] val = new byte[getMinLength()];
        Arrays.fill(val, (byte) 0x00);
        setBytes(val);
    }

    public MSBBinaryTypeFourBytes(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }

        // The first byte defines the number of octets that follow.
        int len = 0;
        if (1 > bytes.length) {
            throw new IllegalArgumentException("MSBBinaryTypeFourBytes Must Be At Least 1 bytes");
        }

        // Masking gives 0..255 rather than a negative byte. For example, {0x02, 0xAB, 0xCD} is
        // accepted as two octets.
        len = (bytes[0] & 0xff);

        // Note: String can be empty but only if the length is 0xFF.
        if (len + 1 != bytes.length) {
            // If the total number of bytes is not what the first byte shows then it is suppose
            // to be 0xFF.
            if (0xFF != len) {
                throw new IllegalArgumentException("MSBBinaryTypeFourBytes Must Be " + (len + 1) + " Bytes");
            }
        }

        // If the length of the parsed value indicates 0xFF then the length of the bytes array should
        // be 1 because it is empty and is the only byte. An empty byte array.
        if (0xFF == len && 1 != bytes.length) {
            throw new IllegalArgumentException("Invalid MSBBinaryTypeFourBytes  Must Be 1 bytes");
        }

        setBytes(bytes);
    }

    // User Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public byte[] getValue() {
        // Drops the length byte and returns a copy.
        return Arrays.copyOfRange(value, 1, value.length);
    }

    public void setValue(byte[] newValue) {
        if (newValue == null) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }

        // Capping at 254 keeps the written length below 0xFF, which the constructor accepts only
        // as a lone byte.
        if (0xFE < newValue.length) {
            throw new IllegalArgumentException("MSBBinaryTypeFourBytes May Contain a Maximum of 254 Octets");
        }

        byte[] bytes = new byte[newValue.length + 1];

        bytes[0] = (byte) (newValue.length & 0xff);
        for (int i = 0; i < newValue.length; i++) {
            bytes[1 + i] = newValue[i];
        }

        setBytes(bytes);
    }

    // Abstract Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    @Override
    public byte getZigBeeTypeId() {
        return 72;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        // Starts at 1 so the length byte is not printed; {0x02, 0xAB, 0x0C} prints "ab0c".
        for (int i = 1; i < value.length; i++) {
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
        return 1;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        // Reads only the byte at offset. A length of 3 gives 4 bytes in total.
        int len = (bytes[offset] & 0xff);
        if (0xFF == len) {
            // 0xFF marks an empty value that is only the length byte.
            return 1;
        }
        len += 1;   // Add plus one to include the len byte.
        return len;
    }
}
