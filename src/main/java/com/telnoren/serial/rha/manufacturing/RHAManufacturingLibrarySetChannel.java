package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame carrying one UInt8, channel, under 0xDF, 0x86. The get-channel response carries the same
 * field under 0x88.
 */
public class RHAManufacturingLibrarySetChannel extends ARHAFrame {

	private UInt8 channel = new UInt8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibrarySetChannel()
	{
		super((byte)0xDF, (byte)0x86);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibrarySetChannel(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x86);
		this.setFrameSequence(frameSequence);

		// The clone keeps later writes to the caller's array out of this frame. A null array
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
	public RHAManufacturingLibrarySetChannel(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x86);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibrarySetChannel(String[] fields)
	{
		super((byte)0xDF, (byte)0x86);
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

	public UInt8 getChannel() {
		return channel;
	}

	/**
	 * Swaps the object rather than its value. updatePayloadObjects lists whichever object is
	 * current, and null is not checked.
	 */
	public void setChannel(UInt8 channel) {
		this.channel = channel;
	}
}
