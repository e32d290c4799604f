/*
 * Holds a signed 16-bit value as two little-endian bytes. The no-argument constructor stores the
 * most negative bit pattern as an invalid marker. Constructors and setValue run checkValue, then
 * serialize, then setBytes, in that order. getValue and toString decode the inherited value array
 * through deserialize, which rejects any array that is not exactly two bytes long.
 */
package com.telnoren.serial.types;

public class Int16 extends AZigBeeType{
    public static final int MIN_VALUE = -32767;
    public static final int MAX_VALUE = 32767;
    /**
     * Lies one below MIN_VALUE, so checkValue has to let it through by exact match; it encodes as
     * 0x00 then 0x80.
     */
    public static final int INVALID_VALUE = -32768;
    /**
     * Default Constructor Sets a Special Invalid Value For This Class
     */
    public Int16(){
        setBytes(serialize(INVALID_VALUE));
    }
    /**
    * @param v Integer Value
    **/ 
    public Int16(int v){
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }
    private byte[] serialize(int v){
        byte[] ba = new byte[2];
        //build byte array
        for (int i = 0; i < ba.length; i++) {
            // Each pass shifts the next byte down and masks it, least significant first: 300
            // (0x012C) gives 0x2C then 0x01.
            ba[i] = (byte) ((v >> (8 * i)) & 0xff);
        }
        return ba;
    }
    private int deserialize(byte[] v){
        int  val = 0;
        if(2 != v.length){
            throw new IllegalArgumentException("Byte Array must be 2 bytes");
        }
        for (int i = 0; i < 2; i++) {

            val += (v[i] & 0xff) << (8 * i);
        }
        //Sign Extend
        val = (val & (0x7FFF))-(val&(0x8000));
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
        // Throws outside the symmetric range, except for INVALID_VALUE, which setValue can then
        // write back.
        if(v < MIN_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is less than the Minimum Value "+MIN_VALUE);
        }else if (v > MAX_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is greater than the Maximum Value "+MAX_VALUE);
        }
    }

    @Override
    public byte getZigBeeTypeId() {
        return 0x29;
    }
    @Override
    public String toString() {
        return ""+deserialize(value);
    }
    @Override
    public int getMinLength() {
        return 2;
    }
    @Override
    public int getTypeLength(byte[] ba, int offset) {
        return 2;
    }
}
