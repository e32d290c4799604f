package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

/**
 * New Debug Report Notification
 */
public class NewDebugReportNotification extends WWAHCommandGenerated
{
	/**
	 * An unsigned 8-bit integer that identifies a single unique Debug Report that can be retrieved from the device.
	 * Defined as UInt8
	 */
	private UInt8 debugReportID;
	/**
	 * The round up size of the Debug Report, to be used when requesting Debug Report data.
	 * Defined as UInt32
	 */
	private UInt32 sizeOfReport;

	public NewDebugReportNotification(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.NEW_DEBUG_REPORT_NOTIFICATION, frame);
	}

	@Override
	protected void parseFrame() throws PayloadParseException
	{
		debugReportID = new UInt8();
		sizeOfReport = new UInt32();

		byte[] payload = getFrame().getPayload().getValue();

		// Exactly five bytes: byte 0 is the report ID, bytes 1-4 the report size, passed to UInt32
		// in the order received.
		if(payload.length == 5)
		{
			int pos = 0;
			// Masking keeps IDs 128-255 positive.
			debugReportID.setValue((short) (payload[pos++] & 0xff));

			// Fixed at four so the copy ends exactly at the end of the five-byte payload.
			byte[] sizeOfReportBytes = new byte[4];
			System.arraycopy(payload, pos, sizeOfReportBytes, 0, sizeOfReportBytes.length);
			sizeOfReport.setBytes(sizeOfReportBytes);
		}
		else
		{
			throw new PayloadParseException("Incorrect Payload For New Debug Report Notification: " + SerialUtil.toHexString(payload));
		}
	}

	public UInt8 getDebugReportID()
	{
		return debugReportID;
	}

	public UInt32 getSizeOfReport()
	{
		return sizeOfReport;
	}
}
