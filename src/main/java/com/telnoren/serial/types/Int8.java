/*
 * Stores a signed 8-bit value in a single byte and exposes it through short. The no-argument
 * constructor sets -128 as the invalid marker. Writes pass through checkValue, serialize and
 * setBytes, in that order. Reads go through deserialize, which requires a one-byte array and
 * rebuilds the sign from bit 7.
 */
package com.telnoren.serial.types;

public class Int8 extends AZigBeeType{
    public static final short MIN_VALUE = -127;
    public static final short MAX_VALUE = 127;
    /**
     * Encodes as 0x80 and sits below MIN_VALUE, so checkValue must admit it by exact match.
     */
    public static final short INVALID_VALUE = -128;
    /**
     * Default Constructor Sets a Special Invalid Value For This Class
     */
    public Int8(){
        setBytes(serialize(INVALID_VALUE));
    }
    /**
    * @param v short Value 
    **/ 
    public Int8(short v){
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }
    private byte[] serialize(short v){
        byte[] ba = new byte[1];
        //build byte array
        for (int i = 0; i < ba.length; i++) {
            // The loop runs once and keeps only the low byte of the short: -5 gives 0xFB.
            ba[i] = (byte) ((v >> (8 * i)) & 0xff);
        }
        return ba;
    }
    private short deserialize(byte[] v){
        short  val = 0;
        if(1 != v.length){
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }
        for (int i = 0; i < 1; i++) {
            val += ((short) (v[i] & 0xff)) << (8 * i);
        }
        //Sign Extend
        val = (short) ((val & (0x7F))-(val&(0x80)));
        return val;
    }
    public short getValue(){
        return deserialize(value);
    }
    public void setValue(short v){
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }
    private void checkValue(short v){
        // Throws IllegalArgumentException outside plus or minus 127, unless v is exactly
        // INVALID_VALUE.
        if(v < MIN_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is less than the Minimum Value "+MIN_VALUE);
        }else if (v > MAX_VALUE && v != INVALID_VALUE){
            throw new IllegalArgumentException("Value "+v+" is greater than the Maximum Value "+MAX_VALUE);
        }
    }
    @Override
    public byte getZigBeeTypeId() {
        return 0x28;
    }
    @Override
    public String toString() {
        return ""+deserialize(value);
    }
    @Override
    public int getMinLength() {
        return 1;
    }
    @Override
    public int getTypeLength(byte[] ba, int offset) {
        return 1;
    }
}
