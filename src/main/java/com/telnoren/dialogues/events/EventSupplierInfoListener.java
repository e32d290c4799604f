/*
 * Callback that receives the kind of change and the affected supplier record.
 */
package com.telnoren.dialogues.events;

public interface EventSupplierInfoListener {
    
     enum EventSupplierUpdateType {
        SUPPLIER_UPDATED, SUPPLIER_ADDED, SUPPLIER_REMOVED
    }
    
    public void eventSupplierInfoUpdate(EventSupplierUpdateType updateType, EventSupplierInfo info);
}
