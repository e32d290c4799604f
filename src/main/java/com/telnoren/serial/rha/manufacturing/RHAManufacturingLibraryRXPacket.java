package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Int8;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with three payload fields, lQI, rSSI and payload, under byte pair 0xDF, 0x85.
 */
public class RHAManufacturingLibraryRXPacket extends ARHAFrame {

	private UInt8 lQI = new UInt8();
	/**
	 * Int8, while lQI is UInt8.
	 */
	private Int8 rSSI = new Int8();
	/**
	 * Inside the byte-array constructor, the parameter named payload shadows this field. The raw
	 * bytes go to _payload, not here.
	 */
	private OctetString payload = new OctetString();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryRXPacket()
	{
		super((byte)0xDF, (byte)0x85);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryRXPacket(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x85);
		this.setFrameSequence(frameSequence);

		this._payload = payload.clone();
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryRXPacket(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x85);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryRXPacket(String[] fields)
	{
		super((byte)0xDF, (byte)0x85);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(3);
		// The adds run in field order lQI, rSSI, payload, and the list handed to setPayloadObjects
		// keeps that order.
		payloadObjs.add(lQI);
		payloadObjs.add(rSSI);
		payloadObjs.add(payload);

		this.setPayloadObjects(payloadObjs);
	}

	public UInt8 getLQI() {
		return lQI;
	}

	public void setLQI(UInt8 lQI) {
		this.lQI = lQI;
	}

	public Int8 getRSSI() {
		return rSSI;
	}

	public void setRSSI(Int8 rSSI) {
		this.rSSI = rSSI;
	}

	public OctetString getPayload() {
		return payload;
	}

	/**
	 * Replaces the OctetString object. Null is stored without a check.
	 */
	public void setPayload(OctetString payload) {
		this.payload = payload;
	}
}
