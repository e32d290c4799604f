package com.telnoren.serial.types;

/**
 * One attribute as the module is told to hold it: the attribute id, its property bitmask (bit 0
 * readable, bit 1 writeable, bit 2 reportable) and its type and starting value.
 */
public class AttributeDefinition extends ASerialType {

    private AttributeID attributeID = new AttributeID();
    private Bitmap8 attributePropertyBitmask = new Bitmap8();
    private AnyType attribute = new AnyType();

    public AttributeDefinition() {
        updateValue();
    }

    public AttributeDefinition(AttributeID attributeID, Bitmap8 attributePropertyBitmask, AnyType attribute) {
        this.attributeID = attributeID;
        this.attributePropertyBitmask = attributePropertyBitmask;
        this.attribute = attribute;
        updateValue();
    }

    @Override
    protected void parseValue() {
        RecordParts.parse(value, attributeID, attributePropertyBitmask, attribute);
    }

    @Override
    protected void updateValue() {
        value = RecordParts.join(attributeID, attributePropertyBitmask, attribute);
    }

    @Override
    public String toString() {
        return "Attribute ID: " + attributeID + " Properties: " + attributePropertyBitmask + " Value: " + attribute;
    }

    @Override
    public int getMinLength() {
        return 4;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return RecordParts.length(bytes, offset, new AttributeID(), new Bitmap8(), new AnyType());
    }
}
