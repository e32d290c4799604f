/*
 * Represents a one-byte error condition code as the inherited byte array, with a nested enum
 * naming the known conditions. As in the other enum wrappers, the constructors and setValue
 * serialize the code into setBytes. getCode, getLabel and toString decode the inherited value
 * field and look it up in a static map. Unlike those wrappers it extends ASerialType and defines
 * no ZigBee type id.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ErrorConditionEnum extends ASerialType {

	public enum ConcreteErrorConditionEnum {
		NETWORK_RESERVED((byte) 0, "Network Reserved"),
		NETWORK_SCANNING_ERROR((byte) 1, "Network Scanning Error"),
		NETWORK_KEY_ESTABLISHMENT_ERROR((byte) 2, "Network Key Establishment Error"),
		NETWORK_SERVICE_DISCOVERY_AND_BINDING_ERROR((byte) 3, "Network Service Discovery and Binding Error"),
		NETWORK_FORMING_NETWORK_ERROR((byte) 4, "Network Forming Network Error"),
		RESET_ERROR((byte) 16, "Reset Error"),
		SYNCHRONIZATION_ERROR((byte) 32, "Synchronization Error"),
		/**
		 * The casts to byte make 176 and 177 store as -80 and -79, so get must be called with
		 * those signed values to find these entries.
		 */
		LOCAL_BOOTLOAD_ERROR((byte) 176, "Local Bootload Error"),
		OTA_CLIENT_BOOTLOAD_ERROR((byte) 177, "OTA Client Bootload Error"),
		MMB_INVALID_VALUE((byte) -1, "MMB Invalid Value");


		private byte code;
		private String label;
		/**
		 * Keys are the signed codes, and the static block fills the map after all ten constants
		 * exist.
		 */
		private static Map<Byte, ConcreteErrorConditionEnum> mapping;
		
		static {
			mapping = new HashMap<Byte, ConcreteErrorConditionEnum>();
			for(ConcreteErrorConditionEnum e : ConcreteErrorConditionEnum.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteErrorConditionEnum(byte newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteErrorConditionEnum get(byte code) {
			return mapping.get(code);
		}
		
		public byte getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public ErrorConditionEnum(){
        setCode(ConcreteErrorConditionEnum.MMB_INVALID_VALUE.getCode());
	}

	public ErrorConditionEnum(byte code) {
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
			// A stored 0xB0 gives 176, which the byte add narrows to -80, matching the key of
			// LOCAL_BOOTLOAD_ERROR.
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
	
	public static ConcreteErrorConditionEnum getConcreteErrorConditionEnum(byte code) {
		return ConcreteErrorConditionEnum.get(code);
	}

	public byte getCode() {
		return deserialize(super.value);
	}

	private void setCode(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		ConcreteErrorConditionEnum e = ConcreteErrorConditionEnum.get(getCode());
		String result;
		if(e == null){
			// Unknown codes get this text with a trailing space and no number; toString adds the
			// number.
			result = "Unknown Value ";
		} else {
			result = e.getLabel();
		}
		
		return result;
	}

	@Override
	public String toString() {
		ConcreteErrorConditionEnum e = ConcreteErrorConditionEnum.get(getCode());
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
