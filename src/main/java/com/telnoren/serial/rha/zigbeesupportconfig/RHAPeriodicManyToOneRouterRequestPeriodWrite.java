/*
 * Holds a frame with the same single UInt16 period payload as the response frame. Here every
 * constructor passes the byte codes 3 and 66 to the base frame. It then either parses a cloned
 * byte array or builds from string fields. updatePayloadObjects lists that field for the base
 * frame.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the periodic many-to-one route request period.
 */
public class RHAPeriodicManyToOneRouterRequestPeriodWrite extends ARHAFrame {

    private UInt16  manyToOneRouterRequestPeriod = new UInt16();

	public RHAPeriodicManyToOneRouterRequestPeriodWrite() {
		super((byte) 3, (byte) 66);
	}

	/**
	 * Parsing constructor.
	 * 
	 * @param frameSequence
	 * @param payload
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodWrite(byte frameSequence, byte[] payload) {
		super((byte) 3, (byte) 66);
		setFrameSequence(frameSequence);
		// Cloning lets the caller reuse its buffer after construction without affecting this
		// frame; a null array throws NullPointerException.
		_payload = payload.clone();
		parse();
	}

	/**
	 * Push data constructor.
	 * 
	 * @param frameSequence
	 * @param fields
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodWrite(byte frameSequence, String[] fields) {
		super((byte) 3, (byte) 66);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * Push data constructor.
	 * 
	 * @param fields
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodWrite(String[] fields) {
		super((byte) 3, (byte) 66);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects() {
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(manyToOneRouterRequestPeriod);
		setPayloadObjects(payloadObjs);
	}

	public UInt16 getManyToOneRouterRequestPeriod() {
		return manyToOneRouterRequestPeriod;
	}

	/**
	 * The new object is picked up only when updatePayloadObjects next builds its list.
	 */
	public void setManyToOneRouterRequestPeriod(UInt16 manyToOneRouterRequestPeriod) {
		this.manyToOneRouterRequestPeriod = manyToOneRouterRequestPeriod;
	}
}
