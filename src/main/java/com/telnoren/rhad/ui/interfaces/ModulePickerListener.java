/*
 * Callback that receives the connection info of a selected module.
 */
package com.telnoren.rhad.ui.interfaces;

import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;

public interface ModulePickerListener {
    void moduleSelected(DeviceConnectionInfo deviceConnectionInfo);
}
