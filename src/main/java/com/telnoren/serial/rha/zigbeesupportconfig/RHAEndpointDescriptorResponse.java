/*
 * Holds a frame whose payload has six fields in fixed order. They are a UInt8 endpoint ID, a
 * UInt16 profile ID, a UInt16 device ID and a UInt8 device version, followed by two ZigBeeArray
 * lists of ClusterID for server and client clusters. Constructors pass the byte codes 3 and 20 to
 * the base frame. They then call parse on a copy of raw bytes, or build on string fields.
 * updatePayloadObjects supplies the six objects to the base frame as its field list.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoint descriptor: endpoint, profile ID, device ID and version, and the
 * server and client cluster lists.
 */
public class RHAEndpointDescriptorResponse extends ARHAFrame {
	private UInt8						endpointID			= new UInt8();
	private UInt16						profileID			= new UInt16();
	private UInt16						deviceID			= new UInt16();
	private UInt8						deviceVersion		= new UInt8();
	/**
	 * The element type ClusterID.class is given to the array; the server list comes before the
	 * client list among the payload objects.
	 */
	private ZigBeeArray<ClusterID>	serverClusterList	= new ZigBeeArray<ClusterID>(
																	ClusterID.class,
																	1);
	private ZigBeeArray<ClusterID>	clientClusterList	= new ZigBeeArray<ClusterID>(
																	ClusterID.class,
																	1);

	public RHAEndpointDescriptorResponse() {
		super((byte) 3, (byte) 20);
	}

	/**
	 * Parsing constructor.
	 * 
	 * @param frameSequence
	 * @param payload
	 */
	public RHAEndpointDescriptorResponse(byte frameSequence, byte[] payload) {
		super((byte) 3, (byte) 20);
		setFrameSequence(frameSequence);
		// The clone isolates this frame from later changes to the caller's array.
		_payload = payload.clone();
		parse();
	}

	/**
	 * Push data constructor.
	 * 
	 * @param frameSequence
	 * @param fields
	 */
	public RHAEndpointDescriptorResponse(byte frameSequence, String[] fields) {
		super((byte) 3, (byte) 20);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * Push data constructor.
	 * 
	 * @param fields
	 */
	public RHAEndpointDescriptorResponse(String[] fields) {
		super((byte) 3, (byte) 20);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects() {
		// Capacity 6 matches the six adds below; the add order is the order the base frame
		// receives, so moving a line reorders the payload fields.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(6);
		payloadObjs.add(endpointID);
		payloadObjs.add(profileID);
		payloadObjs.add(deviceID);
		payloadObjs.add(deviceVersion);
		payloadObjs.add(serverClusterList);
		payloadObjs.add(clientClusterList);
		setPayloadObjects(payloadObjs);
	}

	public UInt8 getEndpointID() {
		return endpointID;
	}

	public void setEndpointID(UInt8 endpointID) {
		this.endpointID = endpointID;
	}

	public UInt16 getProfileID() {
		return profileID;
	}

	public void setProfileID(UInt16 profileID) {
		this.profileID = profileID;
	}

	public UInt16 getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(UInt16 deviceID) {
		this.deviceID = deviceID;
	}

	public UInt8 getDeviceVersion() {
		return deviceVersion;
	}

	public void setDeviceVersion(UInt8 deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	/**
	 * Returns the live array, not a copy, so changes made through it show up in this frame.
	 */
	public ZigBeeArray<ClusterID> getServerClusterList() {
		return serverClusterList;
	}

	public void setServerClusterList(ZigBeeArray<ClusterID> serverClusterList) {
		this.serverClusterList = serverClusterList;
	}

	public ZigBeeArray<ClusterID> getClientClusterList() {
		return clientClusterList;
	}

	public void setClientClusterList(ZigBeeArray<ClusterID> clientClusterList) {
		this.clientClusterList = clientClusterList;
	}
}
