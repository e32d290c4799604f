package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request with no payload fields. Its response is the 0x8B frame holding powerOutput; this one
 * uses 0x8A.
 */
public class RHAManufacturingLibraryGetPowerRequest extends ARHAFrame {

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetPowerRequest()
	{
		super((byte)0xDF, (byte)0x8A);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetPowerRequest(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x8A);
		this.setFrameSequence(frameSequence);

		// The clone isolates this frame from the caller's array. Passing null throws
		// NullPointerException.
		this._payload = payload.clone();
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetPowerRequest(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x8A);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetPowerRequest(String[] fields)
	{
		// The frame sequence is not set on this path.
		super((byte)0xDF, (byte)0x8A);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		// Empty list, so nothing of this class is added to the payload.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

		this.setPayloadObjects(payloadObjs);
	}
}
