/*
 * Holds an unsigned 40-bit number as five little-endian bytes passed to setBytes, and rebuilds a
 * long from the inherited value array whenever it is read. Input passes through checkValue first,
 * and the no-argument constructor encodes INVALID_VALUE.
 */
package com.telnoren.serial.types;

public class UInt40 extends AZigBeeType {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 1099511627774L;
    /**
     * Equals 2^40 - 1, five 0xFF bytes; checkValue lets this one value through even though it
     * exceeds MAX_VALUE.
     */
    public static final long INVALID_VALUE = 1099511627775L;

    public UInt40() {
        setBytes(serialize(INVALID_VALUE));
    }

    public UInt40(long v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(long v) {
        byte[] ba = new byte[5];
        for (int i = 0; i < 5; i++) {
            // Only the low 40 bits are kept: for 0x0102030405 the bytes are 05 04 03 02 01, and
            // bits above 39 are dropped.
            ba[i] = (byte) ((v >> (i * 8)) & 0xFF);
        }
        return ba;
    }

    private long deserialize(byte[] v) {
        long val = 0;
        if (5 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 5 bytes");
        }

        for (int i = 0; i < 5; i++) {
            // The cast to long before shifting matters, because an int shift of 32 for the fifth
            // byte would wrap around to a shift of 0.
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
        return (byte) 0x24;
    }

    public String toString() {
        return "" + deserialize(value);
    }

    public int getMinLength() {
        return 5;
    }

    public int getTypeLength(byte[] ba, int offset) {
        return 5;
    }
}
