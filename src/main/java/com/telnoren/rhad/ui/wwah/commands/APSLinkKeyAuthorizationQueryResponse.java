/*
 * Decodes the reply to an APS link key authorization query from a fixed three-byte payload. The
 * bytes are split into a cluster ID and a one-byte authorization status, each held in its own
 * serial type and returned by the getters.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.OctetString;

public class APSLinkKeyAuthorizationQueryResponse extends WWAHCommandGenerated
{

	private ClusterID clusterID;
	/**
	 * Fully qualified because the name would otherwise resolve to java.lang.Boolean, which Java
	 * imports implicitly.
	 */
	private com.telnoren.serial.types.Boolean apsLinkKeyAuthorizationStatus;

	public APSLinkKeyAuthorizationQueryResponse(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.APS_LINK_KEY_AUTHORIZATION_QUERY_RESPONSE, frame);
	}

	@Override
	protected void parseFrame() throws PayloadParseException
	{
		clusterID = new ClusterID();
		apsLinkKeyAuthorizationStatus = new com.telnoren.serial.types.Boolean();

		OctetString payloadOctetString = getFrame().getPayload();
		byte[] payload = payloadOctetString.getValue();

		// Layout is bytes 0 and 1 for the cluster ID and byte 2 for the status; for example,
		// payload 01 02 00 gives cluster bytes {01, 02} and status byte {00}, while any other
		// length throws.
		if(payload.length == 3)
		{
			clusterID.setBytes(new byte[] {payload[0], payload[1]});
			apsLinkKeyAuthorizationStatus.setBytes(new byte[] {payload[2]});
		}
		else
		{
			throw new PayloadParseException("Incorrect Payload For APS Link Key Authorization Query Response, Payload: {}" + SerialUtil
					.toHexString(payload));
		}
	}

	public ClusterID getClusterID()
	{
		return clusterID;
	}

	public com.telnoren.serial.types.Boolean getAPSLinkKeyAuthorizationStatus()
	{
		return apsLinkKeyAuthorizationStatus;
	}
}
