/*
 * Shows one table row per attribute of a cluster descriptor and lets the user read and write the
 * reporting configuration of those attributes on a remote node. refreshTable sends a
 * read-reporting-configuration task through AttributeReportManager. On success it feeds each
 * returned record to ConfigAttributeReportTableModel, which marks the matching row dirty. The next
 * time one of those cells is queried, the model builds a fresh combo, spinner or text value and
 * hands it once to the column object registered for that cell. Configuring or disabling a row
 * reads the cell components, sends one configuration record and reloads the table when the reply
 * arrives.
 */
package com.telnoren.rhad.ui.binding;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.AttributeReportManager;
import com.telnoren.rapidconnectdevice.MMBDevice;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.BindingEntry;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rapidconnectdevice.zigbee.AttributeReportRecord;
import com.telnoren.rapidconnectdevice.zigbee.AttributeReportingConfigurationRecord;
import com.telnoren.rapidconnectdevice.zigbee.AttributeStatus;
import com.telnoren.rapidconnectdevice.zigbee.ConfigureReportingRecord;
import com.telnoren.rapidconnectdevice.zigbee.ReadReportConfigurationRecord;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.rhad.ui.DialogueProgressBar;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeReportPassthroughControl;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build instances through createAttributeReportingPanel, so that the first read starts only after
 * the table model and the cell columns are wired. Equality and hash code follow the binding entry
 * alone.
 */
public class AttributeReportingPanel extends javax.swing.JPanel {

    private final Logger LOG;
    /**
     * Runs the dialogue tasks that mBuilder creates. refreshTable submits a read task to it
     * directly when no progress dialog is wanted, and every progress bar is also given it.
     */
    private final DialogueManager mDialogueManager;
    private final MMBDevice mDevice;
    /**
     * Supplies the remote node ID, the remote endpoint, the cluster ID and the attribute list,
     * which fixes the table's rows.
     */
    private final ClusterDescriptor mClusterDescriptor;
    /**
     * Built once around mDevice in the constructor and used for both the read and the configure
     * requests.
     */
    private final AttributeReportManager mBuilder;
    /**
     * Held only for getEntry, equals and hashCode.
     */
    private final BindingEntry mEntry;
    /**
     * Value sent in the passthrough-control message after a configure reply in which the dialogue
     * status and every attribute status are SUCCESS.
     */
    private final short ATTRIBUTE_PASSTHROUGH_CONTROL_ENABLED = 0x01;

    /**
     * Construction and the first read are separate steps. The constructor wires the table, then
     * refreshTable(false) queues a read without a progress dialog, so the panel is returned before
     * any reply arrives.
     */
    public static AttributeReportingPanel createAttributeReportingPanel(DialogueManager service, ClusterDescriptor clusterDescriptor, BindingEntry entry, MMBDevice device) {
        AttributeReportingPanel panel = new AttributeReportingPanel(service, clusterDescriptor, entry, device);
        panel.refreshTable();
        return panel;
    }

    private AttributeReportingPanel(DialogueManager service, ClusterDescriptor clusterDescriptor, BindingEntry entry, MMBDevice device) {
        // initComponents must run first, because every later step configures
        // configAttributeReportTable, which it creates.
        initComponents();
        LOG = LoggerFactory.getLogger(getClass());
        mDialogueManager = service;
        mDevice = device;
        mClusterDescriptor = clusterDescriptor;
        mEntry = entry;
        mBuilder = new AttributeReportManager(mDevice);
        // These local positions (1, 3, 4, 5, 6 and 9) repeat the model's DIRECTION_INDEX,
        // MIN_INTERVAL_INDEX, MAX_INTERVAL_INDEX, TIMEOUT_INDEX, REPORTABLE_CHANGE_INDEX and
        // ACTION_INDEX, and must change along with them.
        final int directionIndex = 1,
            minIndex = 3, maxIndex = 4, timeoutIndex = 5, reportableChangeIndex = 6,
            actionIndex = 9;
        // The descriptor's attributes are copied into a new list that nothing here changes later,
        // so the row count used to size the model's dirty-flag array stays valid.
        ConfigAttributeReportTableModel tableModel = new ConfigAttributeReportTableModel(new ArrayList<>(clusterDescriptor.getAttributeRecords()));
        configAttributeReportTable.setModel(tableModel);
        configAttributeReportTable.revalidate();
        configAttributeReportTable.repaint();
        // direction editor
        TableColumn directionColumn = configAttributeReportTable.getColumnModel().getColumn(directionIndex);
        // One object serves as both the cell editor and the cell renderer of a column, so the
        // label drawn while idle and the component used while editing come from the same per-cell
        // pair.
        ColumnComboBox comboBox = new ColumnComboBox(tableModel);
        directionColumn.setCellEditor(comboBox);
        directionColumn.setCellRenderer(comboBox);
        // A single spinner column object serves the min, max and timeout columns. Its per-cell
        // components and observer registrations are told apart by row and column.
        ColumnSpinner labelSpinner = new ColumnSpinner(tableModel);
        // min report interval 
        TableColumn minColumn = configAttributeReportTable.getColumnModel().getColumn(minIndex);
        minColumn.setCellEditor(labelSpinner);
        minColumn.setCellRenderer(labelSpinner);
        // max reporting interval
        TableColumn maxColumn = configAttributeReportTable.getColumnModel().getColumn(maxIndex);
        maxColumn.setCellEditor(labelSpinner);
        maxColumn.setCellRenderer(labelSpinner);
        // timeout period
        TableColumn timeoutColumn = configAttributeReportTable.getColumnModel().getColumn(timeoutIndex);
        timeoutColumn.setCellEditor(labelSpinner);
        timeoutColumn.setCellRenderer(labelSpinner);
        // reportable change
        ColumnTextField columnTextField = new ColumnTextField(tableModel);
        TableColumn reportableChangeColumn = configAttributeReportTable.getColumnModel().getColumn(reportableChangeIndex);
        reportableChangeColumn.setCellEditor(columnTextField);
        reportableChangeColumn.setCellRenderer(columnTextField);
        // The Action column draws the Disable button only for rows whose value is true, meaning
        // the last read status was SUCCESS. The model makes only those cells editable.
        ColumnActionButton columnDisableButton = new ColumnActionButton(tableModel, "Disable");
        TableColumn actionColumn = configAttributeReportTable.getColumnModel().getColumn(actionIndex);
        actionColumn.setCellEditor(columnDisableButton);
        actionColumn.setCellRenderer(columnDisableButton);
        // Clicking Disable sends the row with the disable flag set. This forces the maximum
        // interval to 0xFFFF and keeps a zero reportable change.
        columnDisableButton.addHandler((event, row, col) -> {
            Optional<ColumnButtonEditor> button = columnDisableButton.getComponentAt(row, col);
            button.ifPresent((comp) -> {
                configureAttributeForReporting(row, true);
            });
        });
        // Each row's timeout cell is asked to start disabled. This matches the default direction
        // 0x00, under which only min, max and reportable change are edited.
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            labelSpinner.setEnabled(configAttributeReportTable, false, row, timeoutIndex);
        }
        // When the direction combo fires its handler, the editable cells switch to match the
        // on-screen instructions. "0x00" enables min, max and reportable change and disables
        // timeout. Any other selection, which here can only be "0x01", does the reverse.
        comboBox.addHandler((event, row, col) -> {
            Optional<ColumnComboBoxEditor> button = comboBox.getComponentAt(row, col);
            button.ifPresent((comp) -> {
                if (comp.getEditorComponent().getModel().getSelectedItem().toString().equals("0x00")) {
                    labelSpinner.setEnabled(configAttributeReportTable, true, row, minIndex);
                    labelSpinner.setEnabled(configAttributeReportTable, true, row, maxIndex);
                    columnTextField.setEnabled(configAttributeReportTable, true, row, reportableChangeIndex);
                    labelSpinner.setEnabled(configAttributeReportTable, false, row, timeoutIndex);
                } else {
                    labelSpinner.setEnabled(configAttributeReportTable, true, row, timeoutIndex);
                    labelSpinner.setEnabled(configAttributeReportTable, false, row, minIndex);
                    labelSpinner.setEnabled(configAttributeReportTable, false, row, maxIndex);
                    columnTextField.setEnabled(configAttributeReportTable, false, row, reportableChangeIndex);
                }
            });
        });
    }

    /**
     * Returns the binding entry this panel was made for; equals compares panels through it.
     */
    public BindingEntry getEntry() {
        return mEntry;
    }

    /**
     * Builds one reporting-configuration record from the current cell components of row and sends
     * it. A negative row is rejected with an exception. A missing data type, or reportable-change
     * text that fails to parse, shows an error dialog and sends nothing.
     */
    private void configureAttributeForReporting(int row, boolean disableAttributeForReporting) {
        if (row < 0) {
            throw new IllegalArgumentException("Invalid row number " + row + ". Row number must be greater or equal to 0");
        }
        final int attributeIndex = 0, directionIndex = 1, attributeDTypeIndex = 2,
            minIndex = 3, maxIndex = 4, timeoutIndex = 5, reportableChangeIndex = 6;
        // Each cell is read by asking its column editor for the component at this row with a null
        // value. The column classes install a new model only for a non-null value, so the
        // component keeps what the user last set.
        JComboBox directionComboBox = (JComboBox) configAttributeReportTable.getCellEditor(row, directionIndex).getTableCellEditorComponent(configAttributeReportTable, null, true, row, directionIndex);
        JSpinner minSpinner = (JSpinner) configAttributeReportTable.getCellEditor(row, minIndex).getTableCellEditorComponent(configAttributeReportTable, null, true, row, minIndex);
        JSpinner maxSpinner = (JSpinner) configAttributeReportTable.getCellEditor(row, maxIndex).getTableCellEditorComponent(configAttributeReportTable, null, true, row, maxIndex);
        JSpinner timeoutSpinner = (JSpinner) configAttributeReportTable.getCellEditor(row, timeoutIndex).getTableCellEditorComponent(configAttributeReportTable, null, true, row, timeoutIndex);
        JTextField reportableChangeTextField = (JTextField) configAttributeReportTable.getCellEditor(row, reportableChangeIndex).getTableCellEditorComponent(configAttributeReportTable, null, true, row, reportableChangeIndex);
        // Optional.get throws NoSuchElementException if the remote node descriptor holds no
        // NodeId.
        NodeId destinationNodeId = mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(NodeId.class).get();
        UInt8 destinationEndpoint = mClusterDescriptor.simpleDescriptor.endpointId;
        // The local endpoint is fixed at 0x01 here, whereas refreshTable takes it from the
        // device's first simple descriptor.
        UInt8 localEndpoint = new UInt8((short) 0x01);
        ClusterID clusterID = mClusterDescriptor.clusterId;
        // The combo holds the strings "0x00" and "0x01". "0x00" maps to 0 and every other
        // selection maps to 1.
        UInt8 direction = new UInt8((short) ((directionComboBox.getModel().getSelectedItem().
            toString().equals("0x00")) ? 0x00 : 0x01));
        AttributeID attributeID = (AttributeID) configAttributeReportTable.
            getModel().getValueAt(row, attributeIndex);
        // the model holds the data type itself in this column
        Optional<ZCLDataType> optionalDataType = Optional.ofNullable((ZCLDataType) configAttributeReportTable.
            getModel().
            getValueAt(row, attributeDTypeIndex));
        // ZCLDataType.NULL counts as present, because getValueAt substitutes it for a missing
        // type. Only a null cell value reaches this dialog.
        if (!optionalDataType.isPresent()) {
            CustomSwingUtil.invokeNowOrLater(() -> JOptionPane.showMessageDialog(this,
                "ZCL data type is not present",
                "Invalid Data Type",
                JOptionPane.ERROR_MESSAGE));
            return;
        }
        ZCLDataType dataType = optionalDataType.get();
        UInt8 attributeDataType = new UInt8(dataType.getValue());
        UInt16 minReportInterval = new UInt16((int) minSpinner.getValue());
        UInt16 maxReportInterval = new UInt16((int) maxSpinner.getValue());
        // Disabling keeps the spinner's minimum but overrides the maximum with 0xFFFF. The spinner
        // itself is left unchanged.
        if (disableAttributeForReporting) {
            maxReportInterval.setValue(0xFFFF);
        }

        AnyType reportableChange;
        // Analog types carry a reportable change sized to the type, starting as all zero bytes.
        // For example, a two-byte type starts as {0x00, 0x00}.
        if (dataType.isAnalog()) {
            byte[] defaultBytes = new byte[dataType.getDataTypeSize()];
            Arrays.fill(defaultBytes, 0, defaultBytes.length
                , (byte) 0x00);
            reportableChange = dataType.getInstance(defaultBytes);
            // Typed text replaces the zeros only when all of these hold: the row is not being
            // disabled, the text is non-empty, and the intervals are not exactly min 0 with max
            // 0xFFFF. For example, min 10, max 30 and text "01 F4" send the parsed "01F4". Min 0
            // with max 0xFFFF keeps the zeros whatever was typed.
            if (((minReportInterval.getValue() != 0x00) || (maxReportInterval.getValue() != 0xFFFF)) && (!reportableChangeTextField.getText().isEmpty()) && !disableAttributeForReporting) {
                try {
                    // All whitespace is stripped first, so "01 F4" and "01F4" parse alike.
                    convertToAnyType(reportableChangeTextField.
                        getText().replaceAll("\\s+", ""),
                        dataType).
                        ifPresent((contents) -> {
                            // reportableChange is effectively final, so the lambda copies the
                            // parsed bytes into it instead of replacing the object.
                            reportableChange.setBytes(contents.getBytes());
                        });
                } catch (InvalidInputException ex) {
                    CustomSwingUtil.invokeNowOrLater(() -> JOptionPane.showMessageDialog(this, ex.getMessage(), "Invalid Input", JOptionPane.ERROR_MESSAGE));
                    return;
                } catch (IllegalArgumentException ex) {
                    CustomSwingUtil.invokeNowOrLater(() -> JOptionPane.showMessageDialog(this, ex.getMessage() + "\nValues should be in Big-Endian (MSB first)", "Invalid Input", JOptionPane.ERROR_MESSAGE));
                    return;
                }
            }

        } else {
            // Non-analog types always send a one-byte zero reportable change and ignore the text
            // field.
            reportableChange = new AnyType();
            reportableChange.setBytes(new byte[]{0x00});
        }

        // The timeout is read and sent for either direction; every field goes into the record.
        UInt16 timeoutPeriod = new UInt16((int) timeoutSpinner.getValue());
        AttributeReportingConfigurationRecord attributeConfigRecord = new AttributeReportingConfigurationRecord(
            direction,
            attributeID,
            attributeDataType,
            minReportInterval,
            maxReportInterval,
            reportableChange,
            timeoutPeriod);
        // The list holds exactly one record, so each call configures one attribute.
        List<AttributeReportingConfigurationRecord> records = new ArrayList<>(1);
        records.add(attributeConfigRecord);
        configureAttributeForReporting(destinationNodeId, destinationEndpoint, localEndpoint, clusterID, records);
    }

    /**
     * Creates one configure-reporting task through mBuilder and shows a progress dialog for it.
     * The reply callback logs each attribute's result and sends the passthrough-control message on
     * full success. On failure it shows an error dialog. In every case it then closes the progress
     * dialog and reloads the table.
     */
    private void configureAttributeForReporting(NodeId destinationNode,
                                                UInt8 destinationEndpoint,
                                                UInt8 localEndpoint,
                                                ClusterID clusterID,
                                                List<AttributeReportingConfigurationRecord> records) {
        DialogueProgressBar<ConfigureReportingRecord> progressBar = new DialogueProgressBar<>(SwingUtilities.getWindowAncestor(this),
            "Configure Attribute Reporting...",
            true,
            mDialogueManager);
        ConfigureReportingRecord cRRecord = mBuilder.configureReporting(destinationNode,
            destinationEndpoint,
            localEndpoint,
            clusterID,
            records,
            progressBar,
            (record) -> {
                StringBuilder logMsg = new StringBuilder();
                StringBuilder paneMsg = new StringBuilder();
                // success starts true and turns false at the first attribute status that is not
                // SUCCESS. An empty status list leaves it true.
                boolean success = true;
                for (AttributeStatus attributeStatus : record.attributeStatusRecords) {
                    // The cast keeps the low eight bits of the status value before ZCLStatusEnum
                    // maps it to a label and code.
                    ZCLStatusEnum zclStatus = new ZCLStatusEnum((byte) attributeStatus.getStatus().getValue());
                    // A status without an attribute ID still counts toward success but adds
                    // nothing to either message.
                    if (attributeStatus.getAttributeID() != null) {
                        logMsg.append("[").
                            append(attributeStatus.getAttributeID().toString()).append(", ").
                            append(zclStatus.getLabel())
                            .append("]");
                        paneMsg.append("<li>")
                            .append("[")
                            .append(attributeStatus.getAttributeID().toString())
                            .append(", ").
                            append(zclStatus.getLabel())
                            .append("]</li>");
                    }

                    if (zclStatus.getCode() != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                        success = false;
                    }
                }
                // Passthrough control is enabled on the local device connection only when both the
                // dialogue status and every attribute status are SUCCESS. Only then does the log
                // line get the success prefix.
                if ((record.status == DialogueRecord.DialogueStatusEnum.SUCCESS) && success) {
                    logMsg.insert(0, "Attribute Configured For Reporting Successfully. Results: ");
                    RHAAttributeReportPassthroughControl passthroughControl = new RHAAttributeReportPassthroughControl();
                    passthroughControl.setAttributePassthroughControl(new UInt8(ATTRIBUTE_PASSTHROUGH_CONTROL_ENABLED));
                    mDevice.connection.sendMessage(passthroughControl);
                } else {
                    logMsg.insert(0, "Failed To Configure Attributes For Reporting. Results: ");
                    // Only the failure branch wraps paneMsg in HTML, and paneMsg is shown only
                    // when some attribute status failed.
                    paneMsg.insert(0, "<html>Failed To Configure Attributes For Reporting. <p>Results: ");
                    paneMsg.append("</ul></html>");
                }

                // A failed attribute status shows the per-attribute list. Otherwise, an overall
                // ZCL status that is present and not SUCCESS shows its label with a two-digit hex
                // code; code 5, for example, is formatted as " (0x05)". A failed dialogue status
                // whose attributes all report SUCCESS produces only the log line.
                if (!success) {
                    CustomSwingUtil.invokeNowOrLater(() -> JOptionPane.showMessageDialog(this,
                        paneMsg.toString(),
                        "Configure For Reporting",
                        JOptionPane.ERROR_MESSAGE));
                } else if (record.getZCLStatus().isPresent()) {
                    record.getZCLStatus().
                        ifPresent((status) -> {
                            if (status.getCode() != ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()) {
                                CustomSwingUtil.invokeNowOrLater(() -> JOptionPane.showMessageDialog(this,
                                    "<html>Failed To Configure Attribute For Reporting. <p><br>" + status.getLabel() + String.format(" (0x%02X)", status.getCode()) + "</br></p></html>",
                                    "Configure For Reporting",
                                    JOptionPane.ERROR_MESSAGE));
                            }
                        });
                }
                // Every reply ends with the log line, closing the progress dialog, and a fresh
                // read without a dialog, so the Status and Action columns pick up the new state.
                LOG.info(logMsg.toString());
                progressBar.closeDialog();
                refreshTable();
            });
        // A null record means mBuilder did not create the task. Per the log text, this happens
        // while a similar task is running or pending; no dialog is shown.
        if (cRRecord != null) {
            CustomSwingUtil.invokeNowOrLater(() -> progressBar.showDialog(cRRecord));
        } else {
            LOG.warn("Configure Attribute Reporting for Destination Node {} endpoint {} Failed. A"
                + " similiar task is already running, or is about to run.", destinationNode.toString(),
                destinationEndpoint.toString());
        }

    }

    /**
     * Re-reads the reporting configuration without a progress dialog. It is called when the panel
     * is created and after each configure reply.
     */
    protected void refreshTable() {
        refreshTable(false);
    }

    /**
     * Builds one read record per attribute and asks mBuilder for a read task. With
     * showProgressBar, the dialog is shown with the task. Otherwise the task is submitted straight
     * to mDialogueManager. A null task is only logged.
     */
    protected void refreshTable(boolean showProgressBar) {
        CustomSwingUtil.invokeNowOrLater(() -> {
            NodeId destinationNodeId = mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(NodeId.class).get();
            UInt8 destinationEndpoint = mClusterDescriptor.simpleDescriptor.endpointId;
            // The local endpoint comes from the local device's first simple descriptor.
            // iterator().next() throws NoSuchElementException if there are none.
            SimpleDescriptor simpleDesc = mDevice.nodeDescriptor.getSimpleDescriptors().iterator().next();
            UInt8 localEndpoint = simpleDesc.endpointId;
            ClusterID clusterID = mClusterDescriptor.clusterId;
            // Every read asks for direction 0x00, whatever the direction combos currently show.
            UInt8 direction = new UInt8((short) 0x00);
            Function<AttributeRecord, AttributeReportRecord> getAttributeReportRecord = (record) -> {
                AttributeReportRecord arRecord = new AttributeReportRecord(
                    direction,
                    record.attributeId);
                return arRecord;
            };
            List<AttributeReportRecord> reportRecords = mClusterDescriptor.getAttributeRecords().
                stream().map(getAttributeReportRecord).
                collect(Collectors.toList());
            //call the readReporting here.
            DialogueProgressBar<ReadReportConfigurationRecord> progressBar = new DialogueProgressBar<>(
                SwingUtilities.getWindowAncestor(this),
                "Reading Attribute Reporting Configurations..",
                true,
                mDialogueManager);
            ReadReportConfigurationRecord rRCRecord = mBuilder.readReportingConfiguration(
                destinationNodeId,
                destinationEndpoint,
                localEndpoint,
                clusterID,
                reportRecords,
                progressBar,
                (record) -> {
                    // On a failed read the table is left unchanged; only the log records it.
                    if (record.status != DialogueRecord.DialogueStatusEnum.SUCCESS) {
                        LOG.error("Read Report Config Unsuccessful");
                    } else {
                        CustomSwingUtil.invokeNowOrLater(() -> {
                            ConfigAttributeReportTableModel tableModel = (ConfigAttributeReportTableModel) configAttributeReportTable.getModel();
                            // A successful reply without a record list also leaves the table as it
                            // was.
                            if (record.attributeReportingConfigurationRecords == null) {
                                LOG.warn("No Attribute Records");
                                return;
                            }
                            // Each record replaces or joins the stored record for its attribute
                            // and dirties that attribute's row. The following cell queries then
                            // push the new values into the cell components.
                            record.attributeReportingConfigurationRecords.forEach((attributeRecord) -> {
                                tableModel.
                                    addAttributeReportingConfigurationRecord(attributeRecord);
                            });
                            configAttributeReportTable.revalidate();
                            configAttributeReportTable.repaint();
                        });
                    }
                    // The dialog is closed only when this call showed it, since the no-dialog path
                    // never opens one.
                    if (showProgressBar) {
                        CustomSwingUtil.invokeNowOrLater(() -> progressBar.closeDialog());
                    }
                });
            if (rRCRecord != null) {
                // Each task goes either to showDialog or to submit, never to both.
                if (showProgressBar) {
                    CustomSwingUtil.invokeNowOrLater(() -> progressBar.showDialog(rRCRecord));
                } else {
                    mDialogueManager.submit(rRCRecord);
                }
            } else {
                LOG.warn("Read Reporting Configuration Is Still Running.");
            }
        });
    }

    /**
     * Parses a hex string into a value of an analog type, using the type's byte size; non-analog
     * types always give an empty Optional. An IllegalArgumentException from getInstance becomes an
     * InvalidInputException naming the input and the type. One thrown by the hex parse is not
     * wrapped and reaches the caller as is.
     */
    private Optional<AnyType> convertToAnyType(String payload, ZCLDataType type) throws InvalidInputException {
        if (type.isAnalog()) {
            byte[] contents = SerialUtil.hexStringToMSBByteArray(payload, type.getDataTypeSize());
            try {
            AnyType change = type.getInstance(contents);
            return Optional.ofNullable(change);
            } catch(IllegalArgumentException ex) {
                throw new InvalidInputException("Invalid Input: " + payload + " for type: " + type.toString());
            }
        }
        return Optional.empty();
    }

    /**
     * Implemented by the table model, so that column objects can register to receive values pushed
     * for a given row and column.
     */
    public interface ColumnComponentObservable {

        public void addObservers(int row, int col, ColumnComponentObserver observer);
    }

    /**
     * Called by the model with a freshly built cell value when that cell was marked dirty and is
     * being queried.
     */
    public interface ColumnComponentObserver {

        public void update(Object value, int row, int col);
    }

    /**
     * Row i shows attributeRecords[i]. Each cell query looks up that attribute's configuration by
     * ID in configRecords, so the order of configRecords does not affect what is displayed.
     */
    public class ConfigAttributeReportTableModel extends AbstractTableModel implements ColumnComponentObservable {

        /**
         * Ten column titles. The index constants below are their positions 0 to 9 and must follow
         * this order.
         */
        private final String[] COLUMNS = {"Attribute",
            "Direction",
            "Attribute Datatype",
            "Min Reporting Interval",
            "Max Reporting Interval",
            "Timeout",
            "Reportable Change",
            "Reportable",
            "Status",
            "Action"};
        public static final int ATTRIBUTE_INDEX = 0;
        public static final int DIRECTION_INDEX = ATTRIBUTE_INDEX + 1;
        public static final int ATTRIBUTE_DATATYPE_INDEX = DIRECTION_INDEX + 1;
        public static final int MIN_INTERVAL_INDEX = ATTRIBUTE_DATATYPE_INDEX + 1;
        public static final int MAX_INTERVAL_INDEX = MIN_INTERVAL_INDEX + 1;
        public static final int TIMEOUT_INDEX = MAX_INTERVAL_INDEX + 1;
        public static final int REPORTABLE_CHANGE_INDEX = TIMEOUT_INDEX + 1;
        public static final int REPORTABLE_INDEX = REPORTABLE_CHANGE_INDEX + 1;
        public static final int STATUS_INDEX = REPORTABLE_INDEX + 1;
        public static final int ACTION_INDEX = STATUS_INDEX + 1;
        // attributes shown as table rows
        private final List<AttributeRecord> attributeRecords;
        /**
         * Records returned by reads, at most one per attribute ID. They are changed and searched
         * only inside this model's synchronized add and lookup methods.
         */
        private final List<AttributeReportingConfigurationRecord> configRecords;
        /**
         * Maps row to column to observer. A second registration for the same cell replaces the
         * first.
         */
        private final Map<Integer, Map<Integer, ColumnComponentObserver>> observers;
        /**
         * One flag per cell, sized from the row and column counts at construction.
         */
        private boolean[][] isComponentDirty;

        public ConfigAttributeReportTableModel(List<AttributeRecord> attributeRecords) {
            this.attributeRecords = attributeRecords;
            configRecords = new ArrayList<>();
            observers = new HashMap<>();
            int rowLen = getRowCount();
            int colLen = getColumnCount();
            isComponentDirty = new boolean[rowLen][colLen];
            // initialize to false;
            for (int i = 0; i < rowLen; i++) {
                for (int j = 0; j < colLen; j++) {
                    isComponentDirty[i][j] = false;
                }
            }

        }

        /**
         * Creates a row's inner map on the first registration for that row.
         */
        @Override
        public void addObservers(int row, int col, ColumnComponentObserver observerComponent) {
            Map<Integer, ColumnComponentObserver> colToObserver = observers.get(row);
            if (colToObserver == null) {
                colToObserver = new HashMap<>();
                observers.put(row, colToObserver);
            }
            colToObserver.put(col, observerComponent);
        }

        // notify UI to update
        private void notifyObservers(Object value, int row, int col) {
            // A cell's observer receives a value only once per dirty mark, because the flag is
            // cleared after the push; later renders of an unchanged cell push nothing. For
            // example, after dirtyWholeRow(2), the first getValueAt(2, 3) sends the new spinner
            // model to the min-interval observer and clears the flag. Later calls only return a
            // model.
            Map<Integer, ColumnComponentObserver> observersMap = observers.get(row);
            // has observers
            if (observersMap != null && observersMap.get(col) != null) {
                // has new update 
                if (isComponentDirty[row][col]) {
                    observersMap.get(col).update(value, row, col);
                    isComponentDirty[row][col] = false;
                }
            }
        }

        /**
         * Marks all ten cells of the row, including columns that have no observer.
         */
        private void dirtyWholeRow(int row) {
            for (int col = 0; col < getColumnCount(); col++) {
                isComponentDirty[row][col] = true;
            }
        }

        /**
         * Compares the record's attribute ID against every row, so if the same ID appears in
         * several rows, all of them are dirtied.
         */
        private void dirtyAttributeRow(AttributeReportingConfigurationRecord record) {
            for (int row = 0; row < attributeRecords.size(); row++) {
                if (record.getAttributeID().equals(attributeRecords.get(row).attributeId)) {
                    dirtyWholeRow(row);
                }
            }
        }

        /**
         * A record with an attribute ID already held replaces the old one at the same position.
         * A new ID is appended instead. Either way, the cells of the table row showing that
         * attribute are marked dirty. Afterwards the whole table re-queries its cells.
         */
        public synchronized void addAttributeReportingConfigurationRecord(AttributeReportingConfigurationRecord newRecord) {
            boolean isAdded = false;
            // iterate through configRecords 
            for (int rowIndex = 0; rowIndex < configRecords.size(); rowIndex++) {
                AttributeReportingConfigurationRecord currentRecord = configRecords.get(rowIndex);

                if (currentRecord.getAttributeID().equals(newRecord.getAttributeID())) {
                    // Removing and then inserting at rowIndex keeps the replacement in the old
                    // record's position. The removal is by object, and that object is the one just
                    // read at rowIndex.
                    configRecords.remove(currentRecord);
                    configRecords.add(rowIndex, newRecord);
                    isAdded = true;
                    break;
                }
            }
            // if no existing attribute add the newRecord
            if (!isAdded) {
                configRecords.add(newRecord);
            }
            dirtyAttributeRow(newRecord);
            // fireTableDataChanged makes the table query every cell again, and those queries are
            // what push values for the cells marked dirty just above.
            CustomSwingUtil.invokeNowOrLater(() -> fireTableDataChanged());
        }

        /**
         * Linear scan for the first stored record with the attribute's ID. Returns null while the
         * attribute has not been read.
         */
        private synchronized AttributeReportingConfigurationRecord getAttributeReportingConfigurationRecord(AttributeRecord attributeRecord) {
            for (AttributeReportingConfigurationRecord currentRecord : configRecords) {
                if (currentRecord.getAttributeID().equals(attributeRecord.attributeId)) {
                    return currentRecord;
                }
            }
            return null;
        }

        @Override
        public int getRowCount() {
            return attributeRecords.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        /**
         * Builds a new two-item model on every call. With no record or no direction, the model
         * keeps its default selection, the first item "0x00". A direction of 0 selects "0x00"; any
         * other value selects "0x01".
         */
        private Object getDirectionValue(int row, AttributeReportingConfigurationRecord configRecord) {
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(new String[]{"0x00",
                "0x01"});
            if (configRecord != null && (configRecord.getDirection() != null)) {
                if (configRecord.getDirection().getValue() == 0x00) {
                    model.setSelectedItem("0x00");
                } else {
                    model.setSelectedItem("0x01");
                }
            }
            notifyObservers(model, row, DIRECTION_INDEX);
            return model;
        }

        /**
         * Spinner range is 0 to 65535 with step 10. Without a record or interval the value is 10;
         * a stored interval is copied in as is.
         */
        private Object getMinIntervalValue(int row, AttributeReportingConfigurationRecord configRecord) {
            SpinnerModel minIntervalModel = new SpinnerNumberModel(0,
                0,
                65535, //0xFFFF
                10);
            if (configRecord != null && (configRecord.getMinReportingInterval() != null)) {
                minIntervalModel.setValue(configRecord.getMinReportingInterval().getValue());
            } else {
                minIntervalModel.setValue(10);
            }
            notifyObservers(minIntervalModel, row, MIN_INTERVAL_INDEX);
            return minIntervalModel;
        }

        /**
         * Same range and step as the minimum. The default when nothing has been read is 30.
         */
        private Object getMaxIntervalValue(int row, AttributeReportingConfigurationRecord configRecord) {
            SpinnerModel maxIntervalModel = new SpinnerNumberModel(0,
                0,
                65535, //0xFFFF
                10);
            if (configRecord != null && (configRecord.getMaxReportingInterval() != null)) {
                maxIntervalModel.setValue(configRecord.getMaxReportingInterval().getValue());
            } else {
                maxIntervalModel.setValue(30);
            }
            notifyObservers(maxIntervalModel, row, MAX_INTERVAL_INDEX);
            return maxIntervalModel;
        }

        /**
         * Same range and step again. The timeout defaults to 60 when the record or its timeout is
         * missing.
         */
        private Object getTimeoutValue(int row, AttributeReportingConfigurationRecord configRecord) {
            SpinnerModel timeoutModel = new SpinnerNumberModel(0,
                0,
                65535,
                10);
            if (configRecord != null && (configRecord.getTimeoutPeriod() != null)) {
                timeoutModel.setValue(configRecord.getTimeoutPeriod().getValue());
            } else {
                timeoutModel.setValue(60);
            }
            notifyObservers(timeoutModel, row, TIMEOUT_INDEX);
            return timeoutModel;
        }

        /**
         * Returns the stored AnyType when it holds a value, otherwise an empty string. The
         * text-field column fills its components only for AnyType values, so the empty string
         * leaves them as they were.
         */
        private Object getReportableChangeValue(int row, AttributeReportingConfigurationRecord configRecord) {
            Object value = "";
            if (configRecord != null && (configRecord.getReportableChange() != null)
                && (configRecord.getReportableChange().getValue() != null)) {
                value = configRecord.getReportableChange();
            }
            notifyObservers(value, row, REPORTABLE_CHANGE_INDEX);
            return value;
        }

        /**
         * Shows the ZCL status label of the stored record, or "Unknown" when nothing has been read
         * or the record's ID does not match.
         */
        private Object getStatusValue(AttributeRecord attributeRecord, AttributeReportingConfigurationRecord configRecord) {
            String value = "Unknown";
            if (configRecord != null && (configRecord.getAttributeID() != null) && (configRecord
                .getAttributeID().
                equals(attributeRecord.attributeId))) {
                ZCLStatusEnum zCLStatusEnum = new ZCLStatusEnum((byte) (configRecord.
                    getStatus().
                    getValue() & (byte) 0xFF));
                value = zCLStatusEnum.getLabel();
            }
            return value;
        }

        /**
         * True only when a record exists and its status code equals SUCCESS. This value drives the
         * Action column renderer, and isCellEditable applies the same test.
         */
        private boolean isConfigured(AttributeReportingConfigurationRecord configRecord) {
            boolean isConfigured = false;
            if (configRecord != null && (configRecord.getStatus() != null)) {
                // check for status, get code then compare with enum success code
                ZCLStatusEnum zCLStatusEnum = new ZCLStatusEnum((byte) (configRecord.getStatus().
                    getValue() & (byte) 0xFF));
                isConfigured = zCLStatusEnum.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();
            }
            return isConfigured;
        }

        /**
         * Both the row's record and its stored configuration are looked up anew on every call. The
         * five setting columns return fresh models and, as a side effect, push them to observers
         * of dirty cells.
         */
        @Override
        public Object getValueAt(int row, int col) {
            AttributeRecord record = attributeRecords.get(row);
            AttributeReportingConfigurationRecord configRecord = getAttributeReportingConfigurationRecord(record);
            switch (col) {
                case ATTRIBUTE_INDEX:
                    return record.attributeId;
                case DIRECTION_INDEX:
                    return getDirectionValue(row, configRecord);
                case ATTRIBUTE_DATATYPE_INDEX:
                    // A missing data type is returned as ZCLDataType.NULL, never as null.
                    return record.getZCLDataType().orElse(ZCLDataType.NULL);
                case MIN_INTERVAL_INDEX:
                    return getMinIntervalValue(row, configRecord);
                case MAX_INTERVAL_INDEX:
                    return getMaxIntervalValue(row, configRecord);
                case TIMEOUT_INDEX:
                    return getTimeoutValue(row, configRecord);
                case REPORTABLE_CHANGE_INDEX:
                    return getReportableChangeValue(row, configRecord);
                case REPORTABLE_INDEX:
                    return ((record.isReportable()) ? "Reportable" : "Not Reportable");
                case STATUS_INDEX:
                    return getStatusValue(record, configRecord);
                case ACTION_INDEX:
                    return isConfigured(configRecord);
            }
            return null;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class getColumnClass(int col) {
            // The class comes from row 0's value, for example Boolean for the Action column. It
            // reads row 0, so it assumes the table has at least one row.
            return getValueAt(0, col).getClass();
        }

        /**
         * The Attribute, data type, Reportable and Status columns are read-only. The five setting
         * columns are always editable. Action is editable only for a row whose stored status is
         * SUCCESS.
         */
        @Override
        public boolean isCellEditable(int row, int column) {

            AttributeRecord record = attributeRecords.get(row);
            AttributeReportingConfigurationRecord configRecord = getAttributeReportingConfigurationRecord(record);
            switch (column) {
                case DIRECTION_INDEX:
                case MIN_INTERVAL_INDEX:
                case MAX_INTERVAL_INDEX:
                case TIMEOUT_INDEX:
                case REPORTABLE_CHANGE_INDEX:
                    return true;
                // only allows disable if it's successfully being configured
                case ACTION_INDEX:
                    boolean isConfigured = false;
                    if (configRecord != null && (configRecord.getStatus() != null)) {
                        // check for status, get code then compare with enum success code
                        ZCLStatusEnum zCLStatusEnum = new ZCLStatusEnum((byte) (configRecord
                            .getStatus().
                            getValue() & (byte) 0xFF));
                        isConfigured = zCLStatusEnum.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();
                    }

                    return isConfigured;
            }
            return false;
        }

    }

    /**
     * Pairs a JLabel, used when a cell is only drawn, with the component used while the cell is
     * edited. The constructor calls both abstract hooks, so overrides run before any subclass
     * field is set and must not depend on one.
     */
    public abstract class ColumnEditorComponentToRendererLabel<T extends Component> extends JComponent {

        private final JLabel label;
        private final T component;

        protected ColumnEditorComponentToRendererLabel(JLabel label, T component) {
            this.label = label;
            this.component = component;
            initializeRenderer();
            addRendererChangeEvent();
        }

        /**
         * Subclasses copy the editor's current state to the label here, and keep the label in step
         * on later edits through addRendererChangeEvent.
         */
        public abstract void initializeRenderer();

        public abstract void addRendererChangeEvent();

        /**
         * used as table cell renderer
         *
         * @return the renderer label
         */
        public JLabel getRendererComponent() {
            return label;
        }

        /**
         * used as table cell editor
         *
         * @return the editor component
         */
        public T getEditorComponent() {
            return component;
        }

    }

    /**
     * Base of the column objects. Editing returns the editor component of the per-cell pair that
     * getComponent yields, and rendering returns that pair's label. Registering for pushed values
     * is left to each subclass's createComponent.
     */
    private abstract class ColumnEditorComponent<T extends ColumnEditorComponentToRendererLabel> extends ColumnComponent<T> implements ColumnComponentObserver {

        protected final ColumnComponentObservable observable;

        protected ColumnEditorComponent(ColumnComponentObservable observable) {
            this.observable = observable;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int col) {
            // render the components when view is scrolling so UI can be updated
            updateEditorComponent(table, value, isSelected, row, col);
            // The editor call has no focus flag, so isSelected is passed in its place.
            T compToRendererLabelEditor = getComponent(table, value, isSelected, isSelected, row, col);
            return compToRendererLabelEditor.getEditorComponent();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int col) {
            updateRendererComponent(table, value, isSelected, hasFocus, row, col);
            T compToRendererLabelEditor = getComponent(table, value, isSelected, hasFocus, row, col);
            return compToRendererLabelEditor.getRendererComponent();
        }

    }

    /**
     * The label copies the field's text at creation and again on each action event, such as
     * pressing Enter.
     */
    private class ColumnTextFieldEditor extends ColumnEditorComponentToRendererLabel<JTextField> {

        public ColumnTextFieldEditor(JLabel label,
                                     JTextField editorComponent) {
            super(label, editorComponent);
        }

        @Override
        public void initializeRenderer() {
            getRendererComponent().setText(getEditorComponent().getText());
        }

        @Override
        public void addRendererChangeEvent() {
            getEditorComponent().addActionListener((event) -> {
                initializeRenderer();
            });
        }
    }

    /**
     * The label takes the current selection at creation, when there is one, and after each
     * SELECTED item event; deselection events are ignored.
     */
    private class ColumnComboBoxEditor extends ColumnEditorComponentToRendererLabel<JComboBox> {

        public ColumnComboBoxEditor(JLabel label,
                                    JComboBox component) {
            super(label, component);
        }

        @Override
        public void initializeRenderer() {
            ComboBoxModel model = getEditorComponent().getModel();
            if (model != null && (model.getSelectedItem() != null)) {
                getRendererComponent().setText(model.getSelectedItem().toString());
            }

        }

        @Override
        public void addRendererChangeEvent() {
            getEditorComponent().addItemListener((ItemEvent it) -> {
                if (it.getStateChange() == ItemEvent.SELECTED) {
                    getRendererComponent().setText(getEditorComponent().getModel().
                        getSelectedItem().
                        toString());

                }
            });
        }
    }

    /**
     * The label follows the spinner model's value at creation and on every change event.
     */
    private class ColumnSpinnerEditor extends ColumnEditorComponentToRendererLabel<JSpinner> {

        public ColumnSpinnerEditor(JLabel label, JSpinner component) {
            super(label, component);
        }

        @Override
        public void initializeRenderer() {
            getRendererComponent().setText(getEditorComponent().getModel().getValue().toString());
        }

        @Override
        public void addRendererChangeEvent() {
            getEditorComponent().addChangeListener(event -> {
                JSpinner spinner = (JSpinner) event.getSource();
                getRendererComponent().setText(spinner.getModel().getValue().toString());
            });
        }

        /**
         * Applies the state to both the label and the spinner, rather than to this wrapper
         * component.
         */
        public void setEnabled(boolean enable) {
            getRendererComponent().setEnabled(enable);
            getEditorComponent().setEnabled(enable);
        }

    }

    // button editor for the disable action
    private class ColumnButtonEditor extends ColumnEditorComponentToRendererLabel<JButton> {

        public ColumnButtonEditor(JLabel label, JButton component) {
            super(label, component);
        }

        /**
         * The label always reads "No Actions"; the button's action listener only resets that same
         * text.
         */
        @Override
        public void initializeRenderer() {
            getRendererComponent().setText("No Actions");
        }

        @Override
        public void addRendererChangeEvent() {
            getEditorComponent().addActionListener((event) -> {
                initializeRenderer();
            });
        }

    }

    /**
     * Text-field column for the reportable change. It registers itself as the observer of every
     * cell it creates.
     */
    private class ColumnTextField extends ColumnEditorComponent<ColumnTextFieldEditor> {

        public ColumnTextField(ColumnComponentObservable observable) {
            super(observable);
        }

        @Override
        protected ColumnTextFieldEditor createComponent(JTable table,
                                                        Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus,
                                                        int row,
                                                        int col) {
            // The column is registered as observer first, and then the initial value goes through
            // the same path that a pushed value takes.
            ColumnTextFieldEditor editor = new ColumnTextFieldEditor(new JLabel(), new JTextField());
            observable.addObservers(row, col, this);
            updateColumnTextFieldEditor(value, row, col);

            return editor;
        }

        private void updateColumnTextFieldEditor(Object value, int row, int col) {
            // Acts only when getComponentAt yields a component for the cell.
            Optional<ColumnTextFieldEditor> editor = getComponentAt(row, col);
            editor.ifPresent((comp) -> {
                // Only AnyType values fill the cell. The label shows the value's text, and the
                // field shows its bytes as hex, most significant byte first, which is the form
                // configureAttributeForReporting parses back.
                if (value instanceof AnyType) {
                    AnyType attributeValue = (AnyType) value;
                    String hexString = SerialUtil.toHexString(attributeValue.getValue().getBytes(), false, true);
                    comp.getRendererComponent().setText(attributeValue.toString());
                    comp.getEditorComponent().setText(hexString);
                }
            });
        }

        /**
         * The update hooks are empty, so cell contents change only through values the model pushes
         * to update.
         */
        @Override
        public void updateEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

        }

        @Override
        public void updateRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        }

        /**
         * Called by the model when this cell is dirty and its value is being queried.
         */
        @Override
        public void update(Object value, int row, int col) {
            updateColumnTextFieldEditor(value, row, col);
        }

    }

    /**
     * Direction column. Each cell gets its own JComboBox, using the model that getDirectionValue
     * built.
     */
    private class ColumnComboBox extends ColumnEditorComponent<ColumnComboBoxEditor> {

        public ColumnComboBox(ColumnComponentObservable observable) {
            super(observable);
        }

        @Override
        protected ColumnComboBoxEditor createComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int col) {
            JComboBox comboBox = new JComboBox();
            // A null value leaves the combo with its own model.
            if (value != null) {
                comboBox.setModel((ComboBoxModel) value);
            }
            comboBox.addActionListener(createDefaultActionListener(row, col));
            ColumnComboBoxEditor comboBoxEditor = new ColumnComboBoxEditor(new JLabel(), comboBox);
            observable.addObservers(row, col, this);
            return comboBoxEditor;
        }

        /**
         * A pushed model replaces both the combo's model and the label text. The model must have a
         * non-null selection; models from getDirectionValue select "0x00" unless a record says
         * otherwise.
         */
        private void updateComponent(Object value, int row, int col) {
            Optional<ColumnComboBoxEditor> editor = getComponentAt(row, col);
            editor.ifPresent((comp) -> {
                if (value instanceof ComboBoxModel) {
                    ComboBoxModel model = (ComboBoxModel) value;
                    comp.getRendererComponent().setText(model.getSelectedItem().toString());
                    comp.getEditorComponent().setModel(model);
                }
            });
        }

        @Override
        public void updateEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

        }

        @Override
        public void updateRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        }

        @Override
        public void update(Object value, int row, int col) {
            updateComponent(value, row, col);
        }

    }

    /**
     * Spinner column for the min, max and timeout cells; one instance serves all three columns.
     */
    private class ColumnSpinner extends ColumnEditorComponent<ColumnSpinnerEditor> implements ColumnComponentObserver {

        public ColumnSpinner(ColumnComponentObservable observable) {
            super(observable);
        }

        @Override
        protected ColumnSpinnerEditor createComponent(JTable table,
                                                      Object value,
                                                      boolean isSelected,
                                                      boolean hasFocus,
                                                      int row,
                                                      int col) {
            // The value is the SpinnerModel that the model built for this cell; a null value
            // leaves the spinner's own default model.
            JSpinner spinner = new JSpinner();
            if (value != null) {
                spinner.setModel((SpinnerModel) value);
            }
            observable.addObservers(row, col, this);
            return new ColumnSpinnerEditor(new JLabel(), spinner);
        }

        /**
         * A non-null pushed model replaces the spinner's model. The label is then set from
         * whichever model the spinner holds.
         */
        private void updateColumnSpinnerEditor(Object value, int row, int col) {
            Optional<ColumnSpinnerEditor> editor = getComponentAt(row, col);
            editor.ifPresent((colSpinner) -> {
                if (value != null) {
                    colSpinner.getEditorComponent().setModel((SpinnerModel) value);
                }
                colSpinner.getRendererComponent().setText(colSpinner.getEditorComponent().getModel().
                    getValue().
                    toString());
            });
        }

        @Override
        public void updateEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

        }

        @Override
        public void updateRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        }

        @Override
        public void update(Object value, int row, int col) {
            updateColumnSpinnerEditor(value, row, col);
        }

    }

    /**
     * Action column. Unlike the other columns it never registers as an observer, so it changes
     * only with the Boolean the model returns on each render.
     */
    private class ColumnActionButton extends ColumnEditorComponent<ColumnButtonEditor> {

        private final String buttonText;

        public ColumnActionButton(ColumnComponentObservable observable, String buttonText) {
            super(observable);
            this.buttonText = buttonText;
        }

        @Override
        protected ColumnButtonEditor createComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int col) {
            JButton button = new JButton();
            button.addActionListener(createDefaultActionListener(row, col));
            ColumnButtonEditor editor = new ColumnButtonEditor(new JLabel(), button);
            // The label from ColumnButtonEditor stays "No Actions"; only the button shows
            // buttonText.
            button.setText(buttonText);
            return editor;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int col) {
            // render the components when view is scrolling so UI can be updated
            updateEditorComponent(table, value, isSelected, row, col);
            ColumnButtonEditor componentEditor = getComponent(table, value, isSelected, isSelected, row, col);
            return componentEditor.getEditorComponent();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int col) {
            // A true value draws the Disable button itself so that it is visible. False or null
            // draws the "No Actions" label.
            updateRendererComponent(table, value, isSelected, hasFocus, row, col);
            if (value != null) {
                boolean isConfigured = (boolean) value;
                if (isConfigured) {
                    ColumnButtonEditor componentEditor = getComponent(table, value, isSelected, hasFocus, row, col);
                    return componentEditor.getEditorComponent();
                }
            }
            ColumnButtonEditor componentEditor = getComponent(table, value, isSelected, hasFocus, row, col);
            return componentEditor.getRendererComponent();
        }

        @Override
        public void updateEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {

        }

        @Override
        public void updateRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

        }

        /**
         * Nothing to do here, because this column never registers as an observer.
         */
        @Override
        public void update(Object value, int row, int col) {
        }

    }

    /**
     * Two panels are equal when their binding entries are equal. hashCode uses the same entry, so
     * the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        AttributeReportingPanel other = (AttributeReportingPanel) o;

        return other.getEntry().equals(mEntry);
    }

    @Override
    public int hashCode() {
        return mEntry.hashCode();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Creates every component before any layout, so the constraints below can refer to each of
        // them.
        mainPanel = new javax.swing.JPanel();
        instructionTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        instructionsLabel = new javax.swing.JLabel();
        instructions2Label = new javax.swing.JLabel();
        instructions3Label = new javax.swing.JLabel();
        attributeConfigTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        attributeReportingScrollPane = new javax.swing.JScrollPane();
        configAttributeReportTable = new javax.swing.JTable();
        buttonPanel = new javax.swing.JPanel();
        refreshBtn = new javax.swing.JButton();
        configureReport = new javax.swing.JButton();

        setBackground(new java.awt.Color(167, 169, 172));
        setName("Form"); // NOI18N

        mainPanel.setBackground(new java.awt.Color(167, 169, 172));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new java.awt.GridBagLayout());

        instructionTitledPanel.setTitle("Instructions");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder1 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder1.setShadowSize(7);
        instructionTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder1));
        instructionTitledPanel.setName("instructionTitledPanel"); // NOI18N
        instructionTitledPanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        // The three instruction labels stack in rows 1 to 3 of the instruction panel with
        // identical constraints.
        instructionsLabel.setText("Select A Row and Click 'Configure For Reporting' to Configure Attribute Reporting");
        instructionsLabel.setName("instructionsLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 6, 3, 6);
        instructionTitledPanel.getContentContainer().add(instructionsLabel, gridBagConstraints);

        instructions2Label.setText("If direction is 0x00, timeout is omitted, but the rest is included");
        instructions2Label.setName("instructions2Label"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 6, 3, 6);
        instructionTitledPanel.getContentContainer().add(instructions2Label, gridBagConstraints);

        instructions3Label.setText("If direction is 0x01, timeout is included, but the rest is omitted");
        instructions3Label.setName("instructions3Label"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(3, 6, 3, 6);
        instructionTitledPanel.getContentContainer().add(instructions3Label, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        mainPanel.add(instructionTitledPanel, gridBagConstraints);

        attributeConfigTitledPanel.setTitle("Attribute Reporting Table");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder2 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder2.setShadowSize(7);
        attributeConfigTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder2));
        attributeConfigTitledPanel.setName("attributeConfigTitledPanel"); // NOI18N
        attributeConfigTitledPanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        attributeReportingScrollPane.setName("attributeReportingScrollPane"); // NOI18N

        // This placeholder model is replaced by ConfigAttributeReportTableModel in the constructor
        // right after this method returns. The column setup there relies on that model's ten
        // columns.
        configAttributeReportTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }));
        configAttributeReportTable.setName("configAttributeReportTable"); // NOI18N
        attributeReportingScrollPane.setViewportView(configAttributeReportTable);

        // The scroll pane takes spare space in both directions, with extra internal padding added
        // to its preferred size.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 373;
        gridBagConstraints.ipady = 169;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 0);
        attributeConfigTitledPanel.getContentContainer().add(attributeReportingScrollPane, gridBagConstraints);

        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        refreshBtn.setText("Refresh");
        refreshBtn.setName("refreshBtn"); // NOI18N
        // Refresh reloads the table with a progress dialog through refreshBtnActionPerformed.
        refreshBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });
        buttonPanel.add(refreshBtn);

        configureReport.setText("Configure For Reporting");
        configureReport.setName("configureReport"); // NOI18N
        // Configure acts on the table's selected row through configureReportActionPerformed.
        configureReport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configureReportActionPerformed(evt);
            }
        });
        buttonPanel.add(configureReport);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        attributeConfigTitledPanel.getContentContainer().add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        mainPanel.add(attributeConfigTitledPanel, gridBagConstraints);

        // mainPanel fills the whole panel horizontally and vertically, starting from 831 by 400
        // and growing without limit.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 831, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addContainerGap())
        );
    }// </editor-fold>                        

    private void configureReportActionPerformed(java.awt.event.ActionEvent evt) {                                                
        // inform users so that configuration is not run without a selected row
        int row = configAttributeReportTable.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, "Please Select an Attribute To Configure For Reporting", "Attribute Config Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This path always sends the row exactly as set in its cells, never the disable override.
        configureAttributeForReporting(row, false);
    }                                               

    /**
     * Clears the selection first, so Configure needs a fresh selection after a refresh. It then
     * reloads with a progress dialog.
     */
    private void refreshBtnActionPerformed(java.awt.event.ActionEvent evt) {                                           
        configAttributeReportTable.clearSelection();
        configAttributeReportTable.revalidate();
        configAttributeReportTable.repaint();
        refreshTable(true);

    }                                          


    // Variables declaration
    private org.jdesktop.swingx.JXTitledPanel attributeConfigTitledPanel;
    private javax.swing.JScrollPane attributeReportingScrollPane;
    private javax.swing.JPanel buttonPanel;
    /**
     * Created in initComponents; the constructor then installs the real model and the cell editors
     * and renderers.
     */
    private javax.swing.JTable configAttributeReportTable;
    private javax.swing.JButton configureReport;
    private org.jdesktop.swingx.JXTitledPanel instructionTitledPanel;
    private javax.swing.JLabel instructions2Label;
    private javax.swing.JLabel instructions3Label;
    private javax.swing.JLabel instructionsLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton refreshBtn;
    // End of variables declaration                   

}
