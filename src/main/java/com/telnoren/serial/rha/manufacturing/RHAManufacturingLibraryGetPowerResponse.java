package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Response with one UInt8 field, powerOutput, under 0xDF, 0x8B. The set-power frame has the same
 * field shape under 0x89.
 */
public class RHAManufacturingLibraryGetPowerResponse extends ARHAFrame {

	/**
	 * Created here so a blank frame never holds null. Field initializers run after super() returns
	 * and before parse() or build().
	 */
	private UInt8 powerOutput = new UInt8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetPowerResponse()
	{
		super((byte)0xDF, (byte)0x8B);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetPowerResponse(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x8B);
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
	public RHAManufacturingLibraryGetPowerResponse(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x8B);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetPowerResponse(String[] fields)
	{
		super((byte)0xDF, (byte)0x8B);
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
	 * Replaces the object. Null is accepted without a check and would go into the payload list.
	 */
	public void setPowerOutput(UInt8 powerOutput) {
		this.powerOutput = powerOutput;
	}
}
