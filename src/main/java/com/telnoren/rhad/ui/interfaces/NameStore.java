/*
 * Contract for storing display names per device endpoint. Overloads key the name by IEEE address,
 * by node ID or by both, and cover setting, looking up and removing a name.
 */
package com.telnoren.rhad.ui.interfaces;

import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

public interface NameStore {
    void setName(IEEEAddress address, UInt8 endpoint, String name);

    void setName(NodeId nodeId, UInt8 endpoint, String name);

    void setName(IEEEAddress address, NodeId nodeId, UInt8 endpoint, String name);

    String getName(IEEEAddress address, UInt8 endpoint);

    String getName(NodeId nodeId, UInt8 endpoint);

    String getName(IEEEAddress address, NodeId nodeId, UInt8 endpoint);

    void removeName(IEEEAddress address, UInt8 endpoint);

    void removeName(NodeId nodeId, UInt8 endpoint);

    void removeName(IEEEAddress address, NodeId nodeId, UInt8 endpoint);
}
