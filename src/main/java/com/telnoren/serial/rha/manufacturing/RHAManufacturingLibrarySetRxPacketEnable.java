package com.telnoren.serial.rha.manufacturing;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame carrying one UInt8, filterStatus, under 0xDF, 0x96. The get response holds the same field
 * under 0x95.
 */
public class RHAManufacturingLibrarySetRxPacketEnable extends ARHAFrame {

	private UInt8 filterStatus = new UInt8();

	/**
	 * Creates a new blank payload frame
	 */
	public RHAManufacturingLibrarySetRxPacketEnable()
	{
		super((byte)0xDF, (byte)0x96);
	}

	/**
	 * Creates a new raw payload frame from a byte array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param payload Raw payload data without header objects
	 */
	public RHAManufacturingLibrarySetRxPacketEnable(byte frameSequence, byte[] payload)
	{
		super((byte)0xDF, (byte)0x96);
		this.setFrameSequence(frameSequence);

		this._payload = payload.clone();
		// Called only after _payload holds the copy, never the caller's own array.
		this.parse();
	}

	/**
	 * Creates a new frame from a string array including frame sequence number
	 * 
	 * @param frameSequence Frame sequence number
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibrarySetRxPacketEnable(byte frameSequence, String[] fields)
	{
		super((byte)0xDF, (byte)0x96);
		this.setFrameSequence(frameSequence);
		this.build(fields);
	}

	/**
	 * Creates a new frame from a string array without frame sequence number
	 * 
	 * @param fields Content for fields from descendant classes
	 */
	public RHAManufacturingLibrarySetRxPacketEnable(String[] fields)
	{
		super((byte)0xDF, (byte)0x96);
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
	 * Returns the field itself, so changes made through it change this frame.
	 */
	public UInt8 getFilterStatus() {
		return filterStatus;
	}

	/**
	 * Swaps the object. Null is stored without a check and would go into the payload list.
	 */
	public void setFilterStatus(UInt8 filterStatus) {
		this.filterStatus = filterStatus;
	}
}
