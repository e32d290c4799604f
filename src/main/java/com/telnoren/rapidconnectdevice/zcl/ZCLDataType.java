/*
 * Maps ZCL attribute data-type codes to named constants and builds AnyType values tagged with
 * those codes. The static getInstance and get methods turn a code back into a constant by linear
 * search, giving null or an empty Optional for unknown codes. getDataTypeSize gives a type's fixed
 * value width, or the width of the length prefix for variable types. The instance getInstance
 * overloads use that width to lay out bytes as the type code followed by the value. The is*
 * predicates group types by code range or by membership.
 */
package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

public enum ZCLDataType {
    NULL((short)0x00),

    DATA8((short)0x08),
    DATA16((short)0x09),
    DATA24((short)0x0A),
    DATA32((short)0x0B),
    DATA40((short)0x0C),
    DATA48((short)0x0D),
    DATA56((short)0x0E),
    DATA64((short)0x0F),

    BOOLEAN((short)0x10),

    BITMAP8((short)0x18),
    BITMAP16((short)0x19),
    BITMAP24((short)0x1A),
    BITMAP32((short)0x1B),
    BITMAP40((short)0x1C),
    BITMAP48((short)0x1D),
    BITMAP56((short)0x1E),
    BITMAP64((short)0x1F),

    UINT8((short)0x20),
    UINT16((short)0x21),
    UINT24((short)0x22),
    UINT32((short)0x23),
    UINT40((short)0x24),
    UINT48((short)0x25),
    UINT56((short)0x26),
    UINT64((short)0x27),

    INT8((short)0x28),
    INT16((short)0x29),
    INT24((short)0x2A),
    INT32((short)0x2B),
    INT40((short)0x2C),
    INT48((short)0x2D),
    INT56((short)0x2E),
    INT64((short)0x2F),

    ENUM8((short)0x30),
    ENUM16((short)0x31),

    FLOAT16((short)0x38),
    FLOAT32((short)0x39),
    FLOAT64((short)0x3A),

    OCTET_STRING((short)0x41),
    CHARACTER_STRING((short)0x42),
    LONG_OCTET_STRING((short)0x43),
    LONG_CHARACTER_STRING((short)0x44),
    ZIGBEEARRAY((short)0x48),
    STRUCT((short)0x4C),
    SET((short)0x50),
    BAG((short)0x51),

    TIMEOFDAY((short)0xE0),
    DATE((short)0xE1),
    UTC_TIME((short)0xE2),

    CLUSTER_ID((short)0xE8),
    ATTRIBUTE_ID((short)0xE9),
    BACNET_OID((short)0xEA),
    IEEE_ADDRESS((short)0xF0),
    SECURITY_KEY((short)0xF1)
    ;

    /**
     * The one-byte code is kept as a short so that codes above 0x7F, such as 0xF1, stay positive.
     */
    private final short dataType;

    private ZCLDataType(short dataType) {
        this.dataType = dataType;
    }

    public short getValue() {
        return dataType;
    }

    /**
     * True for codes UINT8 through INT64 (0x20 to 0x2F, the unsigned and signed integers) and for
     * UTC_TIME. Every other type gives false, including the floats.
     */
    public boolean isAnalog() {
        if((this.dataType >= UINT8.dataType && this.dataType <= INT64.dataType)
            || (this.dataType == UTC_TIME.dataType && this.dataType != BOOLEAN.dataType)) {
            return true;
        }
        return false;
    }
    
    /**
     * Range test on the codes themselves, not on declaration order; only the sixteen integer
     * constants fall between 0x20 and 0x2F.
     */
    public boolean isInt() {
        return (this.dataType >= UINT8.dataType && this.dataType <= INT64.dataType);
    }

    public boolean isEnum() {
        return (this.dataType == ENUM8.dataType || this.dataType == ENUM16.dataType);
    }

    public boolean isBoolean() {
        return (this.dataType == BOOLEAN.dataType);
    }

    public boolean isBitmap() {
        return (this.dataType == BITMAP8.dataType || this.dataType == BITMAP16.dataType || this.dataType == BITMAP24.dataType || this.dataType == BITMAP32.dataType || this.dataType == BITMAP40.dataType || this.dataType == BITMAP48.dataType || this.dataType == BITMAP56.dataType || this.dataType == BITMAP64.dataType);
    }

    public boolean isString() {
        return (this.dataType == CHARACTER_STRING.dataType || this.dataType == LONG_CHARACTER_STRING.dataType);
    }

    /**
     * Only these six carry a length prefix. SET and BAG are not listed, so they are treated as
     * fixed-size types of size 0.
     */
    public boolean isVariableType() {
        return (this.dataType == OCTET_STRING.dataType ||
                this.dataType == LONG_OCTET_STRING.dataType ||
                this.dataType == CHARACTER_STRING.dataType ||
                this.dataType == LONG_CHARACTER_STRING.dataType ||
                this.dataType == ZIGBEEARRAY.dataType ||
                this.dataType == STRUCT.dataType);
    }

    // Return number of bytes in data type, or size of the length indicator for variable types
    public int getDataTypeSize() {
        // Each constant is matched explicitly, so a constant without a case falls to default and
        // gets size 0.
        switch (this) {
            case DATA8:
            case UINT8:
            case INT8:
            case ENUM8:
            case BITMAP8:
            case BOOLEAN:
                return 1;

            case DATA16:
            case UINT16:
            case INT16:
            case ENUM16:
            case BITMAP16:
            case FLOAT16:
            case CLUSTER_ID:
            case ATTRIBUTE_ID:
                return 2;

            case DATA24:
            case UINT24:
            case INT24:
            case BITMAP24:
                return 3;

            case DATA32:
            case UINT32:
            case INT32:
            case BITMAP32:
            case FLOAT32:
            case UTC_TIME:
            case BACNET_OID:
            case TIMEOFDAY:
            case DATE:
                return 4;

            case DATA40:
            case UINT40:
            case INT40:
            case BITMAP40:
                return 5;

            case DATA48:
            case UINT48:
            case INT48:
            case BITMAP48:
                return 6;

            case DATA56:
            case UINT56:
            case INT56:
            case BITMAP56:
                return 7;

            case DATA64:
            case UINT64:
            case INT64:
            case BITMAP64:
            case FLOAT64:
            case IEEE_ADDRESS:
                return 8;

            case SECURITY_KEY:
                return 16;

            case OCTET_STRING:
            case CHARACTER_STRING:
                return 1;

            case LONG_OCTET_STRING:
            case LONG_CHARACTER_STRING:
            case ZIGBEEARRAY:
            case STRUCT:
                return 2;

            // NULL and any constant not listed above, such as SET, give 0, so their
            // instances hold only the type byte.
            case NULL:
            default:
                return 0;
        }
    }

    public static Collection<ZCLDataType> getAll() {
        return Arrays.asList(ZCLDataType.values());
    }

    public static ZCLDataType getInstance(byte dataType) {
        // Masking keeps the byte unsigned, so (byte)0xE2 looks up 226 and finds UTC_TIME instead
        // of searching for -30.
        return getInstance((short)(dataType & 0xFF));
    }

    /**
     * Searches all constants on every call and returns null when no code matches, for example for
     * 0xFF.
     */
    public static ZCLDataType getInstance(short dataType) {
        Collection<ZCLDataType> list = getAll();
        for(ZCLDataType zclDataType : list) {
            if(dataType == zclDataType.getValue())
                return zclDataType;
        }

        return null;
    }

    public static Optional<ZCLDataType> get(short typeID) {
        return Optional.ofNullable(getInstance(typeID));
    }

    public static Optional<ZCLDataType> get(byte typeID) {
        return Optional.ofNullable(getInstance(typeID));
    }

    public AnyType getInstance() {
        AnyType aT = new AnyType();
        // The value after the type byte is zero-filled: UINT16 gives {0x21, 0x00, 0x00},
        // SECURITY_KEY gives 17 bytes, and NULL or SET give just the code byte. Variable types get
        // a zeroed length prefix, which means an empty value.
        byte[] ba = new byte[1 + this.getDataTypeSize()];
        Arrays.fill(ba, (byte)0x00);
        ba[0] = (byte)(this.getValue() & 0xFF);
        aT.setBytes(ba);
        return aT;
    }


    public AnyType getInstance(AZigBeeType val) {
        if(val == null) {
            throw new IllegalArgumentException("Value Cannot be NULL");
        }

        // Compares at byte width, so a type ID of (byte)0xF0 matches IEEE_ADDRESS.
        if(val.getZigBeeTypeId() != (byte)this.getValue()) {
            ZCLDataType argumentDataType = getInstance(val.getZigBeeTypeId());
            String expectedType;
            // The message reports the argument's type code: the unsigned code of a known type, or
            // the raw signed byte of an unknown one, so (byte)0xFF prints -1.
            if(argumentDataType == null) {
                expectedType = String.valueOf(val.getZigBeeTypeId());
            }
            else {
                expectedType = String.valueOf(argumentDataType.getValue());
            }

            throw new IllegalArgumentException("Value is incorrect type: " + expectedType + ", expected: " + this.name());
        }

        return new AnyType(val);
    }

    public AnyType getInstance(byte[] contents) {
        if(contents == null) {
            throw new IllegalArgumentException("Contents cannot be NULL");
        }

        // Fixed-size types need exactly getDataTypeSize bytes; variable types accept any length
        // below the all-0xFF invalid marker of their length prefix, e.g. at most 254 for a string.
        if(contents.length != getDataTypeSize() && !isVariableType()) {
            // Thrown, for instance, when 3 bytes are given for UINT16. A fixed type of size 0,
            // such as NULL or SET, accepts only an empty array.
            throw new IllegalArgumentException("Contents invalid size of " + contents.length + ", expected size of " + (getDataTypeSize()));
        }

        // A 2-byte prefix gives a limit of 65535, so long strings, arrays and structures take at
        // most 65534 bytes.
        if(isVariableType() && contents.length >= (1 << (8 * getDataTypeSize())) - 1) {
            throw new IllegalArgumentException("Contents invalid size of " + contents.length + ", too long for a " + getDataTypeSize() + " byte length prefix");
        }

        AnyType aT = new AnyType();
        byte[] ba = null;
        if(isVariableType()) {
            ba = new byte[1 + getDataTypeSize() + contents.length];
        }
        else {
            ba = new byte[1 + getDataTypeSize()];
        }

        Arrays.fill(ba, (byte)0x00);
        ba[0] = (byte)(this.getValue() & 0xFF);

        int index = 1;
        if(isVariableType()) {
            // Little-endian length prefix for variable types
            for (int i = 0; i < getDataTypeSize(); ++i) {
                // Example: 3 bytes as CHARACTER_STRING give {0x42, 0x03, c0, c1, c2}, and 300
                // bytes as LONG_OCTET_STRING get the prefix 0x2C, 0x01.
                ba[index++] = (byte) (contents.length >> (8 * i) & 0xFF);
            }
        }

        // Contents are copied in the order given and not reordered, so a UINT16 given {0x34, 0x12}
        // is stored as {0x21, 0x34, 0x12}.
        System.arraycopy(contents, 0, ba, index, contents.length);
        aT.setBytes(ba);
        return aT;
    }
}
