package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Int8;

import java.util.ArrayList;
import java.util.List;

/**
 * Response frame holding one value, cCAThreshold, under byte pair 0xDF, 0x9C. The request class
 * uses 0x9B.
 */
public class RHAGetCCAThresholdResponse extends ARHAFrame {

	/**
	 * Held as Int8, not UInt8 like the single-byte fields of the other manufacturing frames here.
	 */
	private Int8 cCAThreshold = new Int8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAGetCCAThresholdResponse()
	{
		super((byte)0xDF, (byte)0x9C);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAGetCCAThresholdResponse(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x9C);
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
	public RHAGetCCAThresholdResponse(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x9C);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAGetCCAThresholdResponse(String[] fields)
	{
		super((byte)0xDF, (byte)0x9C);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(cCAThreshold);

		this.setPayloadObjects(payloadObjs);
	}

	public Int8 getCCAThreshold() {
		return cCAThreshold;
	}

	/**
	 * Replaces the object rather than its value, and accepts null without a check.
	 * updatePayloadObjects puts whichever object is current into the list.
	 */
	public void setCCAThreshold(Int8 cCAThreshold) {
		this.cCAThreshold = cCAThreshold;
	}
}
