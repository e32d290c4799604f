/*
 * Base for WWAH commands that arrive as ZCL responses. The constructor stores the command kind and
 * the response, runs checkFrame, and only then runs the subclass's parseFrame. So a subclass never
 * parses a frame whose cluster, command or frame type does not match, and it reads the frame
 * through getFrame.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WWAHCommandGenerated {
    protected final Logger log;
    protected final WWAHCluster.CommandsGeneratedEnum commandsGeneratedEnum;
    protected final RHAZCLResponseReceived response;

    public WWAHCommandGenerated(WWAHCluster.CommandsGeneratedEnum commandsGeneratedEnum, RHAZCLResponseReceived response) throws PayloadParseException {
        this.commandsGeneratedEnum = commandsGeneratedEnum;
        this.response = response;
        this.log = LoggerFactory.getLogger(this.getClass());
        checkFrame(response);
        // Called from the superclass constructor, so subclass field initializers have not run yet;
        // a field that parseFrame assigns must not also be initialized in its declaration.
        parseFrame();
    }

    protected abstract void parseFrame() throws PayloadParseException;

    protected final void checkFrame(RHAZCLResponseReceived response) throws PayloadParseException {
        boolean checkClusterID = response.getClusterID().equals(ZigBee.WWAHU_CID);
        boolean checkCommandID = response.getCommandID().equals(commandsGeneratedEnum.commandIDToUInt8());
        // bit 0 set: cluster-specific frame
        boolean checkFrameController = response.getFrameControl().isBitSet(0);
        // All three checks must hold; otherwise the exception message carries the command name and
        // the whole response in hex.
        if (checkClusterID && checkCommandID && checkFrameController) {

        } else {
            throw new PayloadParseException("Invalid Frame For: " + commandsGeneratedEnum.name() + ". Payload: " + SerialUtil.toHexString(response.getBytes()));
        }
    }

    public WWAHCluster.CommandsGeneratedEnum getCommandsGeneratedEnum() {
        return commandsGeneratedEnum;
    }

    public RHAZCLResponseReceived getFrame() {
        return response;
    }
}
