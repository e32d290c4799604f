/*
 * Decodes a powering-on notification frame into a reason code, a manufacturer ID and a
 * length-prefixed reason string, using the same layout as the powering-off notification. The raw
 * code stays available as an Enum8, and getPowerNotificationReasonEnum maps it through
 * WWAHCluster.PowerNotificationReason.getReason into an Optional.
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

public class PoweringOnNotification extends WWAHCommandGenerated
{
	private Enum8 powerNotificationReason;
	private UInt16 manufacturerID;
	private CharacterString reason;

	public PoweringOnNotification(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.POWERING_ON_NOTIFICATION, frame);
	}

	@Override
	protected void parseFrame() throws PayloadParseException
	{
		powerNotificationReason = new Enum8();
		manufacturerID = new UInt16();
		reason = new CharacterString();

		OctetString payload = getFrame().getPayload();

		byte[] bytePayload = payload.getValue();

		// Requires five or more bytes: one reason byte, two manufacturer ID bytes, the length byte
		// and at least one further byte, so a four-byte payload with an empty string fails here.
		if(bytePayload.length > 4)
		{
			int pos = 0;
			powerNotificationReason.setValue(bytePayload[pos++]);
			// Bytes 1 and 2 are passed in received order, and UInt16.setBytes decides how they
			// form the value.
			byte[] manufactuerBE = new byte[] {bytePayload[pos++], bytePayload[pos++]};
			manufacturerID.setBytes(manufactuerBE);
			// Length-prefixed string: copy the length byte plus the characters
			int stringLength = bytePayload[pos] & 0xff;
			// Rejects a declared length larger than what follows; for example, in a 6-byte payload
			// pos is 3, leaving 3 bytes, so a length of 2 is accepted and a length of 3 throws.
			if(stringLength + 1 > bytePayload.length - pos)
			{
				throw new PayloadParseException("Incorrect Payload For Powering On Notification Command, payload: " + SerialUtil.toHexString(bytePayload));
			}
			// The array includes the prefix byte, and anything after the string is left unread.
			byte[] stringBE = new byte[stringLength + 1];
			System.arraycopy(bytePayload, pos, stringBE, 0, stringBE.length);
			reason.setBytes(stringBE);
		}
		else
		{
			throw new PayloadParseException("Incorrect Payload For Powering On Notification Command, payload: " + SerialUtil.toHexString(bytePayload));
		}
	}

	public Enum8 getPowerNotificationReason()
	{
		return powerNotificationReason;
	}

	/**
	 * Looks up the raw Enum8 code with WWAHCluster.PowerNotificationReason.getReason and passes
	 * its Optional result straight back to the caller.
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
