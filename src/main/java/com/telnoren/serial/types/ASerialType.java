package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * Base of every field of a frame. value holds the field's wire bytes, length prefix included.
 * Records keep their parts in fields: setBytes stores the bytes and then parses them into the
 * parts, and a record's setters write the parts back with updateValue.
 */
public abstract class ASerialType {

    /** The wire bytes of this field. */
    protected byte[] value;

    public byte[] getBytes() {
        return value;
    }

    /**
     * Stores the wire bytes, then parses them into the parts of the type.
     */
    public void setBytes(byte[] bytes) {
        value = bytes;
        parseValue();
    }

    /**
     * @return the number of bytes this field takes on the wire now.
     */
    public int getLength() {
        return null == value ? 0 : value.length;
    }

    /**
     * @return the smallest number of bytes this field takes on the wire.
     */
    public abstract int getMinLength();

    /**
     * @return the number of bytes the field that starts at offset takes in bytes.
     */
    public abstract int getTypeLength(byte[] bytes, int offset);

    /** Reads the parts of the type from value. Plain types hold no parts. */
    protected void parseValue() {
    }

    /** Writes the parts of the type into value. Plain types hold no parts. */
    protected void updateValue() {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (null == other || getClass() != other.getClass()) {
            return false;
        }
        return Arrays.equals(value, ((ASerialType) other).value);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + Arrays.hashCode(value);
    }
}
