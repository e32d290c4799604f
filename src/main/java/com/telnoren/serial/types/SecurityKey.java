package com.telnoren.serial.types;

/**
 * Security key: 16 bytes, least significant byte first on the wire, printed as hex with the most
 * significant byte first. A new instance holds all ones, the invalid value.
 */
public class SecurityKey extends AZigBeeType {

    private static final int LENGTH = 16;

    public SecurityKey() {
        setBytes(FixedBytes.invalid(LENGTH));
    }

    public void setValue(byte[] v) {
        setBytes(FixedBytes.checked("SecurityKey", v, LENGTH));
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0xF1;
    }

    @Override
    public String toString() {
        return FixedBytes.hex(value);
    }

    @Override
    public int getMinLength() {
        return LENGTH;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return LENGTH;
    }
}
