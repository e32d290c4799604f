package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DefaultRecordCallback;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

public class DiscoverEui64Record extends DiscoveryRecord<DiscoverEui64Record> {
	
	/**
	 * Represents the NodeID for the entry in the Device Table
	 */
	public final NodeId nodeId;
	
	/**
	 * The {@link IEEEAddress Eui64} that corresponds to the nodeId identified within this record
	 * If no results are yielded from the command, the eui64 is null
	 */
	private IEEEAddress eui64;

    /**
     * ProcessRecord Constructor for Eui64 discovery
     *
     * @param name     Human-Readable ProcessRecord name
     * @param nodeId   NodeId attribute for remote device
     * @param callback Callback to receive discovery response
     */
	public DiscoverEui64Record(final String name, final NodeId nodeId, final DefaultRecordCallback<DiscoverEui64Record> callback) {
		super(name, callback);
		this.nodeId = nodeId;
	}

	/**
	 *
	 * @return returns the current {@link IEEEAddress Eui64}
	 */
    public IEEEAddress getEui64() {
        // Returns null until setEui64 has been called, for example when discovery yielded no
        // result.
        return eui64;
    }

    /**
     * Updates eui64 parameter with provided {@link IEEEAddress Eui64}
     * @param eui64 To set the current {@link IEEEAddress Eui64} to
     */
    public void setEui64(final IEEEAddress eui64) {
        // Replaces any earlier value; passing null resets it to the no-result state.
        this.eui64 = eui64;
    }
}
