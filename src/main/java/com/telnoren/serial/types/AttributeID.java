package com.telnoren.serial.types;

/**
 * Two-byte attribute id, stored low byte first like UInt16, with its own ZCL type id and printed
 * as four hex digits.
 */
public class AttributeID extends UInt16 {

    public AttributeID() {
        super();
    }

    public AttributeID(int v) {
        super(v);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0xE9;
    }

    @Override
    public String toString() {
        return String.format("%04x", getValue());
    }
}
