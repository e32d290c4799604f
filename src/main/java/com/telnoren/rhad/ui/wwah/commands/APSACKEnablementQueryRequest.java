/*
 * Wraps an incoming unicast frame as the APS ACK requirement query, tagged with that command's
 * enum value.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;

public class APSACKEnablementQueryRequest extends WWAHCommandReceived
{

	public APSACKEnablementQueryRequest(RHASendZCLUnicast frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandReceivedEnum.APS_ACK_REQUIREMENT_QUERY, frame);
	}

	/**
	 * Left empty because this request has no fields to read, so no payload length is checked here.
	 */
	@Override
	protected void parseUnicast()
	{
	}
}
