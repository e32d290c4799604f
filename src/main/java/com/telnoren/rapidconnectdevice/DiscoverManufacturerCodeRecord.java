package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;

/**
 * Both the node ID and the manufacturer code are fixed at construction, and neither field can
 * change afterwards.
 */
public class DiscoverManufacturerCodeRecord extends DiscoveryRecord<DiscoverManufacturerCodeRecord> {
	
	/**
	 * Represents the NodeID for the entry in the Device Table
	 */
	public final NodeId nodeId;
	
	/**
	 * The manufacturer code associated with the nodeId identified within this record
	 */
    public final UInt16 manufacturerCode;

    /**
     * ProcessRecord Constructor for manufacturer code discovery
     *
     * @param name            Human-Readable ProcessRecord name
     * @param nodeId        NodeId attribute for remote device
     * @param manufacturerCode Manufacturer code for the remote device
     * @param callback        Callback to receive discovery response
     */

	public DiscoverManufacturerCodeRecord(final String name, final NodeId nodeId, UInt16 manufacturerCode, final DefaultRecordCallback<DiscoverManufacturerCodeRecord> callback) {
		super(name, callback);
		this.nodeId = nodeId;
		this.manufacturerCode = manufacturerCode;
	}

}
