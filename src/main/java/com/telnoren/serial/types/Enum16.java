/*
 * Keeps a two-byte enumeration code in the inherited byte array, least significant byte first. Its
 * nested enum has one entry, the invalid-value marker -1. serialize and deserialize convert
 * between the short and its two bytes. getLabel and toString decode the stored bytes and look the
 * result up in the nested map.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class Enum16 extends AZigBeeType {

	public enum ConcreteEnum16 {
		MMB_INVALID_VALUE((short) -1, "MMB Invalid Value");


		private short code;
		private String label;
		private static Map<Short, ConcreteEnum16> mapping;
		
		static {
			mapping = new HashMap<Short, ConcreteEnum16>();
			for(ConcreteEnum16 e : ConcreteEnum16.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteEnum16(short newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteEnum16 get(short code) {
			return mapping.get(code);
		}
		
		public short getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public Enum16(){
        setCode(ConcreteEnum16.MMB_INVALID_VALUE.getCode());
	}

	public Enum16(short code) {
		setCode(code);
	}

	private byte[] serialize(short code) {
		byte[] bytes = new byte[2];
	
		for(int i = 0; i < 2; i++){
			// Byte i takes bits 8i to 8i+7, so 0x1234 becomes {0x34, 0x12}.
			bytes[i] = (byte) (((code) >> (8*i)) & 0xFF);
		}
		return bytes;
	}

	private short deserialize(byte [] bytes) {
		short val = 0;

		if(2 != bytes.length){
			throw new IllegalArgumentException("Byte Array must be 2 bytes");
		}	    

		for(int i = 0; i < 2; i++){
			// The sum is built as an int and narrowed to short on each add: {0xFF, 0xFF} gives 255
			// + 65280 = 65535, which is stored as -1.
			val += ((bytes[i] & 0xFF) << (8*i));
		}
		
		return val;
	}

	public short getValue() {
		return deserialize(super.value);
	}
	
	public void setValue(short code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public static ConcreteEnum16 getConcreteEnum16(short code) {
		return ConcreteEnum16.get(code);
	}

	public short getCode() {
		return deserialize(super.value);
	}

	private void setCode(short code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		// Only -1 is in the map, so any other code gives the unknown text.
		ConcreteEnum16 e = ConcreteEnum16.get(getCode());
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
		return (byte) 49;
	}

	@Override
	public String toString() {
		ConcreteEnum16 e = ConcreteEnum16.get(getCode());
		String result;
		if(e == null){
			result = "Unknown Value " + getCode();
		} else {		
			result = e.getLabel() + " " + getCode();
		}
		return result;
	}

	@Override
	public int getMinLength() {
		return 2;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		// Fixed at two bytes whatever the data holds.
		return 2;
	}
}
