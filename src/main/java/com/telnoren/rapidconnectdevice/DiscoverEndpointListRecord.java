package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;

public class DiscoverEndpointListRecord extends DiscoveryRecord<DiscoverEndpointListRecord> {

	/**
	 * NodeDescriptor that encapsulates the provided Address identifier
	 * If no results are yielded from the command, the nodeDescriptor is empty
	 */
	public final NodeDescriptor nodeDescriptor;
	
	/**
	 * Discover Builder used to construct this object
	 */
	private final DiscoveryBuilder discoveryBuilder;

    /**
     * ProcessRecord constructor for Discovery Command
     *
     * @param discoveryBuilder Builder used to create the NodeDescriptor
     * @param name            Descriptive name for record
     * @param idObject        Unique ID representation (e.g. UID/NodeId)
     * @param callBack        ProcessRecord callback for transaction
     */
	public DiscoverEndpointListRecord(final DiscoveryBuilder discoveryBuilder, final String name, final Object idObject, final DefaultRecordCallback<DiscoverEndpointListRecord> callBack) {
		super(name, callBack);
		this.discoveryBuilder = discoveryBuilder;
		// The descriptor comes from the builder at construction. createNodeDescriptor is protected
		// and reachable here because both classes share a package.
		this.nodeDescriptor = this.discoveryBuilder.createNodeDescriptor(idObject);
	}
}
