/*
 * Stores a signed 32-bit value as four little-endian bytes, and exposes it through long rather
 * than int. The no-argument constructor sets -2147483648 as the invalid marker. Writes go through
 * checkValue, serialize and setBytes, in that order. Reads rebuild the number with deserialize,
 * which requires exactly four bytes and restores the sign from bit 31.
 */
package com.telnoren.serial.types;

public class Int32 extends AZigBeeType{
    public static final long MIN_VALUE = -2147483647;
    public static final long MAX_VALUE = 2147483647; 
    /**
     * Encodes as 0x00 0x00 0x00 0x80; checkValue exempts it by exact match because it is below
     * MIN_VALUE.
     */
    public static final long INVALID_VALUE = -2147483648;

    /**
     * Default Constructor Sets a Special Invalid Value For This Class
     */
    public Int32(){
        setBytes(serialize(INVALID_VALUE));
    }

    /**
     * @param v long Value 
     */
    public Int32(long v){
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(long v){
        byte[] ba = new byte[4];
        //build byte array
        for (int i = 0; i < ba.length; i++) {
            // Only the low four bytes of the long are kept, least significant first: 256 gives
            // 0x00 0x01 0x00 0x00.
            ba[i] = (byte) ((v >> (8 * i)) & 0xff);
        }
        return ba;
    }

    private long deserialize(byte[] v){
        long  val = 0;
        if(4 != v.length){
            throw new IllegalArgumentException("Byte Array must be 4 bytes");
        }
        for (int i = 0; i < v.length; i++) {
            // The cast to long happens before the shift, so byte 3 shifted by 24 stays positive
            // instead of overflowing an int.
            val += ((long) (v[i] & 0xff)) << (8 * i);
        }
        //Sign Extend
        val = (val & (0x7FFFFFFFL))-(val&(0x80000000L));
        return val;
    }

    public long getValue(){
        return deserialize(value);
    }

    public void setValue(long v){
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }
    private void checkValue(long v){
        if(v < MIN_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is less than the Minimum Value "+MIN_VALUE);
        }else if (v > MAX_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is greater than the Maximum Value "+MAX_VALUE);
        }
    }
    @Override
    public byte getZigBeeTypeId() {
        return (byte)0x2b;
    }

    @Override
    public String toString() {
        return ""+deserialize(value);
    }

    @Override
    public int getMinLength() {
        return 4;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        return 4;
    }
}
