/*
 * Represents a stack profile as one stored byte, with a nested enum that names the codes. Input
 * bytes are serialized into a one-element array and handed to setBytes. Reads decode the inherited
 * value field and resolve the byte through a static code map. Only ZIGBEE_PRO and the invalid
 * marker have constants, so most bytes label as unknown.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class StackProfileEnum extends AZigBeeType {
    public enum ConcreteStackProfileEnum {
        ZIGBEE_PRO((byte) 2, "ZigBee Pro"),
        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");
    
        private byte code;
        private String label ;
    
        /**
         * Populated in the static block, which runs after every constant is constructed, so
         * values() is complete when it iterates.
         */
        private static Map<Byte,ConcreteStackProfileEnum> mapping;
    
        static {
            mapping = new HashMap<Byte, ConcreteStackProfileEnum>();
            for (ConcreteStackProfileEnum e: ConcreteStackProfileEnum.values())
                mapping.put(e.getCode(), e);
            }
    
        ConcreteStackProfileEnum(byte code, String label) {
            this.label = label;
            this.code = code;
            }
    
        /**
         * Only 2 and 0xFF (looked up as -1) find a constant; 0, 1 and every other byte give null.
         */
        public static ConcreteStackProfileEnum get(byte v) {
            return mapping.get(v);
            }
    
        public byte getCode() {
            return code;
            }
    
        public String getLabel() {
            return label;
            }
        }
    
    public StackProfileEnum() {
        setCode(ConcreteStackProfileEnum.MMB_INVALID_VALUE.getCode());
        }
    
    public StackProfileEnum(byte code) {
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
     * Rejects arrays whose length is not one. The single byte is returned as the same signed byte,
     * so setCode followed by getCode always gives back the input.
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
    
    public static ConcreteStackProfileEnum getConcreteStackProfileEnum(byte v) {
        return ConcreteStackProfileEnum.get(v);
        }
    
    public byte getCode() {
        return deserialize(value);
        }
    
    private void setCode(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    public String getLabel() {
        ConcreteStackProfileEnum e = ConcreteStackProfileEnum.get(getCode());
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

    /**
     * Falls back to "Unknown Value " plus the signed code when the lookup gives null, e.g.
     * "Unknown Value 0"; otherwise prints "ZigBee Pro 2".
     */
    public String toString() {
        ConcreteStackProfileEnum e = ConcreteStackProfileEnum.get(getCode());
        return (e == null) ? "Unknown Value " + getCode() : e.getLabel() + " " + getCode();
        }
    
    private static final int MIN_LENGTH = 1;
    }
