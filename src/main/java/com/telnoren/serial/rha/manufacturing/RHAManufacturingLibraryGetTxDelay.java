package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request with no payload fields, under 0xDF, 0x8D. The response, 0x8E, holds one UInt16 txDelay.
 */
public class RHAManufacturingLibraryGetTxDelay extends ARHAFrame {

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetTxDelay()
	{
		super((byte)0xDF, (byte)0x8D);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetTxDelay(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x8D);
		this.setFrameSequence(frameSequence);

		// The copy decouples this frame from the caller's array. Null throws NullPointerException
		// before parse() runs.
		this._payload = payload.clone();
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetTxDelay(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x8D);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetTxDelay(String[] fields)
	{
		// No frame sequence is set here.
		super((byte)0xDF, (byte)0x8D);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		// Empty list, so this request contributes no fields.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

		this.setPayloadObjects(payloadObjs);
	}
}
