/*
 * Keeps a fixed-length bitmap and changes it one bit at a time. index maps a bit number to its
 * byte and throws for anything outside 0 to length * 8 - 1, so setBit, clearBit and isBitSet share
 * one range check.
 */
package com.telnoren.serial.types;

/**
 * Shared body of the bitmaps: the bytes go least significant first, and bit 0 is 0x01 of the
 * first byte.
 */
abstract class BitmapType extends AZigBeeType {

    private final int length;

    BitmapType(int length) {
        this.length = length;
        setBytes(new byte[length]);
    }

    BitmapType(int length, byte[] v) {
        this.length = length;
        setBytes(FixedBytes.checked(getClass().getSimpleName(), v, length));
    }

    public void setBit(int bit) {
        // Edits a clone and stores it with setBytes, so a change takes the same path as any other
        // write; setBit(15) on a Bitmap32 turns byte 1 into 0x80.
        byte[] ba = value.clone();
        ba[index(bit)] |= (byte) (1 << (bit % 8));
        setBytes(ba);
    }

    public void clearBit(int bit) {
        byte[] ba = value.clone();
        ba[index(bit)] &= (byte) ~(1 << (bit % 8));
        setBytes(ba);
    }

    public boolean isBitSet(int bit) {
        return 0 != (value[index(bit)] & (1 << (bit % 8)));
    }

    private int index(int bit) {
        if (bit < 0 || bit >= length * 8) {
            throw new IllegalArgumentException("Bit " + bit + " is outside " + getClass().getSimpleName());
        }
        return bit / 8;
    }

    @Override
    public String toString() {
        return FixedBytes.hex(value);
    }

    @Override
    public int getMinLength() {
        return length;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return length;
    }
}
