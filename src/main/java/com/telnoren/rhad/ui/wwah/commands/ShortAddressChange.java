/*
 * Decodes a short address change notification from a fixed ten-byte payload holding a device's
 * 64-bit IEEE address followed by a 16-bit short address. Each part is stored in its own serial
 * type and returned by the getters.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;

public class ShortAddressChange extends WWAHCommandGenerated
{

	private IEEEAddress deviceEUI64;
	private UInt16 deviceShort;

	public ShortAddressChange(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.SHORT_ADDRESS_CHANGE, frame);
	}

	@Override
	protected void parseFrame() throws PayloadParseException
	{
		deviceEUI64 = new IEEEAddress();
		deviceShort = new UInt16();

		byte[] payload = getFrame().getPayload().getValue();

		// Exactly ten bytes are accepted: bytes 0 to 7 fill the IEEE address and bytes 8 and 9
		// fill the short address, so, for example, a nine-byte payload throws
		// PayloadParseException showing the hex bytes.
		if(payload.length == 10)
		{
			// Each field is given its own fresh array, so the two setBytes calls never share a
			// buffer.
			byte[] longAddr = new byte[8];
			int pos = 0;
			System.arraycopy(payload, pos, longAddr, 0, longAddr.length);
			pos += longAddr.length;
			deviceEUI64.setBytes(longAddr);
			byte[] shortAddress = new byte[2];
			System.arraycopy(payload, pos, shortAddress, 0, shortAddress.length);
			deviceShort.setBytes(shortAddress);

		}
		else
		{
			throw new PayloadParseException("Unable To Parse Short Address Change Payload: " + SerialUtil.toHexString(payload));
		}
	}

	public IEEEAddress getDeviceEUI64()
	{
		return deviceEUI64;
	}

	public UInt16 getDeviceShort()
	{
		return deviceShort;
	}
}
