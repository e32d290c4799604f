package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.UInt32;

/**
 * Power Descriptor Change Notification
 */
public class PowerDescriptorChange extends WWAHCommandGenerated
{

	/**
	 * A bitmap that indicates the new power mode of the device
	 * Defined as UInt32
	 */
	private UInt32 currentPowerMode;
	/**
	 * A bitmap that indicates the new set of available power sources the device has
	 * Defined as UInt32
	 */
	private UInt32 availablePowerSources;
	/**
	 * A bitmap that indicates the new power source being used by the device
	 * Defined as UInt32
	 */
	private UInt32 currentPowerSource;
	/**
	 * A bitmap that indicates the new power source level
	 * Defined as UInt32
	 */
	private UInt32 currentPowerSourceLevel;

	public PowerDescriptorChange(RHAZCLResponseReceived frame) throws PayloadParseException
	{
		super(WWAHCluster.CommandsGeneratedEnum.POWER_DESCRIPTOR_CHANGE, frame);
	}

	@Override
	protected void parseFrame() throws PayloadParseException
	{
		currentPowerMode = new UInt32();
		availablePowerSources = new UInt32();
		currentPowerSource = new UInt32();
		currentPowerSourceLevel = new UInt32();

		byte[] payload = getFrame().getPayload().getValue();

		// Exactly sixteen bytes, four 4-byte fields in fixed order: power mode at 0-3, available
		// sources at 4-7, current source at 8-11, source level at 12-15.
		if(payload.length == 16)
		{
			// One buffer is refilled for all four fields, and setBytes keeps the array it is given,
			// so each field gets its own copy of the buffer.
			byte[] intPayload = new byte[4];
			int pos = 0;
			System.arraycopy(payload, pos, intPayload, 0, intPayload.length);
			pos += intPayload.length;
			currentPowerMode.setBytes(intPayload.clone());
			System.arraycopy(payload, pos, intPayload, 0, intPayload.length);
			pos += intPayload.length;
			availablePowerSources.setBytes(intPayload.clone());
			System.arraycopy(payload, pos, intPayload, 0, intPayload.length);
			pos += intPayload.length;
			currentPowerSource.setBytes(intPayload.clone());
			System.arraycopy(payload, pos, intPayload, 0, intPayload.length);
			// pos ends at 16, the payload length.
			pos += intPayload.length;
			currentPowerSourceLevel.setBytes(intPayload.clone());
		}
		else
		{
			throw new PayloadParseException("Unable To Parse Power Descriptor Change Command Payload: " + SerialUtil.toHexString(payload));
		}
	}

	public UInt32 getCurrentPowerMode()
	{
		return currentPowerMode;
	}

	public UInt32 getAvailablePowerSources()
	{
		return availablePowerSources;
	}

	public UInt32 getCurrentPowerSource()
	{
		return currentPowerSource;
	}

	public UInt32 getCurrentPowerSourceLevel()
	{
		return currentPowerSourceLevel;
	}
}
