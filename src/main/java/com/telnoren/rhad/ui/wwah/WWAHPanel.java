/*
 * Builds Works With All Hubs (WWAH) cluster commands from form fields, sends them as ZCL unicast
 * frames through a presenter, and lists the frames that come back. Each command combo box entry
 * maps through commandMap to a CommandReceived object. That object supplies the command ID, the
 * name of the payload card to show in commandPanel's CardLayout, and a payload built from that
 * card's fields. The Send button reads the address, option and payload fields; any of them can
 * throw InvalidInputException, which aborts with a dialog. Otherwise it passes a filled
 * RHASendZCLUnicast to the presenter set by addPresenter. The presenter calls back through the
 * WWAHView methods, which wrap incoming frames in ResponseView objects and append them to
 * commandsGeneratedList; selecting an entry prints its formatted text.
 */
package com.telnoren.rhad.ui.wwah;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.misc.HexInputIndicator;
import com.telnoren.rhad.ui.plaf.CustomColours;
import com.telnoren.rhad.ui.wwah.commands.APSACKEnablementQueryRequest;
import com.telnoren.rhad.ui.wwah.commands.APSACKEnablementQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.APSLinkKeyAuthorizationQuery;
import com.telnoren.rhad.ui.wwah.commands.APSLinkKeyAuthorizationQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.DebugReportQuery;
import com.telnoren.rhad.ui.wwah.commands.DebugReportQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.NewDebugReportNotification;
import com.telnoren.rhad.ui.wwah.commands.PowerDescriptorChange;
import com.telnoren.rhad.ui.wwah.commands.PoweringOffNotification;
import com.telnoren.rhad.ui.wwah.commands.PoweringOnNotification;
import com.telnoren.rhad.ui.wwah.commands.ShortAddressChange;
import com.telnoren.rhad.ui.wwah.commands.SurveyBeaconsRequest;
import com.telnoren.rhad.ui.wwah.commands.SurveyBeaconsResponse;
import com.telnoren.rhad.ui.wwah.commands.TrustCenterForClusterServerQuery;
import com.telnoren.rhad.ui.wwah.commands.TrustCenterForClusterServerQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.WWAHCommandReceived;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements TopLevelPanelComponent, which only needs getTitle here, and WWAHView, whose callbacks
 * all follow one pattern: wrap the received objects in a ResponseView subclass and append it to
 * the shared response list model. Most command and view types are inner, non-static classes
 * because they read this panel's form fields and list models directly, so they can only be created
 * through a WWAHPanel instance.
 */
public class WWAHPanel extends javax.swing.JPanel implements TopLevelPanelComponent, WWAHView {

    /**
     * Used by sendButtonActionPerformed to log input errors at debug level and their causes at
     * trace level, and by the retry-algorithm payload builder to log a stream failure.
     */
    private final Logger LOG = LoggerFactory.getLogger(WWAHPanel.class);
    /**
     * Stays null until addPresenter is called; sendButtonActionPerformed calls
     * presenter.sendMessage without checking for null.
     */
    private WWAHPresenter presenter;
    /**
     * Filled once in the constructor with one CommandReceived per command combo box value that is
     * put here. The combo box listener reads it to pick the payload card, and the Send handler
     * reads it to get the command ID and payload, so any value the combo box can show needs an
     * entry.
     */
    Map<WWAHCluster.CommandReceivedEnum, CommandReceived> commandMap;
    /**
     * These three are bit indexes into the unicast options Bitmap8 built by getResponseOptions,
     * one per option checkbox. With all three boxes ticked, indexes 0, 1 and 2 are set.
     */
    private final int CUSTOM_SEQUENCE_NUMBER_BIT       = 0;
    private final int APS_ACK_BIT                      = 1;
    private final int ZCL_RESPONSE_RECEIVE_BIT         = 2;
    /**
     * These three are bit indexes into the separate frame-control Bitmap8 built by
     * getFrameControl, so index 0 here does not clash with CUSTOM_SEQUENCE_NUMBER_BIT above, which
     * lives in the options bitmap.
     */
    private final int CLUSTER_SPECIFIC_BIT             = 0;
    private final int MANUFACTURER_SPECIFIC_BIT        = 2;
    private final int DISABLE_DEFAULT_RESPONSE_BIT     = 4;
    /**
     * The single encryption level value that getEncryptionLevel wraps for every send; no form
     * control changes it.
     */
    private final short NETWORK_APS_ENCRYPTION         = 1;

    public WWAHPanel() {
        // Must run before anything below, because every Swing field this constructor touches
        // (lists, combo boxes, card panels, checkboxes) is created inside initComponents and is
        // null until then.
        this.initComponents();
        // This one model backs the cluster list card. Add and Remove edit it, and all four
        // cluster-list commands read it when building their payloads, so the same list is reused
        // whichever of those commands is selected.
        DefaultListModel<ClusterID> clusterListModel = new DefaultListModel<>();
        clusterJList.setModel(clusterListModel);
        // DefaultComboBoxModel built from an array selects its first element, so the combo box
        // starts with the first CommandReceivedEnum value selected rather than the null set in
        // initComponents.
        ComboBoxModel<WWAHCluster.CommandReceivedEnum> commandsComboBoxModel = new DefaultComboBoxModel<>(WWAHCluster.CommandReceivedEnum.values());
        commandComboBox.setModel(commandsComboBoxModel);
        // Sized to the enum's value count so the map can hold one entry per command without
        // resizing.
        commandMap = new HashMap<>(WWAHCluster.CommandReceivedEnum.values().length);
        // Each put pairs an enum value with the inner class that knows that command's ID, payload
        // card and payload encoding; the constructors pull the command ID back from the same enum
        // value.
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_APS_LINK_KEY_AUTHORIZATION,                   new EnableAPSLinkKeyAuthorizationCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_APS_LINK_KEY_AUTHORIZATION,                  new DisableAPSLinkKeyAuthorizationCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.APS_LINK_KEY_AUTHORIZATION_QUERY,                    new APSLinkKeyAuthorizationQueryCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.REQUEST_NEW_APS_LINK_KEY,                            new RequestNewAPSLinkKeyCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_APP_EVENT_RETRY_ALGORITHM,               new EnableWWAHAppEventRetryAlgorithmCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_APP_EVENT_RETRY_ALGORITHM,              new DisableWWAHAppEventRetryAlgorithmCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.REQUEST_TIME,                                        new RequestTimeCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_REJOIN_ALGORITHM,                        new EnableWWAHRejoinAlgorithmnCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_REJOIN_ALGORITHM,                       new DisableWWAHRejoinAlgorithmnCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.SET_IAS_ZONE_ENROLLMENT_METHOD,                      new SetIASZoneEnrollmentMethodCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.CLEAR_BINDING_TABLE,                                 new ClearBindingTableCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_PERIODIC_ROUTER_CHECK_INS,                    new EnablePeriodicRouterCheckInsCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_PERIODIC_ROUTER_CHECK_INS,                   new DisablePeriodicRouterCheckInsCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.SET_MAC_POLL_CCA_WAIT_TIME,                          new SetMacPollCCAWaitTimeCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.SET_PENDING_NETWORK_UPDATE,                          new SetPendingNetworkUpdateCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.REQUIRE_APS_ACKS_ON_UNICAST,                         new RequireAPSACKOnUnicastCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.REMOVE_APS_ACKS_ON_UNICAST_REQUIREMENT,              new RemoveAPSACKOnUnicastRequirementCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.APS_ACK_REQUIREMENT_QUERY,                           new APSACKRequirementQueryCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DEBUG_REPORT_QUERY,                                  new DebugReportQueryCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.SURVEY_BEACONS,                                      new SurveryBeaconsCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_OTA_DOWNGRADES,                              new DisableOTADowngradesCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_MGMT_LEAVE_WITHOUT_REJOIN,                   new DisableMGMTLeaveWithoutRejoinCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_TOUCHLINK_INTERPAN_MESSAGE_SUPPORT,          new DisableTouchlinkInterpanMessageSupportCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_PARENT_CLASSIFICATION,                   new EnableWWAHParentClassificationCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_PARENT_CLASSIFICATION,                  new DisableWWAHParentClassificationCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_TC_SECURITY_ON_NETWORK_KEY_ROTATION,          new EnableTCSecurityOnNetworkKeyRotationCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_BAD_PARENT_RECOVERY,                     new EnableWWAHBadParentRecoveryCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_BAD_PARENT_RECOVERY,                    new DisableWWAHBadParentRecoveryCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.ENABLE_CONFIGURATION_MODE,                           new EnableConfigurationModeCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.DISABLE_CONFIGURATION_MODE,                          new DisableConfigurationModeCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.USE_TRUST_CENTER_FOR_CLUSTER_SERVER,                 new UseTrustCenterForClusterServerCommand());
        commandMap.put(WWAHCluster.CommandReceivedEnum.TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY,               new TrustCenterForClusterServerQueryCommand());

        // Registers every payload card under the name() of a CardNames constant;
        // CommandReceived.getName must return exactly one of these names or CardLayout.show will
        // not switch. CardLayout shows the first card added, so the cluster list card is visible
        // until the user picks a different command.
        commandPanel.add(addClusterPanel, CardNames.CLUSTER_LIST_PANEL.name());
        commandPanel.add(noPayloadPanel, CardNames.NO_PAYLOAD_PANEL.name());
        commandPanel.add(apsLinkKeyAuthorizationQueryPanel, CardNames.APS_LINK_KEY_AUTHORIZATION_PANEL.name());
        commandPanel.add(enableWWAHAppEventRetryAlgorithmPanel, CardNames.ENABLE_WWAH_APP_EVENT_RETRY_PANEL.name());
        commandPanel.add(enableWWAHRejoinPanel, CardNames.ENABLE_WWAH_REJOIN_ALGORITHMN_PANEL.name());
        commandPanel.add(setIASZOneEnrollmentPanel, CardNames.SET_IAS_ZONE_ENROLLMENT_METHOD_PANEL.name());
        commandPanel.add(enablePeriodicRouterCheckInPanel, CardNames.ENABLE_PERIODIC_ROUTER_CHECK_IN_PANEL.name());
        commandPanel.add(setMACPollCCAWaitTimeCommandPanel, CardNames.SET_MAC_POOL_CCA_WAIT_WAIT_TIME_PANEL.name());
        commandPanel.add(setPendingNetworkUpdatePanel, CardNames.SET_PENDING_NETWORK_UPDATE_PANEL.name());
        commandPanel.add(debugReportQueryPanel, CardNames.DEBUG_REPORT_QUERY_COMMAND_PANEL.name());
        commandPanel.add(surveyBeaconPanel, CardNames.SURVEY_BEACONS_COMMAND_PANEL.name());

        // Added only after the model is installed, so setting the initial selection above fires no
        // event; the first card switch happens on the user's first change of command.
        commandComboBox.addItemListener(new CommandComboBoxListener());
        // The custom sequence number field, its check indicator and its prefix label start hidden
        // and are shown together only while the checkbox is ticked.
        customSequenceNumberIndicatorLabel.setVisible(false);
        customSequenceNumberTextField.setVisible(false);
        customSequenceNumCodeLabel.setVisible(false);
        // Keeps the three custom sequence number components' visibility and enabled state in step
        // with the checkbox. getCustomSequenceNumber and the Send handler read the checkbox state,
        // not the field's visibility.
        customSequenceNumberCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
                customSequenceNumberIndicatorLabel.setVisible(enabled);
                customSequenceNumberTextField.setVisible(enabled);
                customSequenceNumCodeLabel.setVisible(enabled);
                customSequenceNumberIndicatorLabel.setEnabled(enabled);
                customSequenceNumberTextField.setEnabled(enabled);
                customSequenceNumCodeLabel.setEnabled(enabled);
            }
        });

        // The model preselects the first enrollment mode, so SetIASZoneEnrollmentMethodCommand
        // always finds a selected item unless the enum has no values.
        DefaultComboBoxModel<WWAHCluster.IASZoneEnrollmentModeEnum> iasZoneComboBoxModel = new DefaultComboBoxModel<>(WWAHCluster.IASZoneEnrollmentModeEnum.values());
        setIASZoneEnrollmentComboBox.setModel(iasZoneComboBoxModel);

        // Ticking Any Channel disables the channel text field; SetPendingNetworkUpdateCommand then
        // ignores that field and sends the fixed any-channel byte.
        setPendingNetworkAnyChannelCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                setPendingNetworkUpdateTextField.setEnabled(!(e.getStateChange() == ItemEvent.SELECTED));
            }
        });

        // The response list shows ResponseView objects through their toString, which gives the
        // generated command's enum name; the WWAHView callbacks and the Clear Responses button all
        // cast getModel back to this DefaultListModel.
        DefaultListModel<ResponseView> commandsGeneratedListModel = new DefaultListModel<>();
        commandsGeneratedList.setModel(commandsGeneratedListModel);
        // Selection can become empty, for example after Clear Responses empties the model, so a
        // null selection is ignored rather than formatted.
        commandsGeneratedList.addListSelectionListener((listener) -> {
            if (commandsGeneratedList.getSelectedValue() == null) {
                return;
            }
            // Clears the text area before appending, so only the selected entry's text is shown,
            // never a growing log.
            ResponseView response = (ResponseView) commandsGeneratedList.getSelectedValue();
            commandsResponseTextArea.setText("");
            commandsResponseTextArea.append(response.getString());
        });
        // Input filters go on after initComponents has created the text fields, and the resize
        // needs responsePanel to exist.
        addInputFilters();
        resizeResponsePanel();
    }

    /**
     * The constant names, via name(), are the CardLayout keys used when cards are added in the
     * constructor and when CommandReceived.getName picks one to show.
     */
    public enum CardNames {
        CLUSTER_LIST_PANEL,
        NO_PAYLOAD_PANEL,
        APS_LINK_KEY_AUTHORIZATION_PANEL,
        ENABLE_WWAH_APP_EVENT_RETRY_PANEL,
        DISABLE_APS_LINK_KEY_PANEL,
        ENABLE_WWAH_REJOIN_ALGORITHMN_PANEL,
        SET_IAS_ZONE_ENROLLMENT_METHOD_PANEL,
        ENABLE_PERIODIC_ROUTER_CHECK_IN_PANEL,
        SET_MAC_POOL_CCA_WAIT_WAIT_TIME_PANEL,
        SET_PENDING_NETWORK_UPDATE_PANEL,
        DEBUG_REPORT_QUERY_COMMAND_PANEL,
        SURVEY_BEACONS_COMMAND_PANEL;
    }

    /**
     * Must be called before the user presses Send, because sendButtonActionPerformed hands every
     * built unicast to this presenter.
     */
    public void addPresenter(WWAHPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Installs a hex input indicator on each hex text field. The length argument is the hex
     * character count: 4 for two-byte values such as node ID, manufacturer code, cluster ID and
     * PAN ID, and 2 for one-byte endpoints, sequence number and debug report ID. This matches
     * isValidInput's two characters per byte.
     */
    private void addInputFilters() {
        // The check icon is loaded from the classpath relative to the class loader root and shared
        // by every indicator label below.
        URL imageLocation = getClass().getClassLoader().getResource("images/checkmark.png");
        ImageIcon imageIcon = new ImageIcon(imageLocation);

        addHexDocumentIndicator(deviceTextField, deviceNodeIDIndicatorLabel, imageIcon, 4);
        addHexDocumentIndicator(localEndpointIDTextField, localEndpointHexIndicatorLabel, imageIcon, 2);
        addHexDocumentIndicator(deviceEndpointTextField, deviceEndpointHexIndicatorLabel, imageIcon, 2);
        addHexDocumentIndicator(manufacturerCodeTextField, manufacturerCodeIndicatorLabel, imageIcon, 4);
        addHexDocumentIndicator(customSequenceNumberTextField, customSequenceNumberIndicatorLabel, imageIcon, 2);
        // These payload-card fields get the same hex filtering but no indicator label or icon,
        // which is why null is passed for both.
        addHexDocumentIndicator(debugReportIDTextField, null, null, 2);
        addHexDocumentIndicator(addClusterTextField, null, null, 4);
        addHexDocumentIndicator(apsLinkKeyAuthorizationQueryTextField, null, null, 4);
        addHexDocumentIndicator(setPendingNetworkPanIDTextField, null, null, 4);
    }

    /**
     * Only the height is fixed, at 400 pixels; the width is copied from the panel's current size.
     * Setting both size and preferred size and then revalidating asks the enclosing layout to
     * honor the new height.
     */
    private void resizeResponsePanel() {
        int width = (int) responsePanel.getSize().getWidth();
        int height = 400;
        Dimension dimension = new Dimension(width, height);
        responsePanel.setSize(dimension);
        responsePanel.setPreferredSize(dimension);
        responsePanel.revalidate();
        responsePanel.repaint();
    }

    /**
     * Installs one HexInputIndicator as both the document filter, which screens edits before they
     * land, and a document listener, which reacts after changes. A negative length is rejected
     * before anything is installed; the label and icon may be null.
     */
    private void addHexDocumentIndicator(JTextField textBox, JLabel inputVerifier, ImageIcon verifyIcon, int length) {
        if (length < 0) {
            throw new IllegalArgumentException("Length must be greater than 0");
        }
        // The cast relies on the text field's document being an AbstractDocument, because
        // setDocumentFilter is defined there and not on the Document interface.
        AbstractDocument abstractDocument = (AbstractDocument) textBox.getDocument();
        HexInputIndicator documentIndicator = new HexInputIndicator(length, inputVerifier, verifyIcon);
        abstractDocument.setDocumentFilter(documentIndicator);
        abstractDocument.addDocumentListener(documentIndicator);
    }

    /**
     * Paired callback: the request that arrived and the response sent back are wrapped in their
     * views and appended as one WWAHRequestResponse entry, so selecting it prints both frames
     * together.
     */
    @Override
    public void onAPSLinkKeyAuthorizationQuery(APSLinkKeyAuthorizationQuery request,
                                               APSLinkKeyAuthorizationQueryResponse response) {

        // Every list update in these callbacks goes through CustomSwingUtil.invokeNowOrLater
        // rather than touching the model directly in the calling method.
        CustomSwingUtil.invokeNowOrLater(() -> {
            APSLinkKeyAuthorizationView requestView = new APSLinkKeyAuthorizationView(request);
            APSLinkKeyAuthorizationQueryResponseCommand responseView = new APSLinkKeyAuthorizationQueryResponseCommand(response);
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            WWAHRequestResponse requestResponse = new WWAHRequestResponse(requestView, responseView);
            listModel.addElement(requestResponse);
        });
    }

    /**
     * Response-only overload of the same callback: just the response view is appended, with no
     * request section in its text.
     */
    @Override
    public void onAPSLinkKeyAuthorizationQuery(APSLinkKeyAuthorizationQueryResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new APSLinkKeyAuthorizationQueryResponseCommand(response));
        });
    }

    /**
     * Notifications have no request, so each one becomes a single CommandsGeneratedCommands entry
     * labeled with its generated-command enum name.
     */
    @Override
    public void onPoweringOffNotification(PoweringOffNotification notification) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new PoweringOffNotificationCommand(notification));
        });
    }

    @Override
    public void onPoweringOnNotification(PoweringOnNotification notification) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new PoweringOnNotificationCommand(notification));
        });
    }

    /**
     * Appends the short address change as its own entry; its text lists the EUI64 and the new
     * short address.
     */
    @Override
    public void onShortAddressChange(ShortAddressChange change) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new ShortAddressChangeCommand(change));
        });
    }

    /**
     * Appends the power descriptor change; its view prints the four UInt32 power fields in decimal
     * and hex.
     */
    @Override
    public void onPowerDescriptorChange(PowerDescriptorChange change) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new PowerDescriptorChangeCommand(change));
        });
    }

    /**
     * Appends the new debug report notification; its view prints the report ID and report size.
     */
    @Override
    public void onNewDebugReportNotification(NewDebugReportNotification notification) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new NewDebugReportNotificationCommand(notification));
        });
    }

    /**
     * Pairs the received APS ACK enablement query, which has no payload, with the response listing
     * exempt clusters.
     */
    @Override
    public void onAPSACKEnablementQuery(APSACKEnablementQueryRequest request, APSACKEnablementQueryResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            APSAckEnablementQueryView requestView = new APSAckEnablementQueryView(request);
            APSACKEnablementQueryResponseCommand responseView = new APSACKEnablementQueryResponseCommand(response);
            WWAHRequestResponse requestResponse = new WWAHRequestResponse(requestView, responseView);
            listModel.addElement(requestResponse);
        });
    }

    @Override
    public void onAPSACKEnablementQuery(APSACKEnablementQueryResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new APSACKEnablementQueryResponseCommand(response));
        });
    }

    /**
     * Pairs the debug report query, showing the requested report ID, with the response carrying
     * that report's data.
     */
    @Override
    public void onDebugReportQuery(DebugReportQuery request, DebugReportQueryResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            DebugReportQueryView requestView = new DebugReportQueryView(request);
            DebugReportQueryResponseCommand responseView = new DebugReportQueryResponseCommand(response);
            listModel.addElement(new WWAHRequestResponse(requestView, responseView));
        });
    }

    @Override
    public void onDebugReportQuery(DebugReportQueryResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new DebugReportQueryResponseCommand(response));
        });
    }

    /**
     * Pairs the trust center query, which has no payload, with the response listing clusters.
     */
    @Override
    public void onTrustCenterForClusterServerQuery(TrustCenterForClusterServerQuery request, TrustCenterForClusterServerQueryResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            TrustCenterForServerQueryView requestView = new TrustCenterForServerQueryView(request);
            TrustCenterForClusterServerQueryResponseCommand responseView = new TrustCenterForClusterServerQueryResponseCommand(response);
            listModel.addElement(new WWAHRequestResponse(requestView, responseView));
        });
    }

    @Override
    public void onTrustCenterForClusterServerQuery(TrustCenterForClusterServerQueryResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new TrustCenterForClusterServerQueryResponseCommand(response));
        });
    }

    /**
     * Pairs the survey beacons request, showing standard versus enhanced, with the response
     * listing surveyed beacons.
     */
    @Override
    public void onSurveyBeaconsQuery(SurveyBeaconsRequest request, SurveyBeaconsResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            SurveyBeaconsView requestView = new SurveyBeaconsView(request);
            SurveyBeaconsResponseCommand responseView = new SurveyBeaconsResponseCommand(response);
            listModel.addElement(new WWAHRequestResponse(requestView, responseView));
        });
    }

    @Override
    public void onSurveyBeaconsQuery(SurveyBeaconsResponse response) {

        CustomSwingUtil.invokeNowOrLater(() -> {
            DefaultListModel<ResponseView> listModel = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
            listModel.addElement(new SurveyBeaconsResponseCommand(response));
        });
    }

    /**
     * Reads the destination node ID from deviceTextField. The text must be exactly twice
     * NodeId.getMinLength characters, so four hex digits if that length is 2. On failure focus
     * moves back to the field so the user can correct it.
     */
    private NodeId getDestinationNodeID() throws InvalidInputException {
        NodeId nodeID = new NodeId();
        String input = deviceTextField.getText();
        if (!isValidInput(input, nodeID.getMinLength())) {
            deviceTextField.requestFocusInWindow();
            throw new InvalidInputException("Please Input A Destination Address (0x0000 - 0xFFFE)");
        }

        try {
            // A conversion error from the hex text is rewrapped as InvalidInputException so the
            // Send handler's single catch block reports it.
            byte[] nodeIDBA = SerialUtil.hexStringToMSBByteArray(deviceTextField.getText());
            nodeID.setValue(nodeIDBA);
        } catch (IllegalArgumentException ex) {
            throw new InvalidInputException(ex);
        }

        return nodeID;
    }

    /**
     * Reads the destination endpoint as hex, requiring exactly two characters per UInt8 byte. For
     * example "0A" passes the length check and becomes endpoint 10.
     */
    private UInt8 getDestinationEndpointID() throws InvalidInputException {
        UInt8 endpointID = new UInt8();
        String input = deviceEndpointTextField.getText();
        if (!isValidInput(input, endpointID.getMinLength())) {
            deviceEndpointTextField.requestFocusInWindow();
            throw new InvalidInputException("Please Input A Destination EndpointID (0x00 - 0xFE)");
        }

        try {
            // Short.parseShort with radix 16 throws NumberFormatException, an
            // IllegalArgumentException, for non-hex text such as "G1". The & 0x00FF keeps only the
            // low eight bits, so "FF" becomes 255.
            short endpoint = (short) (Short.parseShort(input, 16) & 0x00FF);
            endpointID.setValue(endpoint);
        } catch (IllegalArgumentException ex) {
            deviceEndpointTextField.requestFocusInWindow();
            throw new InvalidInputException("Invalid Destination Endpoint: " + input, ex);
        }

        return endpointID;
    }

    /**
     * Same parsing as the destination endpoint but for the local endpoint field. It is the first
     * value Send reads, so an invalid local endpoint is reported before any other field.
     */
    private UInt8 getLocalEndpointID() throws InvalidInputException {
        UInt8 localEndpointID = new UInt8();
        String input = localEndpointIDTextField.getText();
        if (!isValidInput(input, localEndpointID.getMinLength())) {
            localEndpointIDTextField.requestFocus();
            throw new InvalidInputException("Please Input A Local EndpointID (0x00, 0xFE)");
        }
        try {
            short endpoint = (short) (Short.parseShort(input, 16) & 0x00FF);
            localEndpointID.setValue(endpoint);
        } catch (IllegalArgumentException ex) {
            throw new InvalidInputException("Invalid Local EndpointID (0x00 - 0xFE)", ex);
        }

        return localEndpointID;
    }

    /**
     * Builds the unicast options bitmap from the three option checkboxes. Each ticked box sets its
     * own index, so ticking only Receive APS Ack sets index 1 alone. The custom sequence number
     * index is set here whenever its box is ticked, independent of whether the number itself later
     * validates.
     */
    private Bitmap8 getResponseOptions() {
        Bitmap8 options = new Bitmap8();

        if (customSequenceNumberCheckBox.isSelected()) {
            options.setBit(CUSTOM_SEQUENCE_NUMBER_BIT);
        }
        if (receiveAPSAckCheckbox.isSelected()) {
            options.setBit(APS_ACK_BIT);
        }
        if (receiveZCLResponseCheckBox.isSelected()) {
            options.setBit(ZCL_RESPONSE_RECEIVE_BIT);
        }
        return options;
    }

    /**
     * Always the fixed NETWORK_APS_ENCRYPTION value; the form has no control for it.
     */
    private UInt8 getEncryptionLevel() {
        return new UInt8(NETWORK_APS_ENCRYPTION);
    }

    /**
     * The manufacturer code is read on every send and must be exactly four hex characters for a
     * two-byte UInt16, for example "1234"; an empty field aborts the send.
     */
    private UInt16 getManufacturerCode() throws InvalidInputException {
        UInt16 manufacturerCode = new UInt16();
        String input = manufacturerCodeTextField.getText();
        if (!isValidInput(input, manufacturerCode.getMinLength())) {
            manufacturerCodeTextField.requestFocusInWindow();
            throw new InvalidInputException("Please Input A Valid Manufacturer Code (0x0000 - 0xFFFE)");
        }

        try {
            manufacturerCode.setBytes(SerialUtil.hexStringToMSBByteArray(input));
        } catch (IllegalArgumentException ex) {
            throw new InvalidInputException(ex);
        }

        return manufacturerCode;
    }

    /**
     * Indexes 0 and 2 are set on every frame, and index 4 only while Disable Default Response is
     * ticked. That box starts ticked, so a default send sets indexes 0, 2 and 4.
     */
    private Bitmap8 getFrameControl() {
        Bitmap8 frameControl = new Bitmap8();
        frameControl.setBit(CLUSTER_SPECIFIC_BIT);
        frameControl.setBit(MANUFACTURER_SPECIFIC_BIT);

        if (disableDefaultResponseCheckBox.isSelected()) {
            frameControl.setBit(DISABLE_DEFAULT_RESPONSE_BIT);
        }
        return frameControl;
    }

    /**
     * Returns zero when the checkbox is clear. The Send handler only calls this when the box is
     * ticked, so in practice it always parses the field.
     */
    private UInt8 getCustomSequenceNumber() throws InvalidInputException {
        UInt8 customSequenceNumber = new UInt8((short) 0);

        if (customSequenceNumberCheckBox.isSelected()) {
            String input = customSequenceNumberTextField.getText();
            if (input.isEmpty()) {
                customSequenceNumberTextField.requestFocusInWindow();
                throw new InvalidInputException("Custom Sequence Number Must Not Be Empty");
            }
            try {
                short seqNumber = SerialUtil.hexStringToShort(input);
                // Only 0x00 through 0x7F are accepted. For example "7F" (127) passes, while "80"
                // (128) is rejected with focus returned to the field.
                if (seqNumber < 0x00 || seqNumber > 0x7F) {
                    customSequenceNumberTextField.requestFocusInWindow();
                    throw new InvalidInputException("Invalid Sequence Number: " + input);
                }
                customSequenceNumber.setValue(seqNumber);
            } catch (NumberFormatException ex) {
                customSequenceNumberTextField.requestFocusInWindow();
                throw new InvalidInputException("Invalid Sequence Number: " + input);
            } catch (IllegalArgumentException ex) {
                customSequenceNumberTextField.requestFocusInWindow();
                throw new InvalidInputException(ex);
            }
        }
        return customSequenceNumber;
    }

    /* Hex input is valid when it has exactly two characters per byte. */
    protected boolean isValidInput(String input, int byteLen) {
        // Only the length is checked, not the digits; those are left to the parse step that
        // follows. With byteLen 2, "1A2B" passes while "1A2" and "1A2B3" fail.
        return !input.isEmpty() && input.length() == 2 * byteLen;
    }

    /**
     * Switches the payload card to match the selected command so the user sees only the fields
     * that command's getPayload reads.
     */
    private class CommandComboBoxListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // A combo box change fires a DESELECTED event for the old item and a SELECTED event
            // for the new one; reacting only to SELECTED switches cards exactly once per change.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                WWAHCluster.CommandReceivedEnum commandReceivedEnum = (WWAHCluster.CommandReceivedEnum) e.getItem();
                // The lookup must succeed for every selectable command, since getName is called on
                // the result without a null check.
                CommandReceived commandReceived = commandMap.get(commandReceivedEnum);
                JPanel parent = commandPanel;
                // The cast holds because initComponents gives commandPanel a CardLayout; changing
                // that layout would break card switching here.
                CardLayout cardLayout = (CardLayout) parent.getLayout();
                cardLayout.show(parent, commandReceived.getName());
            }
        }
    }

    /**
     * Title shown by whatever hosts this TopLevelPanelComponent.
     */
    @Override
    public String getTitle() {
        return "Works With All Hubs Testing";
    }

    /**
     * Base for every sendable command: it holds the one-byte command ID and lets subclasses supply
     * the payload and the card that collects it. Subclasses are created once in the constructor
     * and reused for every send, so getPayload must read the current field values each time rather
     * than cache them.
     */
    public abstract class CommandReceived {

        private final byte commandID;

        protected CommandReceived(byte commandID) {
            this.commandID = commandID;
        }

        /**
         * Builds the ZCL payload from the current form fields. It throws InvalidInputException for
         * unusable input, which the Send handler shows in a dialog without sending anything.
         */
        public abstract byte[] getPayload() throws InvalidInputException;

        /**
         * Default card for commands whose getPayload needs no input; only subclasses with their
         * own fields override this.
         */
        public String getName() {
            return CardNames.NO_PAYLOAD_PANEL.name();
        }

        public byte getCommandID() {
            return commandID;
        }

        /**
         * Converts the signed Java byte to its unsigned value. For example a command ID byte of
         * (byte) 0xFE, which Java holds as -2, becomes 254 after the & 0x00FF mask.
         */
        public UInt8 commandIDToUInt8() {
            return new UInt8((short) (getCommandID() & 0x00FF));
        }
    }

    /* Commands Received Commands */

    public class EnableAPSLinkKeyAuthorizationCommand extends CommandReceived {

        /**
         * Sends the clusters currently in the shared cluster list; the same list is used by three
         * other cluster-list commands.
         */
        public EnableAPSLinkKeyAuthorizationCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_APS_LINK_KEY_AUTHORIZATION.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {

            // Copies the shared list model in display order, so the payload lists clusters in the
            // order they were added.
            int size = clusterJList.getModel().getSize();
            List<ClusterID> clusterIDList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                clusterIDList.add((ClusterID) clusterJList.getModel().getElementAt(i));
            }
            if (clusterIDList.isEmpty()) {
                /* An empty cluster list is sent as a zero-length array. */
                return new byte[]{0x00};
            }
            // The payload is the ZigBeeArray encoding of the collected ClusterIDs; the integer
            // argument is passed as given to that type's constructor.
            ZigBeeArray<ClusterID> zigBeeArray = new ZigBeeArray<>(ClusterID.class, 1, clusterIDList);
            return zigBeeArray.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.CLUSTER_LIST_PANEL.name();
        }
    }

    /**
     * Encodes the shared cluster list exactly as the enable command does, differing only in
     * command ID, so both operate on whatever list the user has built.
     */
    public class DisableAPSLinkKeyAuthorizationCommand extends CommandReceived {

        public DisableAPSLinkKeyAuthorizationCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_APS_LINK_KEY_AUTHORIZATION.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            int size = clusterJList.getModel().getSize();
            List<ClusterID> clusterIDList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                clusterIDList.add((ClusterID) clusterJList.getModel().getElementAt(i));
            }
            if (clusterIDList.isEmpty()) {
                /* An empty cluster list is sent as a zero-length array. */
                return new byte[]{0x00};
            }
            ZigBeeArray<ClusterID> zigBeeArray = new ZigBeeArray<>(ClusterID.class, 1, clusterIDList);
            return zigBeeArray.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.CLUSTER_LIST_PANEL.name();
        }
    }

    /**
     * Sends one cluster ID typed as four hex characters on its own card, separate from the shared
     * cluster list.
     */
    public class APSLinkKeyAuthorizationQueryCommand extends CommandReceived {

        public APSLinkKeyAuthorizationQueryCommand() {
            super(WWAHCluster.CommandReceivedEnum.APS_LINK_KEY_AUTHORIZATION_QUERY.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {
            String input = apsLinkKeyAuthorizationQueryTextField.getText();

            // The literal 2 is the byte count, so exactly four hex characters are required; for
            // example "0006" passes and "6" fails.
            if (!isValidInput(input, 2)) {
                throw new InvalidInputException("Invalid ClusterID: " + input
                        + ". ClusterID must be between (0x0000 - 0xFFFE)");
            }

            // The validated hex text is converted straight to the payload bytes with no further
            // checks.
            return SerialUtil.hexStringToMSBByteArray(input);
        }

        @Override
        public String getName() {
            return CardNames.APS_LINK_KEY_AUTHORIZATION_PANEL.name();
        }
    }

    /**
     * Empty payload and the default no-arguments card; the same applies to every other command
     * below that returns new byte[0] without overriding getName.
     */
    public class RequestNewAPSLinkKeyCommand extends CommandReceived {

        public RequestNewAPSLinkKeyCommand() {
            super(WWAHCluster.CommandReceivedEnum.REQUEST_NEW_APS_LINK_KEY.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Reads the four retry fields as decimal numbers, not hex, and concatenates their encodings in
     * the order first backoff, common ratio, max backoff and max redelivery.
     */
    public class EnableWWAHAppEventRetryAlgorithmCommand extends CommandReceived {

        public EnableWWAHAppEventRetryAlgorithmCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_APP_EVENT_RETRY_ALGORITHM.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {

            String firstBackOffTimeInput = firstBackOffTimeTextField.getText();
            String backOffSequenceCommonRatioInput = backOffSequenceCommonRatioTextField.getText();
            String maxBackOffTimeInput = maxBackOffTimeTextField.getText();
            String maxReDeliveryInput = maxRedeliveryAttemptTextField.getText();

            UInt8 firstBackOffTimeInSeconds;
            try {
                // Short.parseShort throws NumberFormatException, an IllegalArgumentException, on
                // text such as "" or "1.5". The catch also covers any IllegalArgumentException
                // raised by the UInt8 constructor, and both produce the same field-specific
                // message.
                firstBackOffTimeInSeconds = new UInt8(Short.parseShort(firstBackOffTimeInput));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Invalid First Back Off Time In Seconds: " + firstBackOffTimeInput);
            }

            UInt8 backOffSequenceCommonRatio;
            try {
                backOffSequenceCommonRatio = new UInt8(Short.parseShort(backOffSequenceCommonRatioInput));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Invalid Backoff Sequence Common Ratio: " + backOffSequenceCommonRatioInput);
            }

            // The max backoff value is parsed as a long so the full range a UInt32 can hold is
            // accepted; a value too large even for long fails parsing and is reported.
            UInt32 maxBackOffTimeInSeconds;
            try {
                maxBackOffTimeInSeconds = new UInt32(Long.parseLong(maxBackOffTimeInput));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Invalid Max Backoff Time In Seconds: " + maxBackOffTimeInput);
            }

            UInt8 maxReDeliveryAttemps;
            try {
                maxReDeliveryAttemps = new UInt8(Short.parseShort(maxReDeliveryInput));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Invalid Max Re-Delivery Attempts: " + maxReDeliveryInput);
            }
            // Write order sets the wire order of the fields, so swapping these lines would change
            // the payload layout.
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(firstBackOffTimeInSeconds.getBytes());
                os.write(backOffSequenceCommonRatio.getBytes());
                os.write(maxBackOffTimeInSeconds.getBytes());
                os.write(maxReDeliveryAttemps.getBytes());
                return os.toByteArray();
            } catch (IOException ex) {
                LOG.debug("", ex);
            }
            return new byte[0];
        }

        @Override
        public String getName() {
            return CardNames.ENABLE_WWAH_APP_EVENT_RETRY_PANEL.name();
        }
    }

    public class DisableWWAHAppEventRetryAlgorithmCommand extends CommandReceived {

        public DisableWWAHAppEventRetryAlgorithmCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_APP_EVENT_RETRY_ALGORITHM.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class RequestTimeCommand extends CommandReceived {

        public RequestTimeCommand() {
            super(WWAHCluster.CommandReceivedEnum.REQUEST_TIME.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Reads five decimal fields into UInt16 values and concatenates them in the order fast rejoin
     * timeout, duration between rejoins, first backoff, max backoff time and max iterations.
     */
    public class EnableWWAHRejoinAlgorithmnCommand extends CommandReceived {

        public EnableWWAHRejoinAlgorithmnCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_REJOIN_ALGORITHM.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                UInt16 fastRejoinTimeoutInSeconds = new UInt16();
                UInt16 durationBetweenEachRejoinInSeconds = new UInt16();
                UInt16 fastRejoinFirstBackOffInSeconds = new UInt16();
                UInt16 maxBackOffTimeInSeconds = new UInt16();
                UInt16 maxBackOffIterations = new UInt16();

                // Integer.parseInt failures and any range error from UInt16.setValue both arrive
                // as IllegalArgumentException and become a message naming the offending field and
                // its text.
                try {
                    fastRejoinTimeoutInSeconds.setValue(Integer.parseInt(fastRejoinTimeTextField.getText()));
                } catch (IllegalArgumentException ex) {
                    throw new InvalidInputException("Invalid Fast Rejoin Timeout: " + fastRejoinTimeTextField.getText());
                }
                try {
                    durationBetweenEachRejoinInSeconds.setValue(Integer.parseInt(durationBetweenEachRejoinTextField.getText()));
                } catch (IllegalArgumentException ex) {
                    throw new InvalidInputException("Invalid Duration Between Each Rejoin Value: " + durationBetweenEachRejoinTextField.getText());
                }
                try {
                    fastRejoinFirstBackOffInSeconds.setValue(Integer.parseInt(fastRejoinFirstBackOffTextField.getText()));
                } catch (IllegalArgumentException ex) {
                    throw new InvalidInputException("Invalid Fast Rejoin First Backoff Value: " + fastRejoinFirstBackOffTextField.getText());
                }

                try {
                    maxBackOffTimeInSeconds.setValue(Integer.parseInt(maxBackOffTimeWWAHRejoinTextField.getText()));
                } catch (IllegalArgumentException ex) {
                    throw new InvalidInputException("Invalid Max Backoff Time Value: " + maxBackOffTimeWWAHRejoinTextField.getText());
                }

                try {
                    maxBackOffIterations.setValue(Integer.parseInt(maxBackOffIterationsTextfield.getText()));
                } catch (IllegalArgumentException ex) {
                    throw new InvalidInputException("Invalid Max BackOff Iterations: " + maxBackOffIterationsTextfield.getText());
                }

                // Write order fixes the payload layout; each value occupies its UInt16 encoding
                // back to back.
                bos.write(fastRejoinTimeoutInSeconds.getBytes());
                bos.write(durationBetweenEachRejoinInSeconds.getBytes());
                bos.write(fastRejoinFirstBackOffInSeconds.getBytes());
                bos.write(maxBackOffTimeInSeconds.getBytes());
                bos.write(maxBackOffIterations.getBytes());

                // Any IOException from the stream writes is rewrapped below as
                // InvalidInputException, so the Send handler reports it like an input error.
                return bos.toByteArray();
            } catch (IOException ex) {
                throw new InvalidInputException(ex);
            }
        }

        @Override
        public String getName() {
            return CardNames.ENABLE_WWAH_REJOIN_ALGORITHMN_PANEL.name();
        }
    }

    public class DisableWWAHRejoinAlgorithmnCommand extends CommandReceived {

        public DisableWWAHRejoinAlgorithmnCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_REJOIN_ALGORITHM.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Sends a one-byte payload holding the selected enrollment mode's value, taken from the combo
     * box whose model the constructor filled.
     */
    public class SetIASZoneEnrollmentMethodCommand extends CommandReceived {

        public SetIASZoneEnrollmentMethodCommand() {
            super(WWAHCluster.CommandReceivedEnum.SET_IAS_ZONE_ENROLLMENT_METHOD.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            byte[] payload = new byte[1];
            WWAHCluster.IASZoneEnrollmentModeEnum enrollmentModeEnum = (WWAHCluster.IASZoneEnrollmentModeEnum) setIASZoneEnrollmentComboBox.getSelectedItem();
            // getSelectedItem is non-null because the model preselects its first mode; the byte is
            // whatever getValue returns for that mode.
            payload[0] = enrollmentModeEnum.getValue();
            return payload;
        }

        @Override
        public String getName() {
            return CardNames.SET_IAS_ZONE_ENROLLMENT_METHOD_PANEL.name();
        }
    }

    public class ClearBindingTableCommand extends CommandReceived {

        public ClearBindingTableCommand() {
            super(WWAHCluster.CommandReceivedEnum.CLEAR_BINDING_TABLE.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Sends the check-in interval as a UInt16 parsed from decimal text; for example "300" becomes
     * the UInt16 value 300.
     */
    public class EnablePeriodicRouterCheckInsCommand extends CommandReceived {

        public EnablePeriodicRouterCheckInsCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_PERIODIC_ROUTER_CHECK_INS.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {
            UInt16 checkInInterval = new UInt16();
            String input = enablePeriodRouterCheckInIntervalTextField.getText();
            try {
                checkInInterval.setValue(Integer.parseInt(input));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Invalid Check In Interval: " + input);
            }
            return checkInInterval.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.ENABLE_PERIODIC_ROUTER_CHECK_IN_PANEL.name();
        }
    }

    public class DisablePeriodicRouterCheckInsCommand extends CommandReceived {

        public DisablePeriodicRouterCheckInsCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_PERIODIC_ROUTER_CHECK_INS.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Sends the wait time as a single UInt8 parsed from decimal text; empty or non-numeric text is
     * reported with the text quoted.
     */
    public class SetMacPollCCAWaitTimeCommand extends CommandReceived {

        public SetMacPollCCAWaitTimeCommand() {
            super(WWAHCluster.CommandReceivedEnum.SET_MAC_POLL_CCA_WAIT_TIME.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {
            UInt8 waitTime = new UInt8();
            try {
                waitTime.setValue(Short.parseShort(waitTimeTextField.getText()));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Invalid Wait Time Value: " + waitTimeTextField.getText());
            }
            return waitTime.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.SET_MAC_POOL_CCA_WAIT_WAIT_TIME_PANEL.name();
        }
    }

    /**
     * Sends a channel byte followed by a two-byte PAN ID; the channel is either the fixed
     * any-channel byte or a decimal number from 11 to 26.
     */
    public class SetPendingNetworkUpdateCommand extends CommandReceived {

        /**
         * Inclusive channel bounds, matching the range shown on the card's label.
         */
        private final int MIN_CHANNEL = 11;
        private final int MAX_CHANNEL = 26;

        public SetPendingNetworkUpdateCommand() {
            super(WWAHCluster.CommandReceivedEnum.SET_PENDING_NETWORK_UPDATE.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {
            UInt8 channel = new UInt8();
            UInt16 panID = new UInt16();

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // With Any Channel ticked, the channel text is never read and the byte 0xFF is
                // sent in its place.
                if (setPendingNetworkAnyChannelCheckBox.isSelected()) {
                    channel.setBytes(new byte[]{(byte) 0xFF});
                } else {
                    try {
                        // The channel is decimal text. For example "15" is accepted, while "27" is
                        // stored in the UInt8 first and then rejected by the range check before
                        // any bytes are written.
                        short val = Short.parseShort(setPendingNetworkUpdateTextField.getText());
                        channel.setValue(val);
                        if (val < MIN_CHANNEL || val > MAX_CHANNEL) {
                            throw new InvalidInputException("Invalid Channel: " + val
                                    + ". Channel must be between " + MIN_CHANNEL + " and " + MAX_CHANNEL);
                        }
                    } catch (IllegalArgumentException ex) {
                        throw new InvalidInputException("Invalid Channel : " + setPendingNetworkUpdateTextField.getText());
                    }
                }

                // The PAN ID must be exactly four hex characters because the literal 2 is a byte
                // count; for example "1A2B" passes.
                String input = setPendingNetworkPanIDTextField.getText();
                if (!isValidInput(input, 2)) {
                    throw new InvalidInputException("Invalid PAN ID: " + input + ". Value Must Be Between (0x0000 - 0xFFFE)");
                }
                panID.setBytes(SerialUtil.hexStringToMSBByteArray(input));
                // The channel is written before the PAN ID, so the payload is the channel encoding
                // followed by the two PAN ID bytes.
                bos.write(channel.getBytes());
                bos.write(panID.getBytes());
                return bos.toByteArray();
            } catch (IOException ex) {
                throw new InvalidInputException(ex);
            }
        }

        @Override
        public String getName() {
            return CardNames.SET_PENDING_NETWORK_UPDATE_PANEL.name();
        }
    }

    /**
     * Encodes the shared cluster list the same way as the APS link key authorization commands, on
     * the same cluster-list card.
     */
    public class RequireAPSACKOnUnicastCommand extends CommandReceived {

        public RequireAPSACKOnUnicastCommand() {
            super(WWAHCluster.CommandReceivedEnum.REQUIRE_APS_ACKS_ON_UNICAST.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            int size = clusterJList.getModel().getSize();
            List<ClusterID> clusterIDList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                clusterIDList.add((ClusterID) clusterJList.getModel().getElementAt(i));
            }
            if (clusterIDList.isEmpty()) {
                /* An empty cluster list is sent as a zero-length array. */
                return new byte[]{0x00};
            }
            ZigBeeArray<ClusterID> zigBeeArray = new ZigBeeArray<>(ClusterID.class, 1, clusterIDList);
            return zigBeeArray.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.CLUSTER_LIST_PANEL.name();
        }
    }

    public class RemoveAPSACKOnUnicastRequirementCommand extends CommandReceived {

        public RemoveAPSACKOnUnicastRequirementCommand() {
            super(WWAHCluster.CommandReceivedEnum.REMOVE_APS_ACKS_ON_UNICAST_REQUIREMENT.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class APSACKRequirementQueryCommand extends CommandReceived {

        public APSACKRequirementQueryCommand() {
            super(WWAHCluster.CommandReceivedEnum.APS_ACK_REQUIREMENT_QUERY.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Sends one debug report ID typed as exactly two hex characters; for example "0A" gives the
     * single payload byte 0x0A.
     */
    public class DebugReportQueryCommand extends CommandReceived {

        public DebugReportQueryCommand() {
            super(WWAHCluster.CommandReceivedEnum.DEBUG_REPORT_QUERY.getCommandID());
        }

        @Override
        public byte[] getPayload() throws InvalidInputException {
            UInt8 reportID = new UInt8();
            String input = debugReportIDTextField.getText();
            if (!isValidInput(input, 1)) {
                throw new InvalidInputException("Invalid Debug ReportID: " + input);
            }

            // The field is read again here, after validation; the result is the same text that was
            // just checked.
            reportID.setBytes(SerialUtil.hexStringToMSBByteArray(debugReportIDTextField.getText()));
            return reportID.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.DEBUG_REPORT_QUERY_COMMAND_PANEL.name();
        }
    }

    /**
     * Sends a single Boolean: true when the standard beacons button is selected, false when
     * enhanced is. initComponents preselects standard, and the two buttons share a ButtonGroup.
     */
    public class SurveryBeaconsCommand extends CommandReceived {

        public SurveryBeaconsCommand() {
            super(WWAHCluster.CommandReceivedEnum.SURVEY_BEACONS.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            // The type is fully qualified because the simple name Boolean would resolve to
            // java.lang.Boolean, which has no setValue or getBytes.
            com.telnoren.serial.types.Boolean standardBeacon = new com.telnoren.serial.types.Boolean();
            if (standardBeaconRadioButton.isSelected()) {
                standardBeacon.setValue(true);
            } else if (enhancedBeaconRadioButton.isSelected()) {
                standardBeacon.setValue(false);
            }
            return standardBeacon.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.SURVEY_BEACONS_COMMAND_PANEL.name();
        }
    }

    /**
     * Empty payload on the no-arguments card; only the command ID tells the target what to do.
     */
    public class DisableOTADowngradesCommand extends CommandReceived {

        public DisableOTADowngradesCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_OTA_DOWNGRADES.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class DisableMGMTLeaveWithoutRejoinCommand extends CommandReceived {

        public DisableMGMTLeaveWithoutRejoinCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_MGMT_LEAVE_WITHOUT_REJOIN.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class DisableTouchlinkInterpanMessageSupportCommand extends CommandReceived {

        public DisableTouchlinkInterpanMessageSupportCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_TOUCHLINK_INTERPAN_MESSAGE_SUPPORT.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Enable and disable pairs like this differ only in the command ID taken from their enum
     * value; both send an empty payload.
     */
    public class EnableWWAHParentClassificationCommand extends CommandReceived {

        public EnableWWAHParentClassificationCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_PARENT_CLASSIFICATION.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class DisableWWAHParentClassificationCommand extends CommandReceived {

        public DisableWWAHParentClassificationCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_PARENT_CLASSIFICATION.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class EnableTCSecurityOnNetworkKeyRotationCommand extends CommandReceived {

        public EnableTCSecurityOnNetworkKeyRotationCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_TC_SECURITY_ON_NETWORK_KEY_ROTATION.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class EnableWWAHBadParentRecoveryCommand extends CommandReceived {

        public EnableWWAHBadParentRecoveryCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_WWAH_BAD_PARENT_RECOVERY.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class DisableWWAHBadParentRecoveryCommand extends CommandReceived {

        public DisableWWAHBadParentRecoveryCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_WWAH_BAD_PARENT_RECOVERY.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Configuration mode on and off are separate command IDs with empty payloads rather than one
     * command with a flag byte.
     */
    public class EnableConfigurationModeCommand extends CommandReceived {

        public EnableConfigurationModeCommand() {
            super(WWAHCluster.CommandReceivedEnum.ENABLE_CONFIGURATION_MODE.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    public class DisableConfigurationModeCommand extends CommandReceived {

        public DisableConfigurationModeCommand() {
            super(WWAHCluster.CommandReceivedEnum.DISABLE_CONFIGURATION_MODE.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Sends the shared cluster list like the other three cluster-list commands.
     */
    public class UseTrustCenterForClusterServerCommand extends CommandReceived {

        public UseTrustCenterForClusterServerCommand() {
            super(WWAHCluster.CommandReceivedEnum.USE_TRUST_CENTER_FOR_CLUSTER_SERVER.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            int size = clusterJList.getModel().getSize();
            List<ClusterID> clusterIDList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                clusterIDList.add((ClusterID) clusterJList.getModel().getElementAt(i));
            }
            if (clusterIDList.isEmpty()) {
                /* An empty cluster list is sent as a zero-length array. */
                return new byte[]{0x00};
            }
            ZigBeeArray<ClusterID> zigBeeArray = new ZigBeeArray<>(ClusterID.class, 1, clusterIDList);
            return zigBeeArray.getBytes();
        }

        @Override
        public String getName() {
            return CardNames.CLUSTER_LIST_PANEL.name();
        }
    }

    /**
     * The query carries no payload; its response comes back through
     * onTrustCenterForClusterServerQuery.
     */
    public class TrustCenterForClusterServerQueryCommand extends CommandReceived {

        public TrustCenterForClusterServerQueryCommand() {
            super(WWAHCluster.CommandReceivedEnum.TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY.getCommandID());
        }

        @Override
        public byte[] getPayload() {
            return new byte[0];
        }
    }

    /**
     * Response View Classes *
     */
    public abstract class ResponseView {

        /**
         * Returns the multi-line text shown in the response text area when this entry is selected.
         */
        abstract public String getString();
    }

    /**
     * Formats a received request frame: its bytes in hex, its message time, then the subclass's
     * decoded fields from parseCommand.
     */
    private abstract class CommandsReceivedView extends ResponseView {

        private final WWAHCluster.CommandReceivedEnum commandsReceivedEnum;
        private final RHASendZCLUnicast unicast;

        /**
         * Keeps the command enum for the Request: heading that WWAHRequestResponse prints, and the
         * frame for the hex and date lines.
         */
        protected CommandsReceivedView(WWAHCommandReceived commandReceived) {
            this.commandsReceivedEnum = commandReceived.getCommandReceivedEnum();
            this.unicast = commandReceived.getFrame();
        }

        public WWAHCluster.CommandReceivedEnum getCommandReceivedEnum() {
            return commandsReceivedEnum;
        }

        @Override
        public String getString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Frame: ").append(SerialUtil.toHexString(unicast.getBytes())).append("\n");
            sb.append("Date: ").append(unicast.getMessageTime().toString()).append("\n");
            sb.append(parseCommand());
            sb.append("\n");
            return sb.toString();
        }

        /**
         * Returns the decoded payload text that getString appends after the frame and date lines.
         */
        public abstract String parseCommand();
    }

    /* class that represents a received apsLinkKeyAuthorizationQuery request */
    private class APSLinkKeyAuthorizationView extends CommandsReceivedView {

        /**
         * The query is kept in its own field because parseCommand needs its cluster ID accessor,
         * which the base class does not hold.
         */
        private final APSLinkKeyAuthorizationQuery query;

        public APSLinkKeyAuthorizationView(APSLinkKeyAuthorizationQuery query) {
            super(query);
            this.query = query;
        }

        @Override
        public String parseCommand() {
            return "ClusterID: 0x" + SerialUtil.toHexString(query.getClusterID().getBytes(), false, true);
        }
    }

    private class APSAckEnablementQueryView extends CommandsReceivedView {

        private final APSACKEnablementQueryRequest request;

        public APSAckEnablementQueryView(APSACKEnablementQueryRequest commandReceived) {
            super(commandReceived);
            this.request = commandReceived;
        }

        @Override
        public String parseCommand() {
            // The request carries no fields, so a fixed No Payload line stands in for decoded
            // content.
            return "No Payload\n";
        }
    }

    private class DebugReportQueryView extends CommandsReceivedView {

        private final DebugReportQuery reportQuery;

        public DebugReportQueryView(DebugReportQuery query) {
            super(query);
            this.reportQuery = query;
        }

        @Override
        public String parseCommand() {
            UInt8 reportID = reportQuery.getDebugReportID();
            // Prints the report ID in decimal and as two hex digits. For ID 10 this gives "Debug
            // ReportID: 10 (0x0A)". %02X on a byte prints it unsigned, so a byte of -2 shows as
            // FE.
            return "Debug ReportID: " + reportID.getValue() + String.format(" (0x%02X)", reportID.getBytes()[0]) + "\n";
        }
    }

    private class SurveyBeaconsView extends CommandsReceivedView {

        private final SurveyBeaconsRequest request;

        public SurveyBeaconsView(SurveyBeaconsRequest request) {
            super(request);
            this.request = request;
        }

        /**
         * Prints the raw Boolean and its first byte, then a plain sentence choosing standard or
         * enhanced from getValue.
         */
        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            com.telnoren.serial.types.Boolean isStandardBeacon = request.isStandardBeacon();
            sb.append("Standard Beacons: ").append(isStandardBeacon.toString())
                    .append(String.format("(0x%02X)", isStandardBeacon.getBytes()[0]));
            sb.append("\n");
            if (isStandardBeacon.getValue()) {
                sb.append("Device To Perform Standard Beacons");
            } else {
                sb.append("Device To Perform Enhance Beacons");
            }
            sb.append("\n");
            return sb.toString();
        }
    }

    private class TrustCenterForServerQueryView extends CommandsReceivedView {

        private final TrustCenterForClusterServerQuery query;

        public TrustCenterForServerQueryView(TrustCenterForClusterServerQuery query) {
            super(query);
            this.query = query;
        }

        @Override
        public String parseCommand() {
            return "No Payload\n";
        }
    }

    /**
     * Combines a received request view and the response view into one list entry, printing a
     * Request section followed by a Response section.
     */
    private class WWAHRequestResponse extends ResponseView {

        private final CommandsReceivedView request;
        private final CommandsGeneratedCommands response;

        public WWAHRequestResponse(CommandsReceivedView request, CommandsGeneratedCommands response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public String getString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Request: ").append(request.getCommandReceivedEnum().name()).append("\n");
            sb.append(request.getString());
            sb.append("\n");

            sb.append("Response: ").append(response.commandsGeneratedEnum.name()).append(" \n");
            sb.append(response.getString());
            return sb.toString();
        }

        /**
         * The list cell shows this toString, so a paired entry is labeled with the response's
         * generated-command name, the same label a response-only entry shows.
         */
        @Override
        public String toString() {
            return response.getCommandsGeneratedEnum().name();
        }
    }

    /* Generated Commands Classes */

    public abstract class CommandsGeneratedCommands extends ResponseView {

        /**
         * Each subclass passes its generated-command enum and the received frame up here;
         * getString and toString depend only on these two plus parseCommand.
         */
        protected WWAHCluster.CommandsGeneratedEnum commandsGeneratedEnum;
        protected RHAZCLResponseReceived frame;

        protected CommandsGeneratedCommands(WWAHCluster.CommandsGeneratedEnum commandsGeneratedEnum, RHAZCLResponseReceived response) {
            this.commandsGeneratedEnum = commandsGeneratedEnum;
            this.frame = response;
        }

        public WWAHCluster.CommandsGeneratedEnum getCommandsGeneratedEnum() {
            return commandsGeneratedEnum;
        }

        /**
         * Returns just the frame's bytes as hex, the same text getString prints on its Frame line.
         */
        public String deserializeFrameToString() {
            return SerialUtil.toHexString(frame.getBytes());
        }

        /**
         * Unlike received-request views, this prints no date line, only the frame hex and the
         * decoded fields.
         */
        @Override
        public String getString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Frame: ").append(SerialUtil.toHexString(frame.getBytes()));
            sb.append("\n");
            sb.append(parseCommand());
            sb.append("\n");
            return sb.toString();
        }

        protected abstract String parseCommand();

        /**
         * Used as the list cell label, so every entry is identified by its generated-command enum
         * name.
         */
        @Override
        public String toString() {
            return commandsGeneratedEnum.name();
        }
    }

    /**
     * Shows the cluster ID the response refers to and whether link key authorization is enabled
     * for it.
     */
    public class APSLinkKeyAuthorizationQueryResponseCommand extends CommandsGeneratedCommands {

        private final APSLinkKeyAuthorizationQueryResponse response;

        public APSLinkKeyAuthorizationQueryResponseCommand(APSLinkKeyAuthorizationQueryResponse response) {
            super(WWAHCluster.CommandsGeneratedEnum.APS_LINK_KEY_AUTHORIZATION_QUERY_RESPONSE, response.getFrame());
            this.response = response;
        }

        @Override
        protected String parseCommand() {
            StringBuilder sb = new StringBuilder();
            sb.append("ClusterID: 0x").append(SerialUtil.toHexString(response.getClusterID().getBytes(), false, true));
            sb.append("\n");
            // The Boolean status is printed as Enabled or Disabled, followed by its raw first byte
            // in hex.
            sb.append("APS Link Key Authorization Status: ").append(response.getAPSLinkKeyAuthorizationStatus().getValue() ? "Enabled" : "Disabled")
                    .append(String.format(" (0x%02X)", response.getAPSLinkKeyAuthorizationStatus().getBytes()[0]));
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * Decodes the powering-off notification's reason, manufacturer ID and additional reason value.
     */
    public class PoweringOffNotificationCommand extends CommandsGeneratedCommands {

        private final PoweringOffNotification notification;

        public PoweringOffNotificationCommand(PoweringOffNotification notification) {
            super(WWAHCluster.CommandsGeneratedEnum.POWERING_OFF_NOTIFICATION, notification.getFrame());
            this.notification = notification;
        }

        @Override
        protected String parseCommand() {
            StringBuilder sb = new StringBuilder();
            // The reason byte may match no known enum value; then the Optional is empty and the
            // raw value is printed as Unknown Reason instead.
            Optional<WWAHCluster.PowerNotificationReason> reasonEnum = notification.getPowerNotificationReasonEnum();
            sb.append("Power Notification Reason: ");
            if (reasonEnum.isPresent()) {
                WWAHCluster.PowerNotificationReason reason = reasonEnum.get();
                sb.append(reason.name()).append(String.format(" (0x%02X)", reason.getValue()));
            } else {
                sb.append(String.format("Unknown Reason (0x%02X)", notification.getPowerNotificationReason().getValue()));
            }
            sb.append("\n");
            sb.append("ManufacturerID: ").append(notification.getManufacturerID().getValue())
                    .append(" (0x").append(SerialUtil.toHexString(notification.getManufacturerID().getBytes(), false, true)).append(")");
            sb.append("\n");
            sb.append("Reason: ").append(notification.getReason().getValue());
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * Same layout as the powering-off view, applied to the powering-on notification.
     */
    public class PoweringOnNotificationCommand extends CommandsGeneratedCommands {

        private final PoweringOnNotification notification;

        public PoweringOnNotificationCommand(PoweringOnNotification notification) {
            super(WWAHCluster.CommandsGeneratedEnum.POWERING_ON_NOTIFICATION, notification.getFrame());
            this.notification = notification;
        }

        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            Optional<WWAHCluster.PowerNotificationReason> reasonEnum = notification.getPowerNotificationReasonEnum();
            sb.append("Power Notification Reason: ");
            if (reasonEnum.isPresent()) {
                WWAHCluster.PowerNotificationReason reason = reasonEnum.get();
                sb.append(reason.name()).append(String.format(" (0x%02X)", reason.getValue()));
            } else {
                sb.append(String.format("Unknown Reason (0x%02X)", notification.getPowerNotificationReason().getValue()));
            }
            sb.append("\n");
            sb.append("ManufacturerID: ").append(notification.getManufacturerID().getValue())
                    .append(" (0x").append(SerialUtil.toHexString(notification.getManufacturerID().getBytes(), false, true)).append(")");
            sb.append("\n");
            sb.append("Reason: ").append(notification.getReason().getValue());
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * Prints the device's EUI64 and its new short address in decimal and hex.
     */
    public class ShortAddressChangeCommand extends CommandsGeneratedCommands {

        private final ShortAddressChange change;

        public ShortAddressChangeCommand(ShortAddressChange change) {
            super(WWAHCluster.CommandsGeneratedEnum.SHORT_ADDRESS_CHANGE, change.getFrame());
            this.change = change;
        }

        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            sb.append("EUI64: ").append(change.getDeviceEUI64().toString());
            sb.append("\n");
            sb.append("Device Short: ").append(change.getDeviceShort().getValue())
                    .append(" (0x").append(SerialUtil.toHexString(change.getDeviceShort().getBytes(), false, true)).append(")");
            return sb.toString();
        }
    }

    /**
     * Prints how many clusters are exempt, then one line per exempt cluster ID.
     */
    public class APSACKEnablementQueryResponseCommand extends CommandsGeneratedCommands {

        private final APSACKEnablementQueryResponse response;

        public APSACKEnablementQueryResponseCommand(APSACKEnablementQueryResponse response) {
            super(WWAHCluster.CommandsGeneratedEnum.APS_ACK_ENABLEMENT_QUERY_RESPONSE, response.getFrame());
            this.response = response;
        }

        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            List<ClusterID> clusterIDList = response.getExemptClusters().getValue();
            sb.append("Number Of Exempt Clusters: ").append(clusterIDList.size()).append("\n");
            clusterIDList.forEach((clusterID) -> {
                sb.append("ClusterID: ").append(SerialUtil.toHexString(clusterID.getBytes(), false, true));
                sb.append(" (0x").append(SerialUtil.toHexString(clusterID.getBytes(), false, true)).append(")");
                sb.append("\n");
            });
            return sb.toString();
        }
    }

    /**
     * Prints the four UInt32 power fields in decimal and hex.
     */
    public class PowerDescriptorChangeCommand extends CommandsGeneratedCommands {

        private final PowerDescriptorChange change;

        public PowerDescriptorChangeCommand(PowerDescriptorChange change) {
            super(WWAHCluster.CommandsGeneratedEnum.POWER_DESCRIPTOR_CHANGE, change.getFrame());
            this.change = change;
        }

        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            UInt32 currentPowerMode = change.getCurrentPowerMode();
            UInt32 availablePowerSources = change.getAvailablePowerSources();
            UInt32 currentPowerSource = change.getCurrentPowerSource();
            UInt32 currentPowerSourceLevel = change.getCurrentPowerSourceLevel();

            // The spaces that toHexString puts between bytes are removed so each value reads as
            // one hex number after the 0x prefix.
            String message = "Current Power Mode: " + currentPowerMode.getValue() + " (0x" + SerialUtil.toHexString(currentPowerMode.getBytes()).replace(" ", "") + ")\n";
            sb.append(message);
            message = "Available Power Sources: " + availablePowerSources.getValue() + " (0x" + SerialUtil.toHexString(availablePowerSources.getBytes()).replace(" ", "") + ")\n";
            sb.append(message);
            message = "Current Power Source: " + currentPowerSource.getValue() + " (0x" + SerialUtil.toHexString(currentPowerSource.getBytes()).replace(" ", "") + ")\n";
            sb.append(message);
            message = "Current Power Source Level: " + currentPowerSourceLevel.getValue() + " (0x" + SerialUtil.toHexString(currentPowerSourceLevel.getBytes()).replace(" ", "") + ")\n";
            sb.append(message);
            return sb.toString();
        }
    }

    /**
     * Prints the new report's ID and size in decimal, each followed by its hex bytes.
     */
    public class NewDebugReportNotificationCommand extends CommandsGeneratedCommands {

        private final NewDebugReportNotification notification;

        public NewDebugReportNotificationCommand(NewDebugReportNotification notification) {
            super(WWAHCluster.CommandsGeneratedEnum.NEW_DEBUG_REPORT_NOTIFICATION, notification.getFrame());
            this.notification = notification;
        }

        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            UInt8 debugReportID = notification.getDebugReportID();
            UInt32 sizeOfReport = notification.getSizeOfReport();
            sb.append("Debug ReportID: ").append(debugReportID.getValue()).append(" (0x").append(SerialUtil.toHexString(debugReportID.getBytes(), false, true)).append(")\n");
            sb.append("Size of Report: ").append(sizeOfReport.getValue()).append(" (0x").append(SerialUtil.toHexString(sizeOfReport.getBytes(), false, true)).append(")\n");
            return sb.toString();
        }
    }

    /**
     * Prints the report ID, then the report data twice: once as text, once as raw hex bytes.
     */
    public class DebugReportQueryResponseCommand extends CommandsGeneratedCommands {

        private final DebugReportQueryResponse response;

        public DebugReportQueryResponseCommand(DebugReportQueryResponse response) {
            super(WWAHCluster.CommandsGeneratedEnum.DEBUG_REPORT_QUERY_RESPONSE, response.getFrame());
            this.response = response;
        }

        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            UInt8 debugReportID = response.getDebugReportID();
            byte[] data = response.getReportData().getValue();
            // A CharacterString is rebuilt from the report data's encoded bytes so the same
            // content can be printed as text through its getValue.
            CharacterString reportData = new CharacterString();
            reportData.setBytes(response.getReportData().getBytes());
            sb.append("Debug ReportID: ").append(debugReportID.getValue()).append(" (0x").append(SerialUtil.toHexString(debugReportID.getBytes(), false, true)).append(")\n");
            sb.append("Report Data: ").append(reportData.getValue());
            sb.append("\nReport Data Bytes: ").append(SerialUtil.toHexString(data));

            return sb.toString();
        }
    }

    public class TrustCenterForClusterServerQueryResponseCommand extends CommandsGeneratedCommands {

        private final TrustCenterForClusterServerQueryResponse response;

        public TrustCenterForClusterServerQueryResponseCommand(TrustCenterForClusterServerQueryResponse response) {
            super(WWAHCluster.CommandsGeneratedEnum.TRUST_CENTER_FOR_CLUSTER_SERVER_QUERY_RESPONSE, response.getFrame());
            this.response = response;
        }

        /**
         * Prints the number of clusters in the response array and then one hex cluster ID per
         * line.
         */
        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            ZigBeeArray<ClusterID> clusterIDArr = response.getClusters();
            List<ClusterID> clusterIDs = clusterIDArr.getValue();
            sb.append("Number of clusters: ").append(clusterIDs.size()).append(" \n");
            for (ClusterID clusterID : clusterIDs) {
                sb.append("ClusterID: 0x").append(SerialUtil.toHexString(clusterID.getBytes(), false, true));
                sb.append("\n");
            }
            return sb.toString();
        }
    }

    public class SurveyBeaconsResponseCommand extends CommandsGeneratedCommands {

        private final SurveyBeaconsResponse response;

        public SurveyBeaconsResponseCommand(SurveyBeaconsResponse response) {
            super(WWAHCluster.CommandsGeneratedEnum.SURVEY_BEACON_RESPONSE, response.getFrame());
            this.response = response;
        }

        /**
         * Lists each surveyed beacon with its device short address, RSSI in decimal and hex, and
         * classification mask.
         */
        @Override
        public String parseCommand() {
            StringBuilder sb = new StringBuilder();
            List<WWAHCluster.SurveyBeacon> surveyBeaconsList = response.getSurveyBeacons();
            sb.append("Number Of Survey Beacons: ").append(surveyBeaconsList.size()).append("\n");
            for (int i = 0; i < surveyBeaconsList.size(); i++) {
                WWAHCluster.SurveyBeacon beacon = surveyBeaconsList.get(i);
                // Beacon numbering starts at 1 for display, while the list index starts at 0.
                sb.append("Beacon #").append(i + 1).append("\n");
                sb.append("DeviceShort: 0x").append(SerialUtil.toHexString(beacon.getDeviceShort().getBytes(), false, true));
                sb.append("\n");
                sb.append("RSSI: ").append(beacon.getRSSI().getValue()).append(String.format(" (0x%02X)", beacon.getRSSI().getBytes()[0]))
                        .append("\n");
                // A mask byte with no matching enum value gives an empty Optional, and the raw
                // first byte is printed as Unknown Classification Mask.
                Optional<WWAHCluster.ClassificationMaskEnum> classificationMask = beacon.getClassificationMaskEnum();
                if (classificationMask.isPresent()) {
                    sb.append("Classification Mask: ").append(classificationMask.get().name())
                            .append(String.format("(0x%02X)", classificationMask.get().getValue()));
                } else {
                    sb.append("Classification Mask: Unknown Classification Mask ").append(String.format("(0x%02X)", beacon.getClassificationMask().getBytes()[0]));
                }
                sb.append("\n\n");
            }
            return sb.toString();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created first, then configured and placed with GridBagConstraints.
        // The payload cards built here are not placed in this method; the constructor adds them to
        // commandPanel's CardLayout afterwards.
        debugReportQueryPanel = new javax.swing.JPanel();
        debugReportIDLabel = new javax.swing.JLabel();
        debugReportIDTextField = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        addClusterPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        addClusterTextField = new javax.swing.JTextField();
        clusterListScrollPane = new javax.swing.JScrollPane();
        clusterJList = new javax.swing.JList<>();
        clusterAddButton = new javax.swing.JButton();
        clusterRemoveButton = new javax.swing.JButton();
        clusterPanelFiller = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        clusterListLabel = new javax.swing.JLabel();
        noPayloadPanel = new javax.swing.JPanel();
        noArgumentRequireLabel = new javax.swing.JLabel();
        apsLinkKeyAuthorizationQueryPanel = new javax.swing.JPanel();
        apsLinkKeyClusterIdLabel = new javax.swing.JLabel();
        apsLinkKeyAuthorizationQueryTextField = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        enableWWAHAppEventRetryAlgorithmPanel = new javax.swing.JPanel();
        firstBackOffTimeLabel = new javax.swing.JLabel();
        backOffSequenceCommonRatioLabel = new javax.swing.JLabel();
        maxBackOffTimeLabel = new javax.swing.JLabel();
        maxReDeliveryAttempLabel = new javax.swing.JLabel();
        firstBackOffTimeTextField = new javax.swing.JTextField();
        backOffSequenceCommonRatioTextField = new javax.swing.JTextField();
        maxRedeliveryAttemptTextField = new javax.swing.JTextField();
        maxBackOffTimeTextField = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        maxRedeliveryAttemptSuffixLabel = new javax.swing.JLabel();
        enableWWAHRejoinPanel = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        label14 = new javax.swing.JLabel();
        jLabel20 = new javax.swing.JLabel();
        fastRejoinTimeTextField = new javax.swing.JTextField();
        durationBetweenEachRejoinTextField = new javax.swing.JTextField();
        maxBackOffTimeWWAHRejoinTextField = new javax.swing.JTextField();
        fastRejoinFirstBackOffTextField = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        jLabel22 = new javax.swing.JLabel();
        jLabel23 = new javax.swing.JLabel();
        jLabel24 = new javax.swing.JLabel();
        jLabel25 = new javax.swing.JLabel();
        maxBackOffIterationsTextfield = new javax.swing.JTextField();
        jLabel26 = new javax.swing.JLabel();
        setIASZOneEnrollmentPanel = new javax.swing.JPanel();
        setIASZoneEnrollmentComboBox = new javax.swing.JComboBox<>();
        jLabel27 = new javax.swing.JLabel();
        enablePeriodicRouterCheckInPanel = new javax.swing.JPanel();
        jLabel28 = new javax.swing.JLabel();
        enablePeriodRouterCheckInIntervalTextField = new javax.swing.JTextField();
        jLabel29 = new javax.swing.JLabel();
        setMACPollCCAWaitTimeCommandPanel = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        waitTimeTextField = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        setPendingNetworkUpdatePanel = new javax.swing.JPanel();
        jLabel30 = new javax.swing.JLabel();
        jLabel31 = new javax.swing.JLabel();
        setPendingNetworkAnyChannelCheckBox = new javax.swing.JCheckBox();
        setPendingNetworkPanIDTextField = new javax.swing.JTextField();
        setPendingNetworkUpdateTextField = new javax.swing.JTextField();
        setPendingNetworkHexLabel = new javax.swing.JLabel();
        surveyBeaconPanel = new javax.swing.JPanel();
        standardBeaconRadioButton = new javax.swing.JRadioButton();
        enhancedBeaconRadioButton = new javax.swing.JRadioButton();
        surveryBeaconButtonGroup = new javax.swing.ButtonGroup();
        commandReceivedPanel = new javax.swing.JPanel();
        commandsTitledPanel = new org.jdesktop.swingx.JXTitledPanel();
        commandBodyPanel = new javax.swing.JPanel();
        commandComboBox = new javax.swing.JComboBox<>();
        instructionLabel = new javax.swing.JLabel();
        messageDetailsTitlePanel = new org.jdesktop.swingx.JXTitledPanel();
        messageDetailsPanel = new javax.swing.JPanel();
        deviceNodeIDLabel = new javax.swing.JLabel();
        deviceNodeIDHexLabel = new javax.swing.JLabel();
        deviceTextField = new javax.swing.JTextField();
        deviceEndpointLabel = new javax.swing.JLabel();
        deviceEndpointHexLabel = new javax.swing.JLabel();
        deviceEndpointTextField = new javax.swing.JTextField();
        localEndpointIDLabel = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        localEndpointIDTextField = new javax.swing.JTextField();
        deviceNodeIDIndicatorLabel = new javax.swing.JLabel();
        deviceEndpointHexIndicatorLabel = new javax.swing.JLabel();
        localEndpointHexIndicatorLabel = new javax.swing.JLabel();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
        optionsTitlePanel = new org.jdesktop.swingx.JXTitledPanel();
        optionsPanel = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        manufacturerCodeLabel = new javax.swing.JLabel();
        customSequenceNumberCheckBox = new javax.swing.JCheckBox();
        jLabel8 = new javax.swing.JLabel();
        customSequenceNumberTextField = new javax.swing.JTextField();
        manufacturerCodeTextField = new javax.swing.JTextField();
        disableDefaultResponseCheckBox = new javax.swing.JCheckBox();
        receiveZCLResponseCheckBox = new javax.swing.JCheckBox();
        receiveAPSAckCheckbox = new javax.swing.JCheckBox();
        manufactuerCodeHexLabel = new javax.swing.JLabel();
        manufacturerCodeIndicatorLabel = new javax.swing.JLabel();
        customSequenceNumberIndicatorLabel = new javax.swing.JLabel();
        customSequenceNumCodeLabel = new javax.swing.JLabel();
        filler4 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        commandPayloadTitlePanel = new org.jdesktop.swingx.JXTitledPanel();
        sendButton = new javax.swing.JButton();
        commandPanel = new javax.swing.JPanel();
        responseTitlePanel = new org.jdesktop.swingx.JXTitledPanel();
        responsePanel = new javax.swing.JPanel();
        responseSplitPane = new javax.swing.JSplitPane();
        responseAreaTextPanel = new javax.swing.JPanel();
        commandResponseScrollPane = new javax.swing.JScrollPane();
        commandsResponseTextArea = new javax.swing.JTextArea();
        responseListPanel = new javax.swing.JPanel();
        commandGeneratedScrollPane = new javax.swing.JScrollPane();
        commandsGeneratedList = new javax.swing.JList<>();
        clearResponsesButton = new javax.swing.JButton();

        // Debug report query card: label, 0x prefix label and the two-character report ID field in
        // one row.
        debugReportQueryPanel.setName("debugReportQueryPanel"); // NOI18N
        debugReportQueryPanel.setLayout(new java.awt.GridBagLayout());

        debugReportIDLabel.setText("Debug Report ID");
        debugReportIDLabel.setName("debugReportIDLabel"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        debugReportQueryPanel.add(debugReportIDLabel, gridBagConstraints);

        debugReportIDTextField.setPreferredSize(new java.awt.Dimension(50, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        debugReportQueryPanel.add(debugReportIDTextField, gridBagConstraints);

        jLabel7.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        debugReportQueryPanel.add(jLabel7, gridBagConstraints);

        // Cluster list card: the Add and Remove buttons on the left, the hex input in the middle,
        // and the list spanning three rows to its right.
        addClusterPanel.setLayout(new java.awt.GridBagLayout());

        jLabel2.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        addClusterPanel.add(jLabel2, gridBagConstraints);

        addClusterTextField.setPreferredSize(new java.awt.Dimension(50, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        addClusterPanel.add(addClusterTextField, gridBagConstraints);

        // Single selection means Remove always acts on one cluster at a time.
        clusterJList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        clusterListScrollPane.setViewportView(clusterJList);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        addClusterPanel.add(clusterListScrollPane, gridBagConstraints);

        clusterAddButton.setText("Add Cluster");
        // Add reads addClusterTextField and appends to the shared list model after validating
        // length and rejecting duplicates.
        clusterAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clusterAddButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        addClusterPanel.add(clusterAddButton, gridBagConstraints);

        clusterRemoveButton.setText("Remove Cluster");
        clusterRemoveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clusterRemoveButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        addClusterPanel.add(clusterRemoveButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        addClusterPanel.add(clusterPanelFiller, gridBagConstraints);

        clusterListLabel.setText("Cluster List");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        addClusterPanel.add(clusterListLabel, gridBagConstraints);

        addClusterPanel.getAccessibleContext().setAccessibleName("addClusterPanel"); // NOI18N

        // No-arguments card, shown for every command that keeps the default getName.
        noPayloadPanel.setLayout(new java.awt.GridBagLayout());

        noArgumentRequireLabel.setText("No Arguments Required");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        noPayloadPanel.add(noArgumentRequireLabel, gridBagConstraints);

        apsLinkKeyAuthorizationQueryPanel.setLayout(new java.awt.GridBagLayout());

        apsLinkKeyClusterIdLabel.setText("ClusterID");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 14);
        apsLinkKeyAuthorizationQueryPanel.add(apsLinkKeyClusterIdLabel, gridBagConstraints);

        apsLinkKeyAuthorizationQueryTextField.setPreferredSize(new java.awt.Dimension(50, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        apsLinkKeyAuthorizationQueryPanel.add(apsLinkKeyAuthorizationQueryTextField, gridBagConstraints);

        jLabel10.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        apsLinkKeyAuthorizationQueryPanel.add(jLabel10, gridBagConstraints);

        // Retry algorithm card: four labeled fields in rows 0 to 3, each with a unit label after
        // it; the fields are read as decimal by its payload builder.
        enableWWAHAppEventRetryAlgorithmPanel.setLayout(new java.awt.GridBagLayout());

        firstBackOffTimeLabel.setText("First Backoff Time");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHAppEventRetryAlgorithmPanel.add(firstBackOffTimeLabel, gridBagConstraints);

        backOffSequenceCommonRatioLabel.setText("Backoff Sequence Common Ratio");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHAppEventRetryAlgorithmPanel.add(backOffSequenceCommonRatioLabel, gridBagConstraints);

        maxBackOffTimeLabel.setText("Max BackoffTime");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHAppEventRetryAlgorithmPanel.add(maxBackOffTimeLabel, gridBagConstraints);

        maxReDeliveryAttempLabel.setText("Max Re-Delivery Attempt");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHAppEventRetryAlgorithmPanel.add(maxReDeliveryAttempLabel, gridBagConstraints);

        firstBackOffTimeTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        enableWWAHAppEventRetryAlgorithmPanel.add(firstBackOffTimeTextField, new java.awt.GridBagConstraints());

        backOffSequenceCommonRatioTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        enableWWAHAppEventRetryAlgorithmPanel.add(backOffSequenceCommonRatioTextField, gridBagConstraints);

        maxRedeliveryAttemptTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        enableWWAHAppEventRetryAlgorithmPanel.add(maxRedeliveryAttemptTextField, gridBagConstraints);

        maxBackOffTimeTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        enableWWAHAppEventRetryAlgorithmPanel.add(maxBackOffTimeTextField, gridBagConstraints);

        jLabel14.setText("seconds");
        enableWWAHAppEventRetryAlgorithmPanel.add(jLabel14, new java.awt.GridBagConstraints());

        jLabel15.setText("seconds");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        enableWWAHAppEventRetryAlgorithmPanel.add(jLabel15, gridBagConstraints);

        jLabel16.setText("seconds");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        enableWWAHAppEventRetryAlgorithmPanel.add(jLabel16, gridBagConstraints);

        maxRedeliveryAttemptSuffixLabel.setText("attempts");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        enableWWAHAppEventRetryAlgorithmPanel.add(maxRedeliveryAttemptSuffixLabel, gridBagConstraints);

        // Rejoin algorithm card: five labeled decimal fields in rows 0 to 4, read in row order by
        // EnableWWAHRejoinAlgorithmnCommand.
        enableWWAHRejoinPanel.setLayout(new java.awt.GridBagLayout());

        jLabel18.setText("Fast Rejoin Timeout");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHRejoinPanel.add(jLabel18, gridBagConstraints);

        jLabel19.setText("Duration Between Each Rejoin");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHRejoinPanel.add(jLabel19, gridBagConstraints);

        label14.setText("Fast Rejoin First Backoff");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHRejoinPanel.add(label14, gridBagConstraints);

        jLabel20.setText("Max BackOff Time");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHRejoinPanel.add(jLabel20, gridBagConstraints);

        fastRejoinTimeTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        enableWWAHRejoinPanel.add(fastRejoinTimeTextField, new java.awt.GridBagConstraints());

        durationBetweenEachRejoinTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        enableWWAHRejoinPanel.add(durationBetweenEachRejoinTextField, gridBagConstraints);

        maxBackOffTimeWWAHRejoinTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        enableWWAHRejoinPanel.add(maxBackOffTimeWWAHRejoinTextField, gridBagConstraints);

        fastRejoinFirstBackOffTextField.setPreferredSize(new java.awt.Dimension(70, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        enableWWAHRejoinPanel.add(fastRejoinFirstBackOffTextField, gridBagConstraints);

        jLabel21.setText("s");
        enableWWAHRejoinPanel.add(jLabel21, new java.awt.GridBagConstraints());

        jLabel22.setText("s");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        enableWWAHRejoinPanel.add(jLabel22, gridBagConstraints);

        jLabel23.setText("s");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        enableWWAHRejoinPanel.add(jLabel23, gridBagConstraints);

        jLabel24.setText("s");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        enableWWAHRejoinPanel.add(jLabel24, gridBagConstraints);

        jLabel25.setText("Max Backoff Iterations");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enableWWAHRejoinPanel.add(jLabel25, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        enableWWAHRejoinPanel.add(maxBackOffIterationsTextfield, gridBagConstraints);

        jLabel26.setText("s");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        enableWWAHRejoinPanel.add(jLabel26, gridBagConstraints);

        // Enrollment mode card holding a single combo box.
        setIASZOneEnrollmentPanel.setLayout(new java.awt.GridBagLayout());

        // The null selection set here applies to the empty model created with the combo box; the
        // constructor later installs a model that preselects its first mode.
        setIASZoneEnrollmentComboBox.setSelectedItem(null);
        setIASZoneEnrollmentComboBox.setMinimumSize(new java.awt.Dimension(200, 26));
        setIASZoneEnrollmentComboBox.setPreferredSize(new java.awt.Dimension(200, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        setIASZOneEnrollmentPanel.add(setIASZoneEnrollmentComboBox, gridBagConstraints);

        jLabel27.setText("Enrollment Mode");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 11);
        setIASZOneEnrollmentPanel.add(jLabel27, gridBagConstraints);

        enablePeriodicRouterCheckInPanel.setLayout(new java.awt.GridBagLayout());

        jLabel28.setText("Check-In Interval");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        enablePeriodicRouterCheckInPanel.add(jLabel28, gridBagConstraints);

        enablePeriodRouterCheckInIntervalTextField.setPreferredSize(new java.awt.Dimension(70, 27));
        enablePeriodicRouterCheckInPanel.add(enablePeriodRouterCheckInIntervalTextField, new java.awt.GridBagConstraints());

        jLabel29.setText("s");
        enablePeriodicRouterCheckInPanel.add(jLabel29, new java.awt.GridBagConstraints());

        setMACPollCCAWaitTimeCommandPanel.setLayout(new java.awt.GridBagLayout());

        jLabel11.setText("Wait Time");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        setMACPollCCAWaitTimeCommandPanel.add(jLabel11, gridBagConstraints);

        waitTimeTextField.setMinimumSize(new java.awt.Dimension(80, 27));
        waitTimeTextField.setPreferredSize(new java.awt.Dimension(80, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        setMACPollCCAWaitTimeCommandPanel.add(waitTimeTextField, gridBagConstraints);

        jLabel9.setText("seconds");
        setMACPollCCAWaitTimeCommandPanel.add(jLabel9, new java.awt.GridBagConstraints());

        // Pending network update card: channel field with the Any Channel checkbox in row 0, and
        // the hex PAN ID field in row 1.
        setPendingNetworkUpdatePanel.setLayout(new java.awt.GridBagLayout());

        jLabel30.setText(" Channel (11 - 26)");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        setPendingNetworkUpdatePanel.add(jLabel30, gridBagConstraints);

        jLabel31.setText("PanID");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 12);
        setPendingNetworkUpdatePanel.add(jLabel31, gridBagConstraints);

        setPendingNetworkAnyChannelCheckBox.setText("Any Channel");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        setPendingNetworkUpdatePanel.add(setPendingNetworkAnyChannelCheckBox, gridBagConstraints);

        setPendingNetworkPanIDTextField.setMinimumSize(new java.awt.Dimension(150, 27));
        setPendingNetworkPanIDTextField.setPreferredSize(new java.awt.Dimension(80, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 0);
        setPendingNetworkUpdatePanel.add(setPendingNetworkPanIDTextField, gridBagConstraints);

        setPendingNetworkUpdateTextField.setMinimumSize(new java.awt.Dimension(70, 27));
        setPendingNetworkUpdateTextField.setPreferredSize(new java.awt.Dimension(80, 27));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        setPendingNetworkUpdatePanel.add(setPendingNetworkUpdateTextField, gridBagConstraints);

        setPendingNetworkHexLabel.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 0);
        setPendingNetworkUpdatePanel.add(setPendingNetworkHexLabel, gridBagConstraints);

        // Survey beacons card with two radio buttons in one ButtonGroup, so exactly one stays
        // selected.
        surveyBeaconPanel.setLayout(new java.awt.GridBagLayout());

        surveryBeaconButtonGroup.add(standardBeaconRadioButton);
        // Standard is preselected, so the survey payload is true until the user picks enhanced.
        standardBeaconRadioButton.setSelected(true);
        standardBeaconRadioButton.setText("Perform Survery Of Standard Beacons");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        surveyBeaconPanel.add(standardBeaconRadioButton, gridBagConstraints);

        surveryBeaconButtonGroup.add(enhancedBeaconRadioButton);
        enhancedBeaconRadioButton.setText("Perform Survery Of Enhanced Beacons");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        surveyBeaconPanel.add(enhancedBeaconRadioButton, gridBagConstraints);

        // From here on the top-level layout is built; everything sits inside commandReceivedPanel,
        // which fills this panel.
        setBackground(new java.awt.Color(167, 169, 172));
        setLayout(new java.awt.GridBagLayout());

        commandReceivedPanel.setBackground(new java.awt.Color(167, 169, 172));
        commandReceivedPanel.setLayout(new java.awt.GridBagLayout());

        commandsTitledPanel.setTitle("Commands");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder1 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder1.setShadowSize(7);
        commandsTitledPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0), dropShadowBorder1));
        commandsTitledPanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        commandBodyPanel.setLayout(new java.awt.GridBagLayout());

        // As with the enrollment combo box, this null selection is replaced when the constructor
        // installs the enum-backed model.
        commandComboBox.setSelectedItem(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        commandBodyPanel.add(commandComboBox, gridBagConstraints);

        instructionLabel.setText("Select A WWAHu Command To Perform");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 12, 0);
        commandBodyPanel.add(instructionLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        commandsTitledPanel.getContentContainer().add(commandBodyPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        commandReceivedPanel.add(commandsTitledPanel, gridBagConstraints);

        // Address section holding the destination node ID, destination endpoint and local endpoint
        // fields, each followed by its hex indicator label.
        messageDetailsTitlePanel.setTitle("Address");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder2 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder2.setShadowSize(7);
        messageDetailsTitlePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0), dropShadowBorder2));
        messageDetailsTitlePanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        messageDetailsPanel.setLayout(new java.awt.GridBagLayout());

        deviceNodeIDLabel.setText("Device NodeID:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        messageDetailsPanel.add(deviceNodeIDLabel, gridBagConstraints);
        deviceNodeIDLabel.getAccessibleContext().setAccessibleName("deviceNodeIDLabel"); // NOI18N
        deviceNodeIDLabel.getAccessibleContext().setAccessibleDescription("");

        deviceNodeIDHexLabel.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        messageDetailsPanel.add(deviceNodeIDHexLabel, gridBagConstraints);

        deviceTextField.setMinimumSize(new java.awt.Dimension(50, 24));
        deviceTextField.setPreferredSize(new java.awt.Dimension(50, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        messageDetailsPanel.add(deviceTextField, gridBagConstraints);
        deviceTextField.getAccessibleContext().setAccessibleName("deviceTextField"); // NOI18N

        deviceEndpointLabel.setText("Device EndpointID:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        messageDetailsPanel.add(deviceEndpointLabel, gridBagConstraints);

        deviceEndpointHexLabel.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        messageDetailsPanel.add(deviceEndpointHexLabel, gridBagConstraints);

        deviceEndpointTextField.setMinimumSize(new java.awt.Dimension(30, 24));
        deviceEndpointTextField.setPreferredSize(new java.awt.Dimension(30, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        messageDetailsPanel.add(deviceEndpointTextField, gridBagConstraints);
        deviceEndpointTextField.getAccessibleContext().setAccessibleName("deviceEndpointTextField"); // NOI18N

        localEndpointIDLabel.setText("Local EndpointID:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        messageDetailsPanel.add(localEndpointIDLabel, gridBagConstraints);

        jLabel3.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        messageDetailsPanel.add(jLabel3, gridBagConstraints);

        localEndpointIDTextField.setMinimumSize(new java.awt.Dimension(30, 24));
        localEndpointIDTextField.setPreferredSize(new java.awt.Dimension(30, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        messageDetailsPanel.add(localEndpointIDTextField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        messageDetailsPanel.add(deviceNodeIDIndicatorLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        messageDetailsPanel.add(deviceEndpointHexIndicatorLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        messageDetailsPanel.add(localEndpointHexIndicatorLabel, gridBagConstraints);

        // The fillers in column 3 absorb spare width so the address fields keep their preferred
        // sizes.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 70;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        messageDetailsPanel.add(filler1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        messageDetailsPanel.add(filler2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        messageDetailsTitlePanel.getContentContainer().add(messageDetailsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        commandReceivedPanel.add(messageDetailsTitlePanel, gridBagConstraints);
        messageDetailsTitlePanel.getAccessibleContext().setAccessibleName("");

        // Options section: manufacturer code, Disable Default Response, custom sequence number and
        // the two receive checkboxes, whose states feed getManufacturerCode, getFrameControl and
        // getResponseOptions.
        optionsTitlePanel.setTitle("Options");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder3 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder3.setShadowSize(7);
        optionsTitlePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0), dropShadowBorder3));
        optionsTitlePanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        optionsPanel.setLayout(new java.awt.GridBagLayout());

        jLabel4.setText("Custom Sequence Number");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        optionsPanel.add(jLabel4, gridBagConstraints);

        jLabel5.setText("Receive APS Ack");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        optionsPanel.add(jLabel5, gridBagConstraints);

        jLabel6.setText("Receive ZCL Response");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        optionsPanel.add(jLabel6, gridBagConstraints);

        manufacturerCodeLabel.setText("Manufacturer Code:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        optionsPanel.add(manufacturerCodeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        optionsPanel.add(customSequenceNumberCheckBox, gridBagConstraints);

        jLabel8.setText("Disable Default Response:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        optionsPanel.add(jLabel8, gridBagConstraints);

        // Starts disabled; the constructor's checkbox listener enables and shows it together with
        // its labels.
        customSequenceNumberTextField.setEnabled(false);
        customSequenceNumberTextField.setPreferredSize(new java.awt.Dimension(30, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        optionsPanel.add(customSequenceNumberTextField, gridBagConstraints);

        manufacturerCodeTextField.setMinimumSize(new java.awt.Dimension(50, 24));
        manufacturerCodeTextField.setPreferredSize(new java.awt.Dimension(50, 24));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        optionsPanel.add(manufacturerCodeTextField, gridBagConstraints);

        // Ticked by default, so unless the user clears it, getFrameControl sets the disable
        // default response index on every frame.
        disableDefaultResponseCheckBox.setSelected(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        optionsPanel.add(disableDefaultResponseCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        optionsPanel.add(receiveZCLResponseCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        optionsPanel.add(receiveAPSAckCheckbox, gridBagConstraints);

        manufactuerCodeHexLabel.setText("0x");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        optionsPanel.add(manufactuerCodeHexLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        optionsPanel.add(manufacturerCodeIndicatorLabel, gridBagConstraints);

        customSequenceNumberIndicatorLabel.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        optionsPanel.add(customSequenceNumberIndicatorLabel, gridBagConstraints);

        customSequenceNumCodeLabel.setText("Code: 0x");
        customSequenceNumCodeLabel.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        optionsPanel.add(customSequenceNumCodeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 80;
        gridBagConstraints.weightx = 1.0;
        optionsPanel.add(filler4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        optionsTitlePanel.getContentContainer().add(optionsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        commandReceivedPanel.add(optionsTitlePanel, gridBagConstraints);

        commandPayloadTitlePanel.setTitle("Payload");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder4 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder4.setShadowSize(7);
        commandPayloadTitlePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0), dropShadowBorder4));
        commandPayloadTitlePanel.getContentContainer().setLayout(new java.awt.GridBagLayout());

        // The Send button is the only path to sendButtonActionPerformed, which validates every
        // field and hands the unicast to the presenter.
        sendButton.setText("Send Command");
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 12, 12);
        commandPayloadTitlePanel.getContentContainer().add(sendButton, gridBagConstraints);

        // The combo box listener casts this layout to CardLayout, so it must stay a CardLayout.
        commandPanel.setLayout(new java.awt.CardLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        commandPayloadTitlePanel.getContentContainer().add(commandPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        commandReceivedPanel.add(commandPayloadTitlePanel, gridBagConstraints);

        // Responses section: the received-entry list with the Clear button on the left, and the
        // selected entry's text on the right of a split pane.
        responseTitlePanel.setTitle("Responses");
        org.jdesktop.swingx.border.DropShadowBorder dropShadowBorder5 = new org.jdesktop.swingx.border.DropShadowBorder();
        dropShadowBorder5.setShadowSize(7);
        responseTitlePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0), dropShadowBorder5));
        responseTitlePanel.setMinimumSize(new java.awt.Dimension(600, 67));
        responseTitlePanel.getContentContainer().setLayout(new java.awt.GridLayout(1, 0));

        responsePanel.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(0, 0, 0)));
        responsePanel.setMinimumSize(new java.awt.Dimension(400, 36));
        responsePanel.setLayout(new java.awt.GridLayout(1, 0));

        responseSplitPane.setBackground(CustomColours.DeviceManagementPanelBackground.getColor());
        responseSplitPane.setDividerSize(12);
        responseSplitPane.setBorder(null);
        responseSplitPane.setForeground(CustomColours.DeviceManagementPanelBackground.getColor());

        responseAreaTextPanel.setLayout(new java.awt.GridBagLayout());

        commandResponseScrollPane.setBorder(null);

        commandsResponseTextArea.setColumns(20);
        commandsResponseTextArea.setRows(5);
        commandsResponseTextArea.setName("commandsResponseTextArea"); // NOI18N
        commandResponseScrollPane.setViewportView(commandsResponseTextArea);
        commandsResponseTextArea.getAccessibleContext().setAccessibleName("commandsResponseTextArea"); // NOI18N

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        responseAreaTextPanel.add(commandResponseScrollPane, gridBagConstraints);

        // The text area filled by the list selection listener goes on the right side of the split
        // pane.
        responseSplitPane.setRightComponent(responseAreaTextPanel);

        responseListPanel.setLayout(new java.awt.GridBagLayout());

        commandGeneratedScrollPane.setBorder(null);

        commandsGeneratedList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        commandGeneratedScrollPane.setViewportView(commandsGeneratedList);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        responseListPanel.add(commandGeneratedScrollPane, gridBagConstraints);

        // Clear empties the response list model and blanks the text area, discarding every entry
        // added by the WWAHView callbacks.
        clearResponsesButton.setText("Clear Responses");
        clearResponsesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearResponsesButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        responseListPanel.add(clearResponsesButton, gridBagConstraints);

        responseSplitPane.setLeftComponent(responseListPanel);

        responsePanel.add(responseSplitPane);

        responseTitlePanel.getContentContainer().add(responsePanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        commandReceivedPanel.add(responseTitlePanel, gridBagConstraints);
        responseTitlePanel.getAccessibleContext().setAccessibleName("responseTitlePanel");
        responseTitlePanel.getAccessibleContext().setAccessibleDescription("");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(7, 7, 0, 0);
        add(commandReceivedPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Validates the typed cluster ID as exactly twice ClusterID.getMinLength hex characters before
     * adding it to the shared list; failures show a dialog and leave the list unchanged.
     */
    private void clusterAddButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clusterAddButtonActionPerformed
        String input = addClusterTextField.getText();
        ClusterID clusterID = new ClusterID();
        if (!isValidInput(input, clusterID.getMinLength())) {
            addClusterTextField.requestFocusInWindow();
            JOptionPane.showMessageDialog(this, "Please Input A ClusterID (0x0000 - 0xFFFE)", "Input Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // Parsed as hex and masked to 16 bits; for example "00A1" becomes 161.
            clusterID.setValue(Integer.parseInt(input, 16) & 0x0000FFFF);
            DefaultListModel<ClusterID> listModel = (DefaultListModel<ClusterID>) clusterJList.getModel();
            // Duplicate detection uses the list model's contains, which relies on ClusterID
            // equality; a duplicate is reported and not added.
            if (listModel.contains(clusterID)) {
                JOptionPane.showMessageDialog(this, "Duplicate ClusterID", "Input Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            listModel.addElement(clusterID);
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_clusterAddButtonActionPerformed

    /**
     * Reads fields in a fixed order: local endpoint, destination node, destination endpoint,
     * payload, then manufacturer code and custom sequence number. The first invalid one stops the
     * send with its own message. Only InvalidInputException is caught here.
     */
    private void sendButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sendButtonActionPerformed
        try {
            UInt8 localEndpointID = getLocalEndpointID();
            NodeId destinationNodeID = getDestinationNodeID();
            UInt8 destinationEndpointID = getDestinationEndpointID();
            // Every command is sent on this one fixed cluster ID; only the command ID and payload
            // vary with the selection.
            ClusterID wwahCluster = new ClusterID();
            wwahCluster.setValue(0x0000FC57);
            WWAHCluster.CommandReceivedEnum commandReceivedEnum = (WWAHCluster.CommandReceivedEnum) commandComboBox.getSelectedItem();
            CommandReceived commandReceived = commandMap.get(commandReceivedEnum);
            // getPayload runs here first, so payload input errors are raised before any unicast
            // field is set; the payload bytes are also written to standard error in hex.
            System.err.println("payload: " + SerialUtil.toHexString(commandReceived.getPayload()));

            RHASendZCLUnicast unicast = new RHASendZCLUnicast();
            unicast.setDestinationNodeID(destinationNodeID);
            unicast.setDestinationEndpoint(destinationEndpointID);
            unicast.setLocalEndpoint(localEndpointID);
            // Options and frame control are rebuilt from the checkboxes on every send, so changing
            // a box affects only later sends.
            unicast.setOptions(getResponseOptions());
            unicast.setClusterID(wwahCluster);
            unicast.setEncryptionLevel(getEncryptionLevel());
            unicast.setFrameControl(getFrameControl());
            unicast.setManufacturerCode(getManufacturerCode());
            // The transaction sequence number is set only when the custom box is ticked; otherwise
            // the unicast keeps whatever value RHASendZCLUnicast starts with.
            if (customSequenceNumberCheckBox.isSelected()) {
                unicast.setTransactionSequenceNumber(getCustomSequenceNumber());
            }
            unicast.setCommandID(commandReceived.commandIDToUInt8());
            OctetString os = new OctetString();
            // getPayload is called again and re-reads the fields, so the bytes sent are built
            // fresh from the current form state.
            os.setValue(commandReceived.getPayload());
            unicast.setPayload(os);
            presenter.sendMessage(unicast);
        } catch (InvalidInputException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Input Error", JOptionPane.ERROR_MESSAGE);
            LOG.debug(ex.getMessage());
            if (ex.getCause() != null) {
                LOG.trace("", ex.getCause());
            }
        }
    }//GEN-LAST:event_sendButtonActionPerformed

    /**
     * Removes the selected cluster from the shared list used by the four cluster-list commands.
     */
    private void clusterRemoveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clusterRemoveButtonActionPerformed
        Object value = clusterJList.getSelectedValue();
        if (value == null) {
            JOptionPane.showMessageDialog(this, "Please Select A Cluster To Remove", "Error", JOptionPane.ERROR_MESSAGE);
        }

        ClusterID clusterID = (ClusterID) value;
        DefaultListModel<ClusterID> listModel = (DefaultListModel<ClusterID>) clusterJList.getModel();
        listModel.removeElement(clusterID);
    }//GEN-LAST:event_clusterRemoveButtonActionPerformed
    //GEN-FIRST:event_clearResponsesButtonActionPerformed
    private void clearResponsesButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The cast matches the DefaultListModel installed in the constructor; clearing it also
        // clears the list selection.
        DefaultListModel<ResponseView> model = (DefaultListModel<ResponseView>) commandsGeneratedList.getModel();
        model.clear();
        commandsResponseTextArea.setText("");
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel addClusterPanel;
    private javax.swing.JTextField addClusterTextField;
    private javax.swing.JPanel apsLinkKeyAuthorizationQueryPanel;
    private javax.swing.JTextField apsLinkKeyAuthorizationQueryTextField;
    private javax.swing.JLabel apsLinkKeyClusterIdLabel;
    private javax.swing.JLabel backOffSequenceCommonRatioLabel;
    private javax.swing.JTextField backOffSequenceCommonRatioTextField;
    private javax.swing.JButton clearResponsesButton;
    private javax.swing.JButton clusterAddButton;
    /**
     * Declared as a raw JList, which is why code reading it casts elements to ClusterID and the
     * model to DefaultListModel.
     */
    private javax.swing.JList clusterJList;
    private javax.swing.JLabel clusterListLabel;
    private javax.swing.JScrollPane clusterListScrollPane;
    private javax.swing.Box.Filler clusterPanelFiller;
    private javax.swing.JButton clusterRemoveButton;
    private javax.swing.JPanel commandBodyPanel;
    /**
     * Raw type here as well; the constructor installs a model of CommandReceivedEnum values and
     * readers cast the selected item back.
     */
    private javax.swing.JComboBox commandComboBox;
    private javax.swing.JScrollPane commandGeneratedScrollPane;
    private javax.swing.JPanel commandPanel;
    private org.jdesktop.swingx.JXTitledPanel commandPayloadTitlePanel;
    private javax.swing.JPanel commandReceivedPanel;
    private javax.swing.JScrollPane commandResponseScrollPane;
    /**
     * Holds ResponseView entries from the WWAHView callbacks; its raw type is why getSelectedValue
     * is cast back to ResponseView.
     */
    private javax.swing.JList commandsGeneratedList;
    private javax.swing.JTextArea commandsResponseTextArea;
    private org.jdesktop.swingx.JXTitledPanel commandsTitledPanel;
    private javax.swing.JLabel customSequenceNumCodeLabel;
    private javax.swing.JCheckBox customSequenceNumberCheckBox;
    private javax.swing.JLabel customSequenceNumberIndicatorLabel;
    private javax.swing.JTextField customSequenceNumberTextField;
    private javax.swing.JLabel debugReportIDLabel;
    private javax.swing.JTextField debugReportIDTextField;
    private javax.swing.JPanel debugReportQueryPanel;
    private javax.swing.JLabel deviceEndpointHexIndicatorLabel;
    private javax.swing.JLabel deviceEndpointHexLabel;
    private javax.swing.JLabel deviceEndpointLabel;
    private javax.swing.JTextField deviceEndpointTextField;
    private javax.swing.JLabel deviceNodeIDHexLabel;
    private javax.swing.JLabel deviceNodeIDIndicatorLabel;
    private javax.swing.JLabel deviceNodeIDLabel;
    private javax.swing.JTextField deviceTextField;
    private javax.swing.JCheckBox disableDefaultResponseCheckBox;
    private javax.swing.JTextField durationBetweenEachRejoinTextField;
    private javax.swing.JTextField enablePeriodRouterCheckInIntervalTextField;
    private javax.swing.JPanel enablePeriodicRouterCheckInPanel;
    private javax.swing.JPanel enableWWAHAppEventRetryAlgorithmPanel;
    private javax.swing.JPanel enableWWAHRejoinPanel;
    private javax.swing.JRadioButton enhancedBeaconRadioButton;
    private javax.swing.JTextField fastRejoinFirstBackOffTextField;
    private javax.swing.JTextField fastRejoinTimeTextField;
    private javax.swing.Box.Filler filler1;
    private javax.swing.Box.Filler filler2;
    private javax.swing.Box.Filler filler4;
    private javax.swing.JLabel firstBackOffTimeLabel;
    private javax.swing.JTextField firstBackOffTimeTextField;
    private javax.swing.JLabel instructionLabel;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel label14;
    private javax.swing.JLabel localEndpointHexIndicatorLabel;
    private javax.swing.JLabel localEndpointIDLabel;
    private javax.swing.JTextField localEndpointIDTextField;
    private javax.swing.JLabel manufactuerCodeHexLabel;
    private javax.swing.JLabel manufacturerCodeIndicatorLabel;
    private javax.swing.JLabel manufacturerCodeLabel;
    private javax.swing.JTextField manufacturerCodeTextField;
    private javax.swing.JTextField maxBackOffIterationsTextfield;
    private javax.swing.JLabel maxBackOffTimeLabel;
    private javax.swing.JTextField maxBackOffTimeTextField;
    private javax.swing.JTextField maxBackOffTimeWWAHRejoinTextField;
    private javax.swing.JLabel maxReDeliveryAttempLabel;
    private javax.swing.JLabel maxRedeliveryAttemptSuffixLabel;
    private javax.swing.JTextField maxRedeliveryAttemptTextField;
    private javax.swing.JPanel messageDetailsPanel;
    private org.jdesktop.swingx.JXTitledPanel messageDetailsTitlePanel;
    private javax.swing.JLabel noArgumentRequireLabel;
    private javax.swing.JPanel noPayloadPanel;
    private javax.swing.JPanel optionsPanel;
    private org.jdesktop.swingx.JXTitledPanel optionsTitlePanel;
    private javax.swing.JCheckBox receiveAPSAckCheckbox;
    private javax.swing.JCheckBox receiveZCLResponseCheckBox;
    private javax.swing.JPanel responseAreaTextPanel;
    private javax.swing.JPanel responseListPanel;
    private javax.swing.JPanel responsePanel;
    private javax.swing.JSplitPane responseSplitPane;
    private org.jdesktop.swingx.JXTitledPanel responseTitlePanel;
    private javax.swing.JButton sendButton;
    private javax.swing.JPanel setIASZOneEnrollmentPanel;
    /**
     * Raw type; SetIASZoneEnrollmentMethodCommand casts its selected item to
     * IASZoneEnrollmentModeEnum.
     */
    private javax.swing.JComboBox setIASZoneEnrollmentComboBox;
    private javax.swing.JPanel setMACPollCCAWaitTimeCommandPanel;
    private javax.swing.JCheckBox setPendingNetworkAnyChannelCheckBox;
    private javax.swing.JLabel setPendingNetworkHexLabel;
    private javax.swing.JTextField setPendingNetworkPanIDTextField;
    private javax.swing.JPanel setPendingNetworkUpdatePanel;
    private javax.swing.JTextField setPendingNetworkUpdateTextField;
    private javax.swing.JRadioButton standardBeaconRadioButton;
    /**
     * Groups the two survey radio buttons so selecting one clears the other.
     */
    private javax.swing.ButtonGroup surveryBeaconButtonGroup;
    private javax.swing.JPanel surveyBeaconPanel;
    private javax.swing.JTextField waitTimeTextField;
    // End of variables declaration//GEN-END:variables
}
