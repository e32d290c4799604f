/*
 * Checked exception that carries only a message, with no cause or other state.
 */
package com.telnoren.dialogues.exceptions;

public class EventSupplierException extends Exception {

    private static final long serialVersionUID = -6668258089172054061L;

    public EventSupplierException(String message) {
        super(message);
    }
}
