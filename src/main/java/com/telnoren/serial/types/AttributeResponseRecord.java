/*
 * Reads and writes one read-attribute status record through RecordParts, and the status decides
 * the length both ways. parseValue takes the bytes after the id and the status as the value only
 * on success, and updateValue joins the value only then. getTypeLength applies the same rule to
 * raw bytes by checking the status byte at offset + 2, which follows the two-byte id.
 */
package com.telnoren.serial.types;

/**
 * A read attribute status record of ZCL: the attribute id and the status, then the type id and
 * the value when the status is success.
 */
public class AttributeResponseRecord extends ASerialType {

    private AttributeID attributeId = new AttributeID();
    private ZCLStatusEnum zclstatus = new ZCLStatusEnum();
    private AnyType attribute = new AnyType();

    public AttributeResponseRecord() {
        updateValue();
    }

    private boolean isSuccess() {
        return ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode() == zclstatus.getCode();
    }

    @Override
    protected void parseValue() {
        int p = RecordParts.parse(value, attributeId, zclstatus);
        // A fresh AnyType on each parse, so a failure record never keeps the value of an earlier
        // success.
        attribute = new AnyType();
        if (isSuccess() && p < value.length) {
            attribute.setBytes(java.util.Arrays.copyOfRange(value, p, value.length));
        }
    }

    @Override
    protected void updateValue() {
        value = isSuccess() ? RecordParts.join(attributeId, zclstatus, attribute)
                : RecordParts.join(attributeId, zclstatus);
    }

    public AttributeID getAttributeId() {
        return attributeId;
    }

    public ZCLStatusEnum getZclstatus() {
        return zclstatus;
    }

    public AnyType getAttribute() {
        return attribute;
    }

    @Override
    public String toString() {
        return "Attribute ID: " + attributeId + " Status: " + zclstatus + (isSuccess() ? " Value: " + attribute : "");
    }

    @Override
    public int getMinLength() {
        return 3;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        int len = 3;
        // The bounds check stops a record at the very end of a buffer from reading past it; on
        // success the length is 3 plus whatever AnyType counts from offset + 3.
        if (offset + 2 < bytes.length && ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode() == bytes[offset + 2]) {
            len += new AnyType().getTypeLength(bytes, offset + 3);
        }
        return len;
    }
}
