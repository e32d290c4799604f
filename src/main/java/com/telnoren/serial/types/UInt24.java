/*
 * Stores an unsigned 24-bit number as three little-endian bytes in the inherited value field. The
 * int constructor and setValue validate the number, serialize it and pass the bytes to setBytes.
 * getValue and toString decode those bytes back into an int.
 */
package com.telnoren.serial.types;

public class UInt24 extends AZigBeeType {
    /**
     * Skips checkValue and stores INVALID_VALUE, so the bytes are {0xFF, 0xFF, 0xFF}.
     */
    public UInt24() {
        setBytes(serialize(INVALID_VALUE));
        }

    public UInt24(int v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
        }

    /**
     * Emits the low byte first: 0x012345 becomes {0x45, 0x23, 0x01}.
     */
    private byte[] serialize(int v) {
        byte[] bytes = new byte[MIN_LENGTH];
        for (int i=0;i<bytes.length;i++) {
            bytes[i] = (byte)((v >> (8*i))& 0xff);
            }
        return bytes;
        }

    /**
     * Each byte is masked before shifting, so {0xFF, 0xFF, 0xFF} sums to 255 + 65280 + 16711680 =
     * 16777215. That fits in an int with no sign.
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
        return  (byte)0x22;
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
     * Accepts 0 through 16777214 and exactly 16777215. Any other value throws before serialize
     * could drop its top byte.
     */
    private void checkValue(int v) {
        if ( v < MIN_VALUE && v != INVALID_VALUE) { throw new IllegalArgumentException("Value " + v + " is less than the Minimum Value " + MIN_VALUE); }
        if ( v > MAX_VALUE && v != INVALID_VALUE) { throw new IllegalArgumentException("Value " + v + " is greater than the Maximum Value " + MAX_VALUE); }
    }

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 16777214;
    public static final int INVALID_VALUE = 16777215;

    private static final int MIN_LENGTH = 3;
    }
