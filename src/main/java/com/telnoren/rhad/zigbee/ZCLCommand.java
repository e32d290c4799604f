/*
 * Copies the command ID and payload out of either a received ZCL response frame or a passthrough
 * frame into two public fields, so code can handle both frame kinds as one type.
 */
package com.telnoren.rhad.zigbee;

import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

public class ZCLCommand {
    public short       commandID;
    public byte[]      payload;

    public ZCLCommand(RHAZCLResponseReceived frame) {
        this.commandID = frame.getCommandID().getValue();
        this.payload   = frame.getPayload().getValue();
    }

    public ZCLCommand(RHAZCLPassthroughMessage frame) {
        this.commandID = frame.getCommandID().getValue();
        this.payload   = frame.getPayload().getValue();
    }
}
