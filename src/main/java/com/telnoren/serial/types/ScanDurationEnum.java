/*
 * Holds one scan duration code as a single byte in the inherited value field and names it through
 * the nested enum. Writes go through serialize into a one-byte array passed to setBytes. Reads run
 * deserialize on value and, for labels and text, look the byte up in the enum's map. A code with
 * no constant is still stored and read back unchanged.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ScanDurationEnum extends AZigBeeType {
    public enum ConcreteScanDurationEnum {
        MS_31((byte) 0, "ms 31"),
        MS_46((byte) 1, "ms 46"),
        MS_77((byte) 2, "ms 77"),
        MS_138((byte) 3, "ms 138"),
        MS_261((byte) 4, "ms 261"),
        MS_507((byte) 5, "ms 507"),
        MS_998((byte) 6, "ms 998"),
        MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");
    
        private byte code;
        private String label ;
    
        /**
         * Filled by the static block below once all constants exist, since enum constants are
         * created before that block runs. Codes must stay distinct, because a repeated code would
         * make the later constant replace the earlier one here.
         */
        private static Map<Byte,ConcreteScanDurationEnum> mapping;
    
        static {
            mapping = new HashMap<Byte, ConcreteScanDurationEnum>();
            for (ConcreteScanDurationEnum e: ConcreteScanDurationEnum.values())
                mapping.put(e.getCode(), e);
            }
    
        ConcreteScanDurationEnum(byte code, String label) {
            this.label = label;
            this.code = code;
            }
    
        /**
         * Returns null for bytes with no constant, such as 7.
         */
        public static ConcreteScanDurationEnum get(byte v) {
            return mapping.get(v);
            }
    
        public byte getCode() {
            return code;
            }
    
        public String getLabel() {
            return label;
            }
        }
    
    public ScanDurationEnum() {
        setCode(ConcreteScanDurationEnum.MMB_INVALID_VALUE.getCode());
        }
    
    public ScanDurationEnum(byte code) {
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
     * With one byte, the & 0xFF value is cast back to a signed byte and shifted by zero, so 0xFF
     * reads back as -1, the same byte serialize wrote. Arrays of any other length throw.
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
    
    public static ConcreteScanDurationEnum getConcreteScanDurationEnum(byte v) {
        return ConcreteScanDurationEnum.get(v);
        }
    
    public byte getCode() {
        return deserialize(value);
        }
    
    private void setCode(byte v) {
        byte[] bytes = serialize(v);
        setBytes(bytes);
        }
    
    public String getLabel() {
        ConcreteScanDurationEnum e = ConcreteScanDurationEnum.get(getCode());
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
     * Unknown codes show their signed value, so 0x80 gives "Unknown Value -128", while the default
     * object prints "MMB Invalid Value -1".
     */
    public String toString() {
        ConcreteScanDurationEnum e = ConcreteScanDurationEnum.get(getCode());
        return (e == null) ? "Unknown Value " + getCode() : e.getLabel() + " " + getCode();
        }
    
    private static final int MIN_LENGTH = 1;
    }
