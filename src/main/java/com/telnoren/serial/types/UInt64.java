/*
 * Holds an unsigned 64-bit number as eight little-endian bytes, and uses BigInteger because the
 * range up to 2^64 - 1 does not fit a signed long. Each value is checked by checkValue, and
 * serialize reverses BigInteger's big-endian bytes into the inherited value array. deserialize
 * reverses them back.
 */
package com.telnoren.serial.types;

import java.math.BigInteger;

public class UInt64 extends AZigBeeType {

    public static final BigInteger MIN_VALUE = new BigInteger("0");
    public static final BigInteger MAX_VALUE = new BigInteger("18446744073709551614");
    public static final BigInteger INVALID_VALUE = new BigInteger("18446744073709551615");

    public UInt64() {
        setBytes(serialize(INVALID_VALUE));
    }

    public UInt64(BigInteger v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(BigInteger v) {
        byte[] ba = new byte[8];
        for (int i = 0; i < 8; i++) {
            ba[i] = 0;
        }
        byte[] val = v.toByteArray();
        // toByteArray may add a leading sign byte: 2^64 - 1 gives 00 followed by eight FF bytes,
        // and only the last eight are copied. By contrast, 258 gives 01 02 and is stored as 02 01
        // 00 00 00 00 00 00.
        int len = Math.min(val.length, ba.length);
        for (int i = 0; i < len; i++) {
            // Reading from the end of val turns BigInteger's big-endian order into little-endian
            // order.
            ba[i] = val[val.length - (1 + i)];
        }
        return ba;
    }

    private BigInteger deserialize(byte[] v) {
        byte[] ba = new byte[8];
        if (8 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 8 bytes");
        }

        for (int i = 0; i < ba.length; i++) {
            ba[i] = v[v.length - (1 + i)];
        }
        // The signum argument of 1 reads the eight bytes as a non-negative magnitude, so FF FF FF
        // FF FF FF FF FF yields 2^64 - 1 rather than -1.
        return new BigInteger(1, ba);
    }

    public BigInteger getValue() {
        return deserialize(value);
    }

    public void setValue(BigInteger v) {
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    private void checkValue(BigInteger v) {
        // Any negative BigInteger fails here, since none can equal INVALID_VALUE.
        if ((v.compareTo(MIN_VALUE) < 0) && (v.compareTo(INVALID_VALUE) != 0)) {
            throw new IllegalArgumentException("Value " + v
                    + " is less than the Minimum Value " + MIN_VALUE);
        }
        if ((v.compareTo(MAX_VALUE) > 0) && (v.compareTo(INVALID_VALUE) != 0)) {
            throw new IllegalArgumentException("Value " + v
                    + " is greater than the Maximum Value " + MAX_VALUE);
        }
    }

    public byte getZigBeeTypeId() {
        return (byte) 0x27;
    }

    public String toString() {
        return deserialize(value).toString();
    }

    public int getMinLength() {
        return 8;
    }

    public int getTypeLength(byte[] ba, int offset) {
        return 8;
    }
}
