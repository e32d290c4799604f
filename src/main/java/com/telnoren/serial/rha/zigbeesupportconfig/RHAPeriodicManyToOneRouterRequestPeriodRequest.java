package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the periodic many-to-one route request period; this frame has no
 * payload.
 */
public class RHAPeriodicManyToOneRouterRequestPeriodRequest extends ARHAFrame {

	/**
	 * This frame has no payload fields. The same two bytes go to super in all four constructors.
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodRequest() {
		super((byte) 3, (byte) 64);
	}

	/**
	 * Parsing constructor.
	 * 
	 * @param frameSequence
	 * @param payload
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodRequest(byte frameSequence, byte[] payload) {
		super((byte) 3, (byte) 64);
        setFrameSequence(frameSequence);
        // A null payload still fails here on clone(), before parse() runs, even though no fields
        // are expected.
        _payload = payload.clone();
        parse();
	}

	/**
	 * Push data constructor.
	 * 
	 * @param frameSequence
	 * @param fields
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodRequest(byte frameSequence, String[] fields) {
		super((byte) 3, (byte) 64);
		setFrameSequence(frameSequence);
        build(fields);
	}

	/**
	 * Push data constructor.
	 * 
	 * @param fields
	 */
	public RHAPeriodicManyToOneRouterRequestPeriodRequest(String[] fields) {
		super((byte) 3, (byte) 64);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects() {
		// Nothing is added, so an empty list is registered.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);
		setPayloadObjects(payloadObjs);
	}
}
