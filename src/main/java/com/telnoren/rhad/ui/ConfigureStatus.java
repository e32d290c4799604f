package com.telnoren.rhad.ui;

/**
 * Outcome of the module selection panel, carried in the ReturnStatus it hands back.
 */
public class ConfigureStatus {

    public enum Status {

        // The device is configured; continue with its existing configuration.
        CONTINUE_CONFIGURED,
        // The device is NOT configured and it's time to start up a Configurator dialog.
        CONTINUE_UNCONFIGURED,
        // The device is configured and we really want to reconfigure it
        CONTINUE_RECONFIGURE,
        // The selection was cancelled.
        CANCEL,
    }
}
