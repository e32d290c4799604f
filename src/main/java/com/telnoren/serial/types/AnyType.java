package com.telnoren.serial.types;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A value of any ZCL data type: on the wire the one-byte type id, then the value in the form of
 * that type. A new instance holds only the NULL type id (0x00) and no value.
 */
public class AnyType extends AZigBeeType {

    /** The classes of the type ids this program knows, by id. */
    private static final Map<Byte, Class<? extends AZigBeeType>> TYPES = new HashMap<>();

    static {
        TYPES.put((byte) 0x10, Boolean.class);
        TYPES.put((byte) 0x18, Bitmap8.class);
        TYPES.put((byte) 0x19, Bitmap16.class);
        TYPES.put((byte) 0x1B, Bitmap32.class);
        TYPES.put((byte) 0x20, UInt8.class);
        TYPES.put((byte) 0x21, UInt16.class);
        TYPES.put((byte) 0x22, UInt24.class);
        TYPES.put((byte) 0x23, UInt32.class);
        TYPES.put((byte) 0x24, UInt40.class);
        TYPES.put((byte) 0x25, UInt48.class);
        TYPES.put((byte) 0x26, UInt56.class);
        TYPES.put((byte) 0x27, UInt64.class);
        TYPES.put((byte) 0x28, Int8.class);
        TYPES.put((byte) 0x29, Int16.class);
        TYPES.put((byte) 0x2A, Int24.class);
        TYPES.put((byte) 0x2B, Int32.class);
        TYPES.put((byte) 0x2C, Int40.class);
        TYPES.put((byte) 0x2D, Int48.class);
        TYPES.put((byte) 0x2E, Int56.class);
        TYPES.put((byte) 0x2F, Int64.class);
        TYPES.put((byte) 0x30, Enum8.class);
        TYPES.put((byte) 0x31, Enum16.class);
        TYPES.put((byte) 0x41, OctetString.class);
        TYPES.put((byte) 0x42, CharacterString.class);
        TYPES.put((byte) 0x43, LongOctetString.class);
        TYPES.put((byte) 0x44, LongCharacterString.class);
        TYPES.put((byte) 0xE2, UTCTime.class);
        TYPES.put((byte) 0xE8, ClusterID.class);
        TYPES.put((byte) 0xE9, AttributeID.class);
        TYPES.put((byte) 0xF0, IEEEAddress.class);
        TYPES.put((byte) 0xF1, SecurityKey.class);
    }

    public AnyType() {
        setBytes(new byte[] { 0x00 });
    }

    public AnyType(AZigBeeType v) {
        byte[] ba = v.getBytes();
        byte[] bytes = new byte[ba.length + 1];
        bytes[0] = v.getZigBeeTypeId();
        System.arraycopy(ba, 0, bytes, 1, ba.length);
        setBytes(bytes);
    }

    /**
     * @return the held value as the class of its type id, or null when there is no value or the
     *         id is not known.
     */
    public AZigBeeType getValue() {
        Class<? extends AZigBeeType> type = TYPES.get(getZigBeeTypeId());
        if (null == type || value.length < 2) {
            return null;
        }
        try {
            AZigBeeType v = type.getDeclaredConstructor().newInstance();
            v.setBytes(Arrays.copyOfRange(value, 1, value.length));
            return v;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return the type id of the held value.
     */
    @Override
    public byte getZigBeeTypeId() {
        return value[0];
    }

    @Override
    public String toString() {
        AZigBeeType v = getValue();
        return null == v ? "" : v.toString();
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    /**
     * The type id byte and the value that follows it. The fixed-width data, bitmap and integer
     * ids (0x08 to 0x2F) take (id &amp; 7) + 1 bytes; NULL takes none; DATE and TIMEOFDAY take 4;
     * other known ids take what their type reads; an unknown id takes the rest of the bytes.
     */
    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        byte id = bytes[offset];
        if (0x00 == id) {
            return 1;
        }
        if (id >= 0x08 && id <= 0x2F && id != 0x10 && !(id >= 0x11 && id <= 0x17)) {
            return 1 + (id & 0x07) + 1;
        }
        if (id == (byte) 0xE0 || id == (byte) 0xE1) {
            return 1 + 4;
        }
        Class<? extends AZigBeeType> type = TYPES.get(id);
        if (null == type) {
            return bytes.length - offset;
        }
        try {
            return 1 + type.getDeclaredConstructor().newInstance().getTypeLength(bytes, offset + 1);
        } catch (ReflectiveOperationException e) {
            return bytes.length - offset;
        }
    }
}
