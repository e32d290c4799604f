package com.telnoren.rhad.zigbee;

/**
 * How a message goes out: to one node, to a group, or to every node. The ZCL panel's cards are
 * named by these names in lower case.
 */
public enum TransmissionType {
    UNICAST, MULTICAST, BROADCAST
}
