/*
 * Drives a firmware upload screen. A ModulePicker built from the COM port and socket client
 * managers lists modules, and ModuleSelectionHandler fills the property labels and enables Read
 * Info and Upload. Both actions get the connection through the EUI64 currently selected in
 * mModulePicker. Each action hands a progress dialog and a completion callback to
 * mSerialUploadBuilder; the callback moves to the Swing thread with invokeLater before it changes
 * labels and closes the dialog. Cancel or Escape closes the connections, stops scanning and gives
 * the fixed CANCEL status to the ReturnStatusConsumer; startScanning must be called before the
 * picker runs.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;
import com.telnoren.rhad.ui.interfaces.ModulePickerListener;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.serial.types.VersionType;
import com.telnoren.serialupgrade.SerialUploadBuilder;
import com.telnoren.serialupgrade.SerialUploadBuilder.ReadInfoRecord;
import com.telnoren.serialupgrade.SerialUploadBuilder.SerialACKRecord;
import com.telnoren.serialupgrade.SerialUploadBuilder.UploadRecord;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Lets the user pick a module found by ModulePicker, read its information and upload a firmware
 * image through its bootloader with SerialUploadBuilder. Closing hands a SERIAL_UPLOAD ReturnStatus
 * to the consumer.
 */
public class SerialUploadPanel extends javax.swing.JPanel implements TopLevelPanelComponent {

    /**
     * getClass gives the runtime class, so a subclass logs under its own name.
     */
    private final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());
    private final LocalizationManager mLocMgr = LocalizationManager.getInstance();
    /**
     * Serves the progress dialogs and runs the queued serial ACK query.
     */
    private final DialogueManager mDialogueManager;
    private final ReturnStatusConsumer mReturnStatusConsumer;
    /**
     * Told of each module selection, and asked to close every connection on cancel.
     */
    private final ConnectionChangeListener mConnectionChangeListener;
    /**
     * One builder serves both reading and uploading for the panel's whole life.
     */
    private final SerialUploadBuilder mSerialUploadBuilder = new SerialUploadBuilder();
    private final ModulePicker mModulePicker;
    /**
     * Built once with CANCEL, no data and PANEL SERIAL_UPLOAD; nothing in this panel replaces it,
     * so each close hands over this same object.
     */
    private final ReturnStatus mReturnValue = new ReturnStatus(ConfigureStatus.Status.CANCEL, null, null, false, PanelType.SERIAL_UPLOAD);

    /**
     * Shows what the scan found on each selection. Read Info needs a running application; a module
     * in its bootloader can only take an upload.
     */
    private class ModuleSelectionHandler implements ModulePickerListener {

        @Override
        public void moduleSelected(final DeviceConnectionInfo deviceInfo) {
            // The listener hears of the selection before the labels change, so other parts of the
            // application follow the chosen connection.
            mConnectionChangeListener.onConnectionChange(deviceInfo);
            // The port line shows the source name of the selected module's event supplier.
            portNameLabel.setText(mLocMgr.getLabel(LabelKeys.devicePortLabel) + ": " + deviceInfo.eventSupplier.getSourceName());
            // Labels filled only by Read Info are cleared so they never show the previous module's
            // data.
            bootloaderTypeLabel.setText("");
            applicationVersionsLabel.setText("");
            serialAckLabel.setText("");
            // With no module info response only the port is known, so the other labels are emptied
            // and the hardware line shows the searching text.
            if (deviceInfo.moduleInfoResponse == null) {
                eui64Label.setText("");
                firmwareVersionLabel.setText("");
                hardwareTypeLabel.setText(mLocMgr.getLabel(LabelKeys.bootloaderSearching));
            } else {
                eui64Label.setText(mLocMgr.getLabel(LabelKeys.eui64Label) + deviceInfo.eui64);
                firmwareVersionLabel.setText(mLocMgr.getLabel(LabelKeys.versionLabel) + deviceInfo.firmwareVersion);
                hardwareTypeLabel.setText(mLocMgr.getLabel(LabelKeys.hardwareTypeLabel) + deviceInfo.hardwareId);
            }
            // Read Info needs a module info response, while Upload is allowed for any selected
            // module.
            readInfoButton.setEnabled(deviceInfo.moduleInfoResponse != null);
            uploadButton.setEnabled(true);
        }
    }

    public SerialUploadPanel(final ConnectionChangeListener listener, ComPortManager comPortManager,
            MMBSocketClientManager socketClientManager, DialogueManager service, final ReturnStatusConsumer returnStatusConsumer) {
        // Components are built first because the lines below set their text and state.
        this.initComponents();

        scanningLabel.setText(mLocMgr.getLabel(LabelKeys.scanning));
        // The busy label shows the scanning text from the moment the panel is built.
        scanningLabel.setBusy(true);

        this.mDialogueManager = service;
        this.mReturnStatusConsumer = returnStatusConsumer;
        this.mConnectionChangeListener = listener;

        // Set the Escape key to act like the cancel button.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                "ESCAPE_KEY");
        // The action is found through the same ESCAPE_KEY name put in the input map above.
        // WHEN_IN_FOCUSED_WINDOW makes Escape work while any component of the window has focus,
        // not only this panel.
        this.getActionMap().put("ESCAPE_KEY", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });

        // Nothing to read or upload to until a module is selected.
        readInfoButton.setEnabled(false);
        uploadButton.setEnabled(false);

        // Created after the managers are known; it does not scan until startScanning calls start.
        mModulePicker = new ModulePicker(comPortManager, socketClientManager);
        this.availableModulesPanel.add(mModulePicker);
        // The handler reads the listener field set above, so that field must be assigned before
        // selections can arrive.
        mModulePicker.addModuleSelectionListener(new ModuleSelectionHandler());
    }

    @Override
    public String getTitle() {
        // The title is the localized text set on titleBarLabel in initComponents.
        return titleBarLabel.getText();
    }

    public void startScanning() {
        mModulePicker.start();
    }

    public void stopScanning() {
        mModulePicker.stop();
    }

    /**
     * Scanning is stopped before control is handed back.
     */
    private void closePanelAndReturnStatus() {
        this.stopScanning();
        // Control passes to the consumer with the one shared ReturnStatus.
        mReturnStatusConsumer.returnValueAndYieldControl(mReturnValue);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Actions
    /////////////////////////////////////////////////////////////////////////////////////

    private void setStatus(String text, Color color) {
        // Red marks errors and aborts and black marks normal progress; callers pass a single space
        // to clear the line and keep its height.
        statusLabel.setForeground(color);
        statusLabel.setText(text);
    }

    private DeviceConnectionInfo getSelectedModule() {
        // The EUI64 chosen in the picker is the key for its connection info; with nothing selected
        // the result is null.
        String id = mModulePicker.getSelectedEui64();
        return id == null ? null : mModulePicker.getDeviceConnection(id);
    }

    /**
     * Reads the module information and application versions, then the serial ACK configuration.
     */
    private void readInfoAction() {
        DeviceConnectionInfo deviceInfo = getSelectedModule();
        // With no selection the action does nothing.
        if (deviceInfo == null) {
            return;
        }
        // The builder talks to the module through this connection.
        DeviceConnection connection = (DeviceConnection) deviceInfo.eventSupplier;
        // The progress dialog exists before the read starts, because the builder reports into it.
        DialogueProgressBar<ReadInfoRecord> progressDialog
                = new DialogueProgressBar<>(this, mLocMgr.getLabel(LabelKeys.readingModuleInfo), true, mDialogueManager);
        // The completion callback may run outside the Swing thread, so all label and dialog work
        // inside it goes through invokeLater.
        ReadInfoRecord readInfoRecord = mSerialUploadBuilder.readInfo(progressDialog, connection, deviceInfo.isThread(),
                (ReadInfoRecord record) -> SwingUtilities.invokeLater(() -> {
                    if (record.success()) {
                        showModuleInfo(record);
                        // The serial ACK query is queued only after a successful read; it runs on
                        // the dialogue manager and reports through showSerialACKConfig.
                        mDialogueManager.submit(mSerialUploadBuilder.getSerialACKConfig(connection, this::showSerialACKConfig));
                    } else {
                        setStatus(mLocMgr.getError(ErrorKeys.moduleNotAnswering), Color.RED);
                    }
                    // The progress dialog closes on success and failure alike.
                    progressDialog.closeDialog();
                }));
        // The dialog is shown with the record that readInfo returned.
        progressDialog.showDialog(readInfoRecord);
    }

    private void showModuleInfo(ReadInfoRecord record) {
        eui64Label.setText(mLocMgr.getLabel(LabelKeys.eui64Label) + record.eui64);
        // The version is written as major.minor.build; for example, fields 2, 4 and 17 give
        // "2.4.17".
        firmwareVersionLabel.setText(mLocMgr.getLabel(LabelKeys.versionLabel) + record.majorFirmwareVersion + "."
                + record.minorFirmwareVersion + "." + record.buildFirmwareVersion);
        hardwareTypeLabel.setText(mLocMgr.getLabel(LabelKeys.hardwareTypeLabel) + record.hardwareType.getLabel());
        bootloaderTypeLabel.setText(mLocMgr.getLabel(LabelKeys.bootloaderTypeLabel) + record.bootloaderType.getLabel());
        // Application versions are joined with ", ". For example, two entries become "A, B", and
        // an empty list leaves only the label text.
        applicationVersionsLabel.setText(mLocMgr.getLabel(LabelKeys.applicationVersionsLabel)
                + record.applicationVersionList.stream().map(VersionType::toString).collect(Collectors.joining(", ")));
        // A single space clears any earlier error while keeping the status line's height.
        setStatus(" ", Color.BLACK);
    }

    private void showSerialACKConfig(SerialACKRecord record) {
        // A Boolean, not a boolean: null means no ACK setting was reported, and the label is then
        // left empty.
        Boolean enabled = record.isSerialAckEnabled();
        // This runs straight from the queued task rather than inside invokeLater, so it moves the
        // label update onto the Swing thread itself.
        SwingUtilities.invokeLater(() -> serialAckLabel.setText(enabled == null ? ""
                : mLocMgr.getLabel(LabelKeys.serialAckLabel) + mLocMgr.getLabel(enabled ? LabelKeys.enabled : LabelKeys.disabled)));
    }

    private void browseAction() {
        // The chooser starts from the path in the text field.
        JFileChooser chooser = new JFileChooser(imageFileField.getText());
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Only an approved choice replaces the field's text.
            imageFileField.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Uploads the chosen image file. The progress dialog's Cancel aborts the upload.
     */
    private void uploadAction() {
        DeviceConnectionInfo deviceInfo = getSelectedModule();
        if (deviceInfo == null) {
            return;
        }
        // Spaces around the typed path are dropped.
        File imageFile = new File(imageFileField.getText().trim());
        DataInputStream image;
        try {
            // The file is opened before the module is touched, so a missing or unreadable path is
            // reported on the status line and nothing is sent.
            image = new DataInputStream(new FileInputStream(imageFile));
        } catch (FileNotFoundException ex) {
            LOG.warn("Cannot open {}: {}", imageFile, ex.getMessage());
            setStatus(mLocMgr.getError(ErrorKeys.imageFileNotFound) + " " + imageFile.getPath(), Color.RED);
            return;
        }
        // The upload goes over the selected module's event supplier, cast to DeviceConnection.
        DeviceConnection connection = (DeviceConnection) deviceInfo.eventSupplier;
        // The EUI64 is taken now, so an abort targets the module chosen at the start even if the
        // selection changes later.
        String eui64 = mModulePicker.getSelectedEui64();
        // The size is read before the upload for the completion message; File.length gives 0 when
        // the file cannot be read.
        long imageSize = imageFile.length();
        // Clears any earlier message before the upload starts.
        setStatus(" ", Color.BLACK);
        DialogueProgressBar<UploadRecord> progressDialog = new DialogueProgressBar<>(this, mLocMgr.getLabel(LabelKeys.uploadingFirmware),
                true, mDialogueManager, (UploadRecord record) -> {
                    mSerialUploadBuilder.abortUpload(record, connection, eui64);
                    setStatus(mLocMgr.getLabel(LabelKeys.uploadAborted), Color.RED);
                });
        // The image stream goes to the builder, and this method does not close it. The completion
        // callback wraps its UI work in invokeLater.
        UploadRecord uploadRecord = mSerialUploadBuilder.upload(progressDialog, connection, image, true,
                (UploadRecord record) -> SwingUtilities.invokeLater(() -> {
                    // There are three outcomes: success, a failure with errorStatus set (a
                    // bootload error), or a failure without it (no answer from the module).
                    if (record.success()) {
                        // The application started again, so its information can be read now.
                        setStatus(mLocMgr.getLabel(LabelKeys.uploadComplete, imageSize), Color.BLACK);
                        readInfoButton.setEnabled(true);
                    } else if (record.errorStatus != null) {
                        setStatus(mLocMgr.getError(ErrorKeys.bootloadError), Color.RED);
                    } else {
                        setStatus(mLocMgr.getError(ErrorKeys.moduleNotAnswering), Color.RED);
                    }
                    progressDialog.closeDialog();
                }));
        // A null record means the builder did not start the upload; it is reported like a missing
        // image, and the progress dialog is never shown.
        if (uploadRecord == null) {
            setStatus(mLocMgr.getError(ErrorKeys.imageFileNotFound) + " " + imageFile.getPath(), Color.RED);
            return;
        }
        // The dialog is shown with the record that upload returned.
        progressDialog.showDialog(uploadRecord);
    }

    /**
     * Closes every connection and returns to the start screen.
     */
    private void cancelAction() {
        // Connections are closed first; scanning is then stopped and control handed back in
        // closePanelAndReturnStatus.
        mConnectionChangeListener.closeConnections();
        this.closePanelAndReturnStatus();
    }

    /**
     * Builds the GroupLayout form: a title bar on top, the module list on the left, the properties
     * and firmware image boxes stacked on the right, and the busy label with Cancel along the
     * bottom.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        rootPanel = new javax.swing.JPanel();
        titleBarPanel = new javax.swing.JPanel();
        titleBarLabel = new javax.swing.JLabel();
        availableModulesPanel = new javax.swing.JPanel();
        modulePropertiesPanel = new javax.swing.JPanel();
        eui64Label = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        portNameLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        firmwareVersionLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        hardwareTypeLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        bootloaderTypeLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        applicationVersionsLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        serialAckLabel = new com.telnoren.rhad.ui.plaf.CopyableLabel();
        readInfoButton = new javax.swing.JButton();
        firmwareImagePanel = new javax.swing.JPanel();
        imageFileField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        uploadButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        scanningLabel = new org.jdesktop.swingx.JXBusyLabel();

        // A single horizontal BoxLayout lets rootPanel fill the whole panel.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        rootPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        titleBarPanel.setBackground(new java.awt.Color(71, 71, 71));
        titleBarPanel.setPreferredSize(new java.awt.Dimension(126, 25));

        titleBarLabel.setBackground(new java.awt.Color(71, 71, 71));
        titleBarLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleBarLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // getTitle returns this text.
        titleBarLabel.setText(mLocMgr.getLabel(LabelKeys.serialUploadButton));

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

        // A horizontal BoxLayout lets the ModulePicker added in the constructor fill the box.
        availableModulesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(213, 223, 229), 1, true), mLocMgr.getLabel(LabelKeys.availableHardware)));
        availableModulesPanel.setLayout(new javax.swing.BoxLayout(availableModulesPanel, javax.swing.BoxLayout.LINE_AXIS));

        modulePropertiesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(213, 223, 229), 1, true), mLocMgr.getLabel(LabelKeys.moduleProperties)));

        // Placeholder text until a module is selected; the selection handler overwrites it.
        eui64Label.setText(mLocMgr.getLabel(LabelKeys.noModuleSelected));

        readInfoButton.setText(mLocMgr.getLabel(LabelKeys.readInfoButton));
        // Read Info stays disabled until a selected module has a module info response.
        readInfoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readInfoAction();
            }
        });

        javax.swing.GroupLayout modulePropertiesPanelLayout = new javax.swing.GroupLayout(modulePropertiesPanel);
        modulePropertiesPanel.setLayout(modulePropertiesPanelLayout);
        modulePropertiesPanelLayout.setHorizontalGroup(
            modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(modulePropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(modulePropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(eui64Label, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(portNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(firmwareVersionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(hardwareTypeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(bootloaderTypeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(applicationVersionsLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(serialAckLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, modulePropertiesPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(readInfoButton)))
                .addContainerGap())
        );
        // Each property row is 16 pixels high, and the stretching gap before Read Info keeps the
        // button at the bottom of the box.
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
                .addComponent(bootloaderTypeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(applicationVersionsLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(serialAckLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(readInfoButton))
        );

        firmwareImagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(213, 223, 229), 1, true), mLocMgr.getLabel(LabelKeys.firmwareImage)));

        browseButton.setText(mLocMgr.getLabel(LabelKeys.browseButton));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseAction();
            }
        });

        uploadButton.setText(mLocMgr.getLabel(LabelKeys.uploadButton));
        // Upload stays disabled until a module is selected.
        uploadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                uploadAction();
            }
        });

        // A single space rather than an empty string keeps the status row's height before any
        // message.
        statusLabel.setText(" ");

        javax.swing.GroupLayout firmwareImagePanelLayout = new javax.swing.GroupLayout(firmwareImagePanel);
        firmwareImagePanel.setLayout(firmwareImagePanelLayout);
        firmwareImagePanelLayout.setHorizontalGroup(
            firmwareImagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(firmwareImagePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(firmwareImagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(firmwareImagePanelLayout.createSequentialGroup()
                        .addComponent(imageFileField, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(uploadButton))
                    .addComponent(statusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        firmwareImagePanelLayout.setVerticalGroup(
            firmwareImagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(firmwareImagePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(firmwareImagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(imageFileField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browseButton)
                    .addComponent(uploadButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusLabel)
                .addContainerGap())
        );

        cancelButton.setText(mLocMgr.getLabel(LabelKeys.cancel));
        // Goes through the same handler as the Escape key binding.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout rootPanelLayout = new javax.swing.GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        // Horizontally, the module list sits beside the stacked properties and image boxes, with
        // the busy label on the left and Cancel on the right of the bottom row.
        rootPanelLayout.setHorizontalGroup(
            rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(titleBarPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
            .addGroup(rootPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(rootPanelLayout.createSequentialGroup()
                        .addComponent(scanningLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 294, Short.MAX_VALUE)
                        .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 101, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(rootPanelLayout.createSequentialGroup()
                        .addComponent(availableModulesPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(modulePropertiesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(firmwareImagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, the properties box takes the spare height while the image box keeps its
        // preferred height.
        rootPanelLayout.setVerticalGroup(
            rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, rootPanelLayout.createSequentialGroup()
                .addComponent(titleBarPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(availableModulesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(rootPanelLayout.createSequentialGroup()
                        .addComponent(modulePropertiesPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(firmwareImagePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rootPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(scanningLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(rootPanel);
    }

    /**
     * Shared entry point for the Cancel button and the Escape key.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.cancelAction();
    }

    /**
     * Holds the ModulePicker, which is added in the constructor rather than here.
     */
    private javax.swing.JPanel availableModulesPanel;
    private com.telnoren.rhad.ui.plaf.CopyableLabel applicationVersionsLabel;
    private com.telnoren.rhad.ui.plaf.CopyableLabel bootloaderTypeLabel;
    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    private com.telnoren.rhad.ui.plaf.CopyableLabel eui64Label;
    private javax.swing.JPanel firmwareImagePanel;
    private com.telnoren.rhad.ui.plaf.CopyableLabel firmwareVersionLabel;
    private com.telnoren.rhad.ui.plaf.CopyableLabel hardwareTypeLabel;
    /**
     * Holds the image path, typed in or set by browseAction; uploadAction reads it.
     */
    private javax.swing.JTextField imageFileField;
    private javax.swing.JPanel modulePropertiesPanel;
    private com.telnoren.rhad.ui.plaf.CopyableLabel portNameLabel;
    private javax.swing.JButton readInfoButton;
    private javax.swing.JPanel rootPanel;
    /**
     * Shows the busy scanning state from construction on.
     */
    private org.jdesktop.swingx.JXBusyLabel scanningLabel;
    private com.telnoren.rhad.ui.plaf.CopyableLabel serialAckLabel;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel titleBarLabel;
    private javax.swing.JPanel titleBarPanel;
    private javax.swing.JButton uploadButton;
}
