/*
 * Holds an unsigned 48-bit number as six little-endian bytes passed to setBytes, and decodes the
 * inherited value array back into a long whenever it is read. Every value set goes through
 * checkValue, and the no-argument constructor starts at INVALID_VALUE.
 */
package com.telnoren.serial.types;

public class UInt48 extends AZigBeeType {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 281474976710654L;
    /**
     * Equals 2^48 - 1, six 0xFF bytes, and it is accepted by checkValue as a marker even though it
     * is above MAX_VALUE.
     */
    public static final long INVALID_VALUE = 281474976710655L;

    public UInt48() {
        setBytes(serialize(INVALID_VALUE));
    }

    public UInt48(long v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(long v) {
        byte[] ba = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Byte i holds bits 8i to 8i+7; for example, 256 encodes as 00 01 00 00 00 00.
            ba[i] = (byte) ((v >> (i * 8)) & 0xFF);
        }
        return ba;
    }

    private long deserialize(byte[] v) {
        long val = 0;
        if (6 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 6 bytes");
        }

        for (int i = 0; i < 6; i++) {
            // Each byte is masked and then shifted within a long, so byte 5 lands in bits 40 to 47
            // without sign spill.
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
        return (byte) 0x25;
    }

    public String toString() {
        return "" + deserialize(value);
    }

    public int getMinLength() {
        return 6;
    }

    public int getTypeLength(byte[] ba, int offset) {
        return 6;
    }
}
