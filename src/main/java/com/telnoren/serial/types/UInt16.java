/*
 * Stores an unsigned 16-bit number as two little-endian bytes in the inherited value field. The
 * int constructor and setValue check the range, serialize the number and hand the bytes to
 * setBytes. getValue and toString decode value back to an int.
 */
package com.telnoren.serial.types;

public class UInt16 extends AZigBeeType {
    /**
     * Uses INVALID_VALUE directly without calling checkValue, so a new object reads as 65535.
     */
    public UInt16() {
        setBytes(serialize(INVALID_VALUE));
        }

    public UInt16(int v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
        }

    /**
     * Low byte first: 0x1234 becomes {0x34, 0x12}.
     */
    private byte[] serialize(int v) {
        byte[] bytes = new byte[MIN_LENGTH];
        for (int i=0;i<bytes.length;i++) {
            bytes[i] = (byte)((v >> (8*i))& 0xff);
            }
        return bytes;
        }

    /**
     * Rebuilds the int from the unsigned bytes, so {0xFF, 0xFF} gives 255 + 65280 = 65535. A
     * length other than two throws.
     */
    private int deserialize(byte[] v) {
        int val = 0;
        if (MIN_LENGTH != v.length) {
            throw new IllegalArgumentException("Byte Array must be " + MIN_LENGTH + " bytes");
            }
        for (int i=0;i<MIN_LENGTH;i++) {
            val += (v[i] & 0xFF) << (8*i);
            }
        return val;
        }

    public int getValue() {
        return deserialize(value);
        }

    public void setValue(int v) {
        checkValue(v);
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }

    public byte getZigBeeTypeId() {
        return  (byte)0x21;
        }

    public int getMinLength() {
        return MIN_LENGTH;
        }

    public int getTypeLength(byte[] ba, int offset) {
        return MIN_LENGTH;
        }

    public String toString() {
        return "" + deserialize(value);
        }

    /**
     * Allows 0 through 65534 plus exactly 65535. Values such as -1 or 70000 throw
     * IllegalArgumentException, so bits above 16 never reach serialize.
     */
    private void checkValue(int v) {
        if ( v < MIN_VALUE && v != INVALID_VALUE) { throw new IllegalArgumentException("Value " + v + " is less than the Minimum Value " + MIN_VALUE); }
        if ( v > MAX_VALUE && v != INVALID_VALUE) { throw new IllegalArgumentException("Value " + v + " is greater than the Maximum Value " + MAX_VALUE); }
    }

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 65534;
    public static final int INVALID_VALUE = 65535;

    private static final int MIN_LENGTH = 2;
    }
