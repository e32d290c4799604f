/*
 * Carries a one-byte result status and names it through the nested enum of status codes. The byte
 * is stored in the inherited value field by serializing it into a one-element array for setBytes.
 * getCode and getValue decode it back, while getLabel and toString also look it up in the static
 * code map. An object built without a code reads as UNKNOWN_FAILURE, and unlisted codes are kept
 * but shown as unknown.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class StatusEnum extends AZigBeeType {
    /**
     * Codes run from 0 to 16, then 19 and 0xFF. Codes 17, 18 and the others have no constant and
     * take the null path in getLabel and toString.
     */
    public enum ConcreteStatusEnum {
        SUCCESS((byte) 0, "Success"),
        INVALID_CALL((byte) 1, "Invalid Call"),
        INVALID_DATA((byte) 2, "Invalid Data"),
        UNSUPPORTED((byte) 3, "Unsupported"),
        STORAGE_FULL((byte) 4, "Storage Full"),
        NO_ENTRY_FOUND((byte) 5, "No Entry Found"),
        INVALID_DATA_TYPE((byte) 6, "Invalid Data Type"),
        INCORRECT_LENGTH((byte) 7, "Incorrect Length"),
        ENDPOINT_NOT_FOUND((byte) 8, "Endpoint Not Found"),
        CLUSTER_NOT_FOUND((byte) 9, "Cluster Not Found"),
        INVALID_DESTINATION_ADDRESS((byte) 10, "Invalid Destination Address"),
        NO_APS_KEY((byte) 11, "No APS Key"),
        OUT_OF_MEMORY((byte) 12, "Out Of Memory"),
        SEND_FAILURE((byte) 13, "Send Failure"),
        APS_ACK_TIMEOUT((byte) 14, "APS Ack Timeout"),
        ENDPOINT_CONFIGURATION_LOCKED((byte) 15, "Endpoint Configuration Locked"),
        DUPLICATE_DATA((byte) 16, "Duplicate Data"),
        UNRECOGNIZED_COMMAND((byte) 19, "Unrecognized Command"),
        UNKNOWN_FAILURE((byte) 0xFF, "Unknown Failure");
    
        private byte code;
        private String label ;
    
        /**
         * Maps each code to its constant, filled once after all constants exist. Lookups autobox
         * the byte, so UNKNOWN_FAILURE sits under the key -1.
         */
        private static Map<Byte,ConcreteStatusEnum> mapping;
    
        static {
            mapping = new HashMap<Byte, ConcreteStatusEnum>();
            for (ConcreteStatusEnum e: ConcreteStatusEnum.values())
                mapping.put(e.getCode(), e);
            }
    
        ConcreteStatusEnum(byte code, String label) {
            this.label = label;
            this.code = code;
            }
    
        public static ConcreteStatusEnum get(byte v) {
            return mapping.get(v);
            }
    
        public byte getCode() {
            return code;
            }
    
        public String getLabel() {
            return label;
            }
        }
    
    /**
     * A new object reads as UNKNOWN_FAILURE, code 0xFF, not SUCCESS.
     */
    public StatusEnum() {
        setCode(ConcreteStatusEnum.UNKNOWN_FAILURE.getCode());
        }
    
    public StatusEnum(byte code) {
        setCode(code);
        }
    
    private byte[] serialize(byte v) {
        byte[] bytes = new byte[MIN_LENGTH];
        for (int i=0;i<bytes.length;i++) {
            bytes[i] = (byte)((v >> (8*i))& 0xff);
            }
        return bytes;
        }
    
    /**
     * The single byte is masked, cast back to a signed byte and shifted by zero, so 0xFF returns
     * -1 and 19 returns 19. Any array not exactly one byte long throws IllegalArgumentException.
     */
    private byte deserialize(byte[] v) {
        byte val = 0;
        if (MIN_LENGTH != v.length) {
            throw new IllegalArgumentException("Byte Array must be " + MIN_LENGTH + " bytes");
            }
        for (int i=0;i<MIN_LENGTH;i++) {
            val += (byte)(v[i] & 0xFF) << (8*i);
            }
        return val;
        }
    
    public byte getValue() {
        return deserialize(value);
        }
    
    public void setValue(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    public static ConcreteStatusEnum getConcreteStatusEnum(byte v) {
        return ConcreteStatusEnum.get(v);
        }
    
    public byte getCode() {
        return deserialize(value);
        }
    
    private void setCode(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    /**
     * Gives "Unknown Value " without the number for unlisted codes such as 17; toString is the
     * place that adds it.
     */
    public String getLabel() {
        ConcreteStatusEnum e = ConcreteStatusEnum.get(getCode());
        return (e == null) ? "Unknown Value " : e.getLabel();
        }

    public byte getZigBeeTypeId() {
        return  (byte)0x30;
        }

    public int getMinLength() {
        return MIN_LENGTH;
        }

    public int getTypeLength(byte[] ba, int offset) {
        return MIN_LENGTH;
        }

    public String toString() {
        ConcreteStatusEnum e = ConcreteStatusEnum.get(getCode());
        return (e == null) ? "Unknown Value " + getCode() : e.getLabel() + " " + getCode();
        }
    
    /**
     * As a compile-time constant it is already set when the constructors call serialize, even
     * though it is declared last.
     */
    private static final int MIN_LENGTH = 1;
    }
