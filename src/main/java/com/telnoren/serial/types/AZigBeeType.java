package com.telnoren.serial.types;

/**
 * A field that is also a ZCL data type, known by its one-byte type id.
 */
public abstract class AZigBeeType extends ASerialType {

    /**
     * @return the ZCL data type id of this type.
     */
    public abstract byte getZigBeeTypeId();
}
