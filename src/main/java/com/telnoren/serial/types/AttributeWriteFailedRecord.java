/*
 * Holds one write-attribute status record of fixed length three: the one-byte status, then the
 * two-byte id. The no-arg constructor writes the default parts, the byte constructor hands its
 * bytes to setBytes, and RecordParts splits or joins the parts in that order.
 */
package com.telnoren.serial.types;

/**
 * A write attribute status record of ZCL for an attribute that was not written: the status, then
 * the attribute id.
 */
public class AttributeWriteFailedRecord extends ASerialType {

    /**
     * The status leads here, unlike AttributeResponseRecord, where the id comes first.
     */
    private UInt8 zclStatus = new UInt8();
    private AttributeID attributeId = new AttributeID();

    public AttributeWriteFailedRecord() {
        updateValue();
    }

    public AttributeWriteFailedRecord(byte[] bytes) {
        setBytes(bytes);
    }

    @Override
    protected void parseValue() {
        RecordParts.parse(value, zclStatus, attributeId);
    }

    @Override
    protected void updateValue() {
        value = RecordParts.join(zclStatus, attributeId);
    }

    public UInt8 getZCLStatus() {
        return zclStatus;
    }

    public AttributeID getAttributeId() {
        return attributeId;
    }

    @Override
    public String toString() {
        return "Attribute ID: " + attributeId + " Status: " + zclStatus;
    }

    @Override
    public int getMinLength() {
        return 3;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 3;
    }
}
