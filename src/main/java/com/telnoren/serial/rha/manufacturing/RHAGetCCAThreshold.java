package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with no payload fields. Its superclass byte pair differs from the response class only in
 * the second byte: 0x9B here, 0x9C there.
 */
public class RHAGetCCAThreshold extends ARHAFrame {

	/**
	 * Creates a new blank payload frame
	 */
	public RHAGetCCAThreshold()
	{
		super((byte)0xDF, (byte)0x9B);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAGetCCAThreshold(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x9B);
		this.setFrameSequence(frameSequence);

		// Cloned so the caller can reuse its array.
		this._payload = payload.clone();
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAGetCCAThreshold(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x9B);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAGetCCAThreshold(String[] fields)
	{
		super((byte)0xDF, (byte)0x9B);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		// Empty list. This request defines no fields, unlike its response, which lists one.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

		this.setPayloadObjects(payloadObjs);
	}
}
