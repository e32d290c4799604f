/*
 * Carries a one-byte hardware type code in the inherited byte array and names it through a nested
 * enum of known chips, with codes 1 to 8 plus the invalid marker -1. Values enter through the
 * constructors or setValue, which serialize the byte and pass it to setBytes. getCode, getValue,
 * getLabel and toString decode the inherited value field. The label lookups go through a static
 * map built once from the constants.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class HardwareTypeEnum extends AZigBeeType {

	public enum ConcreteHardwareTypeEnum {
		EM250((byte) 1, "EM250"),
		EM357((byte) 2, "EM357"),
		STM32W108((byte) 3, "STM32W108"),
		KW41Z((byte) 4, "KW41Z"),
		EFR32MG1B232F256GM32((byte) 5, "EFR32MG1B232F256GM32"),
		EFR32MG1B132F256GM32((byte) 6, "EFR32MG1B132F256GM32"),
		EFR32MG1V132F256GM32((byte) 7, "EFR32MG1V132F256GM32"),
		EFR32MG13P732F512GM32((byte) 8, "EFR32MG13P732F512GM32"),
		MMB_INVALID_VALUE((byte) -1, "MMB Invalid Value");


		private byte code;
		private String label;
		private static Map<Byte, ConcreteHardwareTypeEnum> mapping;
		
		static {
			mapping = new HashMap<Byte, ConcreteHardwareTypeEnum>();
			for(ConcreteHardwareTypeEnum e : ConcreteHardwareTypeEnum.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteHardwareTypeEnum(byte newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteHardwareTypeEnum get(byte code) {
			// Any code outside 1 to 8 and -1, such as 0, gives null.
			return mapping.get(code);
		}
		
		public byte getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public HardwareTypeEnum(){
        // A fresh instance holds -1 until setValue writes a real code.
        setCode(ConcreteHardwareTypeEnum.MMB_INVALID_VALUE.getCode());
	}

	public HardwareTypeEnum(byte code) {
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
			// Guards the decode: value must be a one-byte array.
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}	    

		for(int i = 0; i < 1; i++){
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
	
	public static ConcreteHardwareTypeEnum getConcreteHardwareTypeEnum(byte code) {
		return ConcreteHardwareTypeEnum.get(code);
	}

	public byte getCode() {
		return deserialize(super.value);
	}

	private void setCode(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		ConcreteHardwareTypeEnum e = ConcreteHardwareTypeEnum.get(getCode());
		String result;
		if(e == null){
			result = "Unknown Value ";
		} else {
			// A stored 3 gives "STM32W108", and toString would show "STM32W108 3".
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
		ConcreteHardwareTypeEnum e = ConcreteHardwareTypeEnum.get(getCode());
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
		// Always one byte; the parameters are not read.
		return 1;
	}
}
