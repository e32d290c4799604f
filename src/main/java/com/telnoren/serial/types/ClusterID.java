/*
 * Holds a 16-bit cluster identifier as two little-endian bytes. The int constructor and setValue
 * pass values through checkValue, which allows 0x0000 to 0xFFFE plus 0xFFFF as the invalid marker,
 * and the no-argument constructor stores that marker directly. getValue and toString decode the
 * bytes again, toString as four zero-padded hex digits.
 */
package com.telnoren.serial.types;

public class ClusterID extends AZigBeeType {

    public static final int MIN_VALUE = 0x0000;
    public static final int MAX_VALUE = 0xFFFE;
    public static final int INVALID_VALUE = 0xFFFF;

    private final static int byteLength = 2;

    // Constructor
    public ClusterID() {
        byte[] val = serialize(0xFFFF);
        setBytes(val);
    }

    // Constructor
    public ClusterID(int v) {
        this.checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    /**
     * Convert int Value to byte array
     *
     * @param v value to convert
     * @return byte array
     */
    private byte[] serialize(int v) {
        byte[] ba = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            // Low byte first: 0x1234 becomes {0x34, 0x12}.
            ba[i] = (byte) ((v >> (8 * i)) & 0xFF);
        }
        return ba;
    }

    private int deserialize(byte[] v) {
        int val = 0;

        if (byteLength != v.length) {
            throw new IllegalArgumentException("Byte Array must be " + byteLength + " bytes");
        }

        for (int i = 0; i < byteLength; i++) {
            // Masking keeps each byte unsigned, so {0xFE, 0xFF} decodes to 0xFFFE, not a negative
            // sum.
            val += ((v[i] & 0xff) << (8 * i));
        }
        return val;
    }

    public int getValue() {
        return deserialize(this.value);
    }

    public void setValue(int v) {
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    private void checkValue(int v) {
        // With MIN_VALUE at zero this rejects every negative int; the INVALID_VALUE exemption lets
        // 0xFFFF through the upper test.
        if ((v < MIN_VALUE) && (v != INVALID_VALUE)) {
            throw new IllegalArgumentException("Value " + v + " is less than the Minimum Value " + MIN_VALUE);
        }
        if ((v > MAX_VALUE) && (v != INVALID_VALUE)) {
            throw new IllegalArgumentException("Value " + v + " is greater than the Maximum Value " + MAX_VALUE);
        }
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0xE8;
    }

    @Override
    public String toString() {
        String str = Integer.toHexString(deserialize(this.value));
        // Pads to four digits, e.g. 0x6 gives "0006".
        while (str.length() < 4) {
            str = "0" + str;
        }
        return str;
    }

    @Override
    public int getMinLength() {
        return 2;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        return 2;
    }

}
