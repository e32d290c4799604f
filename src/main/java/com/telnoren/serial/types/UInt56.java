/*
 * Holds an unsigned 56-bit number as seven little-endian bytes passed to setBytes, and rebuilds a
 * long from the inherited value array whenever it is read. The constructors and setValue validate
 * with checkValue, and the default constructor encodes INVALID_VALUE.
 */
package com.telnoren.serial.types;

public class UInt56 extends AZigBeeType {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 72057594037927934L;
    /**
     * Equals 2^56 - 1, seven 0xFF bytes; it still fits a positive long, and checkValue accepts it
     * as the single value above MAX_VALUE.
     */
    public static final long INVALID_VALUE = 72057594037927935L;

    public UInt56() {
        setBytes(serialize(INVALID_VALUE));
    }

    public UInt56(long v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(long v) {
        byte[] ba = new byte[7];
        for (int i = 0; i < 7; i++) {
            // The top shift is 48, so byte 6 receives bits 48 to 55 and the long's highest byte is
            // ignored.
            ba[i] = (byte) ((v >> (i * 8)) & 0xFF);
        }
        return ba;
    }

    private long deserialize(byte[] v) {
        long val = 0;
        if (7 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 7 bytes");
        }

        for (int i = 0; i < 7; i++) {
            // Seven masked bytes can reach at most 2^56 - 1, so the sum never touches the sign bit
            // of the long.
            val += ((long) v[i] & 0xFF) << (i * 8);
        }

        return val;
    }

    public long getValue() {
        return deserialize(value);
    }

    public void setValue(long v) {
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    private void checkValue(long v) {
        if (v < MIN_VALUE && v != INVALID_VALUE) {
            throw new IllegalArgumentException("Value " + v
                    + " is less than the Minimum Value " + MIN_VALUE);
        }
        if (v > MAX_VALUE && v != INVALID_VALUE) {
            throw new IllegalArgumentException("Value " + v
                    + " is greater than the Maximum Value " + MAX_VALUE);
        }
    }

    public byte getZigBeeTypeId() {
        return (byte) 0x26;
    }

    public String toString() {
        return "" + deserialize(value);
    }

    public int getMinLength() {
        return 7;
    }

    public int getTypeLength(byte[] ba, int offset) {
        return 7;
    }
}
