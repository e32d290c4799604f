/*
 * Parses an incoming survey beacons unicast into a single boolean flag, which callers read through
 * isStandardBeacon.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.types.Boolean;

public class SurveyBeaconsRequest extends WWAHCommandReceived
{
	/**
	 * This Boolean is the serial library type brought in by the import, and within this file it
	 * shadows java.lang.Boolean.
	 */
	private Boolean standardBeacons;

	public SurveyBeaconsRequest(RHASendZCLUnicast frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandReceivedEnum.SURVEY_BEACONS, frame);
	}

	public Boolean isStandardBeacon()
	{
		return standardBeacons;
	}

	@Override
	protected void parseUnicast() throws PayloadParseException
	{
		standardBeacons = new Boolean();

		byte[] payload = getFrame().getPayload().getValue();

		// Exactly one byte is accepted and handed to the Boolean type to decode; an empty or
		// longer payload throws PayloadParseException.
		if(payload.length == 1)
		{
			standardBeacons.setBytes(new byte[] {payload[0]});
		}
		else
		{
			throw new PayloadParseException("Invalid Payload For Survey Beacons Request: " + SerialUtil.toHexString(payload));
		}
	}
}
