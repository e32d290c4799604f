/*
 * Wraps a one-byte device update event code in the inherited byte store and names it through a
 * nested enum of known codes. The constructors and setValue turn the code into a one-element array
 * through serialize and pass it to setBytes. getCode and getValue decode the inherited value array
 * back into the code. The nested enum builds a code-to-constant map once, and getLabel and
 * toString look the code up there, falling back to an unknown-value text when the stored code has
 * no constant.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class DeviceUpdateEventEnum extends AZigBeeType {

	public enum ConcreteDeviceUpdateEventEnum {
		MAC_ASSOCIATION((byte) 0, "MAC Association"),
		SECURE_REJOIN((byte) 1, "Secure Rejoin"),
		TRUST_CENTER_REJOIN((byte) 2, "Trust Center Rejoin"),
		NETWORK_LEAVE((byte) 3, "Network Leave"),
		MMB_INVALID_VALUE((byte) -1, "MMB Invalid Value");


		private byte code;
		private String label;
		/**
		 * Filled by the static block below, which Java runs after every constant is built, so each
		 * code maps to its constant.
		 */
		private static Map<Byte, ConcreteDeviceUpdateEventEnum> mapping;
		
		static {
			mapping = new HashMap<Byte, ConcreteDeviceUpdateEventEnum>();
			for(ConcreteDeviceUpdateEventEnum e : ConcreteDeviceUpdateEventEnum.values()){ 
				mapping.put(e.getCode(), e); 
			}
		}

		ConcreteDeviceUpdateEventEnum(byte newCode, String newLabel) {
			this.label = newLabel;
			this.code = newCode;
		}

		static public ConcreteDeviceUpdateEventEnum get(byte code) {
			// Returns null for a code with no constant, such as 9.
			return mapping.get(code);
		}
		
		public byte getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}


	public DeviceUpdateEventEnum(){
        // The no-argument form stores -1, the code of MMB_INVALID_VALUE.
        setCode(ConcreteDeviceUpdateEventEnum.MMB_INVALID_VALUE.getCode());
	}

	public DeviceUpdateEventEnum(byte code) {
		setCode(code);
	}

	private byte[] serialize(byte code) {
		byte[] bytes = new byte[1];
	
		for(int i = 0; i < 1; i++){
			// With one byte the shift is zero, so the byte passes through unchanged: -1 masks to
			// 0xFF and casts back to -1.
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
		
		return val;
	}

	public byte getValue() {
		return deserialize(super.value);
	}
	
	public void setValue(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public static ConcreteDeviceUpdateEventEnum getConcreteDeviceUpdateEventEnum(byte code) {
		return ConcreteDeviceUpdateEventEnum.get(code);
	}

	public byte getCode() {
		return deserialize(super.value);
	}

	private void setCode(byte code){
		byte[] bytes = serialize(code);
		setBytes(bytes); 
	}
	
	public String getLabel() {
		ConcreteDeviceUpdateEventEnum e = ConcreteDeviceUpdateEventEnum.get(getCode());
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
		ConcreteDeviceUpdateEventEnum e = ConcreteDeviceUpdateEventEnum.get(getCode());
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
