package com.telnoren.serial.types;

/**
 * Extended PAN id of a network: 8 bytes, least significant byte first on the wire, printed as hex with the most
 * significant byte first. A new instance holds all ones, the invalid value.
 */
public class ExtendedPanId extends ASerialType {

    private static final int LENGTH = 8;

    public ExtendedPanId() {
        setBytes(FixedBytes.invalid(LENGTH));
    }

    public ExtendedPanId(byte[] v) {
        setValue(v);
    }

    public void setValue(byte[] v) {
        setBytes(FixedBytes.checked("ExtendedPanId", v, LENGTH));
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
