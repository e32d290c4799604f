/*
 * Stores a signed 24-bit value in three little-endian bytes, with -8388608 reserved as the invalid
 * marker that the no-argument constructor sets. A write passes through checkValue, serialize and
 * setBytes, in that order. A read decodes the inherited value array with deserialize, which
 * rejects any length other than three.
 */
package com.telnoren.serial.types;

public class Int24 extends AZigBeeType{
    public static final int MIN_VALUE = -8388607;
    public static final int MAX_VALUE = 8388607;
    /**
     * One below MIN_VALUE and encoded as 0x00 0x00 0x80; checkValue admits it only by exact match.
     */
    public static final int INVALID_VALUE = -8388608; 

    /**
     * Default Constructor Sets a Special Invalid Value For This Class
     */
    public Int24(){
        setBytes(serialize(INVALID_VALUE));
    }

    /**
     * @param v Integer Value 
     */
    public Int24(int v){
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(int v){
        byte[] ba = new byte[3];
        //build byte array
        for (int i = 0; i < ba.length; i++) {
            // An int is wider than 24 bits, so only bytes 0 to 2 are kept: -1 gives 0xFF 0xFF
            // 0xFF.
            ba[i] = (byte) ((v >> (8 * i)) & 0xff);
        }
        return ba;
    }

    private int deserialize(byte[] v){
        int  val = 0;
        if(3 != v.length){
            throw new IllegalArgumentException("Byte Array must be 3 bytes");
        }
        for (int i = 0; i < v.length; i++) {
            val += (v[i] & 0xff) << (8 * i);
        }
        //Sign Extend
        val = (val & (0x7FFFFF))-(val&(0x800000));
        return val;
    }

    public int getValue(){
        return deserialize(value);
    }

    public void setValue(int v){
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }
    private void checkValue(int v){
        // Throws IllegalArgumentException for anything outside plus or minus 8388607, unless v is
        // exactly INVALID_VALUE.
        if(v < MIN_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is less than the Minimum Value "+MIN_VALUE);
        }else if (v > MAX_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is greater than the Maximum Value "+MAX_VALUE);
        }
    }
    @Override
    public byte getZigBeeTypeId() {
        return 0x2a;
    }

    @Override
    public String toString() {
        return ""+deserialize(value);
    }

    @Override
    public int getMinLength() {
        return 3;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        return 3;
    }
}
