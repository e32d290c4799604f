/*
 * Wraps the WWAH trust-center-for-cluster-server query response: after the base class validates
 * the frame, parseFrame loads the raw payload into a ZigBeeArray of cluster IDs, which getClusters
 * returns.
 */
package com.telnoren.rhad.ui.wwah.commands;

import com.telnoren.rapidconnectdevice.zigbee.PayloadParseException;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ZigBeeArray;

public class TrustCenterForClusterServerQueryResponse extends WWAHCommandGenerated {
    /***********************************************
     * Trust Center for Cluster Server Query Response
     ***********************************************/
    private ZigBeeArray<ClusterID> clusters;

    public TrustCenterForClusterServerQueryResponse(RHAZCLResponseReceived response) throws PayloadParseException {
        super(WWAHCluster.CommandsGeneratedEnum.TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY_RESPONSE, response);
    }

    @Override
    protected void parseFrame() {
        // A new array is built on each parse. It is assigned from the superclass constructor, so
        // the field must keep no initializer or this array would be replaced after parsing.
        clusters = new ZigBeeArray<>(ClusterID.class, 1);
        byte[] payload = getFrame().getPayload().getValue();
        clusters.setBytes(payload);

    }

    /**
     * @return the cluster IDs parsed from the response payload
     */
    public ZigBeeArray<ClusterID> getClusters() {
        return clusters;
    }
}
