/*
 * Represents the WWAH trust-center-for-cluster-server query received by the device; the base
 * constructor stores the unicast and calls parseUnicast, which does nothing because the command
 * carries no payload.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;

public class TrustCenterForClusterServerQuery  extends WWAHCommandReceived{
    /***********************************************
     * Trust Center for Cluster Server
     *
     * The payload of this command is empty.
    ***********************************************/

    public TrustCenterForClusterServerQuery(RHASendZCLUnicast unicast) throws PayloadParseException {
        super(WWAHCluster.CommandReceivedEnum.TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY, unicast);
    }

    @Override
    protected void parseUnicast() {

    }

}
