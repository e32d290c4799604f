package com.telnoren.serial.types;

/**
 * PAN id of a network: 2 bytes, least significant byte first on the wire, printed as hex with the most
 * significant byte first. A new instance holds all ones, the invalid value.
 */
public class PanId extends ASerialType {

    private static final int LENGTH = 2;

    public PanId() {
        setBytes(FixedBytes.invalid(LENGTH));
    }

    public PanId(byte[] v) {
        setValue(v);
    }

    public byte[] getValue() {
        return value.clone();
    }

    public void setValue(byte[] v) {
        setBytes(FixedBytes.checked("PanId", v, LENGTH));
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
