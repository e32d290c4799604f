package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.dialogues.DialogueBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zigbee.DiscoverCommandRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.Collection;

/**The Discovery Dialogue Builder class provides a common interface for dialogue builders that request attributes of devices that are not in the device table; either
 * through the radio or "off the air"
 */
public abstract class DiscoveryBuilder extends DialogueBuilder {

	public final MMBDevice localDevice;
	
	/**
	 * Milliseconds; 1000 ms is one second.
	 */
	public static final int TIMEOUT_1SEC = 1000; //One second
	
	/**
	 * Record name prefixes. DISCOVER_NODES, DISCOVER_EUI64 and DISCOVER_ENDPOINT_LIST end in a
	 * space and the others do not, which affects any text appended to them.
	 */
	protected static final String DISCOVER_NODES = "Discover Nodes ";
	
	protected static final String DISCOVER_EUI64 = "Discover Eui64 ";
	
	protected static final String DISCOVER_ENDPOINT_LIST = "Discover Endpoint List ";
	
	protected static final String DISCOVER_CLUSTER_LIST = "Discover Cluster List";
	
	protected static final String DISCOVER_ATTRIBUTE_LIST = "Discover Attribute List";

	protected static final String DISCOVER_ATTRIBUTE_VALUES = "Discover Attribute Values";

	protected static final String DISCOVER_MANUFACTURER_CODE = "Discover Manufacturer Code";

	/**
	 * Discovery Builder Constructor that stores the provided local device
	 *
	 * @param mMBDevice      Local device
	 */
	public DiscoveryBuilder(final MMBDevice mMBDevice) {
		// Stored once and public final, so every record this builder creates refers to the same
		// local device.
		this.localDevice = mMBDevice;
	}

	/**
	 * Build a new DiscoverNodesRecord.
	 *
	 * @param destination Destination IDObject
	 * @param searchDuration The search duration in milliseconds
	 * @param callBack    DiscoverNodes callback
	 * @return DiscoverNodesRecord for submission
	 */
	public abstract DiscoverNodesRecord discoverNodes(final Object destination, final Integer searchDuration, final DefaultRecordCallback<DiscoverNodesRecord> callBack);
	
	/**Builds a new DiscoverEui64Record
	 * @param nodeId NodeId used to discover Eui64
	 * @param callback For the record
	 * @return DiscoverEui64Record for submission
	 */
	public abstract DiscoverEui64Record buildDiscoverEui64(final NodeId nodeId, final DefaultRecordCallback<DiscoverEui64Record> callback);
	
	/**Build a new DiscoverEndpointList Record
	 * @param callBack callback to process response
	 * @param idObject uniquely identifies node to be processed
	 * @return DiscoverEndpointList Record
	 */
	public abstract DiscoverEndpointListRecord discoverEndpointList(final Object idObject, final DefaultRecordCallback<DiscoverEndpointListRecord> callBack);
	
	/** build a new DiscoverClusterList Record
	 * @param idObject uniquely identifiable target
	 * @param endpointId to retrieve clusterlist from
	 * @param callBack callback of this record
	 * @return DiscoverClusterList Record
	 */
	public abstract DiscoverClusterListRecord discoverClusterList(final Object idObject, final UInt8 endpointId, final DefaultRecordCallback<DiscoverClusterListRecord> callBack);
	
	/** Build a new DiscoverAttributeList Record
	 * @param idObject uniquely identifiable
	 * @param endpointId to retrieve attributelist from
	 * @param clsid cluster side in which to search for attributelist
	 * @param cid cluster id to retrieve attributelist from
	 * @param manufacturerCode manufacturer code for the request
	 * @param turnOnAPSEncryption whether or not to encrypt at APS
	 * @param callBack callback for this record
	 * @return DiscoverAttributeList Record
	 */
	public abstract DiscoverAttributeListRecord discoverAttributeList(final Object idObject, final UInt8 endpointId, final ClusterSideEnum clsid, final ClusterID cid, final UInt16 manufacturerCode, final boolean turnOnAPSEncryption, final DefaultRecordCallback<DiscoverAttributeListRecord> callBack);
	
	/** Builds a new DiscoverAttributeValues Record
	 * @param attributeList List of attribute records of which to discover values
	 * @param turnOnAPSEncryption whether to encrypt APS
	 * @param callBack DiscoverAttribute record
	 * @return DiscoverAttributeValues Record
	 */
	public abstract DiscoverAttributeValuesRecord discoverAttributeValues(final Collection<AttributeRecord> attributeList, final boolean turnOnAPSEncryption, final DefaultRecordCallback<DiscoverAttributeValuesRecord> callBack);
	
	/**Builds a new DiscoverManufacturerCode Record
	 * @param idObject identifies the node on which the operation will take place
	 * @param callBack Discovery Callback
	 * @return DiscoverManufacturerCode Record
	 */
	public abstract DiscoverManufacturerCodeRecord discoverManufacturerCode(final Object idObject, final DefaultRecordCallback<DiscoverManufacturerCodeRecord> callBack);
	
	/**Builds a new DiscoverCommands Record
	 * @param idObject uniquely identifiable target
	 * @param endpointId is the endpoint to retrieve commandlist if
	 * @param disc_cmds is whether to generate or receive the commandlist
	 * @param cid is the clusterid to retrieve commandlist from
	 * @param cSe is the clusterside to retrieve commandlist from
	 * @param turnOnAPSEncryption is whether to encrypt at APS Layer
	 * @param callBack is the callback of the record
	 * @return DiscoverCommands Record
	 */
	public abstract DiscoverCommandRecord discoverCommands(final Object idObject, final UInt8 endpointId, final DiscoverCommandEnum disc_cmds, final ClusterID cid, final ClusterSideEnum cSe, final boolean turnOnAPSEncryption, final DefaultRecordCallback<DiscoverCommandRecord> callBack);

	/**
	 * DiscoverEndpointListRecord calls this at construction to obtain its nodeDescriptor. Each
	 * subclass decides how a descriptor is made from an ID object.
	 */
	protected abstract NodeDescriptor createNodeDescriptor(Object idObject);

}
