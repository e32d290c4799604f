/*
 * Lists the interface's button kinds; each constant carries a fixed display label.
 */
package com.telnoren.rhad.ui.interfaces;

public enum ButtonType {
    DISCONNECT("Disconnect"),
    NEW_DEVICE("New Device"),
    SERIAL_UPLOAD("Firmware Upload"),
    NEW_RF_TEST("New RF Test"),
    NETWORK_SETTINGS("Network Settings"),
    DEVICE_MANAGEMENT("Device Management"),
    LOCAL_PROPERTIES("Local Properties"),
    ZDO_MESSAGE("ZDO Message"),
    ZCL_MESSAGE("ZCL Message"),
    RAW_MESSAGE("Raw Message"),
    BINDING("Binding"),
    RF_TESTING("RF Testing"),
    THREAD("Thread"),
    MINIMIZE_BUTTON("Minimize"),
    MAXIMIZE_BUTTON("Maximize"),
    SCROLL_LOCK_BUTTON("Scroll to Bottom"),
    FRAME_BREAKDOWN_BUTTON("Frame Breakdown"),
    SHOW_RAW_BYTES_BUTTON("Show Raw Bytes"),
    WWAHU_BUTTON("Works With All Hubs Testing"),
    SETTINGS("Settings"),
    CLEAR_LOG_BUTTON("Clear Log"),
    SERIAL_PARSER_BUTTON("Serial Log Breakdown");

    /**
     * The display label, such as "Scroll to Bottom". It is not the same as name(), which returns
     * the constant identifier SCROLL_LOCK_BUTTON.
     */
    public final String name;

    ButtonType(String name) {
        this.name = name;
    }
}
