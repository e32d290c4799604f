package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.serial.types.UInt8;

public class DiscoverClusterListRecord extends DiscoveryRecord<DiscoverClusterListRecord> {
	
	/**
	 * Simple Descriptor that encapsulates the provided endpoint identifier
	 * If no results are yielded from the command, the simpleDescriptor is empty
	 */
	public final SimpleDescriptor simpleDescriptor;

	/**
	 * ProcessRecord constructor for Discovery Command
	 * @param name Descriptive name for record
	 * @param nodeDescriptor NodeDescriptor that contains the endpoint of interest
	 * @param idObject Unique ID representation (e.g. UID/NodeId)
	 * @param endpointId is of the associated Endpoint
	 * @param callBack ProcessRecord callback for transaction
	 */
	public DiscoverClusterListRecord(final String name, final NodeDescriptor nodeDescriptor, final Object idObject, final UInt8 endpointId, final DefaultRecordCallback<DiscoverClusterListRecord> callBack) {
		super(name, callBack);
		NodeDescriptor nD = nodeDescriptor;
		// The endpoint's descriptor is taken from nodeDescriptor at construction, keyed by the
		// endpoint's Short value.
		this.simpleDescriptor = nD.getSimpleDescriptor(endpointId.getValue());
	}

}
