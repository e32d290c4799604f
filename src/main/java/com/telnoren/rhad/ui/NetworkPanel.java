/*
 * Provides the network-management panel for one connected module, and turns form input into
 * request frames sent over that module's DeviceConnection. The panel covers forming, joining and
 * leaving a network, permit join, network scans, latency probes, install-code commissioning and
 * the APS link key. The static factory runs the constructor, which shows or hides controls by
 * Thread versus non-Thread device, coordinator role, device type and firmware version. It then
 * runs initPanel, which subscribes to five response frame types and asks for the current link key.
 * Incoming frames reach receiveEvent, which routes each one to a handler that updates buttons, one
 * of the two table models or the key fields on the event dispatch thread. Network status replies
 * set the commissioning and key-write buttons, and each finished scan triggers another status
 * request.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DeviceTable;
import com.telnoren.rapidconnectdevice.MMBDevice;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.preferences.PreferenceStore;
import com.telnoren.rhad.tasks.FormNetworkTask;
import com.telnoren.rhad.tasks.JoinNetworkTask;
import com.telnoren.rhad.tasks.LeaveNetworkTask;
import com.telnoren.rhad.ui.binding.ColumnComponent;
import com.telnoren.rhad.ui.interfaces.NetworkShortcuts;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.misc.HexDocumentFilter;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.util.UXUtilities;
import com.telnoren.rhad.util.VersionSupport;
import com.telnoren.rhad.zigbee.ChannelMaskHelper;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.diagnostics.RHALatencyRequest;
import com.telnoren.serial.rha.diagnostics.RHALatencyResponse;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanComplete;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanRequest;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanResponse;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkFormation;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkSteering;
import com.telnoren.serial.rha.networkcomissioning.RHAPermitJoin;
import com.telnoren.serial.rha.securityconfig.RHAAddDeviceByInstallCode;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyRequest;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyResponse;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyWrite;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.ScanDurationEnum;
import com.telnoren.serial.types.ScanStatusEnum;
import com.telnoren.serial.types.SecurityKey;
import com.telnoren.serial.types.UInt8;

import io.reactivex.Completable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Serves as the receiver for incoming frames (receiveEvent) and for device-table updates
 * (deviceDataUpdate). It is also a titled top-level panel (getTitle) and provides the shortcut
 * operations that wrap the form, join, leave and open actions in Completables.
 */
public class NetworkPanel extends JPanel implements MMBEventListener, DeviceTable.DeviceDataUpdateListener, TopLevelPanelComponent, NetworkShortcuts
{
    /**
     * Field initializers run before the constructor body, so this manager is already set when
     * initComponents reads it for the permit-join Open button label; moving that lookup before
     * this field would see null.
     */
    private final LocalizationManager mLocMgr = LocalizationManager.getInstance();

    // Device Connection
    private final boolean mIsCoordinator;
    /**
     * Every request frame in this class goes out through this connection, and initPanel registers
     * the panel on it to receive the response frames.
     */
    private final DeviceConnection mDeviceConnection;
    /**
     * Kept only to compare against the descriptor passed to deviceDataUpdate, so device-type
     * updates for other nodes are ignored.
     */
    private final NodeDescriptor mLocalNodeDescriptor;
    /**
     * Channel checkboxes in ascending order: index i stands for channel i + MIN_CHANNEL, so index
     * 0 is channel 11 and index 15 is channel 26. getSelectedValuesList, loadChannelPreferences
     * and the select-all and select-none buttons all depend on this order.
     */
    private final ArrayList<JCheckBox> mSelectedChannels;
    /**
     * Groups of related controls (usually an Auto checkbox, a label and an input), addressed by
     * the index constants below. The constructor inserts the groups at exactly these positions, so
     * the constants and the insert order must stay in step.
     */
    private final List<List<JComponent>> mComponentList;
    /**
     * These are boxed Integers, but List.add(int, E) and List.get(int) unbox them, so they work as
     * plain positions 0 to 8 in mComponentList.
     */
    private final Integer RHA_CHANNEL_COMPONENTS_INDEX = 0;
    private final Integer THREAD_CHANNEL_COMPONENTS_INDEX = 1;
    private final Integer PAN_ID_COMPONENTS_INDEX = 2;
    private final Integer EXTENDED_PAN_ID_COMPONENTS_INDEX = 3;
    private final Integer NETWORK_NAME_COMPONENTS_INDEX = 4;
    private final Integer MASTER_KEY_COMPONENTS_INDEX = 5;
    private final Integer COMMISSIONING_METHOD_COMPONENTS_INDEX = 6;
    private final Integer COMMISSIONING_CREDENTIAL_COMPONENTS_INDEX = 7;
    private final Integer JOINING_DEVICE_CREDENTIAL_COMPONENTS_INDEX = 8;
    /**
     * Input limits in hex characters, two per byte: PAN ID 4 is 2 bytes, extended PAN ID 16 is 8
     * bytes, master key 32 is 16 bytes and commissioning method 2 is 1 byte. ConfigDocumentFilter
     * blocks typing beyond these limits.
     */
    private static final int PAN_ID_CHARACTER_SIZE = 4;
    private static final int EXTENDED_PAN_ID_CHARACTER_SIZE = 16;
    private static final int MASTER_KEY_CHARACTER_SIZE = 32;
    private static final int COMMISSIONING_METHOD_CHARACTER_SIZE = 2;
    /**
     * Lowest and highest channel numbers. They convert between checkbox index and channel number
     * and bound the Thread channel list, which gives 16 channels in both places.
     */
    private static final int MIN_CHANNEL = 11;
    private static final int MAX_CHANNEL = 26;
    /**
     * Hex characters in an EUI64 entry, 16 being 8 bytes. Divided by 4, it also gives the 4 passed
     * to the destination NodeID indicator.
     */
    private final int IEEEADRESS_INPUT_CHAR_SIZE = 16;
    /**
     * Bit positions set in the latency request options bitmap, one for each of the three latency
     * option checkboxes.
     */
    private static final int ENABLE_RETRY_BIT_POS = 0;
    private static final int ENABLE_ROUTE_DISCOVERY_BIT_POS = 1;
    private static final int ENABLE_APS_SECURITY_BIT_POS = 2;

    //Device state vars
    private final boolean mIsThreadDevice;

    //Network Scan Vars
    private final NetworkScanTableModel mNetworkScanModel;

    /**
     * Rows are appended by handleLatencyResponse and removed by the Clear Table button in the
     * latency section.
     */
    private final LatencyResponseTableModel mLatencyResponseTableModel;

    /**
     * Construction is split so that listener registration and the first link key request in
     * initPanel happen only after the constructor has set every final field. Callers must use this
     * factory, because the constructor alone leaves the panel deaf to responses.
     */
    public static NetworkPanel createNetworkPanel(boolean isCoordinator, MMBDevice device)
    {
        NetworkPanel panel = new NetworkPanel(isCoordinator, device);
        panel.initPanel();
        return panel;
    }

    /**
     * Order matters here. initComponents must run first because every later step uses the
     * components it creates. mComponentList must be filled before any hide method or
     * addAutomaticCheckBoxListener reads it by index.
     */
    private NetworkPanel(boolean isCoordinator, MMBDevice device)
    {
        this.initComponents();
        mIsCoordinator = isCoordinator;
        mDeviceConnection = device.connection;
        mLocalNodeDescriptor = device.nodeDescriptor;

        // Read once and never updated. It picks between the Thread and non-Thread layouts here and
        // in updateCommissioningButton and initPanel.
        this.mIsThreadDevice = device.nodeDescriptor.isThread();
        // The ZigBee 3.0 section starts hidden and becomes visible only when the module's major,
        // minor and build firmware numbers pass the version check.
        zigbee3TitledPanel.setVisible(false);
        //  Hide Zigbee3 Components if fw does not support them
        int majorVersion = device.moduleInfo.getMajorFirmwareVersion().getValue();
        int minorVersion = device.moduleInfo.getMinorFirmwareVersion().getValue();
        int buildVersion = device.moduleInfo.getBuildFirmwareVersion().getValue();

        if (VersionSupport.isSupportedRapidConnectVersion(majorVersion, minorVersion, buildVersion))
            zigbee3TitledPanel.setVisible(true);


        // Setup Channel Checkboxes
        mSelectedChannels = new ArrayList<>(16);
        mSelectedChannels.add(checkBox11);
        mSelectedChannels.add(checkBox12);
        mSelectedChannels.add(checkBox13);
        mSelectedChannels.add(checkBox14);
        mSelectedChannels.add(checkBox15);
        mSelectedChannels.add(checkBox16);
        mSelectedChannels.add(checkBox17);
        mSelectedChannels.add(checkBox18);
        mSelectedChannels.add(checkBox19);
        mSelectedChannels.add(checkBox20);
        mSelectedChannels.add(checkBox21);
        mSelectedChannels.add(checkBox22);
        mSelectedChannels.add(checkBox23);
        mSelectedChannels.add(checkBox24);
        mSelectedChannels.add(checkBox25);
        mSelectedChannels.add(checkBox26);

        // Each click on a channel box rewrites the stored channel preference through
        // checkBoxActionPerformed, so the saved list always matches the last user change.
        for (JCheckBox cb : mSelectedChannels)
        {
            //noinspection Convert2Lambda
            cb.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    NetworkPanel.this.checkBoxActionPerformed(evt);
                }
            });
        }
        // Runs after the list is filled, because it maps each stored channel number to a list
        // index. setSelected fires no ActionEvent, so restoring the selection does not write the
        // preference back.
        loadChannelPreferences();
        //Create Component List
        mComponentList = new ArrayList<>(9);
        // Each group lists the checkbox first, then the label and the input.
        // setEnableConfigComponents treats the JCheckBox entries differently from the rest, and
        // the channel group holds only the whole channel panel.
        final List<JComponent> rhaComponents = new ArrayList<>(1);
        rhaComponents.add(rhaChannelPanel);
        final List<JComponent> threadChannelComponents = new ArrayList<>(2);
        threadChannelComponents.add(threadChannelLabel);
        threadChannelComponents.add(threadChannelComboBox);
        final List<JComponent> panIDComponents = new ArrayList<>(3);
        panIDComponents.add(panIDCheckBox);
        panIDComponents.add(panIdLabel);
        panIDComponents.add(panIDTextBox);
        final List<JComponent> extendedPanIDComponents = new ArrayList<>(3);
        extendedPanIDComponents.add(extendedPanIDCheckBox);
        extendedPanIDComponents.add(extendedPanIDLabel);
        extendedPanIDComponents.add(extendedPanIdTextBox);
        final List<JComponent> networkNameComponents = new ArrayList<>(3);
        networkNameComponents.add(networkNameCheckBox);
        networkNameComponents.add(networkNameLabel);
        networkNameComponents.add(networkNameTextBox);
        final List<JComponent> masteryKeyComponents = new ArrayList<>(3);
        masteryKeyComponents.add(masterKeyCheckBox);
        masteryKeyComponents.add(masterKeyLabel);
        masteryKeyComponents.add(masterKeyTextBox);
        final List<JComponent> commissioningMethodComponents = new ArrayList<>(3);
        commissioningMethodComponents.add(commissioningMethodCheckBox);
        commissioningMethodComponents.add(commissioningMethodLabel);
        commissioningMethodComponents.add(commissioningMethodTextField);
        final List<JComponent> commissioningCredentialComponents = new ArrayList<>(3);
        commissioningCredentialComponents.add(commissioningCredentialCheckBox);
        commissioningCredentialComponents.add(commissioningCredentialLabel);
        commissioningCredentialComponents.add(commissioningCredentialTextBox);
        final List<JComponent> joiningDeviceCredentialComponents = new ArrayList<>(3);
        joiningDeviceCredentialComponents.add(joiningDeviceCredentialCheckBox);
        joiningDeviceCredentialComponents.add(joiningDeviceCredentialLabel);
        joiningDeviceCredentialComponents.add(joiningDeviceCredentialTextBox);

        // Inserting in ascending index order, each at the current end of the list, keeps
        // add(index, element) valid. Out-of-order inserts would shift earlier groups or throw.
        mComponentList.add(RHA_CHANNEL_COMPONENTS_INDEX, rhaComponents);
        mComponentList.add(THREAD_CHANNEL_COMPONENTS_INDEX,threadChannelComponents);
        mComponentList.add(PAN_ID_COMPONENTS_INDEX, panIDComponents);
        mComponentList.add(EXTENDED_PAN_ID_COMPONENTS_INDEX, extendedPanIDComponents);
        mComponentList.add(NETWORK_NAME_COMPONENTS_INDEX, networkNameComponents);
        mComponentList.add(MASTER_KEY_COMPONENTS_INDEX, masteryKeyComponents);
        mComponentList.add(COMMISSIONING_METHOD_COMPONENTS_INDEX, commissioningMethodComponents);
        mComponentList.add(COMMISSIONING_CREDENTIAL_COMPONENTS_INDEX, commissioningCredentialComponents);
        mComponentList.add(JOINING_DEVICE_CREDENTIAL_COMPONENTS_INDEX, joiningDeviceCredentialComponents);

        // Thread devices lose the channel checkboxes, the permit-join panel and the APS key panel,
        // and may both form and join. Other devices lose the Thread-only rows and get their
        // buttons by role.
        if (mIsThreadDevice)
        {
            hideRapidHAComponents();
            formNetworkButton.setEnabled(true);
            joinNetworkButton.setEnabled(true);
        }
        else
        {
            // Show/Hide components based on the role of this node
            // Hide Thread Commissioning Related and Credential Components
            hideThreadComponents();

            // The device type may not be known yet. deviceDataUpdate repeats the hide once the
            // local node's type arrives.
            final DeviceTypeEnum deviceType = device.nodeDescriptor.getDeviceType();
            if (deviceType != null)
                hideComponentsByDeviceType(device.nodeDescriptor.getDeviceType());

            // A coordinator starts able to form and a non-coordinator able to join. Later network
            // status replies override these from the device's real state.
            formNetworkButton.setEnabled(mIsCoordinator);
            joinNetworkButton.setEnabled(!mIsCoordinator);

            // The IP address row is shown only on Thread devices.
            ipAddrLabel.setVisible(false);
            ipAddrTextField.setVisible(false);

            // Auto is ticked for both PAN ID boxes here, before addAutomaticCheckBoxListener runs,
            // so its first enable pass disables both text boxes. On Thread devices these boxes
            // keep their unticked default and the text boxes stay editable.
            panIDCheckBox.setSelected(true);
            extendedPanIDCheckBox.setSelected(true);
        }

        // Runs for both device kinds, so the commissioning method and both credential rows are
        // hidden even on Thread devices.
        hideForThreadDemo();

        //Load Thread Channels
        for (int i = MIN_CHANNEL; i <= MAX_CHANNEL; i++)
        {
            // Items are Integer channel numbers 11 to 26, matching the checkbox range.
            threadChannelComboBox.addItem(i);
        }
        // Index 1 is channel 12, because item 0 is channel 11.
        threadChannelComboBox.setSelectedIndex(1);

        // Attaches the hex-length filters and the non-empty indicators before any text is entered,
        // so the limits hold from the first keystroke.
        addInputVerifiers();

        // Must run after the Auto checkboxes have their initial state, because it applies that
        // state once to every group.
        addAutomaticCheckBoxListener();

        // The combo shows each duration through toString, for example 31ms.
        // networkScanButtonActionPerformed casts the selected item back to ScanDuration, so the
        // model must hold only these values.
        scanDurationComboBox.setModel(new DefaultComboBoxModel<>(ScanDuration.values()));

        mNetworkScanModel = new NetworkScanTableModel();
        // Replaces the four-column model set in initComponents. This must come before
        // setLookAndFeelOfNetworkScanningTable, which looks up columns by this model's indices.
        networkScanTable.setModel(mNetworkScanModel);

        // After setModel the JTable rebuilds its column model from the new model, so the columns
        // customised here are the nine scan columns.
        setLookAndFeelOfNetworkScanningTable();

        mLatencyResponseTableModel = new LatencyResponseTableModel();
        // Replaces the four-column model set in initComponents with the seven-column latency
        // model.
        latencyResponseTable.setModel(mLatencyResponseTableModel);

        //Add Document Hex Filter
        UXUtilities.addHexDocumentFilter(destinationNodeIDTextField);
        // Limits the NodeID field to hex and passes 16 / 4 = 4 to the indicator, matching the four
        // hex characters that sendLatencyRequestButtonActionPerformed checks for.
        UXUtilities.addHexDocumentIndicator(destinationNodeIDTextField, IEEEADRESS_INPUT_CHAR_SIZE / 4);

    }


    /**
     * Listeners are registered before the link key request is sent, so the reply cannot arrive
     * before this panel is listening. Thread devices skip the request because their APS key panel
     * is hidden.
     */
    private void initPanel()
    {
        //Add RHALinkKeyResponse listener
        mDeviceConnection.addReceiveMessageListener(RHALinkKeyResponse.class,this);
        //Add RHANetworkStatusResponse listener
        mDeviceConnection.addReceiveMessageListener(RHANetworkStatusResponse.class,this);
        //Add RHANetworkScanResponse listener
        mDeviceConnection.addReceiveMessageListener(RHANetworkScanResponse.class,this);
        //Add RHANetworkScanComplete listener
        mDeviceConnection.addReceiveMessageListener(RHANetworkScanComplete.class,this);
        //Add RHALatencyResponse listener
        mDeviceConnection.addReceiveMessageListener(RHALatencyResponse.class,this);
        //Send Link Key Request
        if (!mIsThreadDevice)
        {
            readApsLinkKey();
        }
    }

    private void setLookAndFeelOfNetworkScanningTable()
    {
        // The Action column uses one ColumnActionButton instance as both editor and renderer, so
        // clicks on the rendered Join button reach the editor's handler.
        TableColumn joinNetworkColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.ACTION_INDEX);
        ColumnActionButton joinNetworkColumnActionButton = new ColumnActionButton();
        joinNetworkColumn.setCellEditor(joinNetworkColumnActionButton);
        joinNetworkColumn.setCellRenderer(joinNetworkColumnActionButton);
        // The handler looks up the clicked row and, if a response is stored there, starts a join
        // with that network's parameters. An out-of-range row yields an empty Optional and nothing
        // happens.
        joinNetworkColumnActionButton.addHandler((event, row, col) ->
                mNetworkScanModel.getNetworkScanResponse(row).ifPresent(response ->
                        joinNetworkActionFromNetworkScan(response)));

        // Set channel column preferred width
        TableColumn channelColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.CHANNEL_INDEX);
        // Preferred widths are only relative hints. With AUTO_RESIZE_SUBSEQUENT_COLUMNS set at the
        // end, the table shares out the space, so the extended PAN ID and stack profile columns
        // get most of it.
        channelColumn.setPreferredWidth(20);

        // Set PAN ID column preferred width
        TableColumn panIDColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.PANID_INDEX);
        panIDColumn.setPreferredWidth(25);

        // Set extended PAN ID column preferred width
        TableColumn extendedPanIDColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.EXTENDED_PANID_INDEX);
        extendedPanIDColumn.setPreferredWidth(150);

        // Set permit join column preferred width
        TableColumn permitJoinColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.PERMIT_JOIN_INDEX);
        permitJoinColumn.setPreferredWidth(50);
        //noinspection Convert2Lambda
        permitJoinColumn.setCellRenderer(new TableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                // A null value here would throw on unboxing. The model always returns the
                // response's permit-join Boolean for this column.
                boolean permitJoinOpen = (boolean) value;
                JLabel label = new JLabel();
                if (permitJoinOpen)
                {
                    label.setText("Open");
                    label.setForeground(Color.GREEN.darker().darker());
                }
                else
                {
                    label.setText("Closed");
                    label.setForeground(Color.red);
                }
                return label;
            }
        });

        // Set stack profile column preferred width
        TableColumn stackProfileColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.STACK_PROFILE);
        stackProfileColumn.setPreferredWidth(150);

        // Set LQI column preferred width
        TableColumn lqiColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.LQI_INDEX);
        lqiColumn.setPreferredWidth(20);

        // Set RSSI column preferred width
        TableColumn rssiColumn = networkScanTable.getColumnModel().getColumn(NetworkScanTableModel.RSSI_INDEX);
        rssiColumn.setPreferredWidth(20);

        // Resizing a column adjusts only the columns to its right, leaving those to its left at
        // their widths.
        networkScanTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }


    /**
     * Maps the raw device-type code to its concrete enum and leaves the UI unchanged for an
     * unknown code. For end devices and sleepy end devices it hides the form button and the
     * permit-join panel; every other type changes nothing. Nothing in this class shows them again.
     */
    private void  hideComponentsByDeviceType(DeviceTypeEnum deviceTypeEnum)
    {
        DeviceTypeEnum.ConcreteDeviceTypeEnum deviceType = DeviceTypeEnum.getConcreteDeviceTypeEnum(deviceTypeEnum.getCode());
        if (deviceType == null)
            return;
        switch(deviceType)
        {
            case END_DEVICE:
            case SLEEPY_END_DEVICE:
                formNetworkButton.setVisible(false);
                permitJoinPanel.setVisible(false);
                break;
            default:
                break;
        }
    }

    //  Receive Events Handler
    @Override
    public void receiveEvent(MMBEventObject obj)
    {
        // Only the five frame types registered in initPanel are expected. Any other frame falls
        // through every branch and is ignored.
        IFrame frame = (IFrame) obj.eventObj;
        if (frame instanceof RHANetworkStatusResponse)
        {
            RHANetworkStatusResponse status = (RHANetworkStatusResponse) frame;
            // Network status goes straight to handleNetworkStatus on the calling thread, and both
            // button updaters it calls switch to the event dispatch thread themselves.
            handleNetworkStatus(status.getNetworkState());
        }
        else if (frame instanceof RHALinkKeyResponse)
        {
            RHALinkKeyResponse res = (RHALinkKeyResponse) frame;
            // Both key fields are updated on the event dispatch thread. The hex text is set first
            // from the key bytes, then the ASCII text is derived from that hex. An exception at
            // either step skips the rest and is swallowed, so a failed ASCII conversion leaves the
            // new hex text beside the old ASCII text.
            SwingUtilities.invokeLater(() ->
            {
                try
                {
                    String hexStr = SerialUtil.toHexString(res.getLinkKey().getBytes());
                    hexTextField.setText(hexStr);

                    String asciiStr = SerialUtil.hexToAscii(hexStr);
                    asciiTextField.setText(asciiStr);
                }
                catch (Exception e)
                {
                }
            });
        }
        else if (frame instanceof RHANetworkScanResponse)
        {
            // Scan responses and latency responses only add rows. Their handlers hand the model
            // change to the event dispatch thread, where the table reads it.
            handleNetworkScanResponse((RHANetworkScanResponse) frame);
        }
        else if (frame instanceof RHANetworkScanComplete)
        {
            handleNetworkScanComplete((RHANetworkScanComplete) frame);
        }
        else if (frame instanceof RHALatencyResponse)
        {
            handleLatencyResponse((RHALatencyResponse) frame);
        }
    }

    private void handleNetworkScanResponse(RHANetworkScanResponse response)
    {
        // Deferred to the event dispatch thread so the row-inserted event reaches the JTable on
        // the thread Swing expects.
        SwingUtilities.invokeLater(() -> mNetworkScanModel.addResponse(response));
    }

    /**
     * A busy or unable-to-start status shows an error dialog. Whatever the status, a network
     * status request follows, so the commissioning buttons resync after every scan.
     */
    private void handleNetworkScanComplete(RHANetworkScanComplete response)
    {
        // Compares raw codes, because the frame holds a ScanStatusEnum while the constant is its
        // concrete counterpart.
        if (response.getScanStatus().getCode() == ScanStatusEnum.ConcreteScanStatusEnum.BUSY_OR_UNABLE_TO_INITIATE_SCAN.getCode())
        {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(NetworkPanel.this,
                    "Unable To Initiate Scan Or Module Is Busy", "Network Scan Error", JOptionPane.ERROR_MESSAGE));
        }
        // Update Network Status After Each Scan Is Done
        mDeviceConnection.sendMessage(new RHANetworkStatusRequest());
    }

    private void handleLatencyResponse(RHALatencyResponse response)
    {
        SwingUtilities.invokeLater(() -> mLatencyResponseTableModel.addResponse(response));
    }

    /**
     * Computes one down/up flag and passes the state to both button updaters. Any state other than
     * NETWORK_DOWN counts as up for the commissioning buttons.
     */
    private void handleNetworkStatus(NetworkStateEnum networkState)
    {
        final boolean isNetworkDown = networkState.getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_DOWN.getCode();

        //  Update Buttons based on RHA Response
        updateCommissioningButton(isNetworkDown);

        //  Update Buttons based on RHA Response
        updateApsLinkKeyButtons(networkState);
    }

    /**
     * Negative lengths are rejected, but zero passes the check. The cast relies on the field's
     * document being an AbstractDocument, as a JTextField's default PlainDocument is. Setting a
     * filter replaces any earlier filter on that document.
     */
    private void addInputFilter(JTextField textBox, JLabel inputVerifier, ImageIcon verifyIcon, int length)
    {
        if (length < 0)
            throw new IllegalArgumentException("Length must be greater than 0");
        Document doc = textBox.getDocument();
        ((AbstractDocument) doc).setDocumentFilter(new ConfigDocumentFilter(length, inputVerifier, verifyIcon));
    }

    /**
     * Unlike a filter, listeners accumulate. This one only toggles the checkmark; the free-text
     * fields it serves have no length or character limit.
     */
    private void addDocumentListener(JTextField textField, JLabel inputVerifier, ImageIcon verifyIcon)
    {
        Document doc = textField.getDocument();
        ((AbstractDocument) doc).addDocumentListener(new VariableStringDocumentListener(inputVerifier, verifyIcon));
    }

    //Add Document Hex Filter
    private void addDocumentHexFilter(JTextField textField)
    {
        // Replaces any earlier filter on the document with a HexDocumentFilter, whose rules are
        // defined in that class.
        Document doc = textField.getDocument();
        ((AbstractDocument) doc).setDocumentFilter(new HexDocumentFilter());
    }


    private void addInputVerifiers()
    {
        // Loads the checkmark from the classpath once and gives the same icon to every indicator
        // label.
        URL imageLocation = getClass().getClassLoader().getResource("images/checkmark.png");
        ImageIcon imageIcon = new ImageIcon(imageLocation);

        // The four fixed-length hex fields get ConfigDocumentFilter with their character limits.
        // The three free-text fields get only the non-empty indicator.
        addInputFilter(panIDTextBox, panIDVerifierLabel, imageIcon, PAN_ID_CHARACTER_SIZE);
        addInputFilter(extendedPanIdTextBox, ePanIDVerifierLabel, imageIcon, EXTENDED_PAN_ID_CHARACTER_SIZE);
        addInputFilter(masterKeyTextBox, masterKeyVerifierLabel, imageIcon, MASTER_KEY_CHARACTER_SIZE);
        addInputFilter(commissioningMethodTextField, commissioningMethodVerifierLabel, imageIcon, COMMISSIONING_METHOD_CHARACTER_SIZE);
        addDocumentListener(networkNameTextBox, networkNameVerifierLabel, imageIcon);
        addDocumentListener(commissioningCredentialTextBox, commissioningCredentialVerifierLabel, imageIcon);
        addDocumentListener(joiningDeviceCredentialTextBox, joiningDeviceVerifierLabel, imageIcon);

        //Add Document Hex Filters
        addDocumentHexFilter(installCodeTextField);
        // The install code and EUI64 fields get the hex filter without an indicator.
        // addDeviceByInstallCodeBtnActionPerformed checks their lengths when the button is
        // pressed.
        addDocumentHexFilter(eui64TextField);
    }


    /**
     * Runs on the event dispatch thread. With the network down, Thread devices may form or join, a
     * coordinator may form and any other node may join, and leave is disabled; with it up, the
     * same buttons are disabled and leave is enabled. A non-Thread node only changes the button
     * for its role, so the other keeps its constructor state.
     */
    private void updateCommissioningButton(boolean isNetworkDown)
    {
        SwingUtilities.invokeLater(() ->
        {
            if (mIsThreadDevice)
            {
                formNetworkButton.setEnabled(isNetworkDown);
                joinNetworkButton.setEnabled(isNetworkDown);
            }
            else
            {
                if (mIsCoordinator)
                    formNetworkButton.setEnabled(isNetworkDown);
                else
                    joinNetworkButton.setEnabled(isNetworkDown);
            }
            leaveNetworkButton.setEnabled(!isNetworkDown);

        });
    }

    /**
     * The key-write buttons are enabled only while the network is down and disabled in every other
     * state. The read button is never touched here.
     */
    private void updateApsLinkKeyButtons(NetworkStateEnum networkState)
    {
        SwingUtilities.invokeLater(() ->
        {
            if (networkState.getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_DOWN.getCode())
            {
                writeHexButton.setEnabled(true);
                writeASCIIButton.setEnabled(true);
            }
            else
            {
                writeHexButton.setEnabled(false);
                writeASCIIButton.setEnabled(false);
            }
        });
    }

    /**
     * Changes only visibility. Hidden components keep their text and enabled state, so showing
     * them again restores what was there.
     */
    private void setVisibleComponentList(boolean isVisible, List<JComponent> componentList)
    {
        for (JComponent component : componentList)
        {
            component.setVisible(isVisible);
        }
    }

    /**
     * Hides the non-Thread sections: permit join, APS link key, the channel checkboxes and the All
     * Channels and No Channels buttons.
     */
    private void hideRapidHAComponents()
    {
        permitJoinPanel.setVisible(false);
        apsLinkKeyPanel.setVisible(false);
        rhaChannelPanel.setVisible(false);
        channelButtonPanel.setVisible(false);
    }

    /**
     * Hides every Thread-only row: channel combo, network name, master key, commissioning method
     * and both credentials. The PAN ID rows stay, since both device kinds use them.
     */
    private void hideThreadComponents()
    {
        setVisibleComponentList(false, mComponentList.get(THREAD_CHANNEL_COMPONENTS_INDEX));
        setVisibleComponentList(false, mComponentList.get(NETWORK_NAME_COMPONENTS_INDEX));
        setVisibleComponentList(false, mComponentList.get(MASTER_KEY_COMPONENTS_INDEX));
        setVisibleComponentList(false, mComponentList.get(COMMISSIONING_METHOD_COMPONENTS_INDEX));
        setVisibleComponentList(false, mComponentList.get(COMMISSIONING_CREDENTIAL_COMPONENTS_INDEX));
        setVisibleComponentList(false, mComponentList.get(JOINING_DEVICE_CREDENTIAL_COMPONENTS_INDEX));
    }

    /**
     * Hides the commissioning method and both credential rows whatever the device kind. On
     * non-Thread devices this repeats part of hideThreadComponents without effect.
     */
    private void hideForThreadDemo()
    {
        setVisibleComponentList(false, mComponentList.get(COMMISSIONING_METHOD_COMPONENTS_INDEX));
        setVisibleComponentList(false, mComponentList.get(COMMISSIONING_CREDENTIAL_COMPONENTS_INDEX));
        setVisibleComponentList(false, mComponentList.get(JOINING_DEVICE_CREDENTIAL_COMPONENTS_INDEX));
    }


    /**
     * Checkboxes are left alone when enabling. When disabling, they are set to !disableCheckBox,
     * so with disableCheckBox false they stay enabled, and every other component follows isEnable.
     * For example, disabling the PAN ID group turns off its label and text box but keeps its Auto
     * box clickable, so the user can re-enable the group.
     */
    private void setEnableConfigComponents(boolean isEnable, boolean disableCheckBox, List<JComponent> componentList)
    {
        for (JComponent component : componentList)
        {
            if (component instanceof JCheckBox)
            {
                if (!isEnable)
                    component.setEnabled(!disableCheckBox);
            }
            else
            {
                component.setEnabled(isEnable);
            }
        }
    }

    /**
     * Returns a raw Consumer that expects a Boolean meaning enable the label and input. It always
     * passes disableCheckBox false, so the group's checkbox is never disabled. A non-Boolean
     * argument fails the cast.
     */
    private Consumer createSetEnableConsumer(List<JComponent> components)
    {
        if (components == null)
            throw new IllegalArgumentException("Components List cannot be null");
        return args ->
        {
            Boolean isEnable = (Boolean) args;
            setEnableConfigComponents(isEnable, false, components);
        };
    }

    /**
     * Wires each Auto checkbox to its group, so a ticked Auto box disables that group's label and
     * input. The final calls apply the same rule once to the current states, because the earlier
     * setSelected calls fired no ActionEvent. For example, a ticked panIDCheckBox gives
     * accept(false) and disables the PAN ID text box, while the unticked masterKeyCheckBox gives
     * accept(true) and leaves the key box editable.
     */
    private void addAutomaticCheckBoxListener()
    {
        final Consumer panIDConsumer = createSetEnableConsumer(mComponentList.get(PAN_ID_COMPONENTS_INDEX));
        final Consumer extendedPanIDConsumer = createSetEnableConsumer(mComponentList.get(EXTENDED_PAN_ID_COMPONENTS_INDEX));
        final Consumer networkNameConsumer = createSetEnableConsumer(mComponentList.get(NETWORK_NAME_COMPONENTS_INDEX));
        final Consumer masterKeyConsumer = createSetEnableConsumer(mComponentList.get(MASTER_KEY_COMPONENTS_INDEX));
        final Consumer commissioningMethodConsumer = createSetEnableConsumer(mComponentList.get(COMMISSIONING_METHOD_COMPONENTS_INDEX));
        final Consumer commissioningCredentialConsumer = createSetEnableConsumer(mComponentList.get(COMMISSIONING_CREDENTIAL_COMPONENTS_INDEX));
        final Consumer joiningDeviceCredentialConsumer = createSetEnableConsumer(mComponentList.get(JOINING_DEVICE_CREDENTIAL_COMPONENTS_INDEX));

        panIDCheckBox.addActionListener(new ConfigCheckBoxListener(panIDConsumer));
        extendedPanIDCheckBox.addActionListener(new ConfigCheckBoxListener(extendedPanIDConsumer));
        networkNameCheckBox.addActionListener(new ConfigCheckBoxListener(networkNameConsumer));
        masterKeyCheckBox.addActionListener(new ConfigCheckBoxListener(masterKeyConsumer));
        commissioningMethodCheckBox.addActionListener(new ConfigCheckBoxListener(commissioningMethodConsumer));
        commissioningCredentialCheckBox.addActionListener(new ConfigCheckBoxListener(commissioningCredentialConsumer));
        joiningDeviceCredentialCheckBox.addActionListener(new ConfigCheckBoxListener(joiningDeviceCredentialConsumer));


        // The negation turns ticked Auto into false, meaning disable the manual input, matching
        // what ConfigCheckBoxListener sends on each later click.
        panIDConsumer.accept(!panIDCheckBox.isSelected());
        extendedPanIDConsumer.accept(!extendedPanIDCheckBox.isSelected());
        networkNameConsumer.accept(!networkNameCheckBox.isSelected());
        masterKeyConsumer.accept(!masterKeyCheckBox.isSelected());
        commissioningMethodConsumer.accept(!commissioningMethodCheckBox.isSelected());
        commissioningCredentialConsumer.accept(!commissioningCredentialCheckBox.isSelected());
        joiningDeviceCredentialConsumer.accept(!joiningDeviceCredentialCheckBox.isSelected());

    }

    /**
     * Sends a status request; the reply reaches handleNetworkStatus through receiveEvent.
     */
    private void _sendNetworkStatusRequest()
    {
        mDeviceConnection.sendMessage(new RHANetworkStatusRequest());
    }

    /**
     * Builds and runs a form-network task from the current form, handing the work to
     * CustomSwingUtil.invokeNowOrLater. It stops with an error dialog when no channel is ticked or
     * a manual PAN ID or extended PAN ID has the wrong length, and in those cases nothing is sent
     * and the buttons are untouched. With autoPermitJoin set, joining is then opened for the
     * spinner's duration.
     */
    public void formNetworkAction(boolean autoPermitJoin)
    {
        CustomSwingUtil.invokeNowOrLater(() ->
        {
            // A raw list of channel numbers as strings, such as 11 and 15, in ascending order, as
            // produced by getSelectedValuesList.
            List channelList = getSelectedValuesList();
            if (channelList.isEmpty())
            {
                // Resets the cursor to the parent's cursor before showing the error, so a busy
                // cursor from a caller does not stay behind the dialog.
                setCursor(null);
                JOptionPane.showMessageDialog(NetworkPanel.this, mLocMgr.getError(ErrorKeys.noChannelsSelected), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The progress dialog is owned by the window that contains the form button, which the
            // DOCUMENT_MODAL setting below depends on.
            ProgressBarModalDialog dialog = new ProgressBarModalDialog((Window) SwingUtilities.getAncestorOfClass(Window.class, formNetworkButton), mLocMgr.getLabel(LabelKeys.formNetwork), true);

            // The helper turns the selected channel strings into a 32-bit channel mask.
            Bitmap32 channelMask = ChannelMaskHelper.getChannelMask(channelList);
            // Bit 0x01 asks for an automatic PAN ID and 0x02 for an automatic extended PAN ID.
            // With both Auto boxes ticked the byte is 0x03, and both ID fields are sent as all
            // 0xFF bytes. With only the extended box ticked and 1A2B typed as PAN ID, the byte is
            // 0x02 and the PAN ID bytes come from 1A2B in MSB order.
            int optionByte = 0;

            PanId panId;
            ExtendedPanId epanId;

            if (panIDCheckBox.isSelected())
            {
                optionByte |= 0x01;
                panId = new PanId(new byte[]{(byte) 0xff, (byte) 0xff});
            }
            else
            {
                String panIDInput = panIDTextBox.getText();
                // Empty input, or anything other than exactly four hex characters, aborts. The
                // filter already caps the field at four characters, so this check mostly catches
                // short input such as 1A2.
                if (panIDInput.isEmpty() || (panIDInput.length() != PAN_ID_CHARACTER_SIZE))
                {
                    String msg = "PAN ID Must Be Exactly 2 Bytes";
                    JOptionPane.showMessageDialog(NetworkPanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // MSB order keeps the bytes in typed order: 1A2B becomes 0x1A then 0x2B.
                byte[] bytes = SerialUtil.hexStringToMSBByteArray(panIDInput);
                panId = new PanId(bytes);
            }

            if (extendedPanIDCheckBox.isSelected())
            {
                optionByte |= 0x02;
                epanId = new ExtendedPanId(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
            }
            else
            {
                String extendedPanIDInput = extendedPanIdTextBox.getText();
                // Same rule as the PAN ID, with sixteen characters; for example, fifteen
                // characters abort with the 8-byte message.
                if (extendedPanIDInput.isEmpty() || (extendedPanIDInput.length() != EXTENDED_PAN_ID_CHARACTER_SIZE))
                {
                    String msg = "Extended PAN ID Must Be Exactly 8 Bytes";
                    JOptionPane.showMessageDialog(NetworkPanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                byte[] bytes = SerialUtil.hexStringToMSBByteArray(extendedPanIDInput);
                epanId = new ExtendedPanId(bytes);
            }

            // The option bits built above go out as a single-byte bitmap.
            Bitmap8 autoOptions = new Bitmap8(new byte[]{(byte) optionByte});

            FormNetworkTask formNetworkTask = new FormNetworkTask(dialog, mDeviceConnection, channelMask, panId, epanId, autoOptions);

            // Buttons are set before the task runs; the next network status reply resets them from
            // the device's real state.
            formNetworkButton.setEnabled(false);
            leaveNetworkButton.setEnabled(true);

            // DOCUMENT_MODAL blocks input only to windows that share the dialog's top-level owner
            // while the task runs.
            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.showDialog(formNetworkTask);

            // The permit-join request is queued after showDialog has been called, so on a busy
            // connection it goes out behind the formation frames.
            if (autoPermitJoin)
            {
                openPermitJoin();
            }
        });
    }


    /**
     * Uses the same PAN ID and extended PAN ID rules and option byte as formNetworkAction, but
     * passes the selected channels straight to the mask helper. It asks for no automatic join
     * retries: scan count 0, scan delay 0 and no reset.
     */
    public void joinNetworkAction()
    {
        CustomSwingUtil.invokeNowOrLater(() ->
        {
            ProgressBarModalDialog dialog = new ProgressBarModalDialog((Window) SwingUtilities.getAncestorOfClass(Window.class, joinNetworkButton), mLocMgr.getLabel(LabelKeys.joiningNetwork), true);

            Bitmap32 channelMask = ChannelMaskHelper.getChannelMask(getSelectedValuesList());

            PanId panId;
            ExtendedPanId epanId;
            int optionByte = 0;

            if (panIDCheckBox.isSelected())
            {
                optionByte |= 0x01;
                panId = new PanId(new byte[]{(byte) 0xff, (byte) 0xff});
            }
            else
            {
                String panIDInput = panIDTextBox.getText();
                if (panIDInput.isEmpty() || (panIDInput.length() != PAN_ID_CHARACTER_SIZE))
                {
                    String msg = "PAN ID Must Be Exactly 2 Bytes";
                    JOptionPane.showMessageDialog(NetworkPanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                byte[] bytes = SerialUtil.hexStringToMSBByteArray(panIDInput);
                panId = new PanId(bytes);
            }

            if (extendedPanIDCheckBox.isSelected())
            {
                optionByte |= 0x02;
                epanId = new ExtendedPanId(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff});
            }
            else
            {
                String extendedPanIDInput = extendedPanIdTextBox.getText();
                if (extendedPanIDInput.isEmpty() || (extendedPanIDInput.length() != EXTENDED_PAN_ID_CHARACTER_SIZE))
                {
                    String msg = "Extended PAN ID Must Be Exactly 8 Bytes";
                    JOptionPane.showMessageDialog(NetworkPanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                byte[] bytes = SerialUtil.hexStringToMSBByteArray(extendedPanIDInput);
                epanId = new ExtendedPanId(bytes);
            }

            Bitmap8 autoOptions = new Bitmap8(new byte[]{(byte) optionByte});
            // Zero scan count and zero delay are passed as UInt8 values, together with
            // isAutoJoinReset false, to JoinNetworkTask.
            UInt8 autoJoinScanCount = new UInt8((short) 0);
            UInt8 autoJoinScanDelay = new UInt8((short) 0);
            boolean isAutoJoinReset = false;

            JoinNetworkTask joinNetworkTask = new JoinNetworkTask(dialog, mDeviceConnection, channelMask, panId, epanId, autoOptions, autoJoinScanCount, autoJoinScanDelay, isAutoJoinReset);

            // Only the join button is disabled here; the form button keeps its state, unlike in
            // formNetworkAction.
            joinNetworkButton.setEnabled(false);

            leaveNetworkButton.setEnabled(true);

            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.showDialog(joinNetworkTask);
        });
    }

    /**
     * Joins exactly the network in one scan row. The channel mask has only that response's channel
     * bit set (channel 15 sets bit 15), the PAN IDs come from the response, and the empty options
     * bitmap requests no automatic IDs. It reads nothing from the form and leaves the buttons to
     * the next status reply.
     */
    private void joinNetworkActionFromNetworkScan(RHANetworkScanResponse response)
    {
        CustomSwingUtil.invokeNowOrLater(() ->
        {
            // The dialog's owner is the window containing this panel, since the row's button lives
            // inside the table rather than at a fixed component.
            ProgressBarModalDialog dialog = new ProgressBarModalDialog((Window) SwingUtilities.getAncestorOfClass(Window.class, this), mLocMgr.getLabel(LabelKeys.joiningNetwork), true);
            Bitmap32 channelMask = new Bitmap32();
            channelMask.setBit(response.getChannel().getValue());
            PanId panId = response.getShortPANID();
            ExtendedPanId extendedPanId = response.getExtendedPANID();
            Bitmap8 autoOptions = new Bitmap8();
            UInt8 autoJoinScanCount = new UInt8((short) 0);
            UInt8 autoJoinScanDelay = new UInt8((short) 0);
            boolean isAutoJoinReset = false;

            //Create Join Network Task
            JoinNetworkTask joinNetworkTask = new JoinNetworkTask(dialog, mDeviceConnection, channelMask, panId, extendedPanId, autoOptions, autoJoinScanCount, autoJoinScanDelay,
                    isAutoJoinReset);

            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.showDialog(joinNetworkTask);
        });
    }


    /**
     * Leave is disabled before the dialog so it cannot be pressed twice. It is enabled again only
     * by a status reply that reports the network up.
     */
    public void leaveNetworkAction()
    {
        CustomSwingUtil.invokeNowOrLater(() ->
        {
            leaveNetworkButton.setEnabled(false);

            ProgressBarModalDialog dialog = new ProgressBarModalDialog((Window) SwingUtilities.getAncestorOfClass(Window.class, leaveNetworkButton), "Leaving Network", true);

            LeaveNetworkTask leaveNetworkTask = new LeaveNetworkTask(dialog, mDeviceConnection);

            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.showDialog(leaveNetworkTask);
        });
    }

    /**
     * Public hooks so code outside this panel can set the form and leave buttons directly; the
     * next network status reply can override them.
     */
    public void formNetworkButtonEnabled(boolean enabled)
    {
        formNetworkButton.setEnabled(enabled);
    }

    public void leaveNetworkButtonEnabled(boolean enabled)
    {
        leaveNetworkButton.setEnabled(enabled);
    }


    /**
     * Reads the spinner on the event dispatch thread. Its model is limited to 0 through 255, so
     * the short cast fits a UInt8; the default 30 sends a join duration of 30.
     */
    private void openPermitJoin()
    {
        CustomSwingUtil.invokeNowOrLater(() ->
        {
            int time = (int) permitJoinSpinner.getValue();
            RHAPermitJoin permitJoin = new RHAPermitJoin();
            permitJoin.setJoinDuration(new UInt8((short) time));
            mDeviceConnection.sendMessage(permitJoin);
        });
    }

    /**
     * Sends a join duration of 0 straight from the calling thread; unlike openPermitJoin, it does
     * not switch threads.
     */
    public void closePermitJoin()
    {
        RHAPermitJoin permitJoin = new RHAPermitJoin();
        permitJoin.setJoinDuration(new UInt8((short) 0));
        mDeviceConnection.sendMessage(permitJoin);
    }

    /**
     * Parses the stored comma list and ticks each channel's box. For example 11,15,x,27 ticks
     * indices 0 and 4. The x fails parsing and is skipped, and 27 maps to index 16, outside the
     * list, so it is ignored. An empty stored value splits into one empty token, which also fails
     * parsing, so no box is ticked.
     */
    private void loadChannelPreferences()
    {
        String csv = PreferenceStore.getInstance().getString("last_selected_channels");
        String[] channels = csv.split(",");
        for (String c : channels)
        {
            try
            {
                int i = Integer.parseInt(c);
                int selectedChannelsIndex = i - MIN_CHANNEL;
                if (mSelectedChannels.size() > 0 && selectedChannelsIndex >= 0 && selectedChannelsIndex < mSelectedChannels.size())
                    mSelectedChannels.get(selectedChannelsIndex).setSelected(true);
            }
            catch (NumberFormatException e)
            {
                // nop
            }
        }
    }

    /**
     * Writes the ticked channels as a comma list with no leading or trailing comma, so channels
     * 11, 15 and 20 become 11,15,20. With no channels ticked it stores an empty string, which
     * loadChannelPreferences reads back as no channels.
     */
    private void storeChannelPreferences()
    {
        StringBuilder csv = new StringBuilder();
        final List<String> selected = getSelectedValuesList();
        for (String item : selected)
        {
            // Adds the comma only once the builder already has text, which keeps the first item
            // unprefixed.
            csv.append(csv.length() == 0 ? "" : ",");
            csv.append(item);
        }
        PreferenceStore.getInstance().setString("last_selected_channels", csv.toString());
    }

    /**
     * Returns channel numbers as strings in ascending order, built from each ticked index plus
     * MIN_CHANNEL; for example, indices 0 and 4 give 11 and 15. The raw List type hides that the
     * elements are Strings.
     */
    private List getSelectedValuesList()
    {
        List<String> returnValue = new ArrayList<>();
        for (int i = 0; i < mSelectedChannels.size(); i++)
        {
            if (mSelectedChannels.get(i).isSelected())
                returnValue.add(Integer.toString(i + MIN_CHANNEL));
        }
        return returnValue;
    }

    /**
     * Acts only on non-Thread descriptors with a known type that equal the local node's
     * descriptor, so updates for other devices leave this panel alone. The hide itself runs on the
     * event dispatch thread.
     */
    @Override
    public void deviceDataUpdate(NodeDescriptor nD, DeviceTable.DeviceDataUpdateEnum update)
    {
        if (!nD.isThread() && nD.getDeviceType() != null)
        {
            if (nD.equals(mLocalNodeDescriptor))
                SwingUtilities.invokeLater(() -> hideComponentsByDeviceType(nD.getDeviceType()));
        }
    }

    /**
     * This title labels the panel wherever the TopLevelPanelComponent contract displays it.
     */
    @Override
    public String getTitle()
    {
        return "Network Management";
    }

    /**
     * The Completable completes as soon as formNetworkAction returns. Errors shown in that
     * method's dialogs are not passed to the emitter, so subscribers see success even when
     * validation stopped the formation.
     */
    @Override
    public Completable formNetwork(boolean autoPermitJoin)
    {
        return Completable.create(emitter ->
        {
            formNetworkAction(autoPermitJoin);
            emitter.onComplete();
        });
    }

    /**
     * Completes once joinNetworkAction returns, with the same behaviour as formNetwork: validation
     * failures show a dialog but do not fail the Completable.
     */
    @Override
    public Completable joinNetwork()
    {
        return Completable.create(emitter ->
        {
            joinNetworkAction();
            emitter.onComplete();
        });
    }

    /**
     * Completes once leaveNetworkAction returns; the task's outcome is not reported through the
     * emitter.
     */
    @Override
    public Completable leaveNetwork()
    {
        return Completable.create(emitter ->
        {
            leaveNetworkAction();
            emitter.onComplete();
        });
    }

    /**
     * Opens joining with the spinner's current duration and completes as soon as the request has
     * been handed to invokeNowOrLater.
     */
    @Override
    public Completable openNetwork()
    {
        return Completable.create(emitter ->
        {
            openPermitJoin();
            emitter.onComplete();
        });
    }

    /**
     * Inverts the checkbox state before passing it on, so a ticked Auto box means disable the
     * manual input. The consumer it wraps comes from createSetEnableConsumer.
     */
    private class ConfigCheckBoxListener implements ActionListener
    {
        private final Consumer mHandleCheckBoxHandler;

        public ConfigCheckBoxListener(Consumer handleCheckBoxHandler)
        {
            mHandleCheckBoxHandler = handleCheckBoxHandler;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            JCheckBox source = (JCheckBox) e.getSource();
            mHandleCheckBoxHandler.accept(!source.isSelected());
        }
    }


    /**
     * Limits a field to hex digits, up to mCharLimit characters, and keeps its indicator label
     * current: empty shows nothing, partial input shows a byte fraction and full input shows the
     * checkmark.
     */
    private class ConfigDocumentFilter extends javax.swing.text.DocumentFilter
    {
        private final int mCharLimit;
        private javax.swing.JLabel mIndicatorLabel = null;
        private Icon mCheckMarkIcon = null;

        public ConfigDocumentFilter(int charLimit, JLabel indicatorLabel, Icon verifyIcon)
        {
            mCharLimit = charLimit;
            mIndicatorLabel = indicatorLabel;
            mCheckMarkIcon = verifyIcon;
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
        {
            fb.remove(offset, length);
            int currentLength = fb.getDocument().getLength();
            setIndicatorLabel(currentLength);
        }


        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
        {
            // Remove whitespace
            text = text.replaceAll("\\s+", "");

            // Rejects the edit when the inserted text would end beyond the limit counted from the
            // offset. For example, with limit 4 and the caret at 3, pasting 12 gives 3 + 2 = 5 >
            // 4, so nothing changes. Whitespace has already been removed, so pasted spaced hex
            // counts only its digits.
            if ((text.length() + offset) > mCharLimit)
                return;

            // The document after the replace, with any selection removed, may not exceed the
            // limit. For example, with "1234" at limit 4, selecting "34" and typing "5" gives
            // 4 - 2 + 1 = 3 <= 4, and the result is "125".
            if ((fb.getDocument().getLength() - length + text.length()) > mCharLimit)
                return;

            // Only hex digits pass; otherwise the whole change is dropped, so pasting 12G4 inserts
            // nothing. The empty string also matches, so replacing a selection with nothing still
            // deletes it.
            if (text.matches("(^[A-Fa-f0-9]*)"))
            {
                fb.replace(offset, length, text, attrs);
                // The indicator is refreshed only after a successful change, using the document's
                // new length.
                setIndicatorLabel(fb.getDocument().getLength());
            }
        }


        /**
         * Integer halving turns characters into bytes. With limit 16, five characters show 2/8
         * bytes. Sixteen characters clear the text and show the checkmark, and an odd count rounds
         * down.
         */
        private void setIndicatorLabel(int currentStringLength)
        {
            if (currentStringLength == 0)
            {
                mIndicatorLabel.setText("");
                clearIcon();
            }
            else if (currentStringLength < mCharLimit)
            {
                mIndicatorLabel.setText(currentStringLength / 2 + "/" + mCharLimit / 2 + " bytes");
                clearIcon();
            }
            else
            {
                mIndicatorLabel.setText("");
                setIcon();
            }
        }

        private void setIcon()
        {
            mIndicatorLabel.setIcon(mCheckMarkIcon);
        }

        /**
         * Checks first so a label that already has no icon is not reset again.
         */
        private void clearIcon()
        {
            if (mIndicatorLabel.getIcon() != null)
                mIndicatorLabel.setIcon(null);
        }

    }

    /**
     * Puts the checkmark beside a free-text field whenever it holds any text and removes it when
     * the field is empty. Any content counts, since nothing here checks length or characters.
     */
    private class VariableStringDocumentListener implements DocumentListener
    {
        private final ImageIcon mInputVErifiedIcon;
        private final JLabel mImageIconHolder;


        public VariableStringDocumentListener(JLabel imageIconHolder, ImageIcon inputVerifiedIcon)
        {
            mInputVErifiedIcon = inputVerifiedIcon;
            mImageIconHolder = imageIconHolder;
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        {
            // All three document callbacks pass the full document length, so inserts, removals and
            // attribute changes share one rule.
            handleInputChanged(e.getDocument().getLength());
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            handleInputChanged(e.getDocument().getLength());
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            handleInputChanged(e.getDocument().getLength());
        }


        /**
         * Changes the icon only when the state flips: the first character adds it and clearing the
         * field removes it. Typing more characters leaves it as it is.
         */
        private void handleInputChanged(int newLength)
        {
            if (newLength > 0)
            {
                if (mImageIconHolder.getIcon() == null)
                {
                    setIcon();
                }
            }
            else if (mImageIconHolder.getIcon() != null)
            {
                clearIcon();
            }
        }

        private void setIcon()
        {
            mImageIconHolder.setIcon(mInputVErifiedIcon);
        }

        private void clearIcon()
        {
            mImageIconHolder.setIcon(null);
        }
    }

    /**
     * Writes a 16-byte link key from the hex or ASCII field. An empty or null input returns
     * silently. Hex input loses its whitespace; ASCII input loses its whitespace and is then
     * encoded as UTF-8 and turned into hex. Either way the result must be exactly 32 valid hex
     * characters, or an error dialog is shown and nothing is sent.
     */
    private void writeApsLinkKey(String apsLinkKey, boolean isHex)
    {
        if (apsLinkKey == null || apsLinkKey.equalsIgnoreCase(""))
            return;

        String hexStr = null;
        if (isHex)
        {
            // Spaces between byte pairs are allowed in the hex field; they are stripped before the
            // length check, so 5a 69 and 5a69 count the same.
            hexStr = apsLinkKey.replaceAll("\\s+", "");
        }
        else
        {
            // Spaces are removed from the ASCII text itself, not just between bytes. The hex
            // produced is stripped again because toHexString's output can contain separators. Each
            // ASCII character becomes one byte, so exactly 16 non-space ASCII characters are
            // needed; a non-ASCII character takes two or more bytes in UTF-8.
            hexStr = SerialUtil.toHexString(apsLinkKey.replaceAll("\\s+", "").getBytes(Charset.forName("UTF-8"))).replaceAll("\\s+", "");
        }

        // APS Link key must be 16 bytes. Each byte is represented by 2 hexadecimal digits
        // Therefore the length of valid key must be 32 characters
        boolean validLength = hexStr.length() == 32;

        // Both checks must pass, so a 32-character string containing a non-hex character still
        // fails.
        if (SerialUtil.validHexString(hexStr) && validLength)
        {
            RHALinkKeyWrite req = new RHALinkKeyWrite();
            SecurityKey securityKey = new SecurityKey();
            // The key bytes are placed in LSB order, unlike the PAN IDs and EUI64, which use MSB.
            securityKey.setValue(SerialUtil.hexStringToLSBByteArray(hexStr));
            req.setLinkKey(securityKey);
            mDeviceConnection.sendMessage(req);
            // A read request follows the write, so both fields are refreshed from the device's
            // reply in receiveEvent.
            readApsLinkKey();
        }
        else
        {
            // The dialog text is HTML so that the line breaks render inside the JOptionPane.
            String msg = "<html><div style='text-align:left;'><p>" +
                    "Error writing APS Link Key <br><br>" +
                    "APS Link Key must be 16 bytes long," +
                    " and be valid hex (0-9, A-F) <br>or ascii (0-9, a-z, A-Z)" +
                    "</p></div></html>.";
            JOptionPane.showMessageDialog(NetworkPanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The reply arrives through receiveEvent as an RHALinkKeyResponse, which refills both key
     * fields.
     */
    private void readApsLinkKey()
    {
        mDeviceConnection.sendMessage(new RHALinkKeyRequest());
    }

    /**
     * Any checkbox click stores the whole current selection, not just the box that changed.
     */
    private void checkBoxActionPerformed(ActionEvent evt)
    {
        storeChannelPreferences();
    }

    /**
     * Enum for the network scan duration options.
     */
    private enum ScanDuration
    {
        /**
         * Each constant pairs the code sent in the scan request, 0 to 6, with the duration in
         * milliseconds shown in the combo box. The codes must stay in step with what the module
         * accepts for ScanDurationEnum.
         */
        ms31((byte) 0, 31),
        ms46((byte) 1, 46),
        ms77((byte) 2, 77),
        ms138((byte) 3, 138),
        ms261((byte) 4, 261),
        ms507((byte) 5, 507),
        ms998((byte) 6, 998);

        private final byte code;
        private final int duration;

        ScanDuration(byte code, int duration)
        {
            this.code = code;
            this.duration = duration;
        }

        /**
         * Builds a new ScanDurationEnum from the byte code each time it is called.
         */
        public ScanDurationEnum getScanDurationEnum()
        {
            return new ScanDurationEnum(code);
        }

        public int getDuration()
        {
            return duration;
        }

        /**
         * Shows the duration with a unit, so ms138 appears as 138ms in the combo box.
         */
        @Override
        public String toString()
        {
            return Integer.toString(getDuration()) + "ms";
        }
    }

    /**
     * Renders and edits the Action column as a button labelled with the cell value, which the scan
     * model sets to Join. Each button's listener is built by createDefaultActionListener for its
     * row and column. The update hooks are empty, so a button is not adjusted after it is created.
     */
    private class ColumnActionButton extends ColumnComponent<JButton>
    {
        @Override
        protected JButton createComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            // The cast depends on the Action column returning a String, which
            // NetworkScanTableModel always does for that column.
            JButton button = new JButton((String) value);
            button.addActionListener(createDefaultActionListener(row, col));
            return button;
        }

        @Override
        public void updateEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
        {
        }

        @Override
        public void updateRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
        }
    }

    /**
     * Holds scan responses one per row in arrival order. Rows are only appended or cleared all at
     * once, and in this class both happen on the event dispatch thread: additions through
     * invokeLater and clears from the button handler.
     */
    private class NetworkScanTableModel extends AbstractTableModel
    {
        /**
         * Column names and the index constants below must match position for position, because
         * setLookAndFeelOfNetworkScanningTable and getValueAt both rely on the indices.
         */
        private final String[] COLUMNS = new String[]{"Time Received", "Channel", "PanID", "Extended PanID",
                "Permit Join", "Stack Profile", "LQI", "RSSI", "Action"};

        public static final int TIME_RECEIVE_COLUMN_INDEX = 0;
        public static final int CHANNEL_INDEX = 1;
        public static final int PANID_INDEX = 2;
        public static final int EXTENDED_PANID_INDEX = 3;
        public static final int PERMIT_JOIN_INDEX = 4;
        public static final int STACK_PROFILE = 5;
        public static final int LQI_INDEX = 6;
        public static final int RSSI_INDEX = 7;
        public static final int ACTION_INDEX = 8;

        private final List<RHANetworkScanResponse> scanResponses = new LinkedList<>();


        public NetworkScanTableModel()
        {
            // Do Nothing
        }

        /**
         * The row index is taken before adding, so the event names the new last row; with 3 rows
         * present, the new one is row 3.
         */
        public synchronized void addResponse(RHANetworkScanResponse response)
        {
            int rowIndex = getRowCount();
            if (scanResponses.add(response))
            {
                fireTableRowsInserted(rowIndex, rowIndex);
            }
        }


        /**
         * Fires a full data-changed event, which makes the table drop all rows and repaint.
         */
        public synchronized void clearModel()
        {
            scanResponses.clear();
            fireTableDataChanged();
        }

        /**
         * An out-of-range row throws inside get and comes back as an empty Optional, so callers
         * never need their own bounds check.
         */
        public Optional<RHANetworkScanResponse> getNetworkScanResponse(int row)
        {
            try
            {
                return Optional.ofNullable(scanResponses.get(row));
            }
            catch (Exception ex)
            {
                return Optional.empty();
            }
        }

        @Override
        public String getColumnName(int column)
        {
            return COLUMNS[column];
        }

        @Override
        public int getRowCount()
        {
            return scanResponses.size();
        }

        @Override
        public int getColumnCount()
        {
            return COLUMNS.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Builds each cell from the stored response on demand; nothing is cached. A new
            // SimpleDateFormat with the HH:mm:ss.SSS pattern is made on every call, so no
            // formatter is shared between calls.
            RHANetworkScanResponse response = scanResponses.get(rowIndex);
            switch (columnIndex)
            {
                case TIME_RECEIVE_COLUMN_INDEX:
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                    return sdf.format(response.getMessageTime());
                }
                case CHANNEL_INDEX:
                {
                    return response.getChannel().toString();
                }
                case PANID_INDEX:
                {
                    return response.getShortPANID().toString().toUpperCase();
                }
                case EXTENDED_PANID_INDEX:
                {
                    return response.getExtendedPANID().toString().toUpperCase();
                }
                case PERMIT_JOIN_INDEX:
                {
                    // Returned as a Boolean, not text, because the permit-join renderer casts the
                    // value to boolean.
                    return response.getPermittingJoining().getValue();
                }
                case STACK_PROFILE:
                {
                    // Appends the raw code in two-digit hex after the label; for example code 2
                    // adds (0x02).
                    return response.getStackProfile().getLabel() + String.format(" (0x%02X)", response.getStackProfile().getCode());
                }
                case LQI_INDEX:
                {
                    return response.getLQI().toString();
                }
                case RSSI_INDEX:
                {
                    return response.getRSSI().toString();
                }
                case ACTION_INDEX:
                {
                    // The constant text becomes the button label through ColumnActionButton.
                    return "Join";
                }
                default:
                {
                    return null;
                }
            }
        }

        /**
         * The Action cell must be editable so its button editor receives clicks. The two ID cells
         * can also be edited, but AbstractTableModel.setValueAt does nothing, so those edits never
         * reach the stored responses.
         */
        @Override
        public boolean isCellEditable(int row, int column)
        {
            switch (column)
            {
                case PANID_INDEX:
                case EXTENDED_PANID_INDEX:
                case ACTION_INDEX:
                    return true;
                default:
                    return false;
            }
        }

    }

    /**
     * Holds latency responses one per row in arrival order, appended through handleLatencyResponse
     * and cleared by the latency Clear Table button.
     */
    private class LatencyResponseTableModel extends AbstractTableModel
    {
        private final String[] COLUMNS = new String[]{"Time Received", "Target NodeID", "Status",
                "Latency(ms)", "Direct/Indirect", "Last Hop LQI", "Last Hop RSSI"};

        private static final int TIME_RECEIVED_INDEX = 0;
        private static final int TARGET_NODEID_INDEX = 1;
        private static final int STATUS_INDEX = 2;
        private static final int LATENCY_INDEX = 3;
        private static final int DIRECT_INDIRECT_INDEX = 4;
        private static final int LAST_HOP_LQI_INDEX = 5;
        private static final int LAST_HOP_RSSI_INDEX = 6;

        private final List<RHALatencyResponse> latencyResponses = new LinkedList<>();

        public LatencyResponseTableModel()
        {
            // Do Nothing
        }


        public synchronized void addResponse(RHALatencyResponse response)
        {
            // As in the scan model, the index is taken before the add, so the event names the new
            // last row.
            int rowIndex = latencyResponses.size();
            if (latencyResponses.add(response))
            {
                fireTableRowsInserted(rowIndex, rowIndex);
            }
        }


        public synchronized void clearModel()
        {
            latencyResponses.clear();
            fireTableDataChanged();
        }


        @Override
        public String getColumnName(int column)
        {
            return COLUMNS[column];
        }

        @Override
        public int getRowCount()
        {
            return latencyResponses.size();
        }

        @Override
        public int getColumnCount()
        {
            return COLUMNS.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // The status is always shown. The four optional record fields (latency, direct or
            // indirect, last-hop LQI and RSSI) show n/a when the record leaves them null.
            RHALatencyResponse response = latencyResponses.get(rowIndex);
            switch (columnIndex)
            {
                case TIME_RECEIVED_INDEX:
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                    return sdf.format(response.getMessageTime());
                }
                case TARGET_NODEID_INDEX:
                {
                    return response.getTargetNodeID().toString().toUpperCase();
                }
                case STATUS_INDEX:
                {
                    return response.getLatencyRecord().getLatencyStatus().toString();
                }
                case LATENCY_INDEX:
                {
                    if (response.getLatencyRecord().getLatency() != null)
                    {
                        return response.getLatencyRecord().getLatency().toString();
                    }
                    return "n/a";
                }
                case DIRECT_INDIRECT_INDEX:
                {
                    if (response.getLatencyRecord().getDirectOrIndirect() != null)
                    {
                        return response.getLatencyRecord().getDirectOrIndirect().getLabel();
                    }
                    return "n/a";
                }
                case LAST_HOP_LQI_INDEX:
                {
                    if (response.getLatencyRecord().getLastHopLQI() != null)
                    {
                        return response.getLatencyRecord().getLastHopLQI().toString();
                    }
                    return "n/a";
                }
                case LAST_HOP_RSSI_INDEX:
                {
                    if (response.getLatencyRecord().getLastHopRSSI() != null)
                    {
                        return response.getLatencyRecord().getLastHopRSSI().toString();
                    }
                    return "n/a";
                }
                default:
                {
                    return null;
                }
            }
        }
    }



    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created here first, then configured and placed; the fields declared
        // at the end of the class hold them for the rest of the code.
        threadChannelPanel = new javax.swing.JPanel();
        commissioningPanel = new org.jdesktop.swingx.JXTitledPanel();
        verticalRigidArea = new javax.swing.Box.Filler(new java.awt.Dimension(0, 5), new java.awt.Dimension(0, 5), new java.awt.Dimension(0, 5));
        configTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        mainConfigPanel = new javax.swing.JPanel();
        configPanel = new javax.swing.JPanel();
        threadChannelComboBox = new javax.swing.JComboBox<>();
        threadChannelLabel = new javax.swing.JLabel();
        panIDCheckBox = new javax.swing.JCheckBox();
        extendedPanIDCheckBox = new javax.swing.JCheckBox();
        panIdLabel = new org.jdesktop.swingx.JXLabel();
        panIDTextBox = new javax.swing.JTextField();
        extendedPanIDLabel = new org.jdesktop.swingx.JXLabel();
        extendedPanIdTextBox = new javax.swing.JTextField();
        networkNameCheckBox = new javax.swing.JCheckBox();
        networkNameLabel = new javax.swing.JLabel();
        networkNameTextBox = new javax.swing.JTextField();
        masterKeyCheckBox = new javax.swing.JCheckBox();
        masterKeyLabel = new javax.swing.JLabel();
        masterKeyTextBox = new javax.swing.JTextField();
        commissioningMethodCheckBox = new javax.swing.JCheckBox();
        commissioningMethodLabel = new javax.swing.JLabel();
        commissioningMethodTextField = new javax.swing.JTextField();
        commissioningCredentialCheckBox = new javax.swing.JCheckBox();
        commissioningCredentialLabel = new org.jdesktop.swingx.JXLabel();
        commissioningCredentialTextBox = new javax.swing.JTextField();
        joiningDeviceCredentialCheckBox = new javax.swing.JCheckBox();
        joiningDeviceCredentialLabel = new org.jdesktop.swingx.JXLabel();
        joiningDeviceCredentialTextBox = new javax.swing.JTextField();
        channelButtonPanel = new javax.swing.JPanel();
        selectAllChannelsButton = new javax.swing.JButton();
        selectNoChannelsButton = new javax.swing.JButton();
        rhaChannelPanel = new javax.swing.JPanel();
        channelGroupingPanel = new javax.swing.JPanel();
        checkBox11 = new javax.swing.JCheckBox();
        checkBox12 = new javax.swing.JCheckBox();
        checkBox13 = new javax.swing.JCheckBox();
        checkBox14 = new javax.swing.JCheckBox();
        checkBox15 = new javax.swing.JCheckBox();
        checkBox16 = new javax.swing.JCheckBox();
        checkBox17 = new javax.swing.JCheckBox();
        checkBox18 = new javax.swing.JCheckBox();
        checkBox19 = new javax.swing.JCheckBox();
        checkBox20 = new javax.swing.JCheckBox();
        checkBox21 = new javax.swing.JCheckBox();
        checkBox22 = new javax.swing.JCheckBox();
        checkBox23 = new javax.swing.JCheckBox();
        checkBox24 = new javax.swing.JCheckBox();
        checkBox25 = new javax.swing.JCheckBox();
        checkBox26 = new javax.swing.JCheckBox();
        panIDVerifierLabel = new javax.swing.JLabel();
        ePanIDVerifierLabel = new javax.swing.JLabel();
        networkNameVerifierLabel = new javax.swing.JLabel();
        masterKeyVerifierLabel = new javax.swing.JLabel();
        commissioningMethodVerifierLabel = new javax.swing.JLabel();
        commissioningCredentialVerifierLabel = new javax.swing.JLabel();
        joiningDeviceVerifierLabel = new javax.swing.JLabel();
        ipAddrLabel = new javax.swing.JLabel();
        ipAddrTextField = new javax.swing.JTextField();
        configHorizontalGlue = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        commissioningButtonPanel = new javax.swing.JPanel();
        formNetworkButton = new javax.swing.JButton();
        leaveNetworkButton = new javax.swing.JButton();
        joinNetworkButton = new javax.swing.JButton();
        mainConfigHorizontalGlue = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        zigbee3TitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        jPanel1 = new javax.swing.JPanel();
        networkFormationBtn = new javax.swing.JButton();
        networkSteeringBtn = new javax.swing.JButton();
        installCodeMainPanel = new javax.swing.JPanel();
        installCodeTextField = new javax.swing.JTextField();
        installCodeLabel = new javax.swing.JLabel();
        eui64Label = new javax.swing.JLabel();
        eui64TextField = new javax.swing.JTextField();
        addDeviceByInstallCodeBtn = new javax.swing.JButton();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler3 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
        permitJoinPanel = new org.jdesktop.swingx.JXTitledPanel();
        permitJoinContentPanel = new javax.swing.JPanel();
        openPermitJoinButton = new javax.swing.JButton();
        durationLabel = new javax.swing.JLabel();
        permitJoinSpinner = new javax.swing.JSpinner();
        permitNeverButton = new javax.swing.JButton();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        networkScanTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        networkScanPanel = new javax.swing.JPanel();
        scanDurationLabel = new javax.swing.JLabel();
        scanDurationComboBox = new javax.swing.JComboBox();
        networkScanButton = new javax.swing.JButton();
        clearTableButton = new javax.swing.JButton();
        networkScanScrollPane = new javax.swing.JScrollPane();
        networkScanTable = new javax.swing.JTable();
        latencyResponseTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        latencyResponseMainPanel = new javax.swing.JPanel();
        latencyRequestNodeIDLabel = new javax.swing.JLabel();
        destinationNodeIDTextField = new javax.swing.JTextField();
        sendLatencyRequestButton = new javax.swing.JButton();
        clearLatencyTableButton = new javax.swing.JButton();
        latencyResponseScrollPane = new javax.swing.JScrollPane();
        latencyResponseTable = new javax.swing.JTable();
        latencyOptionsPanel = new javax.swing.JPanel();
        enableRetryCheckBox = new javax.swing.JCheckBox();
        enableRouteDiscoveryCheckBox = new javax.swing.JCheckBox();
        enableAPSSecurityCheckBox = new javax.swing.JCheckBox();
        apsLinkKeyPanel = new org.jdesktop.swingx.JXTitledPanel();
        apsLinkKeyContentPanel = new javax.swing.JPanel();
        hexLabel = new javax.swing.JLabel();
        asciiLabel = new javax.swing.JLabel();
        hexTextField = new javax.swing.JTextField();
        asciiTextField = new javax.swing.JTextField();
        writeHexButton = new javax.swing.JButton();
        writeASCIIButton = new javax.swing.JButton();
        readAPSButton = new javax.swing.JButton();
        apsLinkKeyHorizontalGlue = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));

        threadChannelPanel.setName("threadChannelPanel"); // NOI18N

        org.jdesktop.swingx.HorizontalLayout horizontalLayout1 = new org.jdesktop.swingx.HorizontalLayout();
        horizontalLayout1.setGap(10);
        threadChannelPanel.setLayout(horizontalLayout1);

        commissioningPanel.setTitle("Commissioning");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder1 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder1.setShadowSize(7);
        // An empty border adds a 7-pixel inset outside the drop shadow.
        commissioningPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(7, 7, 0, 0), dropShadowBorder1));
        commissioningPanel.setName("commissioningPanel"); // NOI18N
        commissioningPanel.getContentContainer().setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The panel gets a fixed grey background and a minimum size of 512 by 613.
        setBackground(new java.awt.Color(167, 169, 172));
        setMinimumSize(new java.awt.Dimension(512, 613));
        setName("Form"); // NOI18N
        org.jdesktop.swingx.VerticalLayout verticalLayout2 = new org.jdesktop.swingx.VerticalLayout();
        verticalLayout2.setGap(10);
        // Sections are stacked top to bottom, 10 pixels apart, in the order they are added below:
        // spacer, Config, ZigBee 3.0, Permit Join, Network Scan, Latency, APS Link Key.
        setLayout(verticalLayout2);

        verticalRigidArea.setName("verticalRigidArea"); // NOI18N
        // A fixed 5-pixel spacer above the first section.
        add(verticalRigidArea);

        configTitledPanel.setTitle("Config");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder2 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder2.setShadowSize(7);
        configTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder2));
        configTitledPanel.setName("configTitledPanel"); // NOI18N
        // A single-row grid, so the main config panel fills the whole content area.
        configTitledPanel.getContentContainer().setLayout(new java.awt.GridLayout(1, 0));

        mainConfigPanel.setName("mainConfigPanel"); // NOI18N
        mainConfigPanel.setLayout(new java.awt.GridBagLayout());

        configPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        configPanel.setName("configPanel"); // NOI18N
        configPanel.setLayout(new java.awt.GridBagLayout());

        threadChannelComboBox.setName("threadChannelComboBox"); // NOI18N
        // The listener calls an empty handler; the selected Thread channel is only stored in the
        // combo box.
        threadChannelComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                threadChannelComboBoxActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        configPanel.add(threadChannelComboBox, gridBagConstraints);

        threadChannelLabel.setText("Channel");
        threadChannelLabel.setName("threadChannelLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(threadChannelLabel, gridBagConstraints);

        panIDCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        panIDCheckBox.setText("Auto");
        panIDCheckBox.setName("panIDCheckBox"); // NOI18N
        // The builder's listeners for these checkboxes call empty handlers. The enable and disable
        // behaviour comes from the ConfigCheckBoxListener added in addAutomaticCheckBoxListener.
        panIDCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                panIDCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        // Auto checkboxes all sit in grid column 6, indicator labels in column 5, and inputs start
        // at column 1, each row keeping one setting.
        configPanel.add(panIDCheckBox, gridBagConstraints);

        extendedPanIDCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        extendedPanIDCheckBox.setText("Auto");
        extendedPanIDCheckBox.setName("extendedPanIDCheckBox"); // NOI18N
        extendedPanIDCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                extendedPanIDCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        configPanel.add(extendedPanIDCheckBox, gridBagConstraints);

        panIdLabel.setText("PAN ID");
        panIdLabel.setName("panIdLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(panIdLabel, gridBagConstraints);

        panIDTextBox.setMinimumSize(new java.awt.Dimension(50, 24));
        panIDTextBox.setName("panIDTextBox"); // NOI18N
        panIDTextBox.setPreferredSize(new java.awt.Dimension(50, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        configPanel.add(panIDTextBox, gridBagConstraints);

        extendedPanIDLabel.setText("Extended PAN ID");
        extendedPanIDLabel.setName("extendedPanIDLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(extendedPanIDLabel, gridBagConstraints);

        extendedPanIdTextBox.setMinimumSize(new java.awt.Dimension(150, 24));
        extendedPanIdTextBox.setName("extendedPanIdTextBox"); // NOI18N
        extendedPanIdTextBox.setPreferredSize(new java.awt.Dimension(150, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        configPanel.add(extendedPanIdTextBox, gridBagConstraints);

        networkNameCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        networkNameCheckBox.setText("Auto");
        networkNameCheckBox.setName("networkNameCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        configPanel.add(networkNameCheckBox, gridBagConstraints);

        networkNameLabel.setText("Network Name");
        networkNameLabel.setName("networkNameLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(networkNameLabel, gridBagConstraints);

        networkNameTextBox.setName("networkNameTextBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        configPanel.add(networkNameTextBox, gridBagConstraints);

        masterKeyCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        masterKeyCheckBox.setText("Auto");
        masterKeyCheckBox.setName("masterKeyCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        configPanel.add(masterKeyCheckBox, gridBagConstraints);

        masterKeyLabel.setText("Master Key");
        masterKeyLabel.setName("masterKeyLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(masterKeyLabel, gridBagConstraints);

        masterKeyTextBox.setMinimumSize(new java.awt.Dimension(300, 24));
        masterKeyTextBox.setName("masterKeyTextBox"); // NOI18N
        masterKeyTextBox.setPreferredSize(new java.awt.Dimension(300, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 17;
        configPanel.add(masterKeyTextBox, gridBagConstraints);

        commissioningMethodCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        // The commissioning method and both credential rows start with Auto ticked, so their
        // inputs start disabled once addAutomaticCheckBoxListener runs.
        commissioningMethodCheckBox.setSelected(true);
        commissioningMethodCheckBox.setText("Auto");
        commissioningMethodCheckBox.setName("commissioningMethodCheckBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        configPanel.add(commissioningMethodCheckBox, gridBagConstraints);

        commissioningMethodLabel.setText("Commissioning Method");
        commissioningMethodLabel.setName("commissioningMethodLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(commissioningMethodLabel, gridBagConstraints);

        commissioningMethodTextField.setName("commissioningMethodTextField"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        configPanel.add(commissioningMethodTextField, gridBagConstraints);

        commissioningCredentialCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        commissioningCredentialCheckBox.setSelected(true);
        commissioningCredentialCheckBox.setText("Auto");
        commissioningCredentialCheckBox.setName("commissioningCredentialCheckBox"); // NOI18N
        commissioningCredentialCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commissioningCredentialCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        configPanel.add(commissioningCredentialCheckBox, gridBagConstraints);

        commissioningCredentialLabel.setText("Commissioning Credential");
        commissioningCredentialLabel.setName("commissioningCredentialLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 14;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(commissioningCredentialLabel, gridBagConstraints);

        commissioningCredentialTextBox.setName("commissioningCredentialTextBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        configPanel.add(commissioningCredentialTextBox, gridBagConstraints);

        joiningDeviceCredentialCheckBox.setBackground(new java.awt.Color(255, 255, 255));
        joiningDeviceCredentialCheckBox.setSelected(true);
        joiningDeviceCredentialCheckBox.setText("Auto");
        joiningDeviceCredentialCheckBox.setName("joiningDeviceCredentialCheckBox"); // NOI18N
        joiningDeviceCredentialCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                joiningDeviceCredentialCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        configPanel.add(joiningDeviceCredentialCheckBox, gridBagConstraints);

        joiningDeviceCredentialLabel.setText("Joining Device Credential");
        joiningDeviceCredentialLabel.setName("joiningDeviceCredentialLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 5, 0);
        configPanel.add(joiningDeviceCredentialLabel, gridBagConstraints);

        joiningDeviceCredentialTextBox.setName("joiningDeviceCredentialTextBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        configPanel.add(joiningDeviceCredentialTextBox, gridBagConstraints);

        channelButtonPanel.setName("channelButtonPanel"); // NOI18N
        // Holds the All Channels and No Channels buttons; hideRapidHAComponents hides this panel
        // on Thread devices.
        channelButtonPanel.setLayout(new org.jdesktop.swingx.VerticalLayout());

        selectAllChannelsButton.setText("All Channels");
        selectAllChannelsButton.setName("selectAllChannelsButton"); // NOI18N
        selectAllChannelsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllChannelsButtonActionPerformed(evt);
            }
        });
        channelButtonPanel.add(selectAllChannelsButton);

        selectNoChannelsButton.setText("No Channels");
        selectNoChannelsButton.setName("selectNoChannelsButton"); // NOI18N
        selectNoChannelsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectNoChannelsButtonActionPerformed(evt);
            }
        });
        channelButtonPanel.add(selectNoChannelsButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        configPanel.add(channelButtonPanel, gridBagConstraints);

        rhaChannelPanel.setName("rhaChannelPanel"); // NOI18N
        rhaChannelPanel.setLayout(new org.jdesktop.swingx.VerticalLayout());

        channelGroupingPanel.setName("channelGroupingPanel"); // NOI18N
        // Channel boxes flow centred with no horizontal gap.
        channelGroupingPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        // Each channel box uses a small font with its number above the tick, and its text must
        // equal the channel number for that index.
        checkBox11.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox11.setText("11");
        checkBox11.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox11.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox11.setIconTextGap(2);
        checkBox11.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox11.setName("checkBox11"); // NOI18N
        checkBox11.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox11);

        checkBox12.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox12.setText("12");
        checkBox12.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox12.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox12.setIconTextGap(2);
        checkBox12.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox12.setName("checkBox12"); // NOI18N
        checkBox12.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox12);

        checkBox13.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox13.setText("13");
        checkBox13.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox13.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox13.setIconTextGap(2);
        checkBox13.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox13.setName("checkBox13"); // NOI18N
        checkBox13.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox13);

        checkBox14.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox14.setText("14");
        checkBox14.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox14.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox14.setIconTextGap(2);
        checkBox14.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox14.setName("checkBox14"); // NOI18N
        checkBox14.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox14);

        checkBox15.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox15.setText("15");
        checkBox15.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox15.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox15.setIconTextGap(2);
        checkBox15.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox15.setName("checkBox15"); // NOI18N
        checkBox15.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox15);

        checkBox16.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox16.setText("16");
        checkBox16.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox16.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox16.setIconTextGap(2);
        checkBox16.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox16.setName("checkBox16"); // NOI18N
        checkBox16.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox16);

        checkBox17.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox17.setText("17");
        checkBox17.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox17.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox17.setIconTextGap(2);
        checkBox17.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox17.setName("checkBox17"); // NOI18N
        checkBox17.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox17);

        checkBox18.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox18.setText("18");
        checkBox18.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox18.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox18.setIconTextGap(2);
        checkBox18.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox18.setName("checkBox18"); // NOI18N
        checkBox18.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox18);

        checkBox19.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox19.setText("19");
        checkBox19.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox19.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox19.setIconTextGap(2);
        checkBox19.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox19.setName("checkBox19"); // NOI18N
        checkBox19.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox19);

        checkBox20.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox20.setText("20");
        checkBox20.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox20.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox20.setIconTextGap(2);
        checkBox20.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox20.setName("checkBox20"); // NOI18N
        checkBox20.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox20);

        checkBox21.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox21.setText("21");
        checkBox21.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox21.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox21.setIconTextGap(2);
        checkBox21.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox21.setName("checkBox21"); // NOI18N
        checkBox21.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox21);

        checkBox22.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox22.setText("22");
        checkBox22.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox22.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox22.setIconTextGap(2);
        checkBox22.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox22.setName("checkBox22"); // NOI18N
        checkBox22.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox22);

        checkBox23.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox23.setText("23");
        checkBox23.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox23.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox23.setIconTextGap(2);
        checkBox23.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox23.setName("checkBox23"); // NOI18N
        checkBox23.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox23);

        checkBox24.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox24.setText("24");
        checkBox24.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox24.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox24.setIconTextGap(2);
        checkBox24.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox24.setName("checkBox24"); // NOI18N
        checkBox24.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox24);

        checkBox25.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox25.setText("25");
        checkBox25.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox25.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox25.setIconTextGap(2);
        checkBox25.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox25.setName("checkBox25"); // NOI18N
        checkBox25.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox25);

        checkBox26.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
        checkBox26.setText("26");
        checkBox26.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        checkBox26.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        checkBox26.setIconTextGap(2);
        checkBox26.setMargin(new java.awt.Insets(0, 0, 0, 0));
        checkBox26.setName("checkBox26"); // NOI18N
        checkBox26.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        channelGroupingPanel.add(checkBox26);

        rhaChannelPanel.add(channelGroupingPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 0, 6);
        // The channel strip spans columns 0 through 5 in row 0 of the config grid, beside the
        // channel buttons in column 6.
        configPanel.add(rhaChannelPanel, gridBagConstraints);

        // Only the PAN ID indicator gets a 77-pixel width, which sizes column 5 for the
        // byte-fraction text of all rows.
        panIDVerifierLabel.setMinimumSize(new java.awt.Dimension(77, 0));
        panIDVerifierLabel.setName("panIDVerifierLabel"); // NOI18N
        panIDVerifierLabel.setPreferredSize(new java.awt.Dimension(77, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        configPanel.add(panIDVerifierLabel, gridBagConstraints);

        ePanIDVerifierLabel.setName("ePanIDVerifierLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        configPanel.add(ePanIDVerifierLabel, gridBagConstraints);

        networkNameVerifierLabel.setName("networkNameVerifierLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        configPanel.add(networkNameVerifierLabel, gridBagConstraints);

        masterKeyVerifierLabel.setName("masterKeyVerifierLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        configPanel.add(masterKeyVerifierLabel, gridBagConstraints);

        commissioningMethodVerifierLabel.setName("commissioningMethodVerifierLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        configPanel.add(commissioningMethodVerifierLabel, gridBagConstraints);

        commissioningCredentialVerifierLabel.setToolTipText("");
        commissioningCredentialVerifierLabel.setName("commissioningCredentialVerifierLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        configPanel.add(commissioningCredentialVerifierLabel, gridBagConstraints);

        joiningDeviceVerifierLabel.setName("joiningDeviceVerifierLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        configPanel.add(joiningDeviceVerifierLabel, gridBagConstraints);

        ipAddrLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        ipAddrLabel.setText("IP Address:");
        ipAddrLabel.setName("ipAddrLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        configPanel.add(ipAddrLabel, gridBagConstraints);

        // The IP field is read-only; it is shown only on Thread devices.
        ipAddrTextField.setEditable(false);
        ipAddrTextField.setBackground(new java.awt.Color(238, 238, 238));
        ipAddrTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        ipAddrTextField.setToolTipText("");
        ipAddrTextField.setName("ipAddrTextField"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        configPanel.add(ipAddrTextField, gridBagConstraints);

        configHorizontalGlue.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        configHorizontalGlue.setName("configHorizontalGlue"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // This glue takes all extra width and height in the config grid, keeping the real controls
        // packed to the upper left.
        configPanel.add(configHorizontalGlue, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.insets = new java.awt.Insets(11, 11, 11, 0);
        mainConfigPanel.add(configPanel, gridBagConstraints);

        commissioningButtonPanel.setName("commissioningButtonPanel"); // NOI18N
        commissioningButtonPanel.setLayout(new java.awt.GridBagLayout());

        formNetworkButton.setText("Form Network");
        formNetworkButton.setName("formNetworkButton"); // NOI18N
        formNetworkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                formNetworkButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        // The buttons stack in rows 3, 4 and 5: form, join, leave.
        commissioningButtonPanel.add(formNetworkButton, gridBagConstraints);

        leaveNetworkButton.setText("Leave Network");
        leaveNetworkButton.setName("leaveNetworkButton"); // NOI18N
        leaveNetworkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                leaveNetworkButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        commissioningButtonPanel.add(leaveNetworkButton, gridBagConstraints);

        joinNetworkButton.setText("Join Network");
        joinNetworkButton.setName("joinNetworkButton"); // NOI18N
        joinNetworkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                joinNetworkButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        commissioningButtonPanel.add(joinNetworkButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new java.awt.Insets(11, 0, 11, 0);
        mainConfigPanel.add(commissioningButtonPanel, gridBagConstraints);

        mainConfigHorizontalGlue.setName("mainConfigHorizontalGlue"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        mainConfigPanel.add(mainConfigHorizontalGlue, gridBagConstraints);

        configTitledPanel.getContentContainer().add(mainConfigPanel);

        add(configTitledPanel);

        // zigbee3TitledPanel is hidden again by the constructor unless the firmware check passes.
        zigbee3TitledPanel.setTitle("ZigBee 3.0 Commissioning");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder3 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder3.setShadowSize(7);
        zigbee3TitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder3));
        zigbee3TitledPanel.setName("zigbee3TitledPanel"); // NOI18N
        zigbee3TitledPanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setLayout(new org.jdesktop.swingx.VerticalLayout());

        networkFormationBtn.setText("Network Formation");
        networkFormationBtn.setName("networkFormationBtn"); // NOI18N
        networkFormationBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                networkFormationBtnActionPerformed(evt);
            }
        });
        jPanel1.add(networkFormationBtn);

        networkSteeringBtn.setText("Network Steering");
        networkSteeringBtn.setName("networkSteeringBtn"); // NOI18N
        networkSteeringBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                networkSteeringBtnActionPerformed(evt);
            }
        });
        jPanel1.add(networkSteeringBtn);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // The formation and steering buttons each send a single frame with no dialog or
        // validation.
        zigbee3TitledPanel.getContentContainer().add(jPanel1, gridBagConstraints);

        installCodeMainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Add Device"));
        installCodeMainPanel.setName("installCodeMainPanel"); // NOI18N
        installCodeMainPanel.setLayout(new java.awt.GridBagLayout());

        installCodeTextField.setName("installCodeTextField"); // NOI18N
        installCodeTextField.setPreferredSize(new java.awt.Dimension(260, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        installCodeMainPanel.add(installCodeTextField, gridBagConstraints);

        installCodeLabel.setText("Install Code:");
        installCodeLabel.setName("installCodeLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        installCodeMainPanel.add(installCodeLabel, gridBagConstraints);

        eui64Label.setText("EUI64:");
        eui64Label.setName("eui64Label"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        installCodeMainPanel.add(eui64Label, gridBagConstraints);

        eui64TextField.setName("eui64TextField"); // NOI18N
        eui64TextField.setPreferredSize(new java.awt.Dimension(160, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        installCodeMainPanel.add(eui64TextField, gridBagConstraints);

        addDeviceByInstallCodeBtn.setText("Add Device By Install Code");
        addDeviceByInstallCodeBtn.setName("addDeviceByInstallCodeBtn"); // NOI18N
        addDeviceByInstallCodeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDeviceByInstallCodeBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(6, 6, 6, 6);
        installCodeMainPanel.add(addDeviceByInstallCodeBtn, gridBagConstraints);

        filler2.setName("filler2"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        installCodeMainPanel.add(filler2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        zigbee3TitledPanel.getContentContainer().add(installCodeMainPanel, gridBagConstraints);

        filler3.setName("filler3"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 1.0;
        zigbee3TitledPanel.getContentContainer().add(filler3, gridBagConstraints);

        add(zigbee3TitledPanel);

        permitJoinPanel.setTitle("Permit Join");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder4 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder4.setShadowSize(7);
        permitJoinPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder4));
        permitJoinPanel.setName("permitJoinPanel"); // NOI18N

        permitJoinContentPanel.setName("permitJoinContentPanel"); // NOI18N
        permitJoinContentPanel.setLayout(new java.awt.GridBagLayout());

        // Reads the label from mLocMgr, which is already set because field initializers run before
        // the constructor calls this method.
        openPermitJoinButton.setText(mLocMgr.getLabel(LabelKeys.open));
        openPermitJoinButton.setName("openPermitJoinButton"); // NOI18N
        openPermitJoinButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openPermitJoinButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 10, 0, 0);
        permitJoinContentPanel.add(openPermitJoinButton, gridBagConstraints);

        durationLabel.setText("Duration (seconds):");
        durationLabel.setName("durationLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 11, 0, 0);
        permitJoinContentPanel.add(durationLabel, gridBagConstraints);

        // Default 30, range 0 to 255, step 10. The upper bound keeps the value inside the UInt8
        // that openPermitJoin sends.
        permitJoinSpinner.setModel(new javax.swing.SpinnerNumberModel(30, 0, 255, 10));
        permitJoinSpinner.setName("permitJoinSpinner"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 6, 0, 0);
        permitJoinContentPanel.add(permitJoinSpinner, gridBagConstraints);

        permitNeverButton.setText("Close");
        permitNeverButton.setName("permitNeverButton"); // NOI18N
        permitNeverButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                permitNeverButtonclosePermitJoinButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 6, 0);
        permitJoinContentPanel.add(permitNeverButton, gridBagConstraints);

        filler1.setName("filler1"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.weightx = 1.0;
        permitJoinContentPanel.add(filler1, gridBagConstraints);

        // The permit-join content fills the titled panel horizontally, with a preferred width of
        // 748.
        javax.swing.GroupLayout permitJoinPanelLayout = new javax.swing.GroupLayout(permitJoinPanel.getContentContainer());
        permitJoinPanel.getContentContainer().setLayout(permitJoinPanelLayout);
        permitJoinPanelLayout.setHorizontalGroup(
            permitJoinPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(permitJoinContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE)
        );
        permitJoinPanelLayout.setVerticalGroup(
            permitJoinPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(permitJoinContentPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        add(permitJoinPanel);

        networkScanTitledPanel.setTitle("Network Scan");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder5 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder5.setShadowSize(7);
        networkScanTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder5));
        networkScanTitledPanel.setName("networkScanTitledPanel"); // NOI18N
        networkScanTitledPanel.getContentContainer().setLayout(new javax.swing.BoxLayout(networkScanTitledPanel.getContentContainer(), javax.swing.BoxLayout.LINE_AXIS));

        networkScanPanel.setName("networkScanPanel"); // NOI18N
        networkScanPanel.setLayout(new java.awt.GridBagLayout());

        scanDurationLabel.setText("Scan Duration");
        scanDurationLabel.setName("scanDurationLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 8, 5, 5);
        networkScanPanel.add(scanDurationLabel, gridBagConstraints);

        scanDurationComboBox.setName("scanDurationComboBox"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        networkScanPanel.add(scanDurationComboBox, gridBagConstraints);

        networkScanButton.setText("Scan");
        networkScanButton.setName("networkScanButton"); // NOI18N
        networkScanButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                networkScanButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        networkScanPanel.add(networkScanButton, gridBagConstraints);

        clearTableButton.setText("Clear Table");
        clearTableButton.setName("clearTableButton"); // NOI18N
        clearTableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearTableButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        networkScanPanel.add(clearTableButton, gridBagConstraints);

        networkScanScrollPane.setName("networkScanScrollPane"); // NOI18N
        networkScanScrollPane.setPreferredSize(new java.awt.Dimension(454, 154));

        // This four-column model is replaced by NetworkScanTableModel in the constructor.
        networkScanTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        networkScanTable.setName("networkScanTable"); // NOI18N
        networkScanScrollPane.setViewportView(networkScanTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        networkScanPanel.add(networkScanScrollPane, gridBagConstraints);

        networkScanTitledPanel.getContentContainer().add(networkScanPanel);

        add(networkScanTitledPanel);

        latencyResponseTitledPanel.setTitle("Latency");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder6 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder6.setShadowSize(7);
        latencyResponseTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder6));
        latencyResponseTitledPanel.setName("latencyResponseTitledPanel"); // NOI18N
        latencyResponseTitledPanel.getContentContainer().setLayout(new javax.swing.BoxLayout(latencyResponseTitledPanel.getContentContainer(), javax.swing.BoxLayout.LINE_AXIS));

        latencyResponseMainPanel.setName("latencyResponseMainPanel"); // NOI18N
        latencyResponseMainPanel.setLayout(new java.awt.GridBagLayout());

        latencyRequestNodeIDLabel.setText("Destination NodeID:");
        latencyRequestNodeIDLabel.setName("latencyRequestNodeIDLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        latencyResponseMainPanel.add(latencyRequestNodeIDLabel, gridBagConstraints);

        destinationNodeIDTextField.setName("destinationNodeIDTextField"); // NOI18N
        destinationNodeIDTextField.setPreferredSize(new java.awt.Dimension(60, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        latencyResponseMainPanel.add(destinationNodeIDTextField, gridBagConstraints);

        sendLatencyRequestButton.setText("Send");
        sendLatencyRequestButton.setName("sendLatencyRequestButton"); // NOI18N
        sendLatencyRequestButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendLatencyRequestButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        latencyResponseMainPanel.add(sendLatencyRequestButton, gridBagConstraints);

        clearLatencyTableButton.setText("Clear Table");
        clearLatencyTableButton.setName("clearLatencyTableButton"); // NOI18N
        clearLatencyTableButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearLatencyTableButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        latencyResponseMainPanel.add(clearLatencyTableButton, gridBagConstraints);

        latencyResponseScrollPane.setName("latencyResponseScrollPane"); // NOI18N
        latencyResponseScrollPane.setPreferredSize(new java.awt.Dimension(454, 154));

        // Replaced by LatencyResponseTableModel in the constructor.
        latencyResponseTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        latencyResponseTable.setName("latencyResponseTable"); // NOI18N
        latencyResponseScrollPane.setViewportView(latencyResponseTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        latencyResponseMainPanel.add(latencyResponseScrollPane, gridBagConstraints);

        latencyOptionsPanel.setName("latencyOptionsPanel"); // NOI18N
        latencyOptionsPanel.setLayout(new org.jdesktop.swingx.VerticalLayout());

        enableRetryCheckBox.setText("Enable Retry");
        enableRetryCheckBox.setName("enableRetryCheckBox"); // NOI18N
        latencyOptionsPanel.add(enableRetryCheckBox);

        enableRouteDiscoveryCheckBox.setText("Enable Route Discovery");
        // The tooltip warns that route discovery may distort the measured latency.
        enableRouteDiscoveryCheckBox.setToolTipText("May Distort Latency");
        enableRouteDiscoveryCheckBox.setName("enableRouteDiscoveryCheckBox"); // NOI18N
        latencyOptionsPanel.add(enableRouteDiscoveryCheckBox);

        enableAPSSecurityCheckBox.setText("Enable APS Security");
        enableAPSSecurityCheckBox.setName("enableAPSSecurityCheckBox"); // NOI18N
        latencyOptionsPanel.add(enableAPSSecurityCheckBox);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        latencyResponseMainPanel.add(latencyOptionsPanel, gridBagConstraints);

        latencyResponseTitledPanel.getContentContainer().add(latencyResponseMainPanel);

        add(latencyResponseTitledPanel);

        apsLinkKeyPanel.setTitle("APS Link Key");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder7 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder7.setShadowSize(7);
        apsLinkKeyPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder7));
        apsLinkKeyPanel.setName("apsLinkKeyPanel"); // NOI18N

        apsLinkKeyContentPanel.setName("apsLinkKeyContentPanel"); // NOI18N
        apsLinkKeyContentPanel.setLayout(new java.awt.GridBagLayout());

        hexLabel.setText("Hex:");
        hexLabel.setName("hexLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(11, 11, 0, 0);
        apsLinkKeyContentPanel.add(hexLabel, gridBagConstraints);

        asciiLabel.setText("ASCII:");
        asciiLabel.setName("asciiLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 11, 0, 0);
        apsLinkKeyContentPanel.add(asciiLabel, gridBagConstraints);

        // Initial key text, shown until the first link key reply overwrites both fields.
        hexTextField.setText("5a 69 67 42 65 65 41 6c 6c 69 61 6e 63 65 30 39");
        hexTextField.setMinimumSize(new java.awt.Dimension(322, 26));
        hexTextField.setName("hexTextField"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 0, 0, 0);
        apsLinkKeyContentPanel.add(hexTextField, gridBagConstraints);

        asciiTextField.setText("ZigBee Alliance 09");
        asciiTextField.setMinimumSize(new java.awt.Dimension(125, 26));
        asciiTextField.setName("asciiTextField"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        apsLinkKeyContentPanel.add(asciiTextField, gridBagConstraints);

        writeHexButton.setText("Write HEX");
        writeHexButton.setName("writeHexButton"); // NOI18N
        writeHexButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeHexButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(11, 11, 0, 0);
        apsLinkKeyContentPanel.add(writeHexButton, gridBagConstraints);

        writeASCIIButton.setText("Write ASCII");
        writeASCIIButton.setName("writeASCIIButton"); // NOI18N
        writeASCIIButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeASCIIButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 11, 0, 0);
        apsLinkKeyContentPanel.add(writeASCIIButton, gridBagConstraints);

        readAPSButton.setText("Read APS Link Key");
        readAPSButton.setName("readAPSButton"); // NOI18N
        readAPSButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readAPSButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 11, 6, 0);
        apsLinkKeyContentPanel.add(readAPSButton, gridBagConstraints);

        apsLinkKeyHorizontalGlue.setName("apsLinkKeyHorizontalGlue"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(11, 0, 0, 0);
        apsLinkKeyContentPanel.add(apsLinkKeyHorizontalGlue, gridBagConstraints);

        javax.swing.GroupLayout apsLinkKeyPanelLayout = new javax.swing.GroupLayout(apsLinkKeyPanel.getContentContainer());
        apsLinkKeyPanel.getContentContainer().setLayout(apsLinkKeyPanelLayout);
        apsLinkKeyPanelLayout.setHorizontalGroup(
            apsLinkKeyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(apsLinkKeyContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE)
        );
        apsLinkKeyPanelLayout.setVerticalGroup(
            apsLinkKeyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(apsLinkKeyContentPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(apsLinkKeyPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * setSelected fires no ActionEvent, so the preference is stored here explicitly after all
     * boxes change.
     */
    private void selectAllChannelsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAllChannelsButtonActionPerformed
        for (JCheckBox mSelectedChannel : mSelectedChannels)
        {
            mSelectedChannel.setSelected(true);
        }
        storeChannelPreferences();
    }//GEN-LAST:event_selectAllChannelsButtonActionPerformed

    /**
     * Clears every box and stores an empty preference string.
     */
    private void selectNoChannelsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectNoChannelsButtonActionPerformed
        for (JCheckBox mSelectedChannel : mSelectedChannels)
        {
            mSelectedChannel.setSelected(false);
        }
        storeChannelPreferences();
    }//GEN-LAST:event_selectNoChannelsButtonActionPerformed

    /**
     * This handler and the next three are empty. The Auto behaviour for these boxes comes from
     * ConfigCheckBoxListener.
     */
    private void panIDCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_panIDCheckBoxActionPerformed
    }//GEN-LAST:event_panIDCheckBoxActionPerformed

    private void extendedPanIDCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_extendedPanIDCheckBoxActionPerformed
    }//GEN-LAST:event_extendedPanIDCheckBoxActionPerformed

    private void commissioningCredentialCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_commissioningCredentialCheckBoxActionPerformed
    }//GEN-LAST:event_commissioningCredentialCheckBoxActionPerformed

    private void joiningDeviceCredentialCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_joiningDeviceCredentialCheckBoxActionPerformed
    }//GEN-LAST:event_joiningDeviceCredentialCheckBoxActionPerformed

    private void permitNeverButtonclosePermitJoinButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_permitNeverButtonclosePermitJoinButtonActionPerformed

        // Sends a join duration of 0, which closes joining.
        closePermitJoin();
    }//GEN-LAST:event_permitNeverButtonclosePermitJoinButtonActionPerformed

    private void openPermitJoinButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openPermitJoinButtonActionPerformed

        // Uses the spinner's current value as the duration.
        openPermitJoin();
    }//GEN-LAST:event_openPermitJoinButtonActionPerformed

    private void joinNetworkButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_joinNetworkButtonActionPerformed

        joinNetworkAction();
    }//GEN-LAST:event_joinNetworkButtonActionPerformed

    private void leaveNetworkButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_leaveNetworkButtonActionPerformed

        leaveNetworkAction();
    }//GEN-LAST:event_leaveNetworkButtonActionPerformed

    private void formNetworkButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_formNetworkButtonActionPerformed

        // The button never opens permit join automatically; only formNetwork from the shortcut
        // interface can pass true.
        formNetworkAction(false);
    }//GEN-LAST:event_formNetworkButtonActionPerformed

    private void threadChannelComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_threadChannelComboBoxActionPerformed
    }//GEN-LAST:event_threadChannelComboBoxActionPerformed

    private void writeHexButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_writeHexButtonActionPerformed
        // The hex field may contain spaces between byte pairs; writeApsLinkKey strips them.
        writeApsLinkKey(hexTextField.getText(), true);
    }//GEN-LAST:event_writeHexButtonActionPerformed

    private void writeASCIIButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_writeASCIIButtonActionPerformed
        writeApsLinkKey(asciiTextField.getText(), false);
    }//GEN-LAST:event_writeASCIIButtonActionPerformed

    private void readAPSButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_readAPSButtonActionPerformed
        // The reply refreshes both key fields through receiveEvent.
        readApsLinkKey();
    }//GEN-LAST:event_readAPSButtonActionPerformed

    /**
     * Validates the EUI64 and install code before building the frame, so nothing is sent unless
     * both pass. The EUI64 must be 16 hex characters after whitespace is removed; the install code
     * must be non-empty valid hex. Each failure shows its own dialog.
     */
    private void addDeviceByInstallCodeBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDeviceByInstallCodeBtnActionPerformed
        String errorTitle = "Add Device By Install Code Error";
        String eui64Input = eui64TextField.getText().replaceAll("\\s+", "");

        // Whitespace is removed first, so 00 11 22 33 44 55 66 77 counts as 16 characters and
        // passes.
        if (eui64Input.length() != IEEEADRESS_INPUT_CHAR_SIZE)
        {
            JOptionPane.showMessageDialog(getParent(), "EUI64 Must Be Exactly 8 bytes", errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        byte[] eui64BA;
        try
        {
            // MSB order keeps the EUI64 bytes in the order they were typed.
            eui64BA = SerialUtil.hexStringToMSBByteArray(eui64Input);
        }
        catch (IllegalArgumentException ex)
        {
            JOptionPane.showMessageDialog(getParent(), "Invalid Hex Digits For Device EUI64", errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        byte[] installCodeBA;
        try
        {
            // The install code is converted in LSB order, unlike the EUI64, and has no fixed
            // length here.
            installCodeBA = SerialUtil.hexStringToLSBByteArray(installCodeTextField.getText().replaceAll("\\s+", ""));
            // An empty field, or one of only spaces, converts to zero bytes and is rejected.
            if(installCodeBA.length == 0){
                JOptionPane.showMessageDialog(getParent(), "Install Code Cannot Be Empty", errorTitle, JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        }
        catch (IllegalArgumentException ex)
        {
            JOptionPane.showMessageDialog(getParent(), "Invalid Hex Digits For Install Code", errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        IEEEAddress eui64 = new IEEEAddress();
        try
        {
            // IEEEAddress may reject the bytes itself; its own message is shown in the dialog.
            eui64.setValue(eui64BA);
        }
        catch (IllegalArgumentException ex)
        {
            JOptionPane.showMessageDialog(getParent(), ex.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The frame carries the EUI64 and the install code as an octet string and is sent with no
        // progress dialog or reply handling here.
        RHAAddDeviceByInstallCode frame = new RHAAddDeviceByInstallCode();
        frame.setEUI64(eui64);
        OctetString os = new OctetString();
        os.setValue(installCodeBA);
        frame.setInstallCode(os);
        mDeviceConnection.sendMessage(frame);
    }//GEN-LAST:event_addDeviceByInstallCodeBtnActionPerformed

    private void networkSteeringBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_networkSteeringBtnActionPerformed
        // Sends the steering request with no parameters.
        mDeviceConnection.sendMessage(new RHANetworkSteering());

    }//GEN-LAST:event_networkSteeringBtnActionPerformed

    private void networkFormationBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_networkFormationBtnActionPerformed
        // Sends the formation request with no parameters; unlike formNetworkAction, it ignores the
        // channel and ID settings.
        mDeviceConnection.sendMessage(new RHANetworkFormation());
    }//GEN-LAST:event_networkFormationBtnActionPerformed
/**
 * Starts a RapidHA network scan using the settings provided by the GUI.
 * @param evt 
 */
    private void networkScanButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_networkScanButtonActionPerformed
        // The combo is built from a non-empty array, and DefaultComboBoxModel then selects the
        // first item, so a duration is always selected.
        final ScanDuration scanDuration = (ScanDuration) scanDurationComboBox.getSelectedItem();
        // Uses the ticked channel checkboxes, the same selection that forming and joining use.
        final Bitmap32 channelMask = ChannelMaskHelper.getChannelMask(getSelectedValuesList());
        final RHANetworkScanRequest request = new RHANetworkScanRequest();
        request.setChannelMask(channelMask);
        request.setScanDuration(scanDuration.getScanDurationEnum());
        // Results arrive as RHANetworkScanResponse rows, followed by RHANetworkScanComplete, which
        // also triggers a status refresh.
        mDeviceConnection.sendMessage(request);
    }//GEN-LAST:event_networkScanButtonActionPerformed
/**
 * Clears the contents of the networkScanTable.
 * @param evt 
 */
    private void clearTableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearTableButtonActionPerformed
        // Removes every scan row; new responses append from row 0 again.
        mNetworkScanModel.clearModel();
    }//GEN-LAST:event_clearTableButtonActionPerformed
/**
 * Sends an RHALatencyRequest frame using options from the GUI.
 * @param evt 
 */
    private void sendLatencyRequestButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sendLatencyRequestButtonActionPerformed
        // The field must hold exactly twice NodeId's minimum length in characters, two hex
        // characters per byte; otherwise focus returns to the field and an error is shown.
        final String nodeIDText = destinationNodeIDTextField.getText();
        final NodeId destinationNodeID = new NodeId();
//      Verify the text input field contains a valid NodeID
        if( nodeIDText.isEmpty() || (nodeIDText.length() != ( 2 * destinationNodeID.getMinLength()) ) )
        {
            // Focus goes back to the field before the dialog, so the user can correct the value
            // after closing it.
            destinationNodeIDTextField.requestFocusInWindow();
            JOptionPane.showMessageDialog(getParent(), "Please Input A Valid Destination NodeID (0x0000 - 0xFFFE)", "Latency Request Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // MSB order keeps the typed byte order for the destination.
        destinationNodeID.setValue( SerialUtil.hexStringToMSBByteArray( nodeIDText ) );
        // Each ticked option sets its bit. Ticking retry and APS security sets bits 0 and 2,
        // leaving bit 1 for route discovery clear.
        final Bitmap8 optionsBitmask = new Bitmap8();
        if( enableRetryCheckBox.isSelected() ){
            optionsBitmask.setBit( ENABLE_RETRY_BIT_POS );
        }
        if( enableRouteDiscoveryCheckBox.isSelected() ){
            optionsBitmask.setBit( ENABLE_ROUTE_DISCOVERY_BIT_POS );
        }
        if( enableAPSSecurityCheckBox.isSelected() ){
            optionsBitmask.setBit( ENABLE_APS_SECURITY_BIT_POS );
        }
        RHALatencyRequest request = new RHALatencyRequest();
        request.setDestinationNodeID(destinationNodeID);
        request.setOptionsBitmask(optionsBitmask);
        // Replies come back as RHALatencyResponse frames and are added as rows in the latency
        // table.
        mDeviceConnection.sendMessage(request);
    }//GEN-LAST:event_sendLatencyRequestButtonActionPerformed
/**
 * Clears the contents of the latencyResponseTable.
 * @param evt 
 */
    private void clearLatencyTableButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearLatencyTableButtonActionPerformed
        // Removes every latency row at once.
        mLatencyResponseTableModel.clearModel();
    }//GEN-LAST:event_clearLatencyTableButtonActionPerformed




    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addDeviceByInstallCodeBtn;
    private javax.swing.JPanel apsLinkKeyContentPanel;
    private javax.swing.Box.Filler apsLinkKeyHorizontalGlue;
    private org.jdesktop.swingx.JXTitledPanel apsLinkKeyPanel;
    private javax.swing.JLabel asciiLabel;
    private javax.swing.JTextField asciiTextField;
    private javax.swing.JPanel channelButtonPanel;
    private javax.swing.JPanel channelGroupingPanel;
    private javax.swing.JCheckBox checkBox11;
    private javax.swing.JCheckBox checkBox12;
    private javax.swing.JCheckBox checkBox13;
    private javax.swing.JCheckBox checkBox14;
    private javax.swing.JCheckBox checkBox15;
    private javax.swing.JCheckBox checkBox16;
    private javax.swing.JCheckBox checkBox17;
    private javax.swing.JCheckBox checkBox18;
    private javax.swing.JCheckBox checkBox19;
    private javax.swing.JCheckBox checkBox20;
    private javax.swing.JCheckBox checkBox21;
    private javax.swing.JCheckBox checkBox22;
    private javax.swing.JCheckBox checkBox23;
    private javax.swing.JCheckBox checkBox24;
    private javax.swing.JCheckBox checkBox25;
    private javax.swing.JCheckBox checkBox26;
    private javax.swing.JButton clearLatencyTableButton;
    private javax.swing.JButton clearTableButton;
    private javax.swing.JPanel commissioningButtonPanel;
    private javax.swing.JCheckBox commissioningCredentialCheckBox;
    private org.jdesktop.swingx.JXLabel commissioningCredentialLabel;
    private javax.swing.JTextField commissioningCredentialTextBox;
    private javax.swing.JLabel commissioningCredentialVerifierLabel;
    private javax.swing.JCheckBox commissioningMethodCheckBox;
    private javax.swing.JLabel commissioningMethodLabel;
    private javax.swing.JTextField commissioningMethodTextField;
    private javax.swing.JLabel commissioningMethodVerifierLabel;
    private org.jdesktop.swingx.JXTitledPanel commissioningPanel;
    private javax.swing.Box.Filler configHorizontalGlue;
    private javax.swing.JPanel configPanel;
    private org.jdesktop.swingx.JXTitledPanel configTitledPanel;
    private javax.swing.JTextField destinationNodeIDTextField;
    private javax.swing.JLabel durationLabel;
    private javax.swing.JLabel ePanIDVerifierLabel;
    private javax.swing.JCheckBox enableAPSSecurityCheckBox;
    private javax.swing.JCheckBox enableRetryCheckBox;
    private javax.swing.JCheckBox enableRouteDiscoveryCheckBox;
    private javax.swing.JLabel eui64Label;
    private javax.swing.JTextField eui64TextField;
    private javax.swing.JCheckBox extendedPanIDCheckBox;
    private org.jdesktop.swingx.JXLabel extendedPanIDLabel;
    private javax.swing.JTextField extendedPanIdTextBox;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.Box.Filler filler3;
    private javax.swing.JButton formNetworkButton;
    private javax.swing.JLabel hexLabel;
    private javax.swing.JTextField hexTextField;
    private javax.swing.JLabel installCodeLabel;
    private javax.swing.JPanel installCodeMainPanel;
    private javax.swing.JTextField installCodeTextField;
    private javax.swing.JLabel ipAddrLabel;
    private javax.swing.JTextField ipAddrTextField;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton joinNetworkButton;
    private javax.swing.JCheckBox joiningDeviceCredentialCheckBox;
    private org.jdesktop.swingx.JXLabel joiningDeviceCredentialLabel;
    private javax.swing.JTextField joiningDeviceCredentialTextBox;
    private javax.swing.JLabel joiningDeviceVerifierLabel;
    private javax.swing.JPanel latencyOptionsPanel;
    private javax.swing.JLabel latencyRequestNodeIDLabel;
    private javax.swing.JPanel latencyResponseMainPanel;
    private javax.swing.JScrollPane latencyResponseScrollPane;
    private javax.swing.JTable latencyResponseTable;
    private org.jdesktop.swingx.JXTitledPanel latencyResponseTitledPanel;
    private javax.swing.JButton leaveNetworkButton;
    private javax.swing.Box.Filler mainConfigHorizontalGlue;
    private javax.swing.JPanel mainConfigPanel;
    private javax.swing.JCheckBox masterKeyCheckBox;
    private javax.swing.JLabel masterKeyLabel;
    private javax.swing.JTextField masterKeyTextBox;
    private javax.swing.JLabel masterKeyVerifierLabel;
    private javax.swing.JButton networkFormationBtn;
    private javax.swing.JCheckBox networkNameCheckBox;
    private javax.swing.JLabel networkNameLabel;
    private javax.swing.JTextField networkNameTextBox;
    private javax.swing.JLabel networkNameVerifierLabel;
    private javax.swing.JButton networkScanButton;
    private javax.swing.JPanel networkScanPanel;
    private javax.swing.JScrollPane networkScanScrollPane;
    private javax.swing.JTable networkScanTable;
    private org.jdesktop.swingx.JXTitledPanel networkScanTitledPanel;
    private javax.swing.JButton networkSteeringBtn;
    private javax.swing.JButton openPermitJoinButton;
    private javax.swing.JCheckBox panIDCheckBox;
    private javax.swing.JTextField panIDTextBox;
    private javax.swing.JLabel panIDVerifierLabel;
    private org.jdesktop.swingx.JXLabel panIdLabel;
    private javax.swing.JPanel permitJoinContentPanel;
    private org.jdesktop.swingx.JXTitledPanel permitJoinPanel;
    private javax.swing.JSpinner permitJoinSpinner;
    private javax.swing.JButton permitNeverButton;
    private javax.swing.JButton readAPSButton;
    private javax.swing.JPanel rhaChannelPanel;
    /**
     * Holds ScanDuration values; networkScanButtonActionPerformed casts the selection back to that
     * type.
     */
    private javax.swing.JComboBox scanDurationComboBox;
    private javax.swing.JLabel scanDurationLabel;
    private javax.swing.JButton selectAllChannelsButton;
    private javax.swing.JButton selectNoChannelsButton;
    private javax.swing.JButton sendLatencyRequestButton;
    /**
     * Holds the Integer channels 11 to 26 added in the constructor.
     */
    private javax.swing.JComboBox<Integer> threadChannelComboBox;
    private javax.swing.JLabel threadChannelLabel;
    private javax.swing.JPanel threadChannelPanel;
    private javax.swing.Box.Filler verticalRigidArea;
    private javax.swing.JButton writeASCIIButton;
    private javax.swing.JButton writeHexButton;
    private org.jdesktop.swingx.JXTitledPanel zigbee3TitledPanel;
    // End of variables declaration//GEN-END:variables
}
