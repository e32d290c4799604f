package com.telnoren.rhad.ui;

/**
 * Consumer of a ReturnStatus, handing control back to the caller.
 */
public interface ReturnStatusConsumer {

    /**
     * This method will return the specified ReturnStatus Object.
     * @param status the return status
     */
    void returnValueAndYieldControl(ReturnStatus status);
}
