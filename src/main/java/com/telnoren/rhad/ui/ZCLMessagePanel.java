/*
 * Builds a Swing form for composing ZCL send frames of three transmission types (unicast,
 * multicast and broadcast) and sends the frame built from its fields through a DeviceConnection
 * when Send is pressed. The constructor creates and places every component, fills the
 * transmission-type combo with three ZCLMessageType objects, and wires listeners that switch the
 * CardLayout card and enable or disable the optional inputs. It then installs hex document filters
 * and indicator labels on the text fields. On Send, the selected ZCLMessageType's getFrame reads
 * the panel's fields directly, validates and converts each one, and assembles an RHA frame. The
 * first invalid field throws InvalidInputException, takes focus and is shown in an error dialog,
 * so nothing is sent; the shared frame-control, options, cluster, command, manufacturer, sequence
 * and payload parts come from the common base class, while each subclass adds its own addressing
 * fields.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.misc.HexDocumentFilter;
import com.telnoren.rhad.ui.misc.HexInputIndicator;
import com.telnoren.rhad.ui.misc.SequenceNumberListener;
import com.telnoren.rhad.zigbee.BroadcastAddress;
import com.telnoren.rhad.zigbee.TransmissionType;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class creates a form for submitting RHA ZCL messages. This form consists of a Message Details
 * Panel which will display the necessary text fields to construct the given ZCL message. The Frame
 * Control panel contains all the fields to set the RHA Frame Control.
 * The Options panel allows the user enable options associated with RHA. The payload panel allows a
 * user to input the appropriate payload for the given ZCL message.
 */

@SuppressWarnings("serial")
public class ZCLMessagePanel extends JPanel implements TopLevelPanelComponent {

    /**
     * Per-instance logger named after the runtime class. It records the cluster ID parse failure
     * at error level and every input error reported by the Send handler at debug level.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Every built frame is handed to this connection. It is assigned once in the constructor after
     * initComponents, and only the Send handler uses it.
     */
    private final DeviceConnection mDeviceConnection;

    /**
     * All components below are created and placed by initComponents. The ZCLMessageType classes
     * read them directly when Send is pressed, so the frame reflects whatever the fields hold at
     * that moment; no values are cached in between.
     */
    private JCheckBox apsBox;
    private JPanel broadCastPanel;
    private JComboBox broadcastAddressComboBox;
    private JLabel broadcastAddressLabel;
    private JLabel broadcastDestEndHexLabel;
    private JLabel broadcastDestEndpointIndicator;
    private JLabel broadcastDestEndpointLabel;
    private JTextField broadcastDestEndpointTextField;
    private JLabel broadcastRadiusHexLabel;
    private JLabel broadcastRadiusIndicator;
    private JLabel broadcastRadiusLabel;
    private JTextField broadcastRadiusTextField;
    private JLabel clusterIDHexLabel;
    private JLabel clusterIDLabel;
    private JTextField clusterIDTextField;
    private JLabel clusterVerifyLabel;
    private JLabel commandIDHexLabel;
    private JLabel commandIDLabel;
    private JLabel commandIDVerifyLabel;
    private JTextField commandText;
    private JLabel destAddressHexLabel;
    private JLabel destEndpointHexLabel;
    private JComboBox directionComboBox;
    private JLabel directionLabel;
    private JCheckBox disableDefaultResponseCheckBox;
    private JLabel disableDefaultResponseLabel;
    /**
     * Holds the two encryption radio buttons, so at most one is selected, and the network-only
     * button starts selected. getEncryptionLevel relies on this when it treats "network-only not
     * selected" as network plus APS.
     */
    private ButtonGroup encryptionButtonGroup;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private JPanel frameControlPanel;
    private JXTitledPanel frameControlTitlePanel;
    private JComboBox frameTypeComboBox;
    private JLabel frameTypeLabel;
    private JLabel groupIDIndicator;
    private JLabel instructionLabel;
    private JLabel localEndpointHexLabel;
    private JLabel localEndpointIndicatorLabel;
    private JLabel localEndpointLabel;
    private JTextField localEndpointText;
    private JCheckBox manuSpecificCheckBox;
    private JLabel manufacturerCodeHexLabel;
    private JLabel manufacturerCodeIndicator;
    private JLabel manufacturerCodeLabel;
    private JTextField manufacturerCodeTextField;
    private JLabel manufacturerSpecificLabel;
    /**
     * Uses a CardLayout with three cards named "unicast", "multicast" and "broadcast".
     * MessageTypeListener switches cards by those names, so they must stay equal to
     * ZCLMessageType.getName for each type.
     */
    private JPanel messageSpecificBodyPanel;
    private JPanel messageSpecificPanel;
    private JSeparator messageSpecificSeparator;
    private JXTitledPanel messageSpecificTitlePanel;
    private JPanel multiCastPanel;
    private JLabel multicastGroupIDLabel;
    private JTextField multicastGroupIDTextField;
    private JLabel multicastGroupdIDHexLabel;
    private JLabel multicastNonMemberRadiusHexLabel;
    private JLabel multicastNonMemberRadiusLabel;
    private JTextField multicastNonMemberRadiusTextField;
    private JLabel multicastRadiusHexLabel;
    private JLabel multicastRadiusIndicator;
    private JLabel multicastRadiusLabel;
    private JTextField multicastRadiusTextField;
    private JRadioButton networkApsRadioBtn;
    private JRadioButton networkEncryptionRadioBtn;
    private JLabel nonMemberRadiusIndicator;
    private JPanel optionsPanel;
    private JXTitledPanel optionsTitlePanel;
    private JLabel payloadInstruction;
    private JPanel payloadPanel;
    private JScrollPane payloadScrollPane;
    private JTextArea payloadText;
    private JXTitledPanel payloadTitlePanel;
    private JLabel receiveApsAckLabel;
    private JLabel receiveZCLResponseLabel;
    private JButton sendButton;
    private JLabel seqNumInputLabel;
    private JTextField seqNumTextField;
    private JLabel seqNumVerifyLabel;
    private JCheckBox seqNumberCheckBox;
    private JLabel seqNumberHexLabel;
    private JLabel seqNumberLabel;
    private JLabel transmissionTypeLabel;
    private JPanel transmissionTypePanel;
    private JPanel typePanel;
    private JPanel uniCastPanel;
    private JLabel unicastDestAddrIndicator;
    private JLabel unicastDestAddrLabel;
    private JTextField unicastDestAddrTextField;
    private JLabel unicastDestEndpointIndicator;
    private JLabel unicastDestEndpointLabel;
    private JTextField unicastDestEndpointText;
    private JCheckBox zclBox;
    /**
     * Holds the three ZCLMessageType instances. The selected item decides which getFrame builds
     * the frame on Send, and each item's toString supplies the text shown in the list.
     */
    private JComboBox zclMessageTypeComboBox;

    /**
     * initComponents must run first because every component field used below is null until it
     * creates them. The listeners are attached only after the combo models are set, so installing
     * the models triggers none of them.
     */
    public ZCLMessagePanel(DeviceConnection deviceConnection) {
        initComponents();
        // Assigned after the form is built; the layout code never touches the connection, and only
        // sendButtonActionPerformed uses it.
        mDeviceConnection = deviceConnection;

        // Add Message Types(Unicast, MultiCast, Broadcast) To Combo Box
        ZCLMessageType unicast = new UnicastMessageType(uniCastPanel);
        ZCLMessageType multicast = new MulticastMessageType(broadCastPanel);
        ZCLMessageType broadcast = new BroadcastMessageType(multiCastPanel);
        // DefaultComboBoxModel selects the first element added, so unicast starts selected. That
        // matches the unicast card, which is the first card added to the CardLayout and therefore
        // the one shown at start, so the combo and the visible card agree before any event fires.
        DefaultComboBoxModel<ZCLMessageType> comboBoxModel = new DefaultComboBoxModel<>();
        comboBoxModel.addElement(unicast);
        comboBoxModel.addElement(multicast);
        comboBoxModel.addElement(broadcast);
        zclMessageTypeComboBox.setModel(comboBoxModel);

        // Added after setModel, so the initial selection produces no card change. From then on
        // each user selection fires this listener to show the matching card.
        zclMessageTypeComboBox.addItemListener(new MessageTypeListener());

        // Set Combo Box Broadcast Address To The Possible Broadcast Addresses
        DefaultComboBoxModel<BroadcastAddress> broadcastModel = new DefaultComboBoxModel<>(BroadcastAddress.values());
        // One entry per BroadcastAddress constant, in declaration order.
        // BroadcastMessageType.getBroadcastAddress casts the selected item back to
        // BroadcastAddress, so this model must hold only values of that enum.
        broadcastAddressComboBox.setModel(broadcastModel);

        // Add Listener To Enable/Disable The Manufacturer Specific Components If Necessary
        manuSpecificCheckBox.addItemListener(new ManufacturerSpecificItemListener());
        // Add Listener To Enable/Disable The Custom Sequence Number Components If Necessary
        seqNumberCheckBox.addItemListener(new CustomSequenceNumberItemListener());

        // Add Indicators and Filters to Text Fields
        addInputFilters();
    }

    /**
     * Attaches a hex filter and live indicator to each fixed-length text field, a filter alone to
     * the payload area, and a separate valid/invalid pair to the sequence-number field. The
     * check-mark icon is loaded once and shared by every indicator.
     */
    private void addInputFilters() {
        // Resolved through the class loader, so the path is relative to the classpath root and the
        // image must be packaged under images/.
        URL imageLocation = getClass().getClassLoader().getResource("images/checkmark.png");
        // ImageIcon loads the image as it is constructed, so the icon is ready before any
        // indicator can display it.
        ImageIcon imageIcon = new ImageIcon(imageLocation);

        // Add Document Listener/Filter For Endpoint Fields
        int uint8Len = 2;
        // The length passed is 2 for single-byte fields (endpoints, command ID, radii) and 4 for
        // 16-bit fields. This matches isValidInput, which later requires two hex characters per
        // byte.
        addHexDocumentIndicator(localEndpointText, localEndpointIndicatorLabel, imageIcon, uint8Len);
        // Add Document Listener/Filter For Cluster ID Field
        int addressLength = 4;
        // Cluster ID, manufacturer code, unicast destination address and multicast group ID share
        // the 4-character length; every other indicated field uses 2.
        addHexDocumentIndicator(clusterIDTextField, clusterVerifyLabel, imageIcon, addressLength);
        // Add Document Listener/Filter For Command ID
        addHexDocumentIndicator(commandText, commandIDVerifyLabel, imageIcon, uint8Len);
        // Add Document Listener/Filter For Manufacturer Code
        addHexDocumentIndicator(manufacturerCodeTextField, manufacturerCodeIndicator, imageIcon, addressLength);
        // Add Document Listener/Filter For Unicast Destination Address
        addHexDocumentIndicator(unicastDestAddrTextField, unicastDestAddrIndicator, imageIcon, addressLength);
        // Add Document Listener/Filter For Unicast Destination Endpoint
        addHexDocumentIndicator(unicastDestEndpointText, unicastDestEndpointIndicator, imageIcon, uint8Len);
        // Add Document Listener/Filter For Multicast Group Address
        addHexDocumentIndicator(multicastGroupIDTextField, groupIDIndicator, imageIcon, addressLength);
        // Add Document Listener/Filter For Multicast Radius
        addHexDocumentIndicator(multicastRadiusTextField, multicastRadiusIndicator, imageIcon, uint8Len);
        // Add Document Listener/Filter For Multicast Non-Member Radius
        addHexDocumentIndicator(multicastNonMemberRadiusTextField, nonMemberRadiusIndicator, imageIcon, uint8Len);
        // Add Document Listener/Filter For Broadcast Destination Endpoint
        addHexDocumentIndicator(broadcastDestEndpointTextField, broadcastDestEndpointIndicator, imageIcon, uint8Len);
        // Add Document Listener/Filter For Broadcast Radius
        addHexDocumentIndicator(broadcastRadiusTextField, broadcastRadiusIndicator, imageIcon, uint8Len);
        // Add Document Filter For Payload Text Input
        addHexDocumentFilter(payloadText);

        // Add Document Filter/Listener For Sequence Number Input
        addSequenceNumberListener(imageIcon);
    }

    /**
     * One HexInputIndicator object is installed both as the document's filter and as a listener,
     * so the same object can screen each edit and also refresh the label next to the field. A
     * negative length is rejected before anything is attached; zero passes this check.
     */
    private void addHexDocumentIndicator(JTextField textBox, JLabel inputVerifier, ImageIcon verifyIcon, int length) {
        if (length < 0) {
            throw new IllegalArgumentException("Length must be greater than 0");
        }
        // The cast succeeds for the default JTextField document, since PlainDocument extends
        // AbstractDocument. A field given a document of another kind would throw
        // ClassCastException here.
        AbstractDocument abstractDocument = (AbstractDocument) textBox.getDocument();
        HexInputIndicator documentIndicator = new HexInputIndicator(length, inputVerifier, verifyIcon);
        // A document holds a single filter, so this replaces any filter set earlier, whereas
        // listeners accumulate. Calling this twice on one field would leave two listening
        // indicators but only the second filter.
        abstractDocument.setDocumentFilter(documentIndicator);
        abstractDocument.addDocumentListener(documentIndicator);
    }

    /**
     * The payload area gets a filter but no indicator label or length, so it accepts text of any
     * length. Whether the text forms valid bytes is checked again in getPayload when Send is
     * pressed.
     */
    private void addHexDocumentFilter(JTextArea textArea) {
        AbstractDocument abstractDocument = (AbstractDocument) textArea.getDocument();
        HexDocumentFilter filter = new HexDocumentFilter();
        abstractDocument.setDocumentFilter(filter);
    }

    /**
     * The sequence-number field uses a different pairing from the other fields. A
     * SequenceNumberListener switches its label between the shared check icon and a scaled invalid
     * icon, while a separate HexInputIndicator built with only a length acts as the filter.
     */
    private void addSequenceNumberListener(ImageIcon verifyIcon) {
        // Loaded from the classpath like the check icon, then redrawn below at 24×24 pixels before
        // use.
        URL invalidIconImageLocation = getClass().getClassLoader().getResource("images/delete_48.png");
        ImageIcon invalidIcon = new ImageIcon(invalidIconImageLocation);

        /**
         * Scale invalid icon to 24x24
         */
        int width = 24;
        int length = 24;

        // TYPE_INT_ARGB keeps an alpha channel, so transparent parts of the source image stay
        // transparent after scaling.
        BufferedImage resizedImg = new BufferedImage(width, length, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resizedImg.createGraphics();

        // Bilinear interpolation smooths the image as drawImage scales it into the smaller target.
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The width and height arguments stretch the source into the full 24×24 area. A null
        // observer is enough because the ImageIcon has already loaded the image.
        g2.drawImage(invalidIcon.getImage(), 0, 0, width, length, null);
        // Releases the Graphics2D resources; the pixels already drawn remain in resizedImg.
        g2.dispose();

        // Create ImageIcon
        invalidIcon = new ImageIcon(resizedImg);

        // Cast Text Field Document To AbstractDocument
        AbstractDocument abstractDocument = (AbstractDocument) seqNumTextField.getDocument();

        // Add SequenceNumberListener
        SequenceNumberListener sequenceNumberIndicator = new SequenceNumberListener(seqNumVerifyLabel, verifyIcon, invalidIcon);

        // Add HexDocumentFilter
        HexInputIndicator filter = new HexInputIndicator(2);

        // The listener and the filter are attached to the same document. The filter decides which
        // edits are accepted, and the listener reacts to the resulting content.
        abstractDocument.addDocumentListener(sequenceNumberIndicator);
        abstractDocument.setDocumentFilter(filter);
    }

    @Override
    public String getTitle() {
        // Fixed title reported through TopLevelPanelComponent, presumably for whatever container
        // hosts this panel.
        return "ZCL Message";
    }

    /**
     * Keeps the visible address card in step with the transmission type chosen in the combo.
     */
    private class MessageTypeListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // JComboBox fires DESELECTED for the old item and SELECTED for the new one. Acting
            // only on SELECTED switches the card once per change.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // The cast holds because the combo model contains only the three ZCLMessageType
                // instances added in the constructor.
                ZCLMessageType type = (ZCLMessageType) e.getItem();
                // Get parent in order to tell parent to change "card"
                JPanel parent = messageSpecificBodyPanel;
                // Works only while messageSpecificBodyPanel keeps the CardLayout set in
                // initComponents. show takes the lowercased transmission type, for example UNICAST
                // becomes "unicast"; if no card has that name, CardLayout.show does nothing and
                // the old card stays visible.
                CardLayout cardLayout = (CardLayout) parent.getLayout();
                // Show selected message type
                cardLayout.show(parent, type.getName());
            }
        }
    }

    /**
     * Enables or disables the manufacturer code input as the Manufacturer Specific box changes.
     * Only the components' enabled state changes here; getFrameControl and getManufacturerCode
     * read the box itself to decide the frame contents.
     */
    private class ManufacturerSpecificItemListener implements ItemListener {

        /**
         * Toggles the indicator, the "0x" label, the caption and the text field together so they
         * always appear active or inactive as a group.
         */
        private void setEnableManufacturerSpecificComponent(boolean enable) {
            manufacturerCodeIndicator.setEnabled(enable);
            manufacturerCodeHexLabel.setEnabled(enable);
            manufacturerCodeLabel.setEnabled(enable);
            manufacturerCodeTextField.setEnabled(enable);
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            boolean enable;
            // A SELECTED event enables the group and DESELECTED disables it. Since only changes
            // fire events, the initial disabled state must be set when the components are created.
            enable = e.getStateChange() == ItemEvent.SELECTED;
            setEnableManufacturerSpecificComponent(enable);
        }
    }

    /**
     * Enables or disables the custom sequence-number input as the Custom Sequence Number box
     * changes. The box also decides, through isCustomSequenceNumberEnabled, whether options bit 0
     * is set and whether the field is read.
     */
    private class CustomSequenceNumberItemListener implements ItemListener {

        /**
         * The verify label, "0x" label, input caption and text field move together, matching the
         * four components disabled at creation.
         */
        private void setEnableCustomSequenceComponents(boolean enable) {
            seqNumVerifyLabel.setEnabled(enable);
            seqNumberHexLabel.setEnabled(enable);
            seqNumInputLabel.setEnabled(enable);
            seqNumTextField.setEnabled(enable);
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            boolean enable;
            // Same SELECTED-to-enabled mapping as the manufacturer listener.
            enable = e.getStateChange() == ItemEvent.SELECTED;
            setEnableCustomSequenceComponents(enable);
        }
    }

    /**
     * Base for the three transmission types. It is a non-static inner class, so its getters read
     * the enclosing panel's components directly. T is the RHA frame type each subclass's getFrame
     * returns, and the protected getters convert and validate the fields that all three frame
     * types share.
     */
    private abstract class ZCLMessageType<T extends ARHAFrame> {
        /**
         * Decides both the card name returned by getName and the text shown in the combo through
         * toString.
         */
        private final TransmissionType type;

        // Bit Positions In The Frame Control
        private final int FRAME_TYPE_BIT = 0;
        /**
         * Bit positions written by getFrameControl. No constant exists for position 1, and
         * getFrameControl never sets it.
         */
        private final int MANUFACTUER_SPECIFIC_COMMAND_BIT = 2;
        private final int DIRECTION_BIT = 3;
        private final int DISABLE_DEFAULT_RESPONSE_BIT = 4;

        // Bit Positions In The Options
        private final int CUSTOM_SEQUENCE_NUMBER_BIT = 0;
        /**
         * Bit positions written by getResponseOptions. Each one is set only when its matching
         * check box is selected.
         */
        private final int APS_ACK_BIT = 1;
        private final int ZCL_RESPONSE_RECEIVED_BIT = 2;

        // Encryption Options
        private final byte NETWORK_ENCRYPTION_ONLY = 0;
        /**
         * The two encryption level values getEncryptionLevel can produce: 0 when network-only is
         * chosen, 1 otherwise.
         */
        private final byte NETWORK_APS_ENCRYPTION = 1;

        /**
         * Each subclass passes its own TransmissionType constant. That constant alone gives the
         * instance its name and display text.
         */
        public ZCLMessageType(TransmissionType type) {
            this.type = type;
        }

        /**
         * Must equal the card name used when the card was added; UNICAST, MULTICAST and BROADCAST
         * lowercase to "unicast", "multicast" and "broadcast".
         */
        public String getName() {
            return type.toString().toLowerCase();
        }

        /**
         * Builds a new frame from the current form contents on each call. It throws
         * InvalidInputException at the first field that fails validation, and nothing partly built
         * is kept.
         */
        public abstract T getFrame() throws InvalidInputException;

        /**
         * Each subclass supplies its own implementation, but all three read the same shared
         * localEndpointText field.
         */
        protected abstract UInt8 getLocalEndpointID() throws InvalidInputException;

        /**
         * This method checks if user input is equal to the expected input length of the ARHA field.
         * This method also assumes that each byte is represented as a two character hex string.
         *
         * @param input   String of user input
         * @param byteLen Expected number of bytes of expected input
         * @return True if the input length matches the expected ARHA field length; false otherwise
         */
        protected boolean isValidInput(String input, int byteLen) {
            // Only the length is checked here, not whether the characters are hex; that is left to
            // the document filters and the later conversion. With byteLen 1, "0A" passes while "A"
            // and "00A" fail, and with byteLen 2 only four characters pass. The isEmpty test also
            // rejects "" when byteLen is 0.
            return !input.isEmpty() && input.length() == 2 * byteLen;
        }

        /**
         * This method creates the frame control for ZCL messages based on the combo boxes and
         * check box states.
         *
         * @return Bitmap8 that contains the numeric value of the frame control
         */
        protected Bitmap8 getFrameControl() throws InvalidInputException {
            // Only four positions are ever set, each according to its own control; no other bits
            // are touched here.
            Bitmap8 frameControl = new Bitmap8();
            // Add Frame Type Info To Frame Control
            String item = frameTypeComboBox.getModel().getSelectedItem().toString();
            // The combo's text is compared with the exact strings given to frameTypeComboBox's
            // model. "Cluster Specific Command" sets position 0, and "ZCL General Command" leaves
            // it unset. Renaming either entry without updating this comparison would stop the bit
            // from ever being set.
            if (item.equals("Cluster Specific Command")) {
                frameControl.setBit(FRAME_TYPE_BIT);
            }
            // Add Manufacturer Specific Info To Frame Control
            if (manuSpecificCheckBox.isSelected()) {
                // The same check box decides whether getManufacturerCode reads the code field, so
                // the flag and the code stay consistent.
                frameControl.setBit(MANUFACTUER_SPECIFIC_COMMAND_BIT);
            }
            // Add Direction Info To Frame Control
            String direction = directionComboBox.getModel().getSelectedItem().toString();
            // Compared with directionComboBox's entries: "Server-to-Client" sets position 3 and
            // "Client-to-Server" leaves it clear.
            if (direction.equals("Server-to-Client")) {
                frameControl.setBit(DIRECTION_BIT);
            }
            // Add Disable Default Response Info To Frame Control
            if (disableDefaultResponseCheckBox.isSelected()) {
                // This box starts selected, so by default position 4 is set. For example, a
                // cluster-specific, server-to-client command with the defaults has positions 0, 3
                // and 4 set.
                frameControl.setBit(DISABLE_DEFAULT_RESPONSE_BIT);
            }
            // Built fresh on every call, so nothing from an earlier Send carries over.
            return frameControl;
        }

        /**
         * Method to return whether a user specified custom sequence number is enabled.
         *
         * @return True if a custom sequence number is enabled
         */
        protected boolean isCustomSequenceNumberEnabled() {
            // Read by both getResponseOptions and getTransactionSequenceNumber, so the options bit
            // and the sequence value come from the same check-box state.
            return seqNumberCheckBox.isSelected();
        }

        /**
         * This method returns the value of the APS Ack check box. If this is true, the radio will
         * wait for the remote module to reply with an APS Ack.
         *
         * @return True if the remote module will send an APS Ack
         */
        protected boolean isAPSACKEnabled() {
            // The state of the APS Ack box at the moment the frame is built.
            return apsBox.isSelected();
        }

        /**
         * This method returns the state of the ZCL Response check box.
         *
         * @return True if the ZCL Response check box is selected
         */
        protected boolean isReceiveZCLResponseEnabled() {
            // The state of the ZCL Response box at the moment the frame is built.
            return zclBox.isSelected();
        }

        /**
         * This method is used to create the 8bit field for the Options fields of RHA Frames. The
         * value is from the Options check boxes(Options Panel).
         *
         * @return Bitmap8 that contains the numeric value of the options
         */
        protected Bitmap8 getResponseOptions() {
            // Options bits are independent of each other. For example, selecting the custom
            // sequence number and APS Ack boxes but not ZCL Response sets positions 0 and 1 only.
            Bitmap8 responseOptions = new Bitmap8();
            // Add Sequence Number Options
            if (isCustomSequenceNumberEnabled()) {
                // Set whenever the custom box is selected; getTransactionSequenceNumber then reads
                // and checks the typed value for the same frame.
                responseOptions.setBit(CUSTOM_SEQUENCE_NUMBER_BIT);
            }
            // Add APS Ack Info
            if (isAPSACKEnabled()) {
                responseOptions.setBit(APS_ACK_BIT);
            }
            // Add ZCL Response Info
            if (isReceiveZCLResponseEnabled()) {
                responseOptions.setBit(ZCL_RESPONSE_RECEIVED_BIT);
            }
            return responseOptions;
        }

        protected UInt8 getEncryptionLevel() {
            UInt8 encryptionLevel = new UInt8();
            // Select Encryption Level (Network Only or Network + APS)
            if (networkEncryptionRadioBtn.isSelected()) {
                // The byte constant widens into setValue. Because the two radio buttons share a
                // ButtonGroup, any state other than network-only selected falls to the else branch
                // and yields 1.
                encryptionLevel.setValue(NETWORK_ENCRYPTION_ONLY);
            } else {
                encryptionLevel.setValue(NETWORK_APS_ENCRYPTION);
            }
            return encryptionLevel;
        }

        protected ClusterID getClusterID() throws InvalidInputException {
            // Unlike the other getters, this one parses with Integer.parseInt rather than a
            // SerialUtil helper and logs the failure before reporting it.
            ClusterID clusterID = new ClusterID();

            String input = clusterIDTextField.getText();
            // The required length comes from ClusterID.getMinLength, doubled inside isValidInput.
            // A wrong length moves focus to the field so the user can correct it immediately.
            if (!isValidInput(input, clusterID.getMinLength())) {
                clusterIDTextField.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Cluster ID (0x0000 - 0xFFFE)");
            }
            try {
                // The text is read as a base-16 number and masked to its low 16 bits. For example,
                // "0006" gives 6 and "FFFF" gives 65535; with the length fixed above, the mask
                // leaves these values unchanged.
                clusterID.setValue(Integer.parseInt(input, 16) & 0xFFFF);
            } catch (NumberFormatException ex) {
                // Reached when the length is right but a character is not hex, such as "00G6". The
                // failure is logged with its stack trace and rethrown as InvalidInputException so
                // the Send handler shows a dialog.
                LOG.error("Invalid input: " + input, ex);
                throw new InvalidInputException("Invalid Input Of " + input + ". Please Input A Valid Cluster ID (0x0000 - 0xFFFE");
            }
            return clusterID;
        }

        protected UInt16 getManufacturerCode() throws InvalidInputException {
            // Starts at 0xFFFF, which is the value sent whenever Manufacturer Specific is
            // unchecked; the code field is then ignored entirely.
            UInt16 manufacturerCode = new UInt16(0xFFFF);
            if (manuSpecificCheckBox.isSelected()) {
                String input = manufacturerCodeTextField.getText();
                // Validated only when the box is checked, so an empty disabled field never blocks
                // sending.
                if (!isValidInput(input, manufacturerCode.getMinLength())) {
                    manufacturerCodeTextField.requestFocusInWindow();
                    throw new InvalidInputException("Please Input A Valid Manufacturer Code (0x0000 - 0xFFFE)");
                }
                // Converted with the MSB-named helper, matching the form's note that frame
                // parameters are typed big-endian.
                manufacturerCode.setBytes(SerialUtil.hexStringToMSBByteArray(input));
            }

            return manufacturerCode;
        }

        protected UInt8 getCommandID() throws InvalidInputException {
            // The command ID is required for every transmission type; there is no default value.
            UInt8 commandID = new UInt8();
            String input = commandText.getText();
            // With the length set by UInt8.getMinLength, an empty or wrongly sized entry stops the
            // send and moves focus to the command field.
            if (!isValidInput(input, commandID.getMinLength())) {
                commandText.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Command ID (0x00 - 0xFE)");
            }
            // The two hex characters are turned into a short and stored as the command ID.
            commandID.setValue(SerialUtil.hexStringToShort(input));
            return commandID;
        }

        protected UInt8 getTransactionSequenceNumber() throws InvalidInputException {
            // 0 is used whenever the custom sequence number box is unchecked; in that case the
            // field is never read.
            UInt8 seqNum = new UInt8((short) 0);
            if (isCustomSequenceNumberEnabled()) {
                // Check For Custom Sequence Number
                String input = seqNumTextField.getText();

                // This getter checks emptiness but not an exact length, so a one-character entry
                // such as "5" is passed on to the conversion.
                if (input.isEmpty()) {
                    seqNumTextField.requestFocusInWindow();
                    throw new InvalidInputException("Custom Sequence Number Must Not Be Empty");
                }

                short seqNumber;
                try {
                    // A conversion failure is rewrapped so the Send handler reports it in the same
                    // kind of dialog as other input errors.
                    seqNumber = SerialUtil.hexStringToShort(input);
                } catch (NumberFormatException ex) {
                    throw new InvalidInputException("Invalid Sequence Number: " + input);
                }

                // Only results from 0 to 127 are accepted. For example, "7F" (127) passes, while
                // an entry that yields 128 or a negative short is rejected and the field regains
                // focus.
                if (seqNumber < 0 || seqNumber > 127) {
                    seqNumTextField.requestFocusInWindow();
                    throw new InvalidInputException("Sequence Number Must Be Between 0 (0x00) - 127 (0x7F)");
                }

                // Reached only when the box is checked and the value lies in range.
                seqNum.setValue(seqNumber);
            }
            return seqNum;
        }

        protected OctetString getPayload() throws InvalidInputException {
            // An empty payload area gives an empty string and is not rejected here, so a frame can
            // be sent with no payload bytes.
            OctetString payload = new OctetString();
            try {
                // Remove Spaces And New Lines From Payload Text
                String payloadString = payloadText.getText().replaceAll("\\s+", "").replace("\n", "");
                // The hex string is converted by the LSB-named helper; the form tells the user to
                // type the payload little-endian.
                payload.setValue(SerialUtil.hexStringToLSBByteArray(payloadString));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Payload Contains Illegal Hexadecimal Characters");
            }
            return payload;
        }

        @Override
        public String toString() {
            // The enum's own text, before lowercasing, is what the transmission-type combo
            // displays.
            return type.toString();
        }
    }

    /**
     * Unicast frames address one node and endpoint, and in this panel they are the only frames
     * given an encryption level.
     */
    private class UnicastMessageType extends ZCLMessageType<RHASendZCLUnicast> {

        public UnicastMessageType(JPanel panel) {
            // UNICAST lowercases to "unicast", the name of the card that holds this type's fields.
            super(TransmissionType.UNICAST);
        }

        /**
         * Reads the 16-bit destination node from its own text field. The required length comes
         * from NodeId.getMinLength.
         */
        private NodeId getDestinationNodeId() throws InvalidInputException {
            NodeId destinationNodeId = new NodeId();
            String input = unicastDestAddrTextField.getText();
            if (!isValidInput(input, destinationNodeId.getMinLength())) {
                unicastDestAddrTextField.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Destination Address (0x0000 - 0xFFFE)");
            }
            // Converted most-significant byte first, like the other 16-bit frame parameters typed
            // on this form.
            destinationNodeId.setValue(SerialUtil.hexStringToMSBByteArray(input));
            return destinationNodeId;
        }

        /**
         * Reads the one-byte destination endpoint. A wrong length moves focus to the endpoint
         * field before throwing.
         */
        private UInt8 getDestinationEndpointID() throws InvalidInputException {
            UInt8 destinationEndpointID = new UInt8();
            String input = unicastDestEndpointText.getText();
            if (!isValidInput(input, destinationEndpointID.getMinLength())) {
                unicastDestEndpointText.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Destination Endpoint (0x00 - 0xFE)");
            }
            // Stored through setBytes with the LSB-named helper; for a single byte the order of
            // bytes does not matter.
            destinationEndpointID.setBytes(SerialUtil.hexStringToLSBByteArray(input));
            return destinationEndpointID;
        }

        @Override
        public RHASendZCLUnicast getFrame() throws InvalidInputException {
            // Fields are validated in the order the getters run: destination node, destination
            // endpoint, local endpoint, then cluster, manufacturer code, sequence number, command
            // and payload. The first failure aborts the build, and the unfinished frame object is
            // discarded.
            RHASendZCLUnicast unicast = new RHASendZCLUnicast();
            NodeId destinationNodeId = getDestinationNodeId();
            UInt8 destinationEndpont = getDestinationEndpointID();

            UInt8 localEndpont = getLocalEndpointID();
            // Edit Unicast Specific Fields
            unicast.setDestinationNodeID(destinationNodeId);
            unicast.setDestinationEndpoint(destinationEndpont);
            unicast.setLocalEndpoint(localEndpont);
            unicast.setClusterID(getClusterID());

            // Options and encryption cannot fail, since they come only from check boxes and radio
            // buttons.
            unicast.setOptions(getResponseOptions());
            // Neither the multicast nor the broadcast getFrame calls setEncryptionLevel, so only
            // unicast frames carry this value.
            unicast.setEncryptionLevel(getEncryptionLevel());
            unicast.setFrameControl(getFrameControl());
            unicast.setManufacturerCode(getManufacturerCode());
            unicast.setTransactionSequenceNumber(getTransactionSequenceNumber());
            unicast.setCommandID(getCommandID());

            // The payload is read last, so every addressing and control field must already be
            // valid before payload errors are reported.
            unicast.setPayload(getPayload());
            return unicast;
        }

        @Override
        protected UInt8 getLocalEndpointID() throws InvalidInputException {
            // Reads the shared local endpoint field, which starts as "01", so it passes validation
            // until the user edits it.
            UInt8 localEndpoint = new UInt8();
            String input = localEndpointText.getText();
            if (!isValidInput(input, localEndpoint.getMinLength())) {
                localEndpointText.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Local Endpoint ID (0x00 - 0xFE)");
            }
            localEndpoint.setValue(SerialUtil.hexStringToShort(localEndpointText.getText()));
            return localEndpoint;
        }
    }

    /**
     * Multicast frames address a group and carry two radius values instead of a destination node
     * and endpoint.
     */
    private class MulticastMessageType extends ZCLMessageType<RHASendZCLMulticast> {

        public MulticastMessageType(JPanel panel) {
            // MULTICAST lowercases to "multicast", which selects the card holding the group ID and
            // radius fields.
            super(TransmissionType.MULTICAST);
        }

        /**
         * The group ID is a 16-bit value, so its length comes from UInt16.getMinLength.
         */
        private UInt16 getGroupID() throws InvalidInputException {
            UInt16 groupID = new UInt16();
            String input = multicastGroupIDTextField.getText();
            if (!isValidInput(input, groupID.getMinLength())) {
                multicastGroupIDTextField.requestFocusInWindow();
                throw new InvalidInputException("Please Input Multicast Group ID (0x0000 - 0xFFFE)");
            }
            // Stored most-significant byte first, like the other 16-bit parameters on this form.
            groupID.setBytes(SerialUtil.hexStringToMSBByteArray(input));
            return groupID;
        }

        /**
         * The radius field starts as "00", so it passes validation until the user edits it.
         */
        private UInt8 getRadius() throws InvalidInputException {
            UInt8 radius = new UInt8();
            String input = multicastRadiusTextField.getText();
            if (!isValidInput(input, radius.getMinLength())) {
                multicastRadiusTextField.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Radius Value (0x00 - 0xFE)");
            }
            radius.setValue(SerialUtil.hexStringToShort(input));
            return radius;
        }

        /**
         * The non-member radius field starts as "07". Unlike the other getters, this one calls
         * requestFocus rather than requestFocusInWindow on failure.
         */
        private UInt8 getNonMemberRadius() throws InvalidInputException {
            UInt8 nonMemberRadius = new UInt8();
            String input = multicastNonMemberRadiusTextField.getText();
            if (!isValidInput(input, nonMemberRadius.getMinLength())) {
                multicastNonMemberRadiusTextField.requestFocus();
                throw new InvalidInputException("Please Input A Non-Member Radius Value (0x00 - 0xFE)");
            }
            nonMemberRadius.setValue(SerialUtil.hexStringToShort(multicastNonMemberRadiusTextField.getText()));
            return nonMemberRadius;
        }

        @Override
        public RHASendZCLMulticast getFrame() throws InvalidInputException {
            // Validation order is group ID, local endpoint, cluster, radius, non-member radius,
            // then manufacturer code, sequence number, command and payload.
            RHASendZCLMulticast multicast = new RHASendZCLMulticast();

            multicast.setGroupID(getGroupID());
            multicast.setLocalEndpoint(getLocalEndpointID());
            multicast.setClusterID(getClusterID());
            multicast.setRadius(getRadius());
            multicast.setNonMemberRadius(getNonMemberRadius());

            multicast.setOptions(getResponseOptions());
            multicast.setFrameControl(getFrameControl());
            multicast.setManufacturerCode(getManufacturerCode());
            multicast.setTransactionSequenceNumber(getTransactionSequenceNumber());
            multicast.setCommandID(getCommandID());

            multicast.setPayload(getPayload());
            return multicast;
        }

        @Override
        protected UInt8 getLocalEndpointID() throws InvalidInputException {
            UInt8 localEndpoint = new UInt8();
            String input = localEndpointText.getText();
            // The byte length is given as the literal 1 rather than taken from getMinLength, so
            // exactly two hex characters are accepted.
            if (!isValidInput(input, 1)) {
                localEndpointText.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Local Endpoint ID (0x00 - 0xFE)");
            }
            localEndpoint.setValue(SerialUtil.hexStringToShort(localEndpointText.getText()));
            return localEndpoint;
        }

    }

    /**
     * Broadcast frames take their address from a fixed list instead of a typed node ID.
     */
    private class BroadcastMessageType extends ZCLMessageType<RHASendZCLBroadcast> {

        public BroadcastMessageType(JPanel panel) {
            // BROADCAST lowercases to "broadcast", which selects the card holding the address
            // combo, destination endpoint and radius.
            super(TransmissionType.BROADCAST);
        }

        /**
         * There is no typed input here, so this getter never throws InvalidInputException; the
         * address comes entirely from the selected BroadcastAddress.
         */
        public NodeId getBroadcastAddress() {
            NodeId broadcastAddress = new NodeId();
            BroadcastAddress address = (BroadcastAddress) broadcastAddressComboBox.getModel().getSelectedItem();
            // The first byte is the selected enum's code and the second is always 0xFF.
            broadcastAddress.setBytes(new byte[]{address.getCode(), (byte) 0xFF});
            return broadcastAddress;
        }

        /**
         * Reads the broadcast card's own destination endpoint field, which has no default text, so
         * it must be filled in before Send succeeds.
         */
        public UInt8 getDestinationEndpoint() throws InvalidInputException {
            UInt8 destEndpoint = new UInt8();
            String input = broadcastDestEndpointTextField.getText();
            if (!isValidInput(input, destEndpoint.getMinLength())) {
                broadcastDestEndpointTextField.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Destination Endpoint (0x00 - 0xFE)");
            }
            destEndpoint.setValue(SerialUtil.hexStringToShort(input));
            return destEndpoint;
        }

        /**
         * The broadcast radius field starts as "00", so it passes validation until the user edits
         * it.
         */
        public UInt8 getRadius() throws InvalidInputException {
            UInt8 radius = new UInt8();
            String input = broadcastRadiusTextField.getText();
            if (!isValidInput(input, radius.getMinLength())) {
                broadcastRadiusTextField.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Broadcast Radius Value (0x00 - 0xFE)");
            }
            radius.setValue(SerialUtil.hexStringToShort(input));
            return radius;
        }

        @Override
        public RHASendZCLBroadcast getFrame() throws InvalidInputException {
            // Validation order is destination endpoint, radius, local endpoint, cluster, then
            // manufacturer code, sequence number, command and payload; the broadcast address
            // itself cannot fail.
            RHASendZCLBroadcast broadcast = new RHASendZCLBroadcast();
            broadcast.setBroadcastAddress(getBroadcastAddress());
            broadcast.setDestinationEndpoint(getDestinationEndpoint());
            broadcast.setRadius(getRadius());
            broadcast.setLocalEndpoint(getLocalEndpointID());
            broadcast.setClusterID(getClusterID());

            broadcast.setOptions(getResponseOptions());
            broadcast.setFrameControl(getFrameControl());
            broadcast.setManufacturerCode(getManufacturerCode());
            broadcast.setTransactionSequenceNumber(getTransactionSequenceNumber());
            broadcast.setCommandID(getCommandID());

            broadcast.setPayload(getPayload());

            return broadcast;
        }

        @Override
        protected UInt8 getLocalEndpointID() throws InvalidInputException {
            // Same one-byte check as unicast, reading the shared local endpoint field.
            UInt8 localEndpoint = new UInt8();
            String input = localEndpointText.getText();
            if (!isValidInput(input, localEndpoint.getMinLength())) {
                localEndpointText.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Local Endpoint ID (0x00 - 0xFE)");
            }
            localEndpoint.setValue(SerialUtil.hexStringToShort(input));
            return localEndpoint;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created first and configured afterwards, so later code can refer to
        // any field in any order. The constructor depends on all of them existing before it
        // installs models, listeners and filters.
        encryptionButtonGroup = new ButtonGroup();
        messageSpecificTitlePanel = new JXTitledPanel();
        messageSpecificPanel = new JPanel();
        transmissionTypePanel = new JPanel();
        transmissionTypeLabel = new JLabel();
        zclMessageTypeComboBox = new JComboBox<>();
        messageSpecificBodyPanel = new JPanel();
        uniCastPanel = new JPanel();
        unicastDestAddrLabel = new JLabel();
        unicastDestAddrTextField = new JTextField();
        unicastDestEndpointLabel = new JLabel();
        unicastDestEndpointText = new JTextField();
        unicastDestAddrIndicator = new JLabel();
        unicastDestEndpointIndicator = new JLabel();
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        filler2 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        destAddressHexLabel = new JLabel();
        destEndpointHexLabel = new JLabel();
        multiCastPanel = new JPanel();
        multicastGroupIDLabel = new JLabel();
        multicastGroupIDTextField = new JTextField();
        multicastRadiusLabel = new JLabel();
        multicastNonMemberRadiusLabel = new JLabel();
        multicastRadiusTextField = new JTextField();
        multicastNonMemberRadiusTextField = new JTextField();
        groupIDIndicator = new JLabel();
        multicastRadiusIndicator = new JLabel();
        nonMemberRadiusIndicator = new JLabel();
        filler3 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        multicastGroupdIDHexLabel = new JLabel();
        multicastRadiusHexLabel = new JLabel();
        multicastNonMemberRadiusHexLabel = new JLabel();
        broadCastPanel = new JPanel();
        broadcastAddressLabel = new JLabel();
        broadcastDestEndpointLabel = new JLabel();
        broadcastRadiusLabel = new JLabel();
        broadcastAddressComboBox = new JComboBox<>();
        broadcastDestEndpointTextField = new JTextField();
        broadcastRadiusTextField = new JTextField();
        broadcastDestEndpointIndicator = new JLabel();
        broadcastRadiusIndicator = new JLabel();
        broadcastDestEndHexLabel = new JLabel();
        broadcastRadiusHexLabel = new JLabel();
        typePanel = new JPanel();
        filler5 = new Box.Filler(new Dimension(40, 0), new Dimension(40, 0), new Dimension(40, 32767));
        clusterIDLabel = new JLabel();
        clusterIDHexLabel = new JLabel();
        clusterIDTextField = new JTextField();
        clusterVerifyLabel = new JLabel();
        commandIDLabel = new JLabel();
        commandIDHexLabel = new JLabel();
        commandText = new JTextField();
        commandIDVerifyLabel = new JLabel();
        localEndpointLabel = new JLabel();
        localEndpointHexLabel = new JLabel();
        localEndpointText = new JTextField();
        localEndpointIndicatorLabel = new JLabel();
        messageSpecificSeparator = new JSeparator();
        frameControlTitlePanel = new JXTitledPanel();
        frameControlPanel = new JPanel();
        frameTypeLabel = new JLabel();
        frameTypeComboBox = new JComboBox<>();
        directionLabel = new JLabel();
        directionComboBox = new JComboBox<>();
        disableDefaultResponseCheckBox = new JCheckBox();
        manuSpecificCheckBox = new JCheckBox();
        manufacturerCodeLabel = new JLabel();
        manufacturerCodeTextField = new JTextField();
        disableDefaultResponseLabel = new JLabel();
        manufacturerSpecificLabel = new JLabel();
        manufacturerCodeIndicator = new JLabel();
        manufacturerCodeHexLabel = new JLabel();
        networkApsRadioBtn = new JRadioButton();
        networkEncryptionRadioBtn = new JRadioButton();
        optionsTitlePanel = new JXTitledPanel();
        optionsPanel = new JPanel();
        apsBox = new JCheckBox();
        zclBox = new JCheckBox();
        receiveApsAckLabel = new JLabel();
        receiveZCLResponseLabel = new JLabel();
        seqNumberLabel = new JLabel();
        seqNumberCheckBox = new JCheckBox();
        seqNumInputLabel = new JLabel();
        seqNumberHexLabel = new JLabel();
        seqNumTextField = new JTextField();
        seqNumVerifyLabel = new JLabel();
        filler4 = new Box.Filler(new Dimension(189, 0), new Dimension(189, 0), new Dimension(189, 32767));
        payloadTitlePanel = new JXTitledPanel();
        payloadPanel = new JPanel();
        payloadScrollPane = new JScrollPane();
        payloadText = new JTextArea();
        sendButton = new JButton();
        payloadInstruction = new JLabel();
        instructionLabel = new JLabel();

        // The root uses a GridBagLayout: the note label sits in row 0 across two columns, Message
        // Details at column 0 row 1, Frame Control at column 1 row 1, Payload at column 0 row 2,
        // and Options at column 1 row 2.
        setBackground(new Color(167, 169, 172));
        setName("Form"); // NOI18N
        setLayout(new GridBagLayout());

        messageSpecificTitlePanel.setTitle("Message Details");
        DropShadowBorder messageSpecificShadowBorder = new DropShadowBorder();
        messageSpecificShadowBorder.setShadowSize(7);
        // An empty border with zero insets wraps the drop shadow; the same pattern is repeated for
        // each titled section.
        messageSpecificTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), messageSpecificShadowBorder));
        messageSpecificTitlePanel.setName("messageSpecificTitlePanel"); // NOI18N
        messageSpecificTitlePanel.getContentContainer().setLayout(new GridBagLayout());

        messageSpecificPanel.setToolTipText("");
        messageSpecificPanel.setName("messageSpecificPanel"); // NOI18N
        messageSpecificPanel.setLayout(new GridBagLayout());

        transmissionTypePanel.setName("transmissionTypePanel"); // NOI18N

        transmissionTypeLabel.setText("Transmission Type:");
        transmissionTypeLabel.setName("transmissionTypeLabel"); // NOI18N
        transmissionTypePanel.add(transmissionTypeLabel);

        zclMessageTypeComboBox.setName("zclMessageTypeComboBox"); // NOI18N
        transmissionTypePanel.add(zclMessageTypeComboBox);

        // The transmission-type row spans three columns at the top of the message details grid.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        messageSpecificPanel.add(transmissionTypePanel, gridBagConstraints);

        messageSpecificBodyPanel.setName("messageSpecificBodyPanel"); // NOI18N
        // The first card added to a CardLayout is the one shown initially, so the order in which
        // cards are added below decides the starting card.
        messageSpecificBodyPanel.setLayout(new CardLayout());

        uniCastPanel.setName("uniCastPanel"); // NOI18N
        uniCastPanel.setLayout(new GridBagLayout());

        unicastDestAddrLabel.setText(
            "Destination Node ID:");
        unicastDestAddrLabel.setName("unicastDestAddrLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        uniCastPanel.add(unicastDestAddrLabel, gridBagConstraints);

        // The unicast destination address field gets both a minimum and a preferred size, so it
        // keeps its width when the layout shrinks.
        unicastDestAddrTextField.setToolTipText("16 bit Address of Destination");
        unicastDestAddrTextField.setMinimumSize(
            new Dimension(50, 24));
        unicastDestAddrTextField.setName("unicastDestAddrTextField"); // NOI18N
        unicastDestAddrTextField.setPreferredSize(
            new Dimension(50, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        uniCastPanel.add(unicastDestAddrTextField, gridBagConstraints);

        unicastDestEndpointLabel.setText(
            "Destination Endpoint:");
        unicastDestEndpointLabel.setName("unicastDestEndpointLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        uniCastPanel.add(unicastDestEndpointLabel, gridBagConstraints);

        unicastDestEndpointText.setToolTipText("8 bit Endpoint ID");
        unicastDestEndpointText.setMinimumSize(
            new Dimension(30, 24));
        unicastDestEndpointText.setName("unicastDestEndpointText"); // NOI18N
        unicastDestEndpointText.setPreferredSize(
            new Dimension(30, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        uniCastPanel.add(unicastDestEndpointText, gridBagConstraints);

        unicastDestAddrIndicator.setName("unicastDestAddrIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        uniCastPanel.add(unicastDestAddrIndicator, gridBagConstraints);

        unicastDestEndpointIndicator.setName("unicastDestEndpointIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        uniCastPanel.add(unicastDestEndpointIndicator, gridBagConstraints);

        filler1.setName("filler1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // filler1 carries weight 1.0, so it absorbs extra width in the unicast card and keeps the
        // labels and fields packed to the left.
        gridBagConstraints.ipadx = 22;
        gridBagConstraints.weightx = 1.0;
        uniCastPanel.add(filler1, gridBagConstraints);

        filler2.setName("filler2"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 28;
        uniCastPanel.add(filler2, gridBagConstraints);

        destAddressHexLabel.setText("0x");
        destAddressHexLabel.setName("destAddressHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        uniCastPanel.add(destAddressHexLabel, gridBagConstraints);

        destEndpointHexLabel.setText("0x");
        destEndpointHexLabel.setName("destEndpointHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        uniCastPanel.add(destEndpointHexLabel, gridBagConstraints);

        // The card name must equal UnicastMessageType.getName, otherwise selecting unicast would
        // not bring this card forward.
        messageSpecificBodyPanel.add(uniCastPanel, "unicast");

        multiCastPanel.setName("multiCastPanel"); // NOI18N
        multiCastPanel.setLayout(new GridBagLayout());

        multicastGroupIDLabel.setText("Group ID:");
        multicastGroupIDLabel.setName("multicastGroupIDLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        multiCastPanel.add(multicastGroupIDLabel, gridBagConstraints);

        multicastGroupIDTextField.setToolTipText("8 bit ID Of The Multicast Group");
        multicastGroupIDTextField.setName("multicastGroupIDTextField"); // NOI18N
        multicastGroupIDTextField.setPreferredSize(
            new Dimension(50, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        multiCastPanel.add(multicastGroupIDTextField, gridBagConstraints);

        multicastRadiusLabel.setText("Radius:");
        multicastRadiusLabel.setName("multicastRadiusLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        multiCastPanel.add(multicastRadiusLabel, gridBagConstraints);

        multicastNonMemberRadiusLabel.setText("Non-Member Radius:");
        multicastNonMemberRadiusLabel.setName("multicastNonMemberRadiusLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        multiCastPanel.add(multicastNonMemberRadiusLabel, gridBagConstraints);

        // The default radius is set before addInputFilters runs, so this initial text does not
        // pass through the document filter or indicator.
        multicastRadiusTextField.setText("00");
        multicastRadiusTextField.setToolTipText("8 bit Radius Value");
        multicastRadiusTextField.setName("multicastRadiusTextField"); // NOI18N
        multicastRadiusTextField.setPreferredSize(
            new Dimension(35, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        multiCastPanel.add(multicastRadiusTextField, gridBagConstraints);

        // The default non-member radius is also set before any filter is installed.
        multicastNonMemberRadiusTextField.setText("07");
        multicastNonMemberRadiusTextField.setToolTipText("8 bit Non Member Radius Value");
        multicastNonMemberRadiusTextField.setName("multicastNonMemberRadiusTextField"); // NOI18N
        multicastNonMemberRadiusTextField.setPreferredSize(
            new Dimension(35, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        multiCastPanel.add(multicastNonMemberRadiusTextField, gridBagConstraints);

        groupIDIndicator.setName("groupIDIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        multiCastPanel.add(groupIDIndicator, gridBagConstraints);

        multicastRadiusIndicator.setToolTipText("");
        multicastRadiusIndicator.setName("multicastRadiusIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        multiCastPanel.add(multicastRadiusIndicator, gridBagConstraints);

        nonMemberRadiusIndicator.setToolTipText("");
        nonMemberRadiusIndicator.setName("nonMemberRadiusIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        multiCastPanel.add(nonMemberRadiusIndicator, gridBagConstraints);

        filler3.setName("filler3"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        multiCastPanel.add(filler3, gridBagConstraints);

        multicastGroupdIDHexLabel.setText("0x");
        multicastGroupdIDHexLabel.setName("multicastGroupdIDHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        multiCastPanel.add(multicastGroupdIDHexLabel, gridBagConstraints);

        multicastRadiusHexLabel.setText("0x");
        multicastRadiusHexLabel.setName("multicastRadiusHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        multiCastPanel.add(multicastRadiusHexLabel, gridBagConstraints);

        multicastNonMemberRadiusHexLabel.setText("0x");
        multicastNonMemberRadiusHexLabel.setName("multicastNonMemberRadiusHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        multiCastPanel.add(multicastNonMemberRadiusHexLabel, gridBagConstraints);

        // The card name must equal MulticastMessageType.getName.
        messageSpecificBodyPanel.add(multiCastPanel, "multicast");

        broadCastPanel.setName("broadCastPanel"); // NOI18N
        broadCastPanel.setLayout(new GridBagLayout());

        broadcastAddressLabel.setText("Broadcast Address:");
        broadcastAddressLabel.setName("broadcastAddressLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // The broadcast labels each take a 0.25 share of the spare width, balanced by the
        // indicator columns' weight of 1.0.
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        broadCastPanel.add(broadcastAddressLabel, gridBagConstraints);

        broadcastDestEndpointLabel.setText("Destination Endpoint:");
        broadcastDestEndpointLabel.setName("broadcastDestEndpointLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        broadCastPanel.add(broadcastDestEndpointLabel, gridBagConstraints);

        broadcastRadiusLabel.setText("Radius:");
        broadcastRadiusLabel.setName("broadcastRadiusLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.25;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        broadCastPanel.add(broadcastRadiusLabel, gridBagConstraints);

        broadcastAddressComboBox.setName("broadcastAddressComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        // The broadcast address combo spans five columns so that longer enum names fit.
        broadCastPanel.add(broadcastAddressComboBox, gridBagConstraints);

        broadcastDestEndpointTextField.setName("broadcastDestEndpointTextField"); // NOI18N
        broadcastDestEndpointTextField.setPreferredSize(
            new Dimension(35, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        broadCastPanel.add(broadcastDestEndpointTextField, gridBagConstraints);

        // The default broadcast radius is set before any filter is installed.
        broadcastRadiusTextField.setText("00");
        broadcastRadiusTextField.setName("broadcastRadiusTextField"); // NOI18N
        broadcastRadiusTextField.setPreferredSize(
            new Dimension(35, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        broadCastPanel.add(broadcastRadiusTextField, gridBagConstraints);

        broadcastDestEndpointIndicator.setName("broadcastDestEndpointIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        broadCastPanel.add(broadcastDestEndpointIndicator, gridBagConstraints);

        broadcastRadiusIndicator.setName("broadcastRadiusIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        broadCastPanel.add(broadcastRadiusIndicator, gridBagConstraints);

        broadcastDestEndHexLabel.setText("0x");
        broadcastDestEndHexLabel.setName("broadcastDestEndHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        broadCastPanel.add(broadcastDestEndHexLabel, gridBagConstraints);

        broadcastRadiusHexLabel.setText("0x");
        broadcastRadiusHexLabel.setName("broadcastRadiusHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        broadCastPanel.add(broadcastRadiusHexLabel, gridBagConstraints);

        // The card name must equal BroadcastMessageType.getName.
        messageSpecificBodyPanel.add(broadCastPanel, "broadcast");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // The card container sits in row 2, below the type selector in row 0 and the separator in
        // row 1; the shared fields panel follows in row 3.
        messageSpecificPanel.add(messageSpecificBodyPanel, gridBagConstraints);

        typePanel.setName("typePanel"); // NOI18N
        typePanel.setLayout(new GridBagLayout());

        filler5.setName("filler5"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // filler5 has a fixed width of 40, which indents the shared cluster, command and local
        // endpoint fields.
        typePanel.add(filler5, gridBagConstraints);

        clusterIDLabel.setText("Cluster ID:");
        clusterIDLabel.setName("clusterIDLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        typePanel.add(clusterIDLabel, gridBagConstraints);

        clusterIDHexLabel.setText("0x");
        clusterIDHexLabel.setToolTipText("");
        clusterIDHexLabel.setName("clusterIDHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        typePanel.add(clusterIDHexLabel, gridBagConstraints);

        clusterIDTextField.setToolTipText("Target Cluster");
        clusterIDTextField.setMinimumSize(
            new Dimension(55, 24));
        clusterIDTextField.setName("clusterIDTextField"); // NOI18N
        clusterIDTextField.setPreferredSize(
            new Dimension(55, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        typePanel.add(clusterIDTextField, gridBagConstraints);

        clusterVerifyLabel.setName("clusterVerifyLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        typePanel.add(clusterVerifyLabel, gridBagConstraints);

        commandIDLabel.setText("Command ID:");
        commandIDLabel.setName("commandIDLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        typePanel.add(commandIDLabel, gridBagConstraints);

        commandIDHexLabel.setText("0x");
        commandIDHexLabel.setToolTipText("");
        commandIDHexLabel.setName("commandIDHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        typePanel.add(commandIDHexLabel, gridBagConstraints);

        commandText.setToolTipText("");
        commandText.setMinimumSize(
            new Dimension(30, 24));
        commandText.setName("commandText"); // NOI18N
        commandText.setPreferredSize(
            new Dimension(30, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        typePanel.add(commandText, gridBagConstraints);

        commandIDVerifyLabel.setName("commandIDVerifyLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        typePanel.add(commandIDVerifyLabel, gridBagConstraints);

        localEndpointLabel.setText("Local Endpoint:");
        localEndpointLabel.setName("localEndpointLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        typePanel.add(localEndpointLabel, gridBagConstraints);

        localEndpointHexLabel.setText("0x");
        localEndpointHexLabel.setName("localEndpointHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 0);
        typePanel.add(localEndpointHexLabel, gridBagConstraints);

        // This default local endpoint is shared by all three transmission types and satisfies the
        // one-byte length check as it stands.
        localEndpointText.setText("01");
        localEndpointText.setMinimumSize(
            new Dimension(30, 24));
        localEndpointText.setName("localEndpointText"); // NOI18N
        localEndpointText.setPreferredSize(
            new Dimension(30, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        typePanel.add(localEndpointText, gridBagConstraints);

        localEndpointIndicatorLabel.setName("localEndpointIndicatorLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        typePanel.add(localEndpointIndicatorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // The shared fields panel is placed below the card area, so it stays visible whichever
        // card is shown.
        messageSpecificPanel.add(typePanel, gridBagConstraints);

        messageSpecificSeparator.setName("messageSpecificSeparator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        messageSpecificPanel.add(messageSpecificSeparator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        messageSpecificTitlePanel.getContentContainer().add(messageSpecificPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        // Message Details sits at column 0 row 1 of the root grid and fills its cell.
        add(messageSpecificTitlePanel, gridBagConstraints);

        frameControlTitlePanel.setTitle("Frame Control");
        DropShadowBorder frameControlShadowBorder = new DropShadowBorder();
        frameControlShadowBorder.setShadowSize(7);
        frameControlTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), frameControlShadowBorder));
        frameControlTitlePanel.setName("frameControlTitlePanel"); // NOI18N
        frameControlTitlePanel.getContentContainer().setLayout(new GridBagLayout());

        frameControlPanel.setName("frameControlPanel"); // NOI18N
        frameControlPanel.setLayout(new GridBagLayout());

        frameTypeLabel.setText("Frame Type:");
        frameTypeLabel.setName("frameTypeLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        frameControlPanel.add(frameTypeLabel, gridBagConstraints);

        // These exact strings are compared in getFrameControl, so changing either one changes how
        // the frame-type bit is set.
        frameTypeComboBox.setModel(new DefaultComboBoxModel<>(
            new String[] {
                "ZCL General Command",
                "Cluster Specific Command"
            }));
        frameTypeComboBox.setName("frameTypeComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 3, 3);
        frameControlPanel.add(frameTypeComboBox, gridBagConstraints);

        directionLabel.setText("Direction:");
        directionLabel.setName("directionLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        frameControlPanel.add(directionLabel, gridBagConstraints);

        // These exact strings are compared in getFrameControl to decide the direction bit.
        directionComboBox.setModel(new DefaultComboBoxModel<>(
            new String[] {
                "Client-to-Server",
                "Server-to-Client"
            }));
        directionComboBox.setName("directionComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        frameControlPanel.add(directionComboBox, gridBagConstraints);

        disableDefaultResponseCheckBox.setBackground(new Color(255, 255, 255));
        // Starts selected, so frames set the disable-default-response bit unless the user clears
        // the box.
        disableDefaultResponseCheckBox.setSelected(true);
        disableDefaultResponseCheckBox.setToolTipText("");
        disableDefaultResponseCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        disableDefaultResponseCheckBox.setName("disableDefaultResponseCheckBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        frameControlPanel.add(disableDefaultResponseCheckBox, gridBagConstraints);

        manuSpecificCheckBox.setBackground(new Color(255, 255, 255));
        manuSpecificCheckBox.setToolTipText("Enable Custom Manufacturer Code");
        manuSpecificCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        manuSpecificCheckBox.setName("manuSpecificCheckBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        frameControlPanel.add(manuSpecificCheckBox, gridBagConstraints);

        manufacturerCodeLabel.setText("Code:");
        // Starts disabled together with the text field and "0x" label, matching the unchecked
        // Manufacturer Specific box, because its listener reacts only to changes.
        manufacturerCodeLabel.setEnabled(false);
        manufacturerCodeLabel.setName("manufacturerCodeLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        frameControlPanel.add(manufacturerCodeLabel, gridBagConstraints);

        manufacturerCodeTextField.setToolTipText("Custom 16 bit Manufacturer Code");
        // Starts disabled, so the code can be typed only after the box is checked, which is also
        // the only case in which getManufacturerCode reads it.
        manufacturerCodeTextField.setEnabled(false);
        manufacturerCodeTextField.setMinimumSize(
            new Dimension(55, 24));
        manufacturerCodeTextField.setName("manufacturerCodeTextField"); // NOI18N
        manufacturerCodeTextField.setPreferredSize(
            new Dimension(55, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        frameControlPanel.add(manufacturerCodeTextField, gridBagConstraints);

        disableDefaultResponseLabel.setText("Disable Default Response:");
        disableDefaultResponseLabel.setName("disableDefaultResponseLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        frameControlPanel.add(disableDefaultResponseLabel, gridBagConstraints);

        manufacturerSpecificLabel.setText("Manufacturer Specific:");
        manufacturerSpecificLabel.setName("manufacturerSpecificLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        frameControlPanel.add(manufacturerSpecificLabel, gridBagConstraints);

        manufacturerCodeIndicator.setName("manufacturerCodeIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        frameControlPanel.add(manufacturerCodeIndicator, gridBagConstraints);

        manufacturerCodeHexLabel.setText("0x");
        manufacturerCodeHexLabel.setEnabled(false);
        manufacturerCodeHexLabel.setName("manufacturerCodeHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(3, 3, 0, 0);
        frameControlPanel.add(manufacturerCodeHexLabel, gridBagConstraints);

        networkApsRadioBtn.setBackground(new Color(255, 255, 255));
        // Both radio buttons join the same group, so selecting one clears the other.
        encryptionButtonGroup.add(networkApsRadioBtn);
        networkApsRadioBtn.setText("Network + APS Encryption");
        networkApsRadioBtn.setHorizontalTextPosition(SwingConstants.LEADING);
        networkApsRadioBtn.setName("networkApsRadioBtn"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        frameControlPanel.add(networkApsRadioBtn, gridBagConstraints);

        networkEncryptionRadioBtn.setBackground(new Color(255, 255, 255));
        encryptionButtonGroup.add(networkEncryptionRadioBtn);
        // Starts selected, so the default encryption level is 0 (network-only).
        networkEncryptionRadioBtn.setSelected(true);
        networkEncryptionRadioBtn.setText("Network Encryption");
        networkEncryptionRadioBtn.setHorizontalTextPosition(SwingConstants.LEADING);
        networkEncryptionRadioBtn.setName("networkEncryptionRadioBtn"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Network-only appears in row 4, above network plus APS in row 5, even though it was added
        // to the panel second.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 6, 0, 3);
        frameControlPanel.add(networkEncryptionRadioBtn, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 5);
        frameControlTitlePanel.getContentContainer().add(frameControlPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        // Frame Control sits at column 1 row 1, beside Message Details.
        add(frameControlTitlePanel, gridBagConstraints);

        optionsTitlePanel.setTitle("Options");
        DropShadowBorder optionsShadowBorder = new DropShadowBorder();
        optionsShadowBorder.setShadowSize(7);
        optionsTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), optionsShadowBorder));
        optionsTitlePanel.setName("optionsTitlePanel"); // NOI18N
        optionsTitlePanel.getContentContainer().setLayout(new GridBagLayout());

        optionsPanel.setName("optionsPanel"); // NOI18N
        optionsPanel.setLayout(new GridBagLayout());

        apsBox.setBackground(new Color(255, 255, 255));
        // The state of this box becomes options bit 1 through isAPSACKEnabled.
        apsBox.setToolTipText("Enable APS Ack From Module");
        apsBox.setHorizontalTextPosition(SwingConstants.LEADING);
        apsBox.setName("apsBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(apsBox, gridBagConstraints);

        // The state of this box becomes options bit 2 through isReceiveZCLResponseEnabled.
        zclBox.setBackground(new Color(255, 255, 255));
        zclBox.setToolTipText("");
        zclBox.setHorizontalTextPosition(SwingConstants.LEADING);
        zclBox.setName("zclBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(zclBox, gridBagConstraints);

        receiveApsAckLabel.setText("Receive APS Ack:");
        receiveApsAckLabel.setName("receiveApsAckLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        optionsPanel.add(receiveApsAckLabel, gridBagConstraints);

        receiveZCLResponseLabel.setText("Receive ZCL Response:");
        receiveZCLResponseLabel.setName("receiveZCLResponseLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        optionsPanel.add(receiveZCLResponseLabel, gridBagConstraints);

        seqNumberLabel.setText("Custom Sequence Number:");
        seqNumberLabel.setToolTipText("");
        seqNumberLabel.setName("seqNumberLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        optionsPanel.add(seqNumberLabel, gridBagConstraints);

        seqNumberCheckBox.setBackground(new Color(255, 255, 255));
        seqNumberCheckBox.setToolTipText("Enable Custom Sequence Number");
        seqNumberCheckBox.setName("seqNumberCheckBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(seqNumberCheckBox, gridBagConstraints);

        // The sequence-number input components start disabled, matching the unchecked
        // seqNumberCheckBox, because that box's listener acts only on changes.
        seqNumInputLabel.setEnabled(false);
        seqNumInputLabel.setName("seqNumInputLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 6, 3, 3);
        optionsPanel.add(seqNumInputLabel, gridBagConstraints);

        seqNumberHexLabel.setText("0x");
        seqNumberHexLabel.setEnabled(false);
        seqNumberHexLabel.setName("seqNumberHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(seqNumberHexLabel, gridBagConstraints);

        // The tooltip's 0–127 range is the same range getTransactionSequenceNumber enforces.
        seqNumTextField.setToolTipText("0(0x00) - 127 (0x7F)");
        seqNumTextField.setEnabled(false);
        seqNumTextField.setMinimumSize(
            new Dimension(30, 24));
        seqNumTextField.setName("seqNumTextField"); // NOI18N
        seqNumTextField.setPreferredSize(
            new Dimension(30, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(seqNumTextField, gridBagConstraints);

        seqNumVerifyLabel.setName("seqNumVerifyLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        // The valid/invalid icon label spans four columns to the right of the sequence-number
        // field.
        optionsPanel.add(seqNumVerifyLabel, gridBagConstraints);

        filler4.setName("filler4"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // filler4 has a fixed width of 189 and fills the space beneath the sequence-number inputs
        // in the options grid.
        optionsPanel.add(filler4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        optionsTitlePanel.getContentContainer().add(optionsPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        // Options sits at column 1 row 2, beside the Payload section.
        add(optionsTitlePanel, gridBagConstraints);

        payloadTitlePanel.setTitle("Payload");
        DropShadowBorder payloadShadowBorder = new DropShadowBorder();
        payloadShadowBorder.setShadowSize(7);
        payloadTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), payloadShadowBorder));
        payloadTitlePanel.setName("payloadTitlePanel"); // NOI18N
        payloadTitlePanel.getContentContainer().setLayout(new GridBagLayout());

        payloadPanel.setName("payloadPanel"); // NOI18N
        payloadPanel.setLayout(new GridBagLayout());

        payloadScrollPane.setName("payloadScrollPane"); // NOI18N

        // The column and row counts set only the preferred size; the scroll pane handles longer
        // input.
        payloadText.setColumns(20);
        payloadText.setRows(2);
        payloadText.setToolTipText("Payload Input Will Appear In The Same Order");
        payloadText.setName("payloadText"); // NOI18N
        payloadScrollPane.setViewportView(payloadText);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        // Weights of 1.0 in both directions let the payload area take all spare space in its
        // panel.
        payloadPanel.add(payloadScrollPane, gridBagConstraints);

        sendButton.setText("Send");
        sendButton.setName("sendButton"); // NOI18N
        // The listener only forwards the event, so the whole build-and-send runs on the event
        // dispatch thread.
        sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(1, 0, 2, 6);
        payloadPanel.add(sendButton, gridBagConstraints);

        // This label tells the user to enter the payload in little-endian order, the order
        // getPayload converts.
        payloadInstruction.setText("Enter payload in Little-Endian:");
        payloadInstruction.setName("payloadInstruction"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 6, 1, 0);
        payloadPanel.add(payloadInstruction, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        payloadTitlePanel.getContentContainer().add(payloadPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        add(payloadTitlePanel, gridBagConstraints);

        // This note covers the addressing and control fields: they are typed big-endian, while the
        // payload above is typed little-endian.
        instructionLabel.setText("Note: Frame parameters are in Big-Endian. They will be converted to Little-Endian upon transmission.");
        instructionLabel.setForeground(new Color(255, 255, 255));
        instructionLabel.setName("instructionLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.ipady = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(instructionLabel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

private void sendButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_sendButtonActionPerformed
    // The cast holds because the combo model holds only ZCLMessageType instances; the selection at
    // the moment Send is pressed chooses the frame type.
    ZCLMessageType message = (ZCLMessageType)zclMessageTypeComboBox.getSelectedItem();
    try {
        // getFrame must finish without error before sendMessage is called, so invalid input never
        // reaches the connection. Only InvalidInputException is caught here; any other exception
        // propagates.
        mDeviceConnection.sendMessage(message.getFrame());
    } catch (InvalidInputException ex) {
        // The dialog, parented to this panel, shows the message of the first failing field; that
        // field already has focus from its getter. The same message is logged at debug level.
        JOptionPane.showMessageDialog(ZCLMessagePanel.this, ex.getMessage(), "Input Error", JOptionPane.ERROR_MESSAGE);
        LOG.debug(ex.getMessage());
    }
}//GEN-LAST:event_sendButtonActionPerformed
}
