/*
 * Shows a Swing panel where the user picks a device for an RF test and chooses whether it is the
 * test harness or the device under test. The embedded ModulePicker scans for modules and reports
 * each selection to ModuleSelectionHandler. The handler forwards the selection to the connection
 * listener, fills in the property labels and enables Continue only for supported, non-Thread
 * firmware. Continue acquires access to the selected device, commits its connection and returns a
 * CONTINUE_UNCONFIGURED status. Cancel or Escape closes connections and returns CANCEL. Both paths
 * set mReturnValue before closePanelAndReturnStatus stops scanning and hands that value to the
 * consumer.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rhad.ui.ConfigureStatus;
import com.telnoren.rhad.ui.ModulePicker;
import com.telnoren.rhad.ui.ReturnStatus;
import com.telnoren.rhad.ui.ReturnStatusConsumer;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;
import com.telnoren.rhad.ui.interfaces.ModulePickerListener;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.plaf.CopyableLabel;
import com.telnoren.rhad.util.VersionSupport;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RFTestAvailableModulesPanel extends javax.swing.JPanel implements TopLevelPanelComponent {

    /**
     * Per-instance logger named after the runtime class; used only when acquiring device access
     * fails.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Scans for modules and owns the current selection; okAction asks it for the selected EUI64
     * and its connection.
     */
    private final ModulePicker mModulePicker;
    /**
     * Starts as CANCEL with no connection, so closing before any choice reports a cancel. okAction
     * and cancelAction replace it before the panel closes.
     */
    private ReturnStatus mReturnValue = new ReturnStatus(
            ConfigureStatus.Status.CANCEL,
            null,
            null,
            false,
            PanelType.RFTEST_AVAILABLE_MODULES);
    /**
     * Receives mReturnValue when the panel closes, together with control of the flow.
     */
    private final ReturnStatusConsumer mReturnStatusConsumer;
    private final ModuleSelectionHandler mModuleSelectionHandler = new ModuleSelectionHandler();
    /**
     * Told about every selection, committed to on Continue, and asked to close all connections on
     * Cancel.
     */
    private final ConnectionChangeListener mConnectionChangeListener;

    /**
     * Creates a new RFTestAvailableModulesPanel
     */
    public RFTestAvailableModulesPanel(ComPortManager comPortManager, ConnectionChangeListener connectionChangeListener, MMBSocketClientManager mmbSocketClientManager, ReturnStatusConsumer returnStatusConsumer) {
        // Must run first: every label, button and sub-panel used below is null until
        // initComponents builds it.
        initComponents();
        setName(PanelType.RFTEST_AVAILABLE_MODULES.name);
        mReturnStatusConsumer = returnStatusConsumer;
        scanningLabel.setText("Scanning");
        scanningLabel.setBusy(true);
        // The picker is added to availableModulesPanel, whose line-axis BoxLayout lays it out
        // horizontally inside the titled border.
        mModulePicker = new ModulePicker(comPortManager, mmbSocketClientManager);
        availableModulesPanel.add(mModulePicker);
        mModulePicker.addModuleSelectionListener(mModuleSelectionHandler);

        // cancel button with escape key
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_KEY");
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component in the window has focus,
        // the same path as the Cancel button.
        getActionMap().put("ESCAPE_KEY", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });

        // ok button with enter key
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER_KEY");
        getActionMap().put("ENTER_KEY", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Guarded so Enter cannot continue while Continue is disabled, i.e. before a
                // supported module is selected.
                if (okButton.isEnabled()) {
                    okButtonActionPerformed(e);
                }
            }
        });
        // Stays disabled until ModuleSelectionHandler sees a supported, non-Thread module.
        okButton.setEnabled(false);

        mConnectionChangeListener = connectionChangeListener;
    }

    @Override
    public String getTitle() {
        // Returns the name set in the constructor, which is
        // PanelType.RFTEST_AVAILABLE_MODULES.name.
        return getName();
    }

    /**
     * Updates the properties panel each time the picker reports a selection.
     */
    private class ModuleSelectionHandler implements ModulePickerListener {

        @Override
        public void moduleSelected(DeviceConnectionInfo deviceConnectionInfo) {
            // The listener is notified before the labels change, even for a device that has no
            // module info yet.
            mConnectionChangeListener.onConnectionChange(deviceConnectionInfo);
            // No module info means the device answered only from its bootloader. The labels are
            // cleared, the port is still shown, Continue is disabled and the user is asked to load
            // an application of at least the minimum RapidHA version.
            if (deviceConnectionInfo.moduleInfoResponse == null) {
                eui64Label.setText("");
                portNameLabel.setText(deviceConnectionInfo.eventSupplier.getSourceName());
                firmwareVersionLabel.setText("");
                okButton.setEnabled(false);
                hardwareTypeLabel.setText("<html>Device bootloader is searching<br> for application.</html>");
                String versionNumber = VersionSupport.getMinSupportedRapidHAString();
                configStatusLabel.setText("<html>Please upload application to<br> RapidHA " + versionNumber + " or higher<html>");
                // The new two-line HTML text can change label heights, so the panel is laid out
                // again and repainted.
                refreshPreview();
                return;
            }
            // Display module properties
            String firmwareVersion = deviceConnectionInfo.firmwareVersion;
            String hardwareType = deviceConnectionInfo.hardwareId;
            boolean isThread = deviceConnectionInfo.isThread();
            String eui64 = deviceConnectionInfo.eui64;
            eui64Label.setText("EUI64: " + eui64);

            portNameLabel.setText("Port: " + deviceConnectionInfo.eventSupplier.getSourceName());

            // A Thread device is rejected even when its firmware version is otherwise supported;
            // for example, isThread true gives false here, red version text and a disabled
            // Continue.
            boolean supportedVersion
                    = VersionSupport.isSupportedRapidConnectVersion(deviceConnectionInfo) && !isThread;

            // Modify color and content based
            // on module capabilities
            Color versionTextColor = Color.RED; // assume unsupported
            if (supportedVersion) {
                versionTextColor = Color.BLACK;
            }
            firmwareVersionLabel.setForeground(versionTextColor);
            firmwareVersionLabel.setText("Firmware Version: " + firmwareVersion);
            hardwareTypeLabel.setText("Hardware Type: " + hardwareType);
            if (supportedVersion) {
                configStatusLabel.setText("");
                // Enabling is skipped when the button is already on, so a repeated supported
                // selection changes nothing.
                if (!okButton.isEnabled()) {
                    okButton.setEnabled(true);
                }

            } else {
                okButton.setEnabled(false);
                // Overwrites the hardware type set just above; this line and configStatusLabel
                // together form one two-line upgrade message.
                hardwareTypeLabel.setText("Unsupported firmware, please");
                configStatusLabel.setText("upgrade to RapidConnect " + VersionSupport.getMinSupportedRapidConnectString() + " or higher");
            }
        }
    }

    public void startScanning() {
        // The picker does the scanning; closePanelAndReturnStatus stops it again.
        mModulePicker.start();
    }

    public void stopScanning() {
        mModulePicker.stop();
    }

    private void refreshPreview() {
        // revalidate recomputes the layout after label text changes; repaint then redraws the
        // result.
        this.revalidate();
        this.repaint();
    }

    /**
     * Scanning stops before the consumer takes over, so the picker no longer reports selections
     * once the result is delivered. Callers must set mReturnValue first.
     */
    public void closePanelAndReturnStatus() {
        stopScanning();
        mReturnStatusConsumer.returnValueAndYieldControl(mReturnValue);
    }

    private void okAction() {
        // The EUI64 is used as the key to look up the full connection info of the selected module.
        String eui64 = mModulePicker.getSelectedEui64();
        final ConfigureStatus.Status status = ConfigureStatus.Status.CONTINUE_UNCONFIGURED;
        final DeviceConnectionInfo serialPortInfo = mModulePicker.getDeviceConnection(eui64);

        // A failure to acquire access is logged, and the panel stays open without committing or
        // returning the connection.
        try {
            // Access is acquired before the status is built or the connection committed; on
            // failure neither happens and the panel stays open.
            serialPortInfo.eventSupplier.acquireAccess();
        } catch (EventSupplierException ex) {
            LOG.error(null, ex);
            return;
        }

        // The fourth argument is true only when Test Harness is selected; Device Under Test is the
        // default, so it is false unless the user switches.
        mReturnValue = new ReturnStatus(status, serialPortInfo, null, thRadioButton.isSelected(), PanelType.RFTEST_AVAILABLE_MODULES);
        // Committed before closing, so the listener holds the chosen connection by the time the
        // consumer receives control.
        mConnectionChangeListener.commitConnection(serialPortInfo);
        closePanelAndReturnStatus();
    }

    private void cancelAction() {
        // Rebuilt as CANCEL with no connection, so a cancel always reports no device even after a
        // selection.
        mReturnValue = new ReturnStatus(ConfigureStatus.Status.CANCEL, null, null, false, PanelType.RFTEST_AVAILABLE_MODULES);
        // Any connection the picker or listener opened for previewing a module is closed, because
        // none is carried forward.
        mConnectionChangeListener.closeConnections();
        closePanelAndReturnStatus();
    }

    /**
     * Builds and lays out the panel's components.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Creates every component first; the rest of the method configures them and wires them
        // into nested GroupLayouts.
        testButtonGroup = new javax.swing.ButtonGroup();
        rootPanel = new javax.swing.JPanel();
        titleBarPanel = new javax.swing.JPanel();
        titleBarLabel = new javax.swing.JLabel();
        availableModulesPanel = new javax.swing.JPanel();
        modulePropertiesPanel = new javax.swing.JPanel();
        eui64Label = new CopyableLabel();
        portNameLabel = new CopyableLabel();
        firmwareVersionLabel = new CopyableLabel();
        hardwareTypeLabel = new CopyableLabel();
        configStatusLabel = new javax.swing.JLabel();
        // Both radio buttons join testButtonGroup, so selecting one deselects the other.
        thRadioButton = new javax.swing.JRadioButton();
        dutRadioButton = new javax.swing.JRadioButton();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        // SwingX busy label; the constructor sets its text and animation once scanning begins.
        scanningLabel = new org.jdesktop.swingx.JXBusyLabel();

        rootPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Dark gray title bar with white centered text; the root layout fixes its height at 31
        // pixels.
        titleBarPanel.setBackground(new java.awt.Color(71, 71, 71));
        titleBarPanel.setPreferredSize(new java.awt.Dimension(126, 25));

        titleBarLabel.setBackground(new java.awt.Color(71, 71, 71));
        titleBarLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleBarLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleBarLabel.setText("Choose Device for RF Test");

        javax.swing.GroupLayout titleBarPanelLayout = new javax.swing.GroupLayout(titleBarPanel);
        titleBarPanel.setLayout(titleBarPanelLayout);
        // The title label fills the bar's width between the standard container gaps.
        titleBarPanelLayout.setHorizontalGroup(
                titleBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, titleBarPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(titleBarLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
        );
        titleBarPanelLayout.setVerticalGroup(
                titleBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(titleBarLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE)
        );

        // The line-axis BoxLayout places the ModulePicker horizontally inside the titled border.
        availableModulesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(213, 223, 229), 1, true), "Available Modules"));
        availableModulesPanel.setLayout(new javax.swing.BoxLayout(availableModulesPanel, javax.swing.BoxLayout.LINE_AXIS));

        modulePropertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(213, 223, 229), 1, true), "Module Properties"));

        // Placeholder shown until the first selection overwrites it.
        eui64Label.setText("No Module Selected");

        // A single space keeps the label one line high in the layout before any status message is
        // set.
        configStatusLabel.setText(" ");

        thRadioButton.setBackground(new java.awt.Color(255, 255, 255));
        testButtonGroup.add(thRadioButton);
        thRadioButton.setText("Test Harness (TH)");
        thRadioButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        dutRadioButton.setBackground(new java.awt.Color(255, 255, 255));
        testButtonGroup.add(dutRadioButton);
        // Device Under Test is selected by default, which makes okAction pass false for the test
        // harness flag.
        dutRadioButton.setSelected(true);
        dutRadioButton.setText("Device Under Test (DUT)");
        dutRadioButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        javax.swing.GroupLayout modulePropertiesPanelLayout = new javax.swing.GroupLayout(modulePropertiesPanel);
        modulePropertiesPanel.setLayout(modulePropertiesPanelLayout);
        // Every label stretches to the full width, while the radio buttons sit right-aligned
        // behind a gap that can shrink to zero.
        modulePropertiesPanelLayout.setHorizontalGroup(
                modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(modulePropertiesPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(configStatusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, modulePropertiesPanelLayout.createSequentialGroup()
                                        .addGap(0, 165, Short.MAX_VALUE)
                                        .addGroup(modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(thRadioButton, javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(dutRadioButton, javax.swing.GroupLayout.Alignment.TRAILING)))
                                .addComponent(eui64Label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(portNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(firmwareVersionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(hardwareTypeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // The four property labels are fixed at 16 pixels high and stacked. A stretchable gap
        // (preferred 31) then pushes the radio buttons to the bottom, Device Under Test above Test
        // Harness.
        modulePropertiesPanelLayout.setVerticalGroup(
                modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(modulePropertiesPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(eui64Label, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(portNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(firmwareVersionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(hardwareTypeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(configStatusLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                        .addComponent(dutRadioButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(thRadioButton)
                        .addContainerGap())
        );

        cancelButton.setText("Cancel");
        // Same handler path as the Escape key binding.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("Continue");
        okButton.setToolTipText("");
        // Needs no enabled check like the Enter binding, because a disabled JButton does not fire
        // action events.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rootPanelLayout = new javax.swing.GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        // The title bar spans the full width (preferred 400). The bottom row puts the busy label
        // at the left and a stretchable gap pushes Cancel, fixed at 101 pixels, and Continue to
        // the right. The middle row keeps the module list at its preferred width and lets the
        // properties panel take the rest.
        rootPanelLayout.setHorizontalGroup(
                rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(titleBarPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addGroup(rootPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(rootPanelLayout.createSequentialGroup()
                                        .addComponent(scanningLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 154, Short.MAX_VALUE)
                                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(okButton))
                                .addGroup(rootPanelLayout.createSequentialGroup()
                                        .addComponent(availableModulesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(modulePropertiesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap())
        );
        // Vertically the title is fixed at 31 pixels, both middle panels share all spare height,
        // and the buttons and busy label sit in the last row.
        rootPanelLayout.setVerticalGroup(
                rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rootPanelLayout.createSequentialGroup()
                        .addComponent(titleBarPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(availableModulesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(modulePropertiesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(okButton)
                                        .addComponent(cancelButton))
                                .addComponent(scanningLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        // The panel itself only wraps rootPanel and lets it fill the whole area.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(rootPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(rootPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Shared by the Cancel button and the Escape key.
        cancelAction();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Shared by the Continue button and the Enter key, which checks the enabled state first.
        okAction();
    }

    /**
     * Component fields are assigned in initComponents, which the constructor calls before using
     * any of them.
     */
    private javax.swing.JPanel availableModulesPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel configStatusLabel;
    private javax.swing.JRadioButton dutRadioButton;
    private CopyableLabel eui64Label;
    private CopyableLabel firmwareVersionLabel;
    private CopyableLabel hardwareTypeLabel;
    private javax.swing.JPanel modulePropertiesPanel;
    private javax.swing.JButton okButton;
    private CopyableLabel portNameLabel;
    private javax.swing.JPanel rootPanel;
    private org.jdesktop.swingx.JXBusyLabel scanningLabel;
    private javax.swing.ButtonGroup testButtonGroup;
    private javax.swing.JRadioButton thRadioButton;
    private javax.swing.JLabel titleBarLabel;
    private javax.swing.JPanel titleBarPanel;
}
