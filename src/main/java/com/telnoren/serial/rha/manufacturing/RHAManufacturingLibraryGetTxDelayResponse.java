package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Response with one field, txDelay, under 0xDF, 0x8E. The set frame, 0x8C, carries the same field.
 */
public class RHAManufacturingLibraryGetTxDelayResponse extends ARHAFrame {

	/**
	 * UInt16, where the other numeric fields here are UInt8 or Int8. The set frame uses the same
	 * type.
	 */
	private UInt16 txDelay = new UInt16();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetTxDelayResponse()
	{
		super((byte)0xDF, (byte)0x8E);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetTxDelayResponse(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x8E);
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
	public RHAManufacturingLibraryGetTxDelayResponse(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x8E);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetTxDelayResponse(String[] fields)
	{
		super((byte)0xDF, (byte)0x8E);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(txDelay);

		this.setPayloadObjects(payloadObjs);
	}

	public UInt16 getTxDelay() {
		return txDelay;
	}

	/**
	 * Swaps the object, so a txDelay read earlier through the getter no longer reflects this
	 * frame. Null is not checked.
	 */
	public void setTxDelay(UInt16 txDelay) {
		this.txDelay = txDelay;
	}
}
