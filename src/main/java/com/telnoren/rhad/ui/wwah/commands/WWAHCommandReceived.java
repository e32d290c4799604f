/*
 * Base for WWAH commands the device receives as ZCL unicasts. The constructor stores the command
 * kind and the unicast, then calls the subclass's parseUnicast. It does not call checkFrame, which
 * validates the cluster ID, the command ID and the cluster-specific bit only when invoked
 * explicitly. Subclasses read the unicast through getFrame.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WWAHCommandReceived {
    protected final Logger log;
    protected final WWAHCluster.CommandReceivedEnum commandReceivedEnum;
    protected final RHASendZCLUnicast unicast;

    protected WWAHCommandReceived(WWAHCluster.CommandReceivedEnum commandReceivedEnum, RHASendZCLUnicast unicast) throws PayloadParseException {
        this.commandReceivedEnum = commandReceivedEnum;
        this.unicast = unicast;
        this.log = LoggerFactory.getLogger(WWAHCommandGenerated.class); //TODO pull in this.getClass()
        // Runs inside the superclass constructor, before subclass field initializers, so fields
        // set by parseUnicast must not also carry initializers.
        parseUnicast();
    }

    protected abstract void parseUnicast() throws PayloadParseException;

    protected final void checkFrame(RHASendZCLUnicast response) throws PayloadParseException {
        boolean checkClusterID = response.getClusterID().equals(ZigBee.WWAHU_CID);
        boolean checkCommandID = response.getCommandID().equals(commandReceivedEnum.toUInt8());
        // bit 0 set: cluster-specific frame
        boolean checkFrameController = response.getFrameControl().isBitSet(0);
        // Passes only when the cluster is WWAHU_CID, the command ID matches the enum's toUInt8
        // value and bit 0 is set; on failure the message includes the unicast bytes in hex.
        if (checkClusterID && checkCommandID && checkFrameController) {

        } else {
            throw new PayloadParseException("Invalid Frame For: " + commandReceivedEnum.name() + ". Payload: " + SerialUtil.toHexString(response.getBytes()));
        }
    }

    public RHASendZCLUnicast getFrame() {
        return unicast;
    }

    public WWAHCluster.CommandReceivedEnum getCommandReceivedEnum() {
        return commandReceivedEnum;
    }

}
