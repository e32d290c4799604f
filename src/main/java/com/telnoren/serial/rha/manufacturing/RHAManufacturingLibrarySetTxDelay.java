package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame carrying one UInt16, txDelay, under 0xDF, 0x8C. The get response holds the same field
 * under 0x8E.
 */
public class RHAManufacturingLibrarySetTxDelay extends ARHAFrame {

	/**
	 * UInt16, unlike the single-field UInt8 frames beside it. The matching response uses the same
	 * type.
	 */
	private UInt16 txDelay = new UInt16();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibrarySetTxDelay()
	{
		super((byte)0xDF, (byte)0x8C);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibrarySetTxDelay(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x8C);
		this.setFrameSequence(frameSequence);

		// A copy, so the caller may reuse its array. Null throws NullPointerException before
		// parse() runs.
		this._payload = payload.clone();
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibrarySetTxDelay(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x8C);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibrarySetTxDelay(String[] fields)
	{
		super((byte)0xDF, (byte)0x8C);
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
	 * Null is accepted without a check.
	 */
	public void setTxDelay(UInt16 txDelay) {
		this.txDelay = txDelay;
	}
}
