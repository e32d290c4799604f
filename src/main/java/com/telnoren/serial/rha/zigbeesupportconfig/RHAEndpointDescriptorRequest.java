/*
 * Holds a frame whose payload is a single UInt8 endpoint ID. Each constructor passes the byte
 * codes 3 and 19 to the base frame. It then either copies raw bytes and calls parse, or passes
 * string fields to build. updatePayloadObjects hands the base frame a one-element list.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the descriptor of the given endpoint.
 */
public class RHAEndpointDescriptorRequest extends ARHAFrame {
	private UInt8	endpointID	= new UInt8();

	public RHAEndpointDescriptorRequest() {
		super((byte) 3, (byte) 19);
	}

	/**
	 * Parsing constructor.
	 * 
	 * @param frameSequence
	 * @param payload
	 */
	public RHAEndpointDescriptorRequest(byte frameSequence, byte[] payload) {
		super((byte) 3, (byte) 19);
		setFrameSequence(frameSequence);
		// The payload is cloned before parse so the caller's array stays separate; a null payload
		// throws NullPointerException.
		_payload = payload.clone();
		parse();
	}

	/**
	 * Push data constructor.
	 * 
	 * @param frameSequence
	 * @param fields
	 */
	public RHAEndpointDescriptorRequest(byte frameSequence, String[] fields) {
		super((byte) 3, (byte) 19);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * Push data constructor.
	 * 
	 * @param fields
	 */
	public RHAEndpointDescriptorRequest(String[] fields) {
		super((byte) 3, (byte) 19);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects() {
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(endpointID);
		setPayloadObjects(payloadObjs);
	}

	public UInt8 getEndpointID() {
		return endpointID;
	}

	/**
	 * A swapped object reaches the payload list only once updatePayloadObjects runs again.
	 */
	public void setEndpointID(UInt8 endpointID) {
		this.endpointID = endpointID;
	}
}
