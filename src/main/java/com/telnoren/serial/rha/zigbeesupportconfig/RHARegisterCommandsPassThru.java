/*
 * Holds a frame whose payload is, in order, a UInt8 endpoint ID, a ClusterID, a UInt8
 * clusterServerClient value and a ZigBeeArray of UInt8 command IDs. Constructors pass the byte
 * codes 3 and -128 to the base frame. They then parse a cloned byte array or build from string
 * fields. updatePayloadObjects supplies the four objects in that order.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the command IDs of a cluster on an endpoint for pass-through.
 */
public class RHARegisterCommandsPassThru extends ARHAFrame {
	private UInt8					endpointID				= new UInt8();
	private ClusterID				clusterID				= new ClusterID();
	private UInt8					clusterServerClient		= new UInt8();
	private ZigBeeArray<UInt8>	commandIDsList			= new ZigBeeArray<UInt8>(
																	UInt8.class,
																	1);

	public RHARegisterCommandsPassThru() {
		// (byte) -128 is the lowest Java byte value, bit pattern 0x80; every constructor passes
		// this same pair.
		super((byte) 3, (byte) -128);
	}

	/**
	 * Parsing constructor.
	 * 
	 * @param frameSequence
	 * @param payload
	 */
	public RHARegisterCommandsPassThru(byte frameSequence, byte[] payload) {
		super((byte) 3, (byte) -128);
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
	public RHARegisterCommandsPassThru(byte frameSequence, String[] fields) {
		super((byte) 3, (byte) -128);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * Push data constructor.
	 * 
	 * @param fields
	 */
	public RHARegisterCommandsPassThru(String[] fields) {
		super((byte) 3, (byte) -128);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects() {
		// Capacity 4 matches the four adds; the command ID array comes last, after the three
		// single fields.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(4);
		payloadObjs.add(endpointID);
		payloadObjs.add(clusterID);
		payloadObjs.add(clusterServerClient);
		payloadObjs.add(commandIDsList);
		setPayloadObjects(payloadObjs);
	}

	public UInt8 getEndpointID() {
		return endpointID;
	}

	public void setEndpointID(UInt8 endpointID) {
		this.endpointID = endpointID;
	}

	public ClusterID getClusterID() {
		return clusterID;
	}

	public void setClusterID(ClusterID clusterID) {
		this.clusterID = clusterID;
	}

	public UInt8 getClusterServerClient() {
		return clusterServerClient;
	}

	public void setClusterServerClient(UInt8 clusterServerClient) {
		this.clusterServerClient = clusterServerClient;
	}

	public ZigBeeArray<UInt8> getCommandIDsList() {
		return commandIDsList;
	}

	/**
	 * Replacing the array takes effect only at the next updatePayloadObjects call, while edits to
	 * the array returned by the getter apply at once.
	 */
	public void setCommandIDsList(ZigBeeArray<UInt8> commandIDsList) {
		this.commandIDsList = commandIDsList;
	}
}
