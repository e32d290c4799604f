/*
 * Holds the outcome of a configure step: a ConfigureStatus status, device connection info, a DOM
 * configuration document, a panel type and a selection flag. Each field is set once in the
 * constructor and only read through getters. References are stored as passed, so the caller and
 * every reader share the same Document.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rhad.ui.interfaces.PanelType;

import org.w3c.dom.Document;

public class ReturnStatus {

    private final DeviceConnectionInfo deviceConnectionInfo;
    private final ConfigureStatus.Status status;
    private final Document configDocument;
    private final PanelType panelType;
    private final boolean isSelected;

    public ReturnStatus(ConfigureStatus.Status status, DeviceConnectionInfo deviceInfo, Document configDoc, boolean isSelected, PanelType pType) {
        this.status = status;
        this.deviceConnectionInfo = deviceInfo;
        this.configDocument = configDoc;
        this.panelType = pType;
        this.isSelected = isSelected;
    }

    public DeviceConnectionInfo getDeviceConnectionInfo() {
        return deviceConnectionInfo;
    }

    public ConfigureStatus.Status getStatus() {
        return status;
    }

    public Document getConfigDoc() {
        return configDocument;
    }

    public PanelType getPanelType() {
        return panelType;
    }

    /**
     * Returns the isSelected flag given to the constructor as its fourth argument.
     */
    public boolean getSelection() {
        return this.isSelected;
    }
}
