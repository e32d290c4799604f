package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

/**
 * A single-byte enumeration of a frame field, whose only named value is MMB_INVALID_VALUE. It
 * is not a ZCL data type, so it has no type id.
 */
public class SerialEnum8 extends ASerialType {

	public enum ConcreteSerialEnum8 {
		MMB_INVALID_VALUE((byte) -1, "MMB Invalid Value");


		private byte code;
		private String label;
		private static Map<Byte, ConcreteSerialEnum8> mapping;
		
		static {
			// This runs after the constants exist, because enum constants are declared first and
			// static initializers run in textual order.
			mapping = new HashMap<Byte, ConcreteSerialEnum8>();
			for(ConcreteSerialEnum8 e : ConcreteSerialEnum8.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteSerialEnum8(byte newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteSerialEnum8 get(byte code) {
			return mapping.get(code);
		}
		
		public byte getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public SerialEnum8(){
        setCode(ConcreteSerialEnum8.MMB_INVALID_VALUE.getCode());
	}

	public SerialEnum8(byte code) {
		setCode(code);
	}

	private byte[] serialize(byte code) {
		byte[] bytes = new byte[1];
	
		for(int i = 0; i < 1; i++){
			// With one byte the shift is zero, so the code is copied as it is.
			bytes[i] = (byte) (((code) >> (8*i)) & 0xFF);
		}
		return bytes;
	}

	private byte deserialize(byte [] bytes) {
		byte val = 0;

		// An empty buffer or a longer buffer throws.
		if(1 != bytes.length){
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}	    

		for(int i = 0; i < 1; i++){
			// 0x80 masks to 128 and narrows back to -128, so the sign is kept.
			val += ((bytes[i] & 0xFF) << (8*i));
		}
		
		return val;
	}

	public byte getValue() {
		return deserialize(super.value);
	}
	
	public void setValue(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public static ConcreteSerialEnum8 getConcreteSerialEnum8(byte code) {
		return ConcreteSerialEnum8.get(code);
	}

	public byte getCode() {
		return deserialize(super.value);
	}

	private void setCode(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		// Any code other than -1 has no constant, so this falls back to the fixed label.
		ConcreteSerialEnum8 e = ConcreteSerialEnum8.get(getCode());
		String result;
		if(e == null){
			result = "Unknown Value ";
		} else {
			result = e.getLabel();
		}
		
		return result;
	}

	@Override
	public String toString() {
		ConcreteSerialEnum8 e = ConcreteSerialEnum8.get(getCode());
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
		return 1;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		return 1;
	}
}
