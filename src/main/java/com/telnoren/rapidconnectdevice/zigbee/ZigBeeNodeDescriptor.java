/*
 * Describes a ZigBee node, identified by a NodeId or an IEEEAddress, with its device type and
 * whether its receiver stays on while idle. New descriptors start with a default-constructed
 * device type and RX_UNKNOWN, and both setters reject null with IllegalArgumentException. The ID
 * ordering hook keeps NodeId entries at the front of the inherited idList and all other ID types
 * at the end.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.Optional;

public class ZigBeeNodeDescriptor extends NodeDescriptor {

    private DeviceTypeEnum deviceType;
    private RxOnWhenIdle rxOnWhenIdle;

    public ZigBeeNodeDescriptor(NodeId id) {
        super(id);
        this.deviceType = new DeviceTypeEnum();
        this.rxOnWhenIdle = RxOnWhenIdle.RX_UNKNOWN;
    }

    public ZigBeeNodeDescriptor(IEEEAddress id) {
        super(id);
        this.deviceType = new DeviceTypeEnum();
        this.rxOnWhenIdle = RxOnWhenIdle.RX_UNKNOWN;
    }

    public Optional<NodeId> getNodeID() {
        return getID(NodeId.class);
    }

    @Override
    public boolean isThread() {
        return false;
    }

    @Override
    public void setDeviceType(DeviceTypeEnum type) {
        if (type == null) {
            LOG.error("Cannot set device type to null");
            throw new IllegalArgumentException("Cannot set device type to null");
        }
        deviceType = type;
    }

    @Override
    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    @Override
    public RxOnWhenIdle getRxOnWhileIdle() {
        return rxOnWhenIdle;
    }

    @Override
    public void setRxOnWhileIdle(RxOnWhenIdle onWhileIdle) {
        if (onWhileIdle == null) {
            throw new IllegalArgumentException("Cannot set rxOnWhileIdle to null");
        }
        rxOnWhenIdle = onWhileIdle;
    }

    @Override
    protected void _addNewIDOrdered(Object newIDObject) {
        if (newIDObject instanceof NodeId) {
            idList.addFirst(newIDObject);
        } else {
            idList.addLast(newIDObject);
        }
    }

}
