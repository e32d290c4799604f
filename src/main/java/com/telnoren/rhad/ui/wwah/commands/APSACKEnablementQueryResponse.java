/*
 * Decodes an APS ACK enablement query response frame into an array of exempt cluster IDs, which
 * callers read through getExemptClusters.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ZigBeeArray;

public class APSACKEnablementQueryResponse extends WWAHCommandGenerated
{

	/**
	 * An array of exempt Cluster IDs
	 * Defined as ZigBeeArray
	 */
	private ZigBeeArray<ClusterID> exemptClusters;

	public APSACKEnablementQueryResponse(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.APS_ACK_ENABLEMENT_QUERY_RESPONSE, frame);
	}

	@Override
	protected void parseFrame()
	{
		// The array is rebuilt on each parse, and the whole payload goes to setBytes without a
		// length check here, so how an empty or malformed payload is handled is left to
		// ZigBeeArray.
		exemptClusters = new ZigBeeArray<>(ClusterID.class, 1);
		byte[] payload = getFrame().getPayload().getValue();

		exemptClusters.setBytes(payload);
	}

	public ZigBeeArray<ClusterID> getExemptClusters()
	{
		return exemptClusters;
	}
}
