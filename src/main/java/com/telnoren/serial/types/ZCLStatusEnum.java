/*
 * Wraps a one-byte status code and maps it to a readable label through the nested enum's code
 * table. The code is stored with setBytes and read back from the inherited value array by
 * deserialize. getLabel and toString look it up, and codes without an entry are reported as
 * unknown rather than rejected. Neither constructor nor setValue checks the code against the
 * table, so any byte can be held.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ZCLStatusEnum extends AZigBeeType {
	public static enum ConcreteZCLStatusEnum {
		/**
		 * Codes of 0x80 and above become negative byte values, such as 0x86 becoming -122. Lookups
		 * still match because callers pass the same cast bytes.
		 */
		SUCCESS((byte) 0x00, "Success"), FAILURE((byte) 0x01, "Failure"), INCORRECT_LENGTH(
				(byte) 0x07, "Incorrect Length"), NOT_AUTHORIZED((byte) 0x7E,
				"Not Authorized"), RESERVED_FIELD_NOT_ZERO((byte) 0x7F,
				"Reserved Field Not Zero"), MALFORMED_COMMAND((byte) 0x80,
				"Malformed Command"), UNSUPPORTED_CLUSTER_COMMAND((byte) 0x81,
				"Unsupported Cluster Command"), UNSUPPORTED_GENERAL_COMMAND(
				(byte) 0x82, "Unsupported General Command"), UNSUPPORTED_MANUFACTURER_CLUSTER_COMMAND(
				(byte) 0x83, "Unsupported Manufacturer Cluster Command"), UNSUPPORTED_MANUFACTURER_GENERAL_COMMAND(
				(byte) 0x84, "Unsupported Manufacturer General Command"), INVALID_FIELD(
				(byte) 0x85, "Invalid Field"), UNSUPPORTED_ATTRIBUTE(
				(byte) 0x86, "Unsupported Attribute"), INVALID_VALUE(
				(byte) 0x87, "Invalid Value"), READ_ONLY((byte) 0x88,
				"Read Only"), INSUFFICIENT_SPACE((byte) 0x89,
				"Insufficient Space"), DUPLICATE_EXISTS((byte) 0x8A,
				"Duplicate Exists"), NOT_FOUND((byte) 0x8B, "Not Found"), UNREPORTABLE_ATTRIBUTE(
				(byte) 0x8C, "Unreportable Attribute"), INVALID_DATA_TYPE(
				(byte) 0x8D, "Invalid Data Type"), INVALID_SELECTOR(
				(byte) 0x8E, "Invalid Selector"), WRITE_ONLY((byte) 0x8F,
				"Write Only"), INCONSISTENT_STARTUP_STATE((byte) 0x90,
				"Inconsistent Startup State"), DEFINED_OUT_OF_BAND((byte) 0x91,
				"Defined Out of Band"), INCONSISTENT((byte) 0x92,
				"Inconsistent"), ACTION_DENIED((byte) 0x93, "Action Denied"), TIMEOUT(
				(byte) 0x94, "Timeout"), ABORT((byte) 0x95, "Abort"), INVALID_IMAGE(
				(byte) 0x96, "Invalid Image"), WAIT_FOR_DATA((byte) 0x97,
				"Wait For Data"), NO_IMAGE_AVAILABLE((byte) 0x98,
				"No Image Available"), REQUIRE_MODE_IMAGE((byte) 0x99,
				"Require Mode Image"), HARDWARE_FAILURE((byte) 0xC0,
				"Hardware Failure"), SOFTWARE_FAILURE((byte) 0xC1,
				"Software Failure"), CALIBRATION_ERROR((byte) 0xC2,
				"Calibration Error"), MMB_INVALID_VALUE((byte) 0xFF,
				"MMB Invalid Value"), ;

		private byte code;
		private String label;

		/**
		 * This map is filled from values() in the static block, so it has one entry per constant,
		 * keyed by the signed code byte.
		 */
		private static Map<Byte, ConcreteZCLStatusEnum> mapping = new HashMap<Byte, ConcreteZCLStatusEnum>();

		static {
			for (ConcreteZCLStatusEnum e : ConcreteZCLStatusEnum.values()) {
				mapping.put(e.getCode(), e);
			}
		}

		private ConcreteZCLStatusEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}

		/**
		 * Returns null for any byte with no constant, for example 0x02.
		 */
		public static ConcreteZCLStatusEnum get(byte v) {
			return mapping.get(v);
		}

		public byte getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	};

	public ZCLStatusEnum() {
		// The default status is 0xFF, which maps to MMB_INVALID_VALUE.
		setCode(ConcreteZCLStatusEnum.MMB_INVALID_VALUE.getCode());
	}

	public ZCLStatusEnum(byte code) {
		setCode(code);
	}

	private byte[] serialize(byte v) {
		byte[] ba = new byte[1];
		for (int i = 0; i < 1; i++) {
			ba[i] = (byte) ((v >> (i * 8)) & 0xFF);
		}
		return ba;
	}

	private byte deserialize(byte[] v) {
		byte val = 0;
		if (1 != v.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}

		for (int i = 0; i < 1; i++) {
			// With a shift of 0, this just returns the stored byte unchanged, keeping its sign.
			val += ((byte) (v[i] & 0xFF)) << (i * 8);
		}

		return val;
	}

	/**
	 * This returns the same result as getCode.
	 */
	public byte getValue() {
		return deserialize(value);
	}

	/**
	 * Unlike the UInt types, no range check is made here, and any byte is stored.
	 */
	public void setValue(byte v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}

	public static ConcreteZCLStatusEnum getConcreteZCLStatusEnum(byte v) {
		return ConcreteZCLStatusEnum.get(v);
	}

	public byte getCode() {
		return deserialize(value);
	}

	private void setCode(byte v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}

	public String getLabel() {
		String s;
		ConcreteZCLStatusEnum e = ConcreteZCLStatusEnum.get(getCode());
		if (e == null) {
			// The fallback label keeps a trailing space and, unlike toString, does not include the
			// code.
			s = "Unknown Value ";
		} else {
			s = e.getLabel();
		}
		return s;
	}

	public byte getZigBeeTypeId() {
		return (byte) 0x30;
	}

	public String toString() {
		String s;
		ConcreteZCLStatusEnum e = ConcreteZCLStatusEnum.get(getCode());
		if (e == null) {
			s = "Unknown Value " + getCode();
		} else {
			// The code is appended as a signed decimal, so 0x86 prints as "Unsupported Attribute
			// -122" and 0x00 prints as "Success 0".
			s = e.getLabel() + " " + getCode();
		}
		return s;
	}

	public int getMinLength() {
		return 1;
	}

	public int getTypeLength(byte[] ba, int offset) {
		return 1;
	}
}
