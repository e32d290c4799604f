/*
 * Shows a device picker beside a properties pane and lets the user continue with one device,
 * reconfigure it, or cancel. The picker reports each selection to ModuleSelectionHandler. The
 * handler passes the selection to the connection listener and fills the property labels. For
 * supported firmware whose configuration has not been read yet, it reads the configuration under a
 * progress dialog and caches the result per EUI64 in mConfigurationData. The action methods later
 * use that cache to choose a ConfigureStatus, store a ReturnStatus in mReturnValue, and hand it to
 * the ReturnStatusConsumer. Every action ends in closePanelAndReturnStatus, which also stops the
 * picker's scan.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialoguefactory.ReadConfigurationRecord;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
import com.telnoren.rhad.datastructures.ConfigurationTreeModel;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;
import com.telnoren.rhad.ui.interfaces.ModulePickerListener;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.util.VersionSupport;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Panel named after PanelType.AVAILABLE_MODULES; that name is also its title, because getTitle
 * returns the component name set in the constructor.
 */
public class AvailableModulesPanel extends javax.swing.JPanel implements TopLevelPanelComponent {

    /**
     * Logger named after the runtime class; it records failures while a device configuration is
     * interpreted or shown.
     */
    private final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());
    /**
     * Handed to every progress dialog created while a device configuration is being read.
     */
    private final DialogueManager mDialogueManager;
    /**
     * Receives mReturnValue whenever closePanelAndReturnStatus runs, which yields control back to
     * it.
     */
    private final ReturnStatusConsumer mReturnStatusConsumer;
    /**
     * Performs the configuration read; the record it returns is what the progress dialog is shown
     * with.
     */
    private final RapidConnectConfigurationBuilder configurationManager;
    /**
     * Hears about every selection change, commits the chosen connection on Continue or
     * Reconfigure, and is asked to close connections on cancel.
     */
    private final ConnectionChangeListener mConnectionChangeListener;

    /**
     * Cached result of one configuration read: the document from the device, and whether
     * ConfigurationTreeModel judged it to be configured.
     */
    private class ConfigData {

        final Document mConfigDocument;
        /**
         * Always built from a primitive boolean, so unboxing it in the selection handler and in
         * okAction never meets null.
         */
        final Boolean mIsConfigured;

        ConfigData(Document configDoc, Boolean isConfigured) {
            this.mConfigDocument = configDoc;
            this.mIsConfigured = isConfigured;
        }
    }
    /**
     * Configuration cache keyed by EUI64 and written only inside the invokeLater block of the read
     * callback. Later selections of the same device reuse the entry instead of reading it again.
     * If isConfigured throws, nothing is stored, so the next selection of that device reads it
     * again.
     */
    private final Map<String, ConfigData> mConfigurationData = new LinkedHashMap<>(10);
    /**
     * Starts as CANCEL, so a close without an explicit choice reports a cancel; each action
     * replaces it before closing.
     */
    private ReturnStatus mReturnValue = new ReturnStatus(ConfigureStatus.Status.CANCEL, null, null, false, PanelType.AVAILABLE_MODULES);
    /**
     * Source of the current selection and of the connection info looked up by EUI64 when an action
     * runs.
     */
    private final ModulePicker mModulePicker;

    /**
     * Handles each picker selection in one of three cases. With no module info response, only the
     * port is known and Continue is disabled. With unsupported firmware, the version is shown in
     * red and Continue is disabled. With supported firmware, the configuration is read or taken
     * from the cache and Continue is enabled.
     */
    private class ModuleSelectionHandler implements ModulePickerListener {

        @Override
        public void moduleSelected(final DeviceConnectionInfo deviceInfo) {
            // Send off the change event.
            mConnectionChangeListener.onConnectionChange(deviceInfo);

            // Set the enable state for the continue button
            if (deviceInfo.moduleInfoResponse == null) {
                // No module info response means only the event supplier is known, so the EUI64 and
                // version labels are blanked and the port is shown without its prefix.
                eui64Label.setText("");
                portNameLabel.setText(deviceInfo.eventSupplier.getSourceName());
                firmwareVersionLabel.setText("");
                // With visible false, the Reconfigure button is hidden whatever isThread is, so
                // passing false here changes nothing.
                setConfigPreviewVisible(false, deviceInfo.eui64, false);
                okButton.setEnabled(false);
                hardwareTypeLabel.setText("<html>Device bootloader is searching<br> for application.</html>");
                configStatusLabel.setText("<html>Please upload application to<br> RapidHA "
                        + VersionSupport.getMinSupportedRapidHAString() + " or higher<html>");
            } else {
                // Final locals so the read callback and the invokeLater block below can capture
                // them.
                final String eui64 = deviceInfo.eui64;
                final String firmwareVersion = deviceInfo.firmwareVersion;
                final String hardwareType = deviceInfo.hardwareId;
                final boolean isThread = deviceInfo.isThread();

                // Set the fields.
                eui64Label.setText("EUI64: " + eui64);
                portNameLabel.setText("Port: " + deviceInfo.eventSupplier.getSourceName());
                // VersionSupport decides, from the whole connection info, whether this firmware
                // can be used; the version text stays red unless it can.
                boolean supportedVersion = VersionSupport.isSupportedVersion(deviceInfo);
                Color versionTextColor = Color.RED;
                if (supportedVersion) {
                    versionTextColor = Color.BLACK;
                }
                firmwareVersionLabel.setForeground(versionTextColor);
                firmwareVersionLabel.setText("Firmware Version: " + firmwareVersion);
                hardwareTypeLabel.setText("Hardware Type: " + hardwareType);

                // The hardware type text set just above is overwritten here with the first half of
                // the upgrade notice, which continues in configStatusLabel.
                if (!supportedVersion) {
                    setConfigPreviewVisible(false, eui64, isThread);
                    okButton.setEnabled(false);
                    hardwareTypeLabel.setText("Unsupported firmware, please");
                    configStatusLabel.setText("upgrade to RapidHA "
                            + VersionSupport.getMinSupportedRapidHAString() + " or higher");
                } else {
                    // Read chanConfig off the device.
                    if (mConfigurationData.get(eui64) == null) {
                        try {
                            // Progress dialog parented on this panel; it is shown with the read's
                            // record below and closed by the callback once the result has been
                            // handled.
                            DialogueProgressBar progressDialog
                                    = new DialogueProgressBar<>(AvailableModulesPanel.this, "Reading Device Configuration...", true, mDialogueManager);
                            // The callback hands all of its work to invokeLater, so
                            // mConfigurationData and the labels are only touched on the Swing
                            // event thread.
                            ReadConfigurationRecord readConfigRecord
                                    = configurationManager.readConfiguration(progressDialog, deviceInfo,
                                            (ReadConfigurationRecord record) -> {
                                                Document testDoc = record.configDoc;
                                                SwingUtilities.invokeLater(() -> {
                                                    try {
                                                        // Throwaway tree model, used here only to judge
                                                        // whether the document counts as configured.
                                                        ConfigurationTreeModel treeModel = new ConfigurationTreeModel(new DefaultMutableTreeNode("root"));
                                                        boolean isConfigured = treeModel.isConfigured(record.configDoc);
                                                        ConfigData cd = new ConfigData(testDoc, isConfigured);
                                                        // Must be stored before the preview is shown,
                                                        // because setConfigPreviewVisible fetches the
                                                        // document from mConfigurationData by EUI64.
                                                        mConfigurationData.put(eui64, cd);
                                                        setConfigPreviewVisible(isConfigured, eui64, isThread);
                                                    } catch (Exception exception) {
                                                        LOG.error("Exception in Available Modules Dialog ", exception);
                                                        setConfigPreviewVisible(false, eui64, isThread);
                                                    }
                                                    // Outside the try, so the dialog closes whether or
                                                    // not handling the result succeeded.
                                                    progressDialog.closeDialog();
                                                });
                                            });
                            progressDialog.showDialog(readConfigRecord);

                        } catch (ParserConfigurationException ex) {
                            LoggerFactory.getLogger(getClass()).error(null, ex);
                        }

                    } else {
                        // Cached device: show the tree only if the earlier read found it
                        // configured; otherwise show the not-configured status.
                        if (mConfigurationData.get(eui64).mIsConfigured) {
                            setConfigPreviewVisible(true, eui64, isThread);
                        } else {
                            setConfigPreviewVisible(false, eui64, isThread);
                        }
                    }
                    // Reached for every supported device, whether or not its cache entry exists
                    // yet; okAction treats a missing entry as CONTINUE_UNCONFIGURED.
                    if (!okButton.isEnabled()) {
                        okButton.setEnabled(true);
                    }
                }
            }

        }
    };
    /**
     * Single handler instance, registered with the picker in the constructor.
     */
    private final ModuleSelectionHandler mModuleSelectionHandler = new ModuleSelectionHandler();

    /**
     * Creates new form AvailableModulesPanel
     */
    public AvailableModulesPanel(final RapidConnectConfigurationBuilder configManager, final ConnectionChangeListener listener,
            ComPortManager comPortManager, MMBSocketClientManager socketClientManager, DialogueManager service,
            final ReturnStatusConsumer returnStatusConsumer) {
        // Must run first, because every UI field used below is created inside initComponents.
        this.initComponents();
        // This name is also the title that getTitle returns.
        setName(PanelType.AVAILABLE_MODULES.name);

        // Starts the busy animation of the label shown next to the Cancel and Continue buttons.
        scanningLabel.setText("Scanning");
        scanningLabel.setBusy(true);

        this.mDialogueManager = service;
        this.mReturnStatusConsumer = returnStatusConsumer;
        this.configurationManager = configManager;

        // Hide the tree and reconfigure button
        configTreeScrollPane.setVisible(false);
        // Both stay hidden until setConfigPreviewVisible is called with visible true.
        reconfigureButton.setVisible(false);

        // Set the Escape key to act like the cancel button.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                "ESCAPE_KEY");
        // Escape anywhere in the focused window takes the same path as the Cancel button.
        this.getActionMap().put("ESCAPE_KEY", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });

        // Set the enter key to act like the ok button.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "ENTER_KEY");
        // Enter calls okAction directly, not through the button, so it checks here whether
        // Continue is enabled. okAction falls back to cancel when no connection is found for the
        // selection.
        this.getActionMap().put("ENTER_KEY", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (okButton.isEnabled()) {
                    okButtonActionPerformed(e);
                }
            }
        });

        // Disable the ok button until one is selected
        okButton.setEnabled(false);

        // The picker is created here, not in initComponents, and placed in the titled left panel.
        mModulePicker = new ModulePicker(comPortManager, socketClientManager);
        this.availableModulesPanel.add(mModulePicker);
        // From here on, each picker selection runs ModuleSelectionHandler.moduleSelected.
        mModulePicker.addModuleSelectionListener(mModuleSelectionHandler);

        mConnectionChangeListener = listener;
    }

    /**
     * Shows or hides the configuration tree for one device. When visible is true, the document
     * must already be cached under eui64. Reconfigure is shown only when visible is true and
     * isThread is false. For example, (true, id, true) shows the tree but keeps Reconfigure
     * hidden, while (false, id, false) hides both and sets the not-configured status.
     */
    private void setConfigPreviewVisible(boolean visible, String eui64, boolean isThread) {
        if (visible) {
            configStatusLabel.setText("Configuration Preview:");
            // A new model is built on each call and replaces whatever model the tree had before.
            ConfigurationTreeModel treeModel = new ConfigurationTreeModel(new javax.swing.tree.DefaultMutableTreeNode("root"));
            try {
                // setDocument declares FileNotFoundException; it is only logged, and the tree
                // still gets the model in whatever state setDocument left it.
                treeModel.setDocument(mConfigurationData.get(eui64).mConfigDocument);
            } catch (FileNotFoundException ex) {
                LOG.error("", ex);
            }
            configTree.setModel(treeModel);
            // Hides the placeholder root, so the document's top-level entries appear as the first
            // rows.
            configTree.setRootVisible(false);
            configTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            // Expand entire tree
            for (int i = 0; i < configTree.getRowCount(); i++) {
                configTree.expandRow(i);
            }
            // Make the components visible.
            configTree.setVisible(true);
        } else {
            configStatusLabel.setText("Status: Not Configured");
        }
        configTreeScrollPane.setVisible(visible);
        if (isThread) {
            reconfigureButton.setVisible(false);
        } else {
            reconfigureButton.setVisible(visible);
        }
        // revalidate re-lays out the panel after components were shown or hidden; repaint then
        // redraws it.
        revalidate();
        repaint();
    }

    //////////////////////////////////////////////////////////////////////////////////
    @Override
    public String getTitle() {
        // Returns the name set in the constructor from PanelType.AVAILABLE_MODULES.
        return this.getName();
    }

    public void startScanning() {
        // Starts the picker's device scan; closePanelAndReturnStatus stops it again.
        mModulePicker.start();
    }

    public void stopScanning() {
        mModulePicker.stop();
    }

    /**
     * Every action ends here: the scan stops before mReturnValue is handed over, so callers must
     * assign mReturnValue before calling this.
     */
    public void closePanelAndReturnStatus() {
        this.stopScanning();
        mReturnStatusConsumer.returnValueAndYieldControl(mReturnValue);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Actions
    /////////////////////////////////////////////////////////////////////////////////////
    private void reconfigureAction() {
        // Reached from the Reconfigure button, which setConfigPreviewVisible shows only with
        // visible true, and that only happens once the device's entry is in mConfigurationData.
        String eui64 = mModulePicker.getSelectedEui64();
        DeviceConnectionInfo deviceConnectionInfo = mModulePicker.getDeviceConnection(eui64);
        // Keeps the selected connection and returns CONTINUE_RECONFIGURE with the document read
        // from the device.
        mConnectionChangeListener.commitConnection(deviceConnectionInfo);
        mReturnValue
                = new ReturnStatus(ConfigureStatus.Status.CONTINUE_RECONFIGURE, deviceConnectionInfo, mConfigurationData.get(eui64).mConfigDocument, false, PanelType.AVAILABLE_MODULES);
        this.closePanelAndReturnStatus();
    }

    private void cancelAction() {
        // Closes the connections instead of committing one; the return value carries no device and
        // no document.
        mConnectionChangeListener.closeConnections();
        mReturnValue = new ReturnStatus(ConfigureStatus.Status.CANCEL, null, null, false, PanelType.AVAILABLE_MODULES);
        this.closePanelAndReturnStatus();
    }

    private void okAction() {
        // The OK button should only be enabled when an item is selected.  If an item has
        // been selected then there is definitely an EUI64 available to us.
        String eui64 = mModulePicker.getSelectedEui64();
        Document configDoc = null;
        ConfigureStatus.Status status
                = ConfigureStatus.Status.CONTINUE_UNCONFIGURED; // Default to not configured if for some reason we have no config data.
        // Status follows the cache. A configured entry gives CONTINUE_CONFIGURED with its
        // document. An unconfigured entry, or no entry, gives CONTINUE_UNCONFIGURED with a null
        // document.
        if (mConfigurationData.get(eui64) != null) {
            if (mConfigurationData.get(eui64).mIsConfigured) {
                status = ConfigureStatus.Status.CONTINUE_CONFIGURED;
                configDoc = mConfigurationData.get(eui64).mConfigDocument;
            } else {
                status = ConfigureStatus.Status.CONTINUE_UNCONFIGURED;
            }
        }
        // The connection is looked up again by EUI64 at click time; without a connection or an
        // event supplier, the choice ends as a cancel.
        DeviceConnectionInfo deviceConnectionInfo = mModulePicker.getDeviceConnection(eui64);
        if (deviceConnectionInfo != null && deviceConnectionInfo.eventSupplier != null) {
            mConnectionChangeListener.commitConnection(deviceConnectionInfo);
            mReturnValue = new ReturnStatus(status, deviceConnectionInfo, configDoc, false, PanelType.AVAILABLE_MODULES);
            this.closePanelAndReturnStatus();
        } else {
            cancelAction();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code.
     * The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds a dark title bar on top, the picker panel and the properties panel side by side
        // below it, and the scanning label with Cancel and Continue along the bottom.
        rootPanel = new javax.swing.JPanel();
        titleBarPanel = new javax.swing.JPanel();
        titleBarLabel = new javax.swing.JLabel();
        availableModulesPanel = new javax.swing.JPanel();
        modulePropertiesPanel = new javax.swing.JPanel();
        eui64Label = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        portNameLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        firmwareVersionLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        hardwareTypeLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        configStatusLabel = new javax.swing.JLabel();
        configTreeScrollPane = new javax.swing.JScrollPane();
        configTree = new javax.swing.JTree();
        reconfigureButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        scanningLabel = new org.jdesktop.swingx.JXBusyLabel();

        // This panel's only child is rootPanel, added at the end of this method.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        rootPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        titleBarPanel.setBackground(new java.awt.Color(71, 71, 71));
        titleBarPanel.setPreferredSize(new java.awt.Dimension(126, 25));

        titleBarLabel.setBackground(new java.awt.Color(71, 71, 71));
        titleBarLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleBarLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleBarLabel.setText("Choose New Device");

        javax.swing.GroupLayout titleBarPanelLayout = new javax.swing.GroupLayout(titleBarPanel);
        titleBarPanel.setLayout(titleBarPanelLayout);
        titleBarPanelLayout.setHorizontalGroup(
            titleBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, titleBarPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleBarLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        titleBarPanelLayout.setVerticalGroup(
            titleBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(titleBarLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        // Left panel; the ModulePicker is added into it by the constructor.
        availableModulesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(213, 223, 229), 1, true), "Available MMB Hardware"));
        availableModulesPanel.setLayout(new javax.swing.BoxLayout(availableModulesPanel, javax.swing.BoxLayout.LINE_AXIS));

        modulePropertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(213, 223, 229), 1, true), "Module Properties"));

        eui64Label.setText("No Module Selected");
        eui64Label.setToolTipText("");

        configStatusLabel.setText(" ");

        // The tree sits inside configTreeScrollPane, which is the component
        // setConfigPreviewVisible shows and hides.
        configTreeScrollPane.setViewportView(configTree);

        reconfigureButton.setText("Reconfigure");
        reconfigureButton.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        reconfigureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reconfigureButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout modulePropertiesPanelLayout = new javax.swing.GroupLayout(modulePropertiesPanel);
        modulePropertiesPanel.setLayout(modulePropertiesPanelLayout);
        // The labels and the tree stretch to the full width; a gap with zero minimum pushes
        // Reconfigure to the right edge.
        modulePropertiesPanelLayout.setHorizontalGroup(
            modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(modulePropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(configTreeScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(configStatusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, modulePropertiesPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(reconfigureButton))
                    .addComponent(portNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eui64Label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(firmwareVersionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(hardwareTypeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Four property labels fixed at 16 pixels high, then the status label, then the tree
        // taking spare height from a preferred 250, then Reconfigure.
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
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(configTreeScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reconfigureButton))
        );

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("Continue");
        okButton.setToolTipText("");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rootPanelLayout = new javax.swing.GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        // The title bar spans the full width, preferred 540. On the bottom row, a growable gap
        // (preferred 294) pushes Cancel (101 wide) and Continue to the right.
        rootPanelLayout.setHorizontalGroup(
            rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(titleBarPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
            .addGroup(rootPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rootPanelLayout.createSequentialGroup()
                        .addComponent(scanningLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 294, Short.MAX_VALUE)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton))
                    .addGroup(rootPanelLayout.createSequentialGroup()
                        .addComponent(availableModulesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modulePropertiesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Both side panels take the spare height; the bottom row aligns the scanning label and
        // both buttons on their text baselines.
        rootPanelLayout.setVerticalGroup(
            rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rootPanelLayout.createSequentialGroup()
                .addComponent(titleBarPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(availableModulesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(modulePropertiesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(scanningLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(okButton))
                .addContainerGap())
        );

        add(rootPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only the Reconfigure button calls this; no key binding does.
     */
    private void reconfigureButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_reconfigureButtonActionPerformed
        this.reconfigureAction();
    }//GEN-LAST:event_reconfigureButtonActionPerformed

    /**
     * Also invoked by the Escape key binding set up in the constructor.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        this.cancelAction();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Also invoked by the Enter key binding, but only while Continue is enabled.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        this.okAction();
    }//GEN-LAST:event_okButtonActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel availableModulesPanel;
    private javax.swing.JButton cancelButton;
    /**
     * Shows the preview heading, the not-configured status, or the second half of an upgrade
     * notice.
     */
    private javax.swing.JLabel configStatusLabel;
    private javax.swing.JTree configTree;
    private javax.swing.JScrollPane configTreeScrollPane;
    private com.telnoren.rhad.ui.plaf.CopyableLabel eui64Label;
    private com.telnoren.rhad.ui.plaf.CopyableLabel firmwareVersionLabel;
    private com.telnoren.rhad.ui.plaf.CopyableLabel hardwareTypeLabel;
    private javax.swing.JPanel modulePropertiesPanel;
    /**
     * Continue; enabled only after a supported device has been selected.
     */
    private javax.swing.JButton okButton;
    private com.telnoren.rhad.ui.plaf.CopyableLabel portNameLabel;
    private javax.swing.JButton reconfigureButton;
    private javax.swing.JPanel rootPanel;
    private org.jdesktop.swingx.JXBusyLabel scanningLabel;
    private javax.swing.JLabel titleBarLabel;
    private javax.swing.JPanel titleBarPanel;
    // End of variables declaration//GEN-END:variables
}
