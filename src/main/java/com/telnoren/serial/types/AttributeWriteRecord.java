/*
 * Holds one write-attribute record and moves between the wire bytes and the id and AnyType parts
 * through RecordParts, in that order. Its size is the two-byte id plus whatever AnyType reports
 * for the value, so it depends on the type id the record carries.
 */
package com.telnoren.serial.types;

/**
 * A write attribute record of ZCL: the attribute id, then the type id and the value.
 */
public class AttributeWriteRecord extends ASerialType {

    private AttributeID attributeId = new AttributeID();
    private AnyType attribute = new AnyType();

    public AttributeWriteRecord() {
        updateValue();
    }

    public AttributeWriteRecord(byte[] bytes) {
        setBytes(bytes);
    }

    @Override
    protected void parseValue() {
        RecordParts.parse(value, attributeId, attribute);
    }

    @Override
    protected void updateValue() {
        value = RecordParts.join(attributeId, attribute);
    }

    public AttributeID getAttributeId() {
        return attributeId;
    }

    public AnyType getAttribute() {
        return attribute;
    }

    @Override
    public String toString() {
        return "Attribute ID: " + attributeId + " Value: " + attribute;
    }

    @Override
    public int getMinLength() {
        // Three is the two-byte id plus the type id byte, before any value bytes.
        return 3;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return RecordParts.length(bytes, offset, new AttributeID(), new AnyType());
    }
}
