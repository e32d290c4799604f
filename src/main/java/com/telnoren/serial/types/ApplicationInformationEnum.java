package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's application, a two-byte code (0x0003 for a ZigBee application) that tells a
 * ZigBee module from a Thread one. It reads, writes and holds its invalid default as Enum16
 * does, and prints with its own labels.
 */
public class ApplicationInformationEnum extends Enum16 {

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
}
