package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Response with one UInt8, filterStatus, under 0xDF, 0x95. The set frame, 0x96, has the same
 * single field.
 */
public class RHAManufacturingLibraryGetRxPacketEnableResponse extends ARHAFrame {

	/**
	 * Initialized so a blank frame has a value. Field initializers run after super() and before
	 * parse() or build() in the constructor body.
	 */
	private UInt8 filterStatus = new UInt8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibraryGetRxPacketEnableResponse()
	{
		super((byte)0xDF, (byte)0x95);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibraryGetRxPacketEnableResponse(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x95);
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
	public RHAManufacturingLibraryGetRxPacketEnableResponse(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x95);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibraryGetRxPacketEnableResponse(String[] fields)
	{
		super((byte)0xDF, (byte)0x95);
		this.build(fields);
	}

	/* (non-Javadoc)
	 * @see com.telnoren.serial.rha.ARHAFrame#updatePayloadObjects()
	 */
	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(filterStatus);

		this.setPayloadObjects(payloadObjs);
	}

	/**
	 * Returns the field itself, so changes made through it alter this frame.
	 */
	public UInt8 getFilterStatus() {
		return filterStatus;
	}

	/**
	 * Null is stored without a check.
	 */
	public void setFilterStatus(UInt8 filterStatus) {
		this.filterStatus = filterStatus;
	}
}
