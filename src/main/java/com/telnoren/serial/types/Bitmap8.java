/*
 * A one-byte bitmap; the byte constructor throws IllegalArgumentException unless it is given
 * exactly one byte.
 */
package com.telnoren.serial.types;

/**
 * A 8-bit bitmap of 1 byte(s).
 */
public class Bitmap8 extends BitmapType {

    public Bitmap8() {
        super(1);
    }

    public Bitmap8(byte[] v) {
        super(1, v);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x18;
    }
}
