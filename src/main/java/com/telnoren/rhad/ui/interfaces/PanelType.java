/*
 * Lists the interface's panel kinds, each with a display title kept in the public name field.
 */
package com.telnoren.rhad.ui.interfaces;

public enum PanelType {
    NETWORK("Network Settings"),
    DEVICE_MANAGEMENT("Device Management"),
    LOCAL_PROPERTIES("Local Properties"),
    ZDO_MESSAGE("ZDO Message"),
    ZCL_MESSAGE("ZCL Message"),
    RAW_MESSAGE("Raw Message"),
    BINDING("Binding"),
    RF_TESTING("RF Testing"),
    THREAD("Thread"),
    WWAH("Works With All Hubs Testing"),
    SETTINGS("Settings"),
    AVAILABLE_MODULES("Available Modules"),
    RFTEST_AVAILABLE_MODULES("Available RF Modules"),
    SERIAL_UPLOAD("Serial Upload"),
    SERIAL_PARSER("Serial Log Parser");

    /**
     * The display title, such as "Works With All Hubs Testing". It differs from name(), which
     * yields the constant WWAH.
     */
    public final String name;

    PanelType(String name) {
        this.name = name;
    }
}
