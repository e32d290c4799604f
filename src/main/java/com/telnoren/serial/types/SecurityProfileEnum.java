/*
 * Stores a security profile code as one byte and gives it a name through the nested enum. Values
 * enter through the constructors or setValue, which serialize the byte and pass it to setBytes.
 * getCode, getValue, getLabel and toString all decode the inherited value field first, and the
 * last two then look the byte up in the static map. A new object without an argument starts at
 * NO_SECURITY.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class SecurityProfileEnum extends AZigBeeType {
    public enum ConcreteSecurityProfileEnum {
        HA((byte) 0, "HA"),
        SE((byte) 1, "SE"),
        NO_SECURITY((byte) 0xFF, "No Security");
    
        private byte code;
        private String label ;
    
        /**
         * One entry per constant, keyed by its code and filled once in the static block. A null
         * result from this map means the code has no constant.
         */
        private static Map<Byte,ConcreteSecurityProfileEnum> mapping;
    
        static {
            mapping = new HashMap<Byte, ConcreteSecurityProfileEnum>();
            for (ConcreteSecurityProfileEnum e: ConcreteSecurityProfileEnum.values())
                mapping.put(e.getCode(), e);
            }
    
        ConcreteSecurityProfileEnum(byte code, String label) {
            this.label = label;
            this.code = code;
            }
    
        public static ConcreteSecurityProfileEnum get(byte v) {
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
     * The default is NO_SECURITY's 0xFF; the code 0 would mean HA.
     */
    public SecurityProfileEnum() {
        setCode(ConcreteSecurityProfileEnum.NO_SECURITY.getCode());
        }
    
    public SecurityProfileEnum(byte code) {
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
     * Requires exactly one byte and throws on any other length. The byte comes back signed, so
     * 0xFF returns -1, which matches the key NO_SECURITY was stored under.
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
    
    public static ConcreteSecurityProfileEnum getConcreteSecurityProfileEnum(byte v) {
        return ConcreteSecurityProfileEnum.get(v);
        }
    
    public byte getCode() {
        return deserialize(value);
        }
    
    private void setCode(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    public String getLabel() {
        ConcreteSecurityProfileEnum e = ConcreteSecurityProfileEnum.get(getCode());
        return (e == null) ? "Unknown Value " : e.getLabel();
        }

    /**
     * Same fixed type id as the other enum wrappers here; it does not depend on the stored code.
     */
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
        ConcreteSecurityProfileEnum e = ConcreteSecurityProfileEnum.get(getCode());
        return (e == null) ? "Unknown Value " + getCode() : e.getLabel() + " " + getCode();
        }
    
    private static final int MIN_LENGTH = 1;
    }
