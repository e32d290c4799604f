package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt8;

/**
 * Debug Report Query Response
 */
public class DebugReportQueryResponse extends WWAHCommandGenerated
{
	/**
	 * An unsigned 8-bit integer that identifies a single unique Debug Report, previously provided by a Debug Report Notification from the device
	 * Defined as UInt8
	 */
	private UInt8 debugReportID;
	/**
	 * A binary octet string containing data for a single debug report or fragment.
	 * Defined as OctetString
	 */
	private OctetString reportData;

	public DebugReportQueryResponse(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.DEBUG_REPORT_QUERY_RESPONSE, frame);
	}

	@Override
	protected void parseFrame() throws PayloadParseException
	{
		debugReportID = new UInt8();
		reportData = new OctetString();

		byte[] payload = getFrame().getPayload().getValue();

		// At least two bytes: one ID byte plus at least one byte of report data, so a response
		// holding only an ID is rejected.
		if(payload.length >= 2)
		{
			int pos = 0;
			// Masked so IDs above 127 stay positive.
			debugReportID.setValue((short) (payload[pos++] & 0xff));

			// Everything after the ID is report data; a 10-byte payload gives an ID and 9 data
			// bytes.
			byte[] reportDataBytes = new byte[payload.length - 1];
			System.arraycopy(payload, pos, reportDataBytes, 0, reportDataBytes.length);
			reportData.setBytes(reportDataBytes);
		}
		else
		{
			throw new PayloadParseException("Incorrect Payload For Debug Report Query Response: " + SerialUtil.toHexString(payload));
		}
	}

	public UInt8 getDebugReportID()
	{
		return debugReportID;
	}

	public OctetString getReportData()
	{
		return reportData;
	}
}
