/*
 * Stores a signed 64-bit value as eight little-endian bytes and exposes it as a BigInteger, with
 * -9223372036854775808 reserved as the invalid marker. Unlike the narrower types, no shift loop is
 * used. serialize reverses the big-endian two's-complement bytes of BigInteger into little-endian
 * order, and deserialize reverses them back before rebuilding the number. Writes go through
 * checkValue before serialize and setBytes.
 */
package com.telnoren.serial.types;

import java.math.BigInteger;

public class Int64 extends AZigBeeType{
    public static final BigInteger MIN_VALUE = new BigInteger("-9223372036854775807");
    public static final BigInteger MAX_VALUE = new BigInteger("9223372036854775807");
    public static final BigInteger INVALID_VALUE = new BigInteger("-9223372036854775808");

    /**
     * Default Constructor Sets a Special Invalid Value For This Class
     */
    public Int64(){
        setBytes(serialize(INVALID_VALUE));
    }

    /**
     * @param v BigInteger Value 
     */
    public Int64(BigInteger v){
        checkValue(v);
        byte[] val = serialize(v);
        setBytes(val);
    }

    private byte[] serialize(BigInteger v){
        byte[] ba = new byte[8];
        //build byte array, pre-filled with the sign byte
        for (int i = 0; i < ba.length; i++) {
            // toByteArray returns only as many bytes as the value needs, so the bytes it does not
            // cover must hold the sign: for -1 it yields one 0xFF byte, and this fill supplies the
            // other seven.
            ba[i] = (byte) (v.signum() < 0 ? 0xFF : 0);
        }
        byte[] val = v.toByteArray();
        // checkValue keeps values within eight bytes of two's complement, so len is at most 8
        // here.
        int len = Math.min(val.length, ba.length);
        for (int i = 0; i < len; i++) {
            // The last, least significant byte of val lands at index 0, which produces
            // little-endian order.
            ba[i] = val[(val.length-(1+i))];
        }
        return ba;
    }


    private BigInteger deserialize(byte[] v){
        byte[] ba = new byte[8];
        BigInteger val;
        if(8 != v.length){
            throw new IllegalArgumentException("Byte Array must be 8 bytes");
        }
        for (int i = 0; i < ba.length; i++) {
            ba[i] = v[(v.length-(1+i))];
        }
        // The byte-array constructor reads the top bit as the sign, so no separate sign extension
        // is needed.
        val = new BigInteger(ba);
        return val;
    }


    public BigInteger getValue(){
        return deserialize(value);
    }

    public void setValue(BigInteger v){
        checkValue(v);
        byte[] ba = serialize(v);
        setBytes(ba);
    }
    private void checkValue(BigInteger v){
        // The range check uses compareTo, because BigInteger values cannot be compared with < or
        // ==.
        if(v.compareTo(MIN_VALUE) < 0 && v.compareTo(INVALID_VALUE) != 0){
            throw new IllegalArgumentException("Value "+v+" is less than the Minimum Value "+MIN_VALUE);
        }else if (v.compareTo(MAX_VALUE) > 0 && v.compareTo(INVALID_VALUE) != 0){
            throw new IllegalArgumentException("Value "+v+" is greater than the Maximum Value "+MAX_VALUE);
        }
    }
    @Override
    public byte getZigBeeTypeId() {
        return 0x2f;
    }
    @Override
    public String toString() {
        return deserialize(value).toString();
    }
    @Override
    public int getMinLength() {
        return 8;
    }
    @Override
    public int getTypeLength(byte[] ba, int offset) {
        return 8;
    }
}
