package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * A one-byte length followed by that many octets, kept together in the stored array.
 */
public class OctetString extends AZigBeeType {

    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public OctetString() {
        // Length 0 with no octets, so getValue returns an empty array.
        byte[] val = new byte[getMinLength()];
        Arrays.fill(val, (byte) 0x00);
        setBytes(val);
    }

    public OctetString(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }

        // The first byte defines the number of octets that follow.
        int len = 0;
        if (1 > bytes.length) {
            throw new IllegalArgumentException("OctetString Must Be At Least 1 bytes");
        }

        // Masked to 0..255. For example, {0x03, 0x01, 0x02, 0x03} holds three octets.
        len = (bytes[0] & 0xff);

        // Note: String can be empty but only if the length is 0xFF.
        if (len + 1 != bytes.length) {
            // If the total number of bytes is not what the first byte shows then it is suppose
            // to be 0xFF.
            if (0xFF != len) {
                throw new IllegalArgumentException("OctetString Must Be " + (len + 1) + " Bytes");
            }
        }

        // If the length of the parsed value indicates 0xFF then the length of the bytes array should
        // be 1 because it is empty and is the only byte. An empty byte array.
        if (0xFF == len && 1 != bytes.length) {
            throw new IllegalArgumentException("Invalid OctetString  Must Be 1 bytes");
        }

        setBytes(bytes);
    }

    // User Methods
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    public byte[] getValue() {
        // Returns a copy without the length byte.
        return Arrays.copyOfRange(value, 1, value.length);
    }

    public void setValue(byte[] newValue) {
        if (newValue == null) {
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        }

        // Capping at 254 keeps the length below 0xFF, the value only a lone length byte may carry.
        if (0xFE < newValue.length) {
            throw new IllegalArgumentException("OctetString May Contain a Maximum of 254 Octets");
        }

        byte[] bytes = new byte[newValue.length + 1];

        // Lengths up to 254 fit in the byte unchanged.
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
        return 65;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Skips the length byte and prints two lowercase hex digits per octet, so {0x01, 0x0F}
        // prints "0f".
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
        // Counts the length byte too, so 0x03 gives 4. Only the byte at offset is read.
        int len = (bytes[offset] & 0xff);
        len = (0xFF == len) ? 0 : len;   // A lone 0xFF length byte is an empty string.
        len += 1;   // Add plus one to include the len byte.
        return len;
    }
}
