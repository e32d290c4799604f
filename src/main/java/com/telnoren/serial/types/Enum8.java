/*
 * Stores a generic one-byte enumeration code in the inherited byte array and names it through a
 * nested enum that knows only the invalid-value marker -1. Writes go through serialize to
 * setBytes, and reads decode the inherited value field. getLabel and toString resolve the code
 * through the nested static map, falling back to an unknown-value text.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class Enum8 extends AZigBeeType {

	public enum ConcreteEnum8 {
		MMB_INVALID_VALUE((byte) -1, "MMB Invalid Value");


		private byte code;
		private String label;
		private static Map<Byte, ConcreteEnum8> mapping;
		
		static {
			mapping = new HashMap<Byte, ConcreteEnum8>();
			for(ConcreteEnum8 e : ConcreteEnum8.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteEnum8(byte newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteEnum8 get(byte code) {
			return mapping.get(code);
		}
		
		public byte getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public Enum8(){
        // A new instance therefore starts as -1 and reads back as "MMB Invalid Value".
        setCode(ConcreteEnum8.MMB_INVALID_VALUE.getCode());
	}

	public Enum8(byte code) {
		setCode(code);
	}

	private byte[] serialize(byte code) {
		byte[] bytes = new byte[1];
	
		for(int i = 0; i < 1; i++){
			bytes[i] = (byte) (((code) >> (8*i)) & 0xFF);
		}
		return bytes;
	}

	private byte deserialize(byte [] bytes) {
		byte val = 0;

		if(1 != bytes.length){
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}	    

		for(int i = 0; i < 1; i++){
			val += ((bytes[i] & 0xFF) << (8*i));
		}
		
		// Returns the signed byte, so a stored 0x80 reads as -128.
		return val;
	}

	public byte getValue() {
		return deserialize(super.value);
	}
	
	public void setValue(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public static ConcreteEnum8 getConcreteEnum8(byte code) {
		return ConcreteEnum8.get(code);
	}

	public byte getCode() {
		return deserialize(super.value);
	}

	private void setCode(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		ConcreteEnum8 e = ConcreteEnum8.get(getCode());
		String result;
		if(e == null){
			result = "Unknown Value ";
		} else {
			result = e.getLabel();
		}
		
		return result;
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte) 48;
	}

	@Override
	public String toString() {
		ConcreteEnum8 e = ConcreteEnum8.get(getCode());
		String result;
		if(e == null){
			result = "Unknown Value " + getCode();
		} else {		
			// The code goes after the label, so a default instance prints "MMB Invalid Value -1".
			result = e.getLabel() + " " + getCode();
		}
		return result;
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		// Each encoding is one byte, so data and offset are not read.
		return 1;
	}
}
