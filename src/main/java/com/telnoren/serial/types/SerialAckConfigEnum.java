/*
 * Keeps a serial ACK setting as one raw byte and translates it to a named constant on demand.
 * Setting a code serializes it into a one-byte array for setBytes. Reading decodes the inherited
 * value field, and the labels come from a static map from code to constant. Any byte can be
 * stored, and only 0, 1 and 0xFF have names.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class SerialAckConfigEnum extends AZigBeeType {
    public enum ConcreteSerialAckConfigEnum {
        SERIAL_ACK_DISABLED((byte) 0, "Serial ACK Disabled"),
        SERIAL_ACK_ENABLED((byte) 1, "Serial ACK Enabled"),
        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");
    
        private byte code;
        private String label ;
    
        /**
         * Keyed by each constant's code after all constants exist. A repeated code would let the
         * later constant win, so codes must stay unique.
         */
        private static Map<Byte,ConcreteSerialAckConfigEnum> mapping;
    
        static {
            mapping = new HashMap<Byte, ConcreteSerialAckConfigEnum>();
            for (ConcreteSerialAckConfigEnum e: ConcreteSerialAckConfigEnum.values())
                mapping.put(e.getCode(), e);
            }
    
        ConcreteSerialAckConfigEnum(byte code, String label) {
            this.label = label;
            this.code = code;
            }
    
        public static ConcreteSerialAckConfigEnum get(byte v) {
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
     * Defaults to 0xFF, so a fresh object is neither ACK disabled (0) nor enabled (1).
     */
    public SerialAckConfigEnum() {
        setCode(ConcreteSerialAckConfigEnum.MMB_INVALID_VALUE.getCode());
        }
    
    public SerialAckConfigEnum(byte code) {
        setCode(code);
        }
    
    private byte[] serialize(byte v) {
        byte[] bytes = new byte[MIN_LENGTH];
        for (int i=0;i<bytes.length;i++) {
            bytes[i] = (byte)((v >> (8*i))& 0xff);
            }
        return bytes;
        }
    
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
    
    /**
     * Accepts any byte without checking it against the constants. An unlisted code such as 5 is
     * kept and reported as unknown by getLabel and toString.
     */
    public void setValue(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    public static ConcreteSerialAckConfigEnum getConcreteSerialAckConfigEnum(byte v) {
        return ConcreteSerialAckConfigEnum.get(v);
        }
    
    public byte getCode() {
        return deserialize(value);
        }
    
    private void setCode(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    public String getLabel() {
        ConcreteSerialAckConfigEnum e = ConcreteSerialAckConfigEnum.get(getCode());
        return (e == null) ? "Unknown Value " : e.getLabel();
        }

    public byte getZigBeeTypeId() {
        return  (byte)0x30;
        }

    public int getMinLength() {
        return MIN_LENGTH;
        }

    /**
     * Ignores the array and offset because the width is always one byte.
     */
    public int getTypeLength(byte[] ba, int offset) {
        return MIN_LENGTH;
        }

    /**
     * Prints the label and the signed code, e.g. "Serial ACK Enabled 1" or "Unknown Value 5".
     */
    public String toString() {
        ConcreteSerialAckConfigEnum e = ConcreteSerialAckConfigEnum.get(getCode());
        return (e == null) ? "Unknown Value " + getCode() : e.getLabel() + " " + getCode();
        }
    
    private static final int MIN_LENGTH = 1;
    }
