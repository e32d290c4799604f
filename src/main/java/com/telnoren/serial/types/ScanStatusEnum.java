/*
 * Wraps a one-byte scan status code as a ZigBee type and maps it to a named constant with a label.
 * Each constructor and setter turns the byte into a one-element array for setBytes. Getters decode
 * the inherited value field back to that byte and resolve it through a static code map, so
 * unlisted codes survive storage but print as unknown.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ScanStatusEnum extends AZigBeeType {
    public enum ConcreteScanStatusEnum {
        SCAN_COMPLETED_SUCCESSFULLY((byte) 0, "Scan Completed Successfully"),
        BUSY_OR_UNABLE_TO_INITIATE_SCAN((byte) 1, "Busy or Unable to Initiate Scan"),
        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");
    
        private byte code;
        private String label ;
    
        /**
         * Built from values() after every constant has been constructed. Lookups autobox the byte,
         * so 0xFF is found under the key -1.
         */
        private static Map<Byte,ConcreteScanStatusEnum> mapping;
    
        static {
            mapping = new HashMap<Byte, ConcreteScanStatusEnum>();
            for (ConcreteScanStatusEnum e: ConcreteScanStatusEnum.values())
                mapping.put(e.getCode(), e);
            }
    
        ConcreteScanStatusEnum(byte code, String label) {
            this.label = label;
            this.code = code;
            }
    
        public static ConcreteScanStatusEnum get(byte v) {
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
     * The default object holds 0xFF, the MMB_INVALID_VALUE code, rather than 0, so it does not
     * read as a successful scan.
     */
    public ScanStatusEnum() {
        setCode(ConcreteScanStatusEnum.MMB_INVALID_VALUE.getCode());
        }
    
    public ScanStatusEnum(byte code) {
        setCode(code);
        }
    
    /**
     * Takes the low byte of v. With MIN_LENGTH 1 the loop runs once with a zero shift, so the
     * array is just {v}.
     */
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
    
    public void setValue(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    public static ConcreteScanStatusEnum getConcreteScanStatusEnum(byte v) {
        return ConcreteScanStatusEnum.get(v);
        }
    
    public byte getCode() {
        return deserialize(value);
        }
    
    private void setCode(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    /**
     * Returns "Unknown Value " with no number for codes other than 0, 1 and 0xFF; toString adds
     * the number.
     */
    public String getLabel() {
        ConcreteScanStatusEnum e = ConcreteScanStatusEnum.get(getCode());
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
        ConcreteScanStatusEnum e = ConcreteScanStatusEnum.get(getCode());
        return (e == null) ? "Unknown Value " + getCode() : e.getLabel() + " " + getCode();
        }
    
    private static final int MIN_LENGTH = 1;
    }
