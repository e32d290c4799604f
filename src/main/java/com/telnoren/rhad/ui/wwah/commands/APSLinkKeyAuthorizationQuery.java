/*
 * Parses an incoming APS link key authorization query unicast into the single cluster ID it names,
 * read back through getClusterID.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.types.ClusterID;

public class APSLinkKeyAuthorizationQuery extends WWAHCommandReceived
{
	private ClusterID clusterID;

	public APSLinkKeyAuthorizationQuery(RHASendZCLUnicast unicast) throws PayloadParseException
	{
		super(WWAHCluster.CommandReceivedEnum.APS_LINK_KEY_AUTHORIZATION_QUERY, unicast);
	}

	public ClusterID getClusterID()
	{
		return clusterID;
	}

	@Override
	protected void parseUnicast() throws PayloadParseException
	{
		clusterID = new ClusterID();

		byte[] payload = getFrame().getPayload().getValue();

		// The payload must be exactly the two cluster ID bytes; for example, an empty or
		// three-byte payload throws PayloadParseException with the bytes shown in hex.
		if(payload.length == 2)
		{
			clusterID.setBytes(payload);
		}
		else
		{
			throw new PayloadParseException("Invalid Payload For APSLinkKeyAuthorizationQuery: " + SerialUtil.toHexString(payload));
		}
	}
}
