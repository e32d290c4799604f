/*
 * Holds an unsigned 8-bit number in one byte, and uses short for the API because 255 is outside
 * Java's byte range. Values pass through checkValue before serialize writes them with setBytes,
 * and deserialize maps the stored byte back to 0 to 255.
 */
package com.telnoren.serial.types;

public class UInt8 extends AZigBeeType {

    public static final short MIN_VALUE = 0;
    public static final short MAX_VALUE = 254;
    /**
     * Equals 255, the single byte 0xFF; it is the one value above MAX_VALUE that checkValue
     * allows.
     */
    public static final short INVALID_VALUE = 255;

    public UInt8() {
        setBytes(serialize(INVALID_VALUE));
    }

    public UInt8(short v) {
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(short v) {
        byte[] ba = new byte[1];
        for (int i = 0; i < 1; i++) {
            // Only the low eight bits of the short survive; for example, 200 is stored as the byte
            // 0xC8.
            ba[i] = (byte) ((v >> (i * 8)) & 0xFF);
        }
        return ba;
    }

    private short deserialize(byte[] v) {
        short val = 0;
        if (1 != v.length) {
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }

        for (int i = 0; i < 1; i++) {
            // Masking with 0xFF turns the signed byte 0xC8 (-56) back into 200.
            val += ((short) ((short) v[i] & 0xFF)) << (i * 8);
        }

        return val;
    }

    public short getValue() {
        return deserialize(value);
    }

    public void setValue(short v) {
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }

    private void checkValue(short v) {
        // A negative short such as -1 always fails here, because it can never equal 255.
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
        return (byte) 0x20;
    }

    public String toString() {
        return "" + deserialize(value);
    }

    public int getMinLength() {
        return 1;
    }

    public int getTypeLength(byte[] ba, int offset) {
        return 1;
    }
}
