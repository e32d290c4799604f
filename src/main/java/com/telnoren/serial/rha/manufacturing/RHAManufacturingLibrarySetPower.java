package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame carrying one UInt8, powerOutput, under 0xDF, 0x89. The get-power response holds the same
 * field under 0x8B.
 */
public class RHAManufacturingLibrarySetPower extends ARHAFrame {

	/**
	 * Initialized here so a blank frame never holds null. This runs after super() returns and
	 * before the constructor body.
	 */
	private UInt8 powerOutput = new UInt8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibrarySetPower()
	{
		super((byte)0xDF, (byte)0x89);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibrarySetPower(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x89);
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
	public RHAManufacturingLibrarySetPower(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x89);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibrarySetPower(String[] fields)
	{
		super((byte)0xDF, (byte)0x89);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(powerOutput);

		this.setPayloadObjects(payloadObjs);
	}

	public UInt8 getPowerOutput() {
		return powerOutput;
	}

	/**
	 * Replaces the object, so a reference taken earlier from getPowerOutput no longer tracks this
	 * frame. Null is accepted.
	 */
	public void setPowerOutput(UInt8 powerOutput) {
		this.powerOutput = powerOutput;
	}
}
