/*
 * Holds an unsigned 32-bit number as four little-endian bytes passed to setBytes, and decodes the
 * inherited value array back into a long on every read. The constructors and setValue run
 * checkValue before encoding, and the no-argument constructor starts at INVALID_VALUE.
 */
package com.telnoren.serial.types;

public class UInt32 extends AZigBeeType {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 4294967294L;
    /**
     * Equals 2^32 - 1, the all-ones pattern FF FF FF FF; it is the only value above MAX_VALUE that
     * checkValue accepts.
     */
    public static final long INVALID_VALUE = 4294967295L;

    public UInt32() {
        setBytes(serialize(INVALID_VALUE));
    }

    public UInt32(long v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(long v) {
        byte[] ba = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Byte i takes bits 8i to 8i+7, so 0x12345678 is stored as 78 56 34 12.
            ba[i] = (byte) ((v >> (i * 8)) & 0xFF);
        }
        return ba;
    }

    private long deserialize(byte[] v) {
        long val = 0;
        if (4 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 4 bytes");
        }

        for (int i = 0; i < 4; i++) {
            // Widening to long and masking with 0xFF stops sign extension, so a stored 0xFF adds
            // 255 instead of -1.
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
        return (byte) 0x23;
    }

    public String toString() {
        return "" + deserialize(value);
    }

    public int getMinLength() {
        return 4;
    }

    public int getTypeLength(byte[] ba, int offset) {
        return 4;
    }
}
