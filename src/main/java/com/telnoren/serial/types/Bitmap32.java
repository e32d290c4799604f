package com.telnoren.serial.types;

/**
 * A 32-bit bitmap of 4 byte(s).
 */
public class Bitmap32 extends BitmapType {

    public Bitmap32() {
        super(4);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x1B;
    }
}
