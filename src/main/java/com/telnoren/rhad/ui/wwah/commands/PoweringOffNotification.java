/*
 * Decodes a powering-off notification frame into a reason code, a two-byte manufacturer ID and a
 * length-prefixed reason string. The raw code is kept as an Enum8, and
 * getPowerNotificationReasonEnum converts it through WWAHCluster.PowerNotificationReason.getReason
 * into an Optional.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;

import java.util.Optional;

public class PoweringOffNotification extends WWAHCommandGenerated
{
	private Enum8 powerNotificationReason;
	private UInt16 manufacturerID;
	private CharacterString reason;

	public PoweringOffNotification(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.POWERING_OFF_NOTIFICATION, frame);
	}

	@Override
	protected void parseFrame() throws PayloadParseException
	{
		powerNotificationReason = new Enum8();
		manufacturerID = new UInt16();
		reason = new CharacterString();

		OctetString payload = getFrame().getPayload();

		byte[] bytePayload = payload.getValue();

		// At least five bytes are required, so a payload holding only the reason byte, the
		// manufacturer ID and a zero length byte (four bytes) is rejected here.
		if(bytePayload.length > 4)
		{
			int pos = 0;
			powerNotificationReason.setValue(bytePayload[pos++]);
			// The two bytes are copied in wire order, and their byte order is interpreted by
			// UInt16.setBytes.
			byte[] manufactuerBE = new byte[] {bytePayload[pos++], bytePayload[pos++]};
			manufacturerID.setBytes(manufactuerBE);
			// Length-prefixed string: copy the length byte plus the characters
			int stringLength = bytePayload[pos] & 0xff;
			// pos points at the length byte, so the check counts the bytes still left; for
			// example, with 8 bytes in total pos is 3 and 5 remain, so a length of 4 fits (4 + 1 =
			// 5) but a length of 5 throws.
			if(stringLength + 1 > bytePayload.length - pos)
			{
				throw new PayloadParseException("Incorrect Payload For Powering Off Notification Command, payload: " + SerialUtil.toHexString(bytePayload));
			}
			// Any bytes after the string are never read, so extra trailing bytes are accepted
			// silently.
			byte[] stringBE = new byte[stringLength + 1];
			System.arraycopy(bytePayload, pos, stringBE, 0, stringBE.length);
			reason.setBytes(stringBE);
		}
		else
		{
			throw new PayloadParseException("Incorrect Payload For Powering Off Notification Command, payload: " + SerialUtil.toHexString(bytePayload));
		}
	}

	public Enum8 getPowerNotificationReason()
	{
		return powerNotificationReason;
	}

	/**
	 * Converts the stored Enum8 code through WWAHCluster.PowerNotificationReason.getReason and
	 * returns the lookup's Optional directly.
	 */
	public Optional<WWAHCluster.PowerNotificationReason> getPowerNotificationReasonEnum()
	{
		return WWAHCluster.PowerNotificationReason.getReason(getPowerNotificationReason().getCode());
	}

	public UInt16 getManufacturerID()
	{
		return manufacturerID;
	}

	public CharacterString getReason()
	{
		return reason;
	}
}
