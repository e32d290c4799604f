package com.telnoren.serial.types;

/**
 * A 16-bit bitmap of 2 byte(s).
 */
public class Bitmap16 extends BitmapType {

    public Bitmap16() {
        super(2);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x19;
    }
}
