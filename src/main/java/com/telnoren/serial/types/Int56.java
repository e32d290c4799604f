/*
 * Stores a signed 56-bit value as seven little-endian bytes in a long. The no-argument constructor
 * sets -2^55 as the invalid marker. Writing validates with checkValue, serializes, then calls
 * setBytes. Reading decodes the inherited value array, which must be exactly seven bytes, and
 * sign-extends from bit 55, so the long returned by getValue is negative whenever that bit is set.
 */
package com.telnoren.serial.types;

public class Int56 extends AZigBeeType{
    public static final long MIN_VALUE = -36028797018963967L;
    public static final long MAX_VALUE = 36028797018963967L;
    /**
     * Equals -2^55 and encodes as six 0x00 bytes and then 0x80; checkValue admits it by exact
     * match.
     */
    public static final long INVALID_VALUE =-36028797018963968L;

    /**
     * Default Constructor Sets a Special Invalid Value For This Class
     */
    public Int56(){
        setBytes(serialize(INVALID_VALUE));
    }

    /**
     * @param v long Value 
     */
    public Int56(long v){
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }
    private byte[] serialize(long v){
        byte[] ba = new byte[7];
        //build byte array
        for (int i = 0; i < ba.length; i++) {
            // Only bytes 0 to 6 of the long are written, least significant first; the top byte of
            // the long is dropped.
            ba[i] = (byte) ((v >> (8 * i)) & 0xff);
        }
        return ba;
    }

    private long deserialize(byte[] v){
        long  val = 0;
        if(7 != v.length){
            throw new IllegalArgumentException("Byte Array must be 7 bytes");
        }
        for (int i = 0; i < v.length; i++) {
            // The long cast comes before the shift so that shifts of 32 to 48 bits keep their
            // bytes.
            val += ((long) (v[i] & 0xff)) << (8 * i);
        }
        //Sign Extend
        val = (val & (0x7FFFFFFFFFFFFFL))-(val&(0x80000000000000L));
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
        // Throws IllegalArgumentException outside plus or minus 36028797018963967, unless v is
        // exactly INVALID_VALUE.
        if(v < MIN_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is less than the Minimum Value "+MIN_VALUE);
        }else if (v > MAX_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is greater than the Maximum Value "+MAX_VALUE);
        }
    }
    @Override
    public byte getZigBeeTypeId() {
        return 0x2e;
    }
    @Override
    public String toString() {
        return ""+deserialize(value);
    }
    @Override
    public int getMinLength() {
        return 7;
    }
    @Override
    public int getTypeLength(byte[] ba, int offset) {
        return 7;
    }
}
