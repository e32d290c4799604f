/*
 * Parses an incoming debug report query unicast into the one-byte ID of the requested report.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.types.UInt8;

public class DebugReportQuery extends WWAHCommandReceived
{
	private UInt8 debugReportID;

	public DebugReportQuery(RHASendZCLUnicast frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandReceivedEnum.DEBUG_REPORT_QUERY, frame);
	}

	public UInt8 getDebugReportID()
	{
		return debugReportID;
	}

	@Override
	protected void parseUnicast() throws PayloadParseException
	{
		debugReportID = new UInt8();

		byte[] payload = getFrame().getPayload().getValue();

		// Exactly one byte is accepted; otherwise the exception message names the command from the
		// enum given to the base class and shows the payload in hex.
		if(payload.length == 1)
		{
			// Masking with 0xff yields the unsigned value, so byte 0xC8 becomes 200 rather than
			// -56, which keeps it within the UInt8 range of 0 to 255.
			debugReportID.setValue((short) (payload[0] & 0xff));
		}
		else
		{
			throw new PayloadParseException("Invalid Payload For: " + getCommandReceivedEnum().name() + ". Payload: " + SerialUtil.toHexString(payload));
		}
	}
}
