/*
 * Lets listeners register for supplier record change notifications and unregister.
 */
package com.telnoren.dialogues.events;

public interface EventSupplierInfoProvider {

    public void addListener(EventSupplierInfoListener listener);
    public void removeListener(EventSupplierInfoListener listener);
}
