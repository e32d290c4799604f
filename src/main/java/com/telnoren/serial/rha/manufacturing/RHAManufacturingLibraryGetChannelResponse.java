package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Response carrying one UInt8, channel, under byte pair 0xDF, 0x88. The set-channel frame carries
 * the same single field under 0x86.
 */
public class RHAManufacturingLibraryGetChannelResponse extends ARHAFrame {

	private UInt8 channel = new UInt8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetChannelResponse()
	{
		super((byte)0xDF, (byte)0x88);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetChannelResponse(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x88);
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
	public RHAManufacturingLibraryGetChannelResponse(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x88);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetChannelResponse(String[] fields)
	{
		super((byte)0xDF, (byte)0x88);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(channel);

		this.setPayloadObjects(payloadObjs);
	}

	/**
	 * Returns the live field, not a copy, so changing it changes this frame's value.
	 */
	public UInt8 getChannel() {
		return channel;
	}

	/**
	 * Swaps the object, so a reference taken earlier from getChannel no longer tracks this frame.
	 * Null is stored without a check.
	 */
	public void setChannel(UInt8 channel) {
		this.channel = channel;
	}
}
