/*
 * Holds a frame whose payload is a single UInt16 many-to-one route request period. Constructors
 * pass the byte codes 3 and 65 to the base frame. They then either parse a cloned copy of raw
 * bytes or build from string fields. updatePayloadObjects supplies that one field.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the periodic many-to-one route request period.
 */
public class RHAPeriodicManyToOneRouterRequestPeriodResponse extends ARHAFrame {

	/**
	 * Created at declaration, which Java runs after the super call and before parse or build in
	 * the constructor body.
	 */
	private UInt16	manyToOneRouterRequestPeriod	= new UInt16();

	public RHAPeriodicManyToOneRouterRequestPeriodResponse() {
		super((byte) 3, (byte) 65);
	}

	/**
	 * Parsing constructor.
	 * 
	 * @param frameSequence
	 * @param payload
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodResponse(byte frameSequence, byte[] payload) {
		super((byte) 3, (byte) 65);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	/**
	 * Push data constructor.
	 * 
	 * @param frameSequence
	 * @param fields
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodResponse(byte frameSequence, String[] fields) {
		super((byte) 3, (byte) 65);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * Push data constructor.
	 * 
	 * @param fields
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodResponse(String[] fields) {
		super((byte) 3, (byte) 65);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects() {
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(manyToOneRouterRequestPeriod);
		setPayloadObjects(payloadObjs);
	}

	/**
	 * Returns the live UInt16; changing it alters this frame's value without calling the setter.
	 */
	public UInt16 getManyToOneRouterRequestPeriod() {
		return manyToOneRouterRequestPeriod;
	}

	public void setManyToOneRouterRequestPeriod(UInt16 manyToOneRouterRequestPeriod) {
		this.manyToOneRouterRequestPeriod = manyToOneRouterRequestPeriod;
	}
}
