package com.telnoren.serial.types;

/**
 * Network (short) address of a node: 2 bytes, least significant byte first on the wire, printed as hex with the most
 * significant byte first. A new instance holds all ones, the invalid value.
 */
public class NodeId extends ASerialType {

    private static final int LENGTH = 2;

    public NodeId() {
        setBytes(FixedBytes.invalid(LENGTH));
    }

    public NodeId(byte[] v) {
        setValue(v);
    }

    public byte[] getValue() {
        return value.clone();
    }

    public void setValue(byte[] v) {
        setBytes(FixedBytes.checked("NodeId", v, LENGTH));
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
