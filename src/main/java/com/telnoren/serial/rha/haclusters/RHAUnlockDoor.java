package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with a single payload field, endpoint. All four constructors pass the same byte pair to
 * the superclass, so any change to that pair must be made in each of them.
 */
public class RHAUnlockDoor extends ARHAFrame {

	private UInt8 endpoint = new UInt8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAUnlockDoor()
	{
		super((byte)0x12, (byte)0x61);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAUnlockDoor(byte frameSequence, byte[] payload)
	{
		super((byte)0x12, (byte)0x61);
		this.setFrameSequence(frameSequence);

		// The copy keeps later writes to the caller's array out of this frame. A null payload
		// throws NullPointerException here.
		this._payload = payload.clone();
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAUnlockDoor(byte frameSequence, String[] fields)
	{
		super((byte)0x12, (byte)0x61);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAUnlockDoor(String[] fields)
	{
		super((byte)0x12, (byte)0x61);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(endpoint);

		this.setPayloadObjects(payloadObjs);
	}

	public UInt8 getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(UInt8 endpoint) {
		this.endpoint = endpoint;
	}
}
