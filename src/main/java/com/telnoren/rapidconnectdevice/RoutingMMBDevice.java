/*
 * Adds a public, mutable device table to an active device. The constructor only forwards its
 * arguments, so deviceTable stays null until it is assigned.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;

public abstract class RoutingMMBDevice extends ActiveMMBDevice {

    public DeviceTable deviceTable;
    
    public RoutingMMBDevice(DeviceConnection connection, NodeDescriptor nodeDescriptor, DialogueManager dialogueManager) {
        super(connection, nodeDescriptor, dialogueManager);
    }
}
