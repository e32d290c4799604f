/*
 * The base for a device reached over a DeviceConnection and described by a NodeDescriptor.
 * moduleInfo is public and mutable, and is left unset by the constructor. The logger is named
 * after the runtime subclass. The string form is built once at construction, so later id changes
 * on the node descriptor do not show in toString.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MMBDevice {

    public final DeviceConnection connection;
    public final NodeDescriptor nodeDescriptor;
    public RHAModuleInfoResponse moduleInfo;
    
    protected final Logger LOG;

    private final String tostring;
    
    public MMBDevice(DeviceConnection connection, NodeDescriptor nodeDescriptor) {
        this.connection = connection;
        this.nodeDescriptor = nodeDescriptor;
        LOG = LoggerFactory.getLogger(getClass());
        // Calls toString on both arguments, so a null connection or node descriptor throws here.
        tostring = String.format("%s-%s", connection.toString(),nodeDescriptor.toString());
    }
    
    @Override
    public String toString(){
        return this.tostring;
    }


    
    
}
