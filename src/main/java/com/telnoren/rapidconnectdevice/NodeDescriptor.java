/*
 * Holds a node's identifiers, manufacturer code and per-endpoint simple descriptors, and notifies
 * registered listeners when endpoints are added, updated or removed. The id list keeps at most one
 * id per exact class; subclasses decide where a new class of id is placed, and the first id is the
 * one getID and getName return. Endpoint map access is synchronized on the map. Listeners are
 * called on the caller's thread while that lock is held.
 */
package com.telnoren.rapidconnectdevice;

import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NodeDescriptor {
    
    /**
     * Named after the runtime subclass, not NodeDescriptor.
     */
    protected final Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * setID replaces any id of the same exact class, so the list never holds two ids of one class.
     */
    protected final LinkedList<Object> idList = new LinkedList<>();
    
    /**
     * Starts at 0 until updateManufacturerCode is called.
     */
    protected UInt16 manufacturerCode = new UInt16(0);

    /**
     * Keyed by the endpoint id's short value. Only accessed inside synchronized blocks on this
     * map.
     */
    protected final HashMap<Short,SimpleDescriptor> endpointDescriptorMap = new HashMap(1);
    
    public interface EndpointDataUpdate{
        public void endpointDataUpdate(SimpleDescriptor simpleDescriptor, EndpointUpdateEnum update);
    }
    
    public enum EndpointUpdateEnum{ADD,REMOVE,UPDATE}
    
    /**
     * A concurrent queue, so listeners can be added or removed while a notification loop is
     * iterating.
     */
    protected final ConcurrentLinkedQueue<EndpointDataUpdate> endpointUpdateActions = new ConcurrentLinkedQueue();
    
    public enum RxOnWhenIdle{RX_SLEEPY,RX_NON_SLEEPY,RX_UNKNOWN};
    
    public abstract RxOnWhenIdle getRxOnWhileIdle();
    public abstract void setRxOnWhileIdle(RxOnWhenIdle rxState);
    public abstract DeviceTypeEnum getDeviceType();
    public abstract void setDeviceType(DeviceTypeEnum type);
    public abstract boolean isThread();
    
    /**
     * setID runs here, before subclass field initializers, so a subclass's _addNewIDOrdered cannot
     * rely on its own fields during construction.
     */
    public NodeDescriptor(Object id) {
        setID(id);
    }
    
    /**
     * Throws NullPointerException if every id has been removed, since peekFirst then returns null.
     */
    public String getName() {
        return idList.peekFirst().toString();
    }
    
    public Object getID() {
        return idList.peekFirst();
    }
    
    /**
     * Matches the exact class only; a subclass instance does not match its parent class. When
     * nothing matches, a warning is logged and an empty Optional is returned.
     */
    public<T> Optional<T> getID( Class<T> id ) {
        for(Object idObject : idList){
            if(idObject.getClass() == id){
                return Optional.ofNullable(id.cast(idObject));
            }
        }
        LOG.warn("getID attempted retrieve of nonexistant id type. {}",id.toString());
        return Optional.empty();
    }
    
    /**
     * An id whose class is already present replaces the old one in the same position; a new class
     * goes to the subclass's _addNewIDOrdered. Example: setting a second NodeId replaces the first
     * NodeId in place.
     */
    public void setID( Object newIDObject ) {
        Object obj = null;
        int i = 0;
        for(Object idObject : idList){
            if(idObject.getClass() == newIDObject.getClass()){
                obj = newIDObject;
                break;
            }
            i++;
        }
        if(obj == null){
            _addNewIDOrdered(newIDObject);
        }else{
            idList.set(i, obj);
        }
    }
    
    /**
     * Removes the first id of exactly that class; if none is present, nothing changes.
     */
    public void removeID( Class removeClass ) {
        Iterator<Object> iterator = idList.iterator();
        while(iterator.hasNext()){
            Object idObj = iterator.next();
            if(idObj.getClass() == removeClass){
                iterator.remove();
                break;
            }
        }
    }
    
    public UInt16 getManufacturerCode() {
        return this.manufacturerCode;
    }
    
    public void updateManufacturerCode(UInt16 mnfctrCode) {
        this.manufacturerCode = mnfctrCode;
    }
    
    /**
     * The descriptor is found by endpoint id, and listeners receive the stored descriptor, not the
     * argument. The argument's fields are not copied in. For an unknown endpoint, an error is
     * logged and no listener runs.
     */
    public void updateSimpleDescriptor(SimpleDescriptor simpleDescriptor){
        synchronized(endpointDescriptorMap){
            LOG.trace("Update SimpleDescriptor {}.",simpleDescriptor);
            Short key = simpleDescriptor.endpointId.getValue();
            if (endpointDescriptorMap.containsKey(key)) {
                SimpleDescriptor sD = endpointDescriptorMap.get(key);
                _triggerEndpointDataUpdate(sD,EndpointUpdateEnum.UPDATE);
            }else{
                LOG.error("{} tried update on nonexistant SimpleDescriptor {}",this,simpleDescriptor);
            }
        }
    }
    
    /**
     * Get-or-create: ADD fires only when a descriptor is created, so repeated calls for one
     * endpoint notify once.
     */
    public SimpleDescriptor getSimpleDescriptor(Short endpointId){
        synchronized(endpointDescriptorMap){
            if (endpointDescriptorMap.containsKey(endpointId)){
                return endpointDescriptorMap.get(endpointId);
            } else{
                SimpleDescriptor sD = new SimpleDescriptor(this,new UInt8(endpointId));
                endpointDescriptorMap.put(endpointId,sD);
                _triggerEndpointDataUpdate(sD,EndpointUpdateEnum.ADD);
                return sD;
            }
        }
    }
    
    /**
     * REMOVE fires only if a descriptor was actually removed; otherwise null is returned silently.
     */
    public SimpleDescriptor removeSimpleDescriptor(Short endpointId) {
        synchronized(endpointDescriptorMap){
            SimpleDescriptor sD = endpointDescriptorMap.remove(endpointId);
            if(sD != null){
                _triggerEndpointDataUpdate(sD,EndpointUpdateEnum.REMOVE);
            }
            return sD;
        }
    }
    
    public boolean containsSimpleDescriptor(Short endpointId) {
        synchronized(endpointDescriptorMap){
            return endpointDescriptorMap.containsKey(endpointId);
        }
    }
    
    /**
     * Returns a copied list, so callers can iterate without holding the map lock while it changes.
     */
    public Collection<SimpleDescriptor> getSimpleDescriptors(){
        synchronized(endpointDescriptorMap){
            return endpointDescriptorMap.values().stream().collect(Collectors.toList());
        }
    }
    
    public void addEndpointUpdateListener(EndpointDataUpdate listener){
        // Duplicates are detected with equals through contains, and a duplicate is logged and
        // ignored.
        if(endpointUpdateActions.contains(listener)){
            LOG.error("Duplicate listener rejected.");
        }else{
            LOG.trace("Adding listener {} to {}.",listener,this);
            endpointUpdateActions.add(listener);
        }
    }
    
    public void removeEndpointUpdateListener(EndpointDataUpdate listener){
        if(endpointUpdateActions.remove(listener)){
            LOG.trace("Removing listener {} from {}.",listener,this);
        }else{
            LOG.error("Attempted remove of non existant listener {} from {}.",listener,this);
        }
    }
    
    /**
     * Listeners run in insertion order. An exception from one stops the rest and propagates to the
     * caller, still inside the map lock.
     */
    private void _triggerEndpointDataUpdate(SimpleDescriptor simpleDescriptor, EndpointUpdateEnum update){
        LOG.trace("{}, triggering endpoint {} data update {}.",this ,simpleDescriptor,update);
        for(EndpointDataUpdate consumer : endpointUpdateActions){
            LOG.trace("Calling endpointDataUpdate {}.",consumer);
            consumer.endpointDataUpdate(simpleDescriptor,update);
        }
    }
    
    @Override
    public String toString(){
        // Example: two ids A and B give "NodeDescriptor-A-B".
        String s = "NodeDescriptor";
        for(Object id : idList){
            s = String.format("%s-%s",s,id.toString());
        }
        return s;
    }
    
    protected abstract void _addNewIDOrdered(Object idObject);

}
