package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request with no payload fields under 0xDF, 0x94. The matching response, 0x95, holds one
 * filterStatus field.
 */
public class RHAManufacturingLibraryGetRxPacketEnableRequest extends ARHAFrame {

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetRxPacketEnableRequest()
	{
		super((byte)0xDF, (byte)0x94);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetRxPacketEnableRequest(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x94);
		this.setFrameSequence(frameSequence);

		// Cloning keeps this frame's bytes fixed if the caller later changes its array. Null
		// throws NullPointerException.
		this._payload = payload.clone();
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetRxPacketEnableRequest(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x94);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetRxPacketEnableRequest(String[] fields)
	{
		// The frame sequence is left unset here.
		super((byte)0xDF, (byte)0x94);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		// Empty, so no fields of this class enter the payload list.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

		this.setPayloadObjects(payloadObjs);
	}
}
