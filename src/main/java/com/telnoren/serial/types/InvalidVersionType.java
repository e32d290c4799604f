/*
 * Wraps an octet string whose stored array keeps its length byte in front of the data. The
 * byte-array constructor accepts an array that already has its prefix, after checking that the
 * prefix matches. setValue instead takes raw data and builds the prefix itself. getValue and
 * toString both skip the prefix, and getTypeLength lets a parser find where one such value ends
 * inside a larger buffer.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * A length-prefixed octet string: the first byte holds the number of data bytes
 * that follow, with 0xFF marking an invalid value.
 */
public class InvalidVersionType extends AZigBeeType{
    /**
     * Construct An Empty InvalidVersionType
     */
    public InvalidVersionType(){
        // getMinLength returns 1, so the empty value is a single length byte of zero.
        byte[] val = new byte[getMinLength()];
        Arrays.fill(val, (byte)0);
        setBytes(val);
    }
    public InvalidVersionType(byte[] v){
        if(null == v){
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        } else {
            int len = 0;
            if(1 > v.length){
                throw new IllegalArgumentException("InvalidVersionType Must Be At Least 1 bytes");
            }
            len = v[0] & 0xff;
            // Any length other than 0xFF must match the array exactly: 3, a, b, c is accepted,
            // while 3, a, b is rejected.
            if(((len+1) != (v.length)) && (0xFF != len)){
                throw new IllegalArgumentException("InvalidVersionType Must Be "+(len+1)+" Bytes");
            }
            // The 0xFF marker is accepted only on its own, with no data bytes after it.
            if(0xFF == len && 1 != v.length){
                throw new IllegalArgumentException("Invalid InvalidVersionType  Must Be 1 bytes");
            }
        }
        setBytes(v);
    }
   public byte[] getValue(){
        // For a bare length byte, including the 0xFF marker, this returns an empty array.
        return Arrays.copyOfRange(this.value, 1, this.value.length);
   }
   public void setValue(byte[] v){
        if(null == v){
            throw new IllegalArgumentException("Byte Array Must Not Be Null");
        } else if(0xFE < v.length){
            throw new IllegalArgumentException("InvalidVersionType May Contain a Maximum of 254 Octets");
        } else{
            byte[] ba = new byte[v.length + 1];
            ba[0] = (byte) (v.length & 0xff);
            for (int i = 0; i < v.length; i++) {
                ba[1 + i] = v[i];
            }
            setBytes(ba);
        }
        
   }
    @Override
    public byte getZigBeeTypeId() {
        return 0x48;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Skip the Byte That Is The Length Field
        for (int i = 1; i < this.value.length; i++) {
            String s = Integer.toHexString(this.value[i]&(0xFF));
            // Pads single-digit hex so that each byte prints as two characters: 0x0A prints as 0a.
            if(1 == s.length()){
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString();
    }
    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] ba, int offset) {
        // Reads the prefix at offset within a larger buffer; a prefix of 5 means this value spans
        // 6 bytes.
        int len = ba[offset]&0xFF;
        // The 0xFF invalid marker carries no data bytes.
        if(0xFF == len){
            return 1;
        }
        return len+1;
    }
}
