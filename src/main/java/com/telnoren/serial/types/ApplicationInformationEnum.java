package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's application: a single-byte code that tells a ZigBee module from a Thread one.
 */
public class ApplicationInformationEnum extends AZigBeeType {

	public enum ConcreteApplicationInformationEnum {
		ZIGBEE((byte) 0, "ZigBee"),
		THREAD((byte) 1, "Thread"),
		MMB_INVALID_VALUE((byte) -1, "MMB Invalid Value");


		private byte code;
		private String label;
		private static Map<Byte, ConcreteApplicationInformationEnum> mapping;
		
		static {
			mapping = new HashMap<Byte, ConcreteApplicationInformationEnum>();
			for(ConcreteApplicationInformationEnum e : ConcreteApplicationInformationEnum.values()){ 
				// Codes must stay unique, or a later constant overwrites an earlier one in the
				// map.
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteApplicationInformationEnum(byte newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteApplicationInformationEnum get(byte code) {
			return mapping.get(code);
		}
		
		public byte getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public ApplicationInformationEnum(){
        // A new instance holds -1, stored as 0xFF.
        setCode(ConcreteApplicationInformationEnum.MMB_INVALID_VALUE.getCode());
	}

	public ApplicationInformationEnum(byte code) {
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
			// The masked value is narrowed back to a byte, so 0xFF returns -1.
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
	
	public static ConcreteApplicationInformationEnum getConcreteApplicationInformationEnum(byte code) {
		return ConcreteApplicationInformationEnum.get(code);
	}

	public byte getCode() {
		return deserialize(super.value);
	}

	private void setCode(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		ConcreteApplicationInformationEnum e = ConcreteApplicationInformationEnum.get(getCode());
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
		// Prints the label followed by the code, for example "EM357 2".
		ConcreteApplicationInformationEnum e = ConcreteApplicationInformationEnum.get(getCode());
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
