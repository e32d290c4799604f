package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's application, a two-byte code (0x0003 for a ZigBee application) that tells a
 * ZigBee module from a Thread one.
 */
public class ApplicationInformationEnum extends AZigBeeType {

	public enum ConcreteApplicationInformationEnum {
		ZIGBEE((short) 0x0003, "ZigBee"),
		THREAD((short) 0x0004, "Thread"),
		MMB_INVALID_VALUE((short) -1, "MMB Invalid Value");


		private short code;
		private String label;
		private static Map<Short, ConcreteApplicationInformationEnum> mapping;
		
		static {
			mapping = new HashMap<Short, ConcreteApplicationInformationEnum>();
			for(ConcreteApplicationInformationEnum e : ConcreteApplicationInformationEnum.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteApplicationInformationEnum(short newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteApplicationInformationEnum get(short code) {
			return mapping.get(code);
		}
		
		public short getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public ApplicationInformationEnum(){
        // -1 is stored as {0xFF, 0xFF}.
        setCode(ConcreteApplicationInformationEnum.MMB_INVALID_VALUE.getCode());
	}

	private byte[] serialize(short code) {
		byte[] bytes = new byte[2];
	
		for(int i = 0; i < 2; i++){
			// The low byte is written first, so 0x1234 becomes {0x34, 0x12}.
			bytes[i] = (byte) (((code) >> (8*i)) & 0xFF);
		}
		return bytes;
	}

	private short deserialize(byte [] bytes) {
		short val = 0;

		// Exactly two bytes are required; one byte or three bytes throw.
		if(2 != bytes.length){
			throw new IllegalArgumentException("Byte Array must be 2 bytes");
		}	    

		for(int i = 0; i < 2; i++){
			// Each step sums into an int and narrows back to a short. For example, {0xFF, 0xFF}
			// gives 65535, which is stored as -1.
			val += ((bytes[i] & 0xFF) << (8*i));
		}
		
		return val;
	}

	public short getValue() {
		return deserialize(super.value);
	}
	
	public short getCode() {
		return deserialize(super.value);
	}

	private void setCode(short code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return (byte) 49;
	}

	@Override
	public String toString() {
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
		return 2;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		return 2;
	}
}
