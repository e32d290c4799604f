/*
 * Fixed status texts for a command record's lifecycle, covering uninitialized, sent, send error,
 * received and timeout; each is read through getMessage.
 */
package com.telnoren.rapidconnectdevice.zigbee;

public enum CommandRecordMessages {
    DEFAULT_MSG("uninitialized"),
    SENT_MSG("sent"),
    ERROR_SENDING("error sending message"),
    RECEIVED_MSG("received"),
    TIMEOUT_MSG("timeout");
    
    private final String message;
    
    private CommandRecordMessages(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
    
}
