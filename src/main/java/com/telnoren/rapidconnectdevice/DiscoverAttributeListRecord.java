package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * A discovery record for the attribute IDs of one cluster. attributeIDList starts empty and is
 * filled as results arrive.
 */
public class DiscoverAttributeListRecord extends DiscoveryRecord<DiscoverAttributeListRecord> {
	
	/**
	 * Encapsulated ClusterDescriptor to get the attribute list from
	 */
	public final ClusterDescriptor clusterDescriptor;
	
	/**
	 * List of Attribute IDs retrieved with the remote device
	 * These should match those that are present on the clusterDescriptor
	 */
	public final List<AttributeID> attributeIDList = new ArrayList<>();

	/**
	 * ProcessRecord Constructor for Clusters
	 * @param name Descriptive name for record
	 * @param nodeDescriptor NodeDescriptor that contains the cluster of interest
	 * @param idObject Unique ID representation (e.g. UID/NodeId)
	 * @param endpointId is of the Endpoint that the requests pertain to
	 * @param clusterSide is of the Cluster of interest (client or server side)
	 * @param clusterID is of the ClusterID of interest
	 * @param manufacturerCode manufacturer code for the request
	 * @param turnOnAPSEncryption Flag to handle APS Encryption
	 * @param callBack ProcessRecord Callback
	 */
	public DiscoverAttributeListRecord(final String name, final NodeDescriptor nodeDescriptor, final Object idObject, final UInt8 endpointId, final ClusterSideEnum clusterSide, final ClusterID clusterID, final UInt16 manufacturerCode, final boolean turnOnAPSEncryption, final DefaultRecordCallback<DiscoverAttributeListRecord> callBack) {
		super(name, callBack);

		// The cluster is resolved through the given nodeDescriptor when the record is built, not
		// through idObject.
		NodeDescriptor nD = nodeDescriptor;
		SimpleDescriptor sD = nD.getSimpleDescriptor(endpointId.getValue());
		// clusterSide's code supplies the side byte: 0 for client, anything else for server.
		this.clusterDescriptor = sD.getClusterDescriptor(clusterSide.getCode(), clusterID.getValue());
	}

}
