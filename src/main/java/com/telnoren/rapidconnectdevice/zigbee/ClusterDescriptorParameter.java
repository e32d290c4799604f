/*
 * Immutable value naming one cluster on a device: the node, the endpoint, which side of the
 * cluster, and the cluster ID. The constructor rejects null for every field, so no getter can
 * return null.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.Objects;

public class ClusterDescriptorParameter {
    
    private final NodeId nodeId;
    private final UInt8 endpointID ;
    private final ClusterSideEnum clusterSide;
    private final ClusterID clusterID;

    public ClusterDescriptorParameter(NodeId nodeId, UInt8 endpointID, ClusterSideEnum clusterSide, ClusterID clusterID) {
        // Each check throws NullPointerException before any field is assigned, so no partly filled
        // instance is ever built.
        Objects.requireNonNull(nodeId);
        Objects.requireNonNull(endpointID);
        Objects.requireNonNull(clusterSide);
        Objects.requireNonNull(clusterID);
        this.nodeId = nodeId;
        this.endpointID = endpointID;
        this.clusterSide = clusterSide;
        this.clusterID = clusterID;
    }

    public NodeId getNodeId() {
        return nodeId;
    }

    public UInt8 getEndpointID() {
        return endpointID;
    }

    public ClusterSideEnum getClusterSide() {
        return clusterSide;
    }

    public ClusterID getClusterID() {
        return clusterID;
    }

}
