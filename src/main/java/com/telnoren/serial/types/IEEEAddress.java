package com.telnoren.serial.types;

/**
 * IEEE (EUI64) address of a node: 8 bytes, least significant byte first on the wire, printed as hex with the most
 * significant byte first. A new instance holds all ones, the invalid value.
 */
public class IEEEAddress extends AZigBeeType {

    private static final int LENGTH = 8;

    public IEEEAddress() {
        setBytes(FixedBytes.invalid(LENGTH));
    }

    public IEEEAddress(byte[] v) {
        setValue(v);
    }

    public byte[] getValue() {
        return value.clone();
    }

    public void setValue(byte[] v) {
        setBytes(FixedBytes.checked("IEEEAddress", v, LENGTH));
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0xF0;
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
