/*
 * Holds a one-byte direct-or-indirect code as the inherited byte array and maps it to a named
 * constant. Codes enter through a constructor or setValue, go through serialize into setBytes, and
 * come back out of the inherited value field through deserialize. getLabel and toString look the
 * decoded code up in the nested enum's static map.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class DirectOrIndirectEnum extends AZigBeeType {

	public enum ConcreteDirectOrIndirectEnum {
		DIRECT((byte) 0, "Direct"),
		INDIRECT((byte) 1, "Indirect"),
		MMB_INVALID_VALUE((byte) -1, "MMB Invalid Value");


		private byte code;
		private String label;
		/**
		 * Built once in the static block after all three constants exist, so the keys are 0, 1 and
		 * -1.
		 */
		private static Map<Byte, ConcreteDirectOrIndirectEnum> mapping;
		
		static {
			mapping = new HashMap<Byte, ConcreteDirectOrIndirectEnum>();
			for(ConcreteDirectOrIndirectEnum e : ConcreteDirectOrIndirectEnum.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteDirectOrIndirectEnum(byte newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteDirectOrIndirectEnum get(byte code) {
			return mapping.get(code);
		}
		
		public byte getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public DirectOrIndirectEnum(){
        setCode(ConcreteDirectOrIndirectEnum.MMB_INVALID_VALUE.getCode());
	}

	public DirectOrIndirectEnum(byte code) {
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
			// The stored array must hold exactly one byte, or reading it throws.
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}	    

		for(int i = 0; i < 1; i++){
			// The compound add narrows back to byte, so a stored 0xFF gives 255 and then -1.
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
	
	public static ConcreteDirectOrIndirectEnum getConcreteDirectOrIndirectEnum(byte code) {
		return ConcreteDirectOrIndirectEnum.get(code);
	}

	public byte getCode() {
		return deserialize(super.value);
	}

	private void setCode(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		ConcreteDirectOrIndirectEnum e = ConcreteDirectOrIndirectEnum.get(getCode());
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
		ConcreteDirectOrIndirectEnum e = ConcreteDirectOrIndirectEnum.get(getCode());
		String result;
		if(e == null){
			result = "Unknown Value " + getCode();
		} else {		
			// A stored 1 prints as "Indirect 1", while an unmapped 5 takes the branch above and
			// prints "Unknown Value 5".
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
