/*
 * A factory contract that builds a NodeDescriptor from a caller-supplied identifier object.
 */
package com.telnoren.rapidconnectdevice;

public interface NodeDescriptorSupplier<OBJ> {
    public NodeDescriptor createNodeDescriptor(OBJ obj);
}
