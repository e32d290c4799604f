package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request with no payload fields. It pairs with the get-channel response, which uses 0x88 where
 * this uses 0x87.
 */
public class RHAManufacturingLibraryGetChannelRequest extends ARHAFrame {

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetChannelRequest()
	{
		super((byte)0xDF, (byte)0x87);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetChannelRequest(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x87);
		this.setFrameSequence(frameSequence);

		// A copy, so later changes to the caller's array do not reach this frame. Null throws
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
	public RHAManufacturingLibraryGetChannelRequest(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x87);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetChannelRequest(String[] fields)
	{
		// No frame sequence is set here; it stays as the superclass leaves it.
		super((byte)0xDF, (byte)0x87);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

		this.setPayloadObjects(payloadObjs);
	}
}
