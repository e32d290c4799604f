/*
 * Wraps a boolean as a single ZigBee byte: setValue hands 0x01 or 0x00 to setBytes, while getValue
 * and toString compare the stored byte with 0x01, so any other byte reads as false.
 */
package com.telnoren.serial.types;

public class Boolean extends AZigBeeType {

    private static byte _TRUE = 0x01;
    private static byte _FALSE = 0x00;

    public static final Boolean TRUE = new Boolean(true);
    public static final Boolean FALSE = new Boolean(false);

    public Boolean() {
        this.setValue(false);
    }

    private Boolean(boolean b) {
        this.setValue(b);
    }

    public boolean getValue() {
        return this.value[0] == _TRUE;
    }

    public void setValue(boolean b) {
        byte[] arr;
        arr = new byte[1];

        arr[0] = b ? _TRUE : _FALSE;
        this.setBytes(arr);
    }

    @Override
    public byte getZigBeeTypeId() {
        return 0x10;
    }

    @Override
    public String toString() {
        return value[0] == _TRUE ? "true" : "false";
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        // The size is fixed, so the bytes at offset are never inspected.
        return 1;
    }
}
