/*
 * Builds a form for composing ZDO frames, either unicast or broadcast, and hands the finished
 * frame to a DeviceConnection when Send is pressed. The constructor lays out the Swing widgets and
 * fills the transmission-type combo box with one instance of each inner ZDOMessageType subclass.
 * It also wires listeners that enable or disable fields as the type or the custom-sequence
 * checkbox changes. Hex text fields get document filters and indicator labels so input is
 * constrained while typing. On Send, the selected ZDOMessageType reads the widgets directly and
 * validates each field in turn, throwing InvalidInputException at the first bad one; the panel
 * shows that in an error dialog instead of sending.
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
import com.telnoren.serial.rha.zdomessages.RHASendZDOBroadcast;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.types.Bitmap8;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for composing and transmitting ZDO messages to an RHA module.
 */
public class ZDOMessagePanel extends JPanel implements TopLevelPanelComponent {

    /**
     * Logger is per instance and named after the runtime class; it records the message of each
     * InvalidInputException caught on Send.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Connection that receives every successfully built frame; it is set once in the constructor
     * and used only by the Send handler.
     */
    private final DeviceConnection mConnection;


    /**
     * Order matters here: initComponents must run first because every widget field is still null
     * until it does, and the enable states set below assume the combo box starts on the unicast
     * entry.
     */
    public ZDOMessagePanel(DeviceConnection deviceConnection) {

        initComponents();
        mConnection = deviceConnection;
        
        // One instance of each message type is created and kept for the panel's lifetime; they
        // hold no field values of their own and read the widgets each time a frame is built, so
        // one instance per type is enough.
        ZDOMessageType unicast = new UnicastMessageType();
        ZDOMessageType broadcast = new BroadcastMessageType();
        DefaultComboBoxModel<ZDOMessageType> comboBoxModel = new DefaultComboBoxModel<>();
        // DefaultComboBoxModel selects the first element added to an empty model, so unicast is
        // the initial selection.
        comboBoxModel.addElement(unicast);
        comboBoxModel.addElement(broadcast);

        typeBox.setModel(comboBoxModel);
        // The listener is attached after the model is set and only reacts to later selection
        // changes, which is why the broadcast-only widgets are disabled by hand just below to
        // match the initial unicast choice.
        typeBox.addItemListener(new MessageTypeListener());

        // Broadcast addresses come straight from the enum's constants, in declaration order.
        DefaultComboBoxModel<BroadcastAddress> broadcastModel = new DefaultComboBoxModel<>(BroadcastAddress.values());
        broadcastAddrComboBox.setModel(broadcastModel);
        broadcastAddrLabel.setEnabled(false);
        broadcastAddrComboBox.setEnabled(false);
        
        radiusLabel.setEnabled(false);
        radiusTextField.setEnabled(false);
        radiusIndicatorLabel.setEnabled(false);
        radiusHexLabel.setEnabled(false);
        
        // Sequence-number input starts disabled because seqNumBox starts unticked; the listener
        // added next keeps these widgets in step with the box afterwards.
        cusSeqNumberInputLabel.setEnabled(false);
        customSequenceNumberTextField.setEnabled(false);
        seqNumHexLabel.setEnabled(false);
        
        seqNumBox.addItemListener(new CustomSequenceNumberItemListener());
        // Filters are installed last, once every text field exists.
        addInputFilters();
    }

    /*
     * Applies the DocumentFilter to the following text fields:
     *  - commandText
     *  - destAddrText
     *  - radiusTextField
     *  - payloadText
     *  - customSequenceNumberTextField
     */
    private void addInputFilters() {

        // The checkmark icon is loaded once here and shared by every indicator that shows valid
        // input, including the sequence-number listener.
        URL imageLocation = getClass().getClassLoader().getResource("images/checkmark.png");
        ImageIcon imageIcon = new ImageIcon(imageLocation);

        // The last argument is the length handed to each indicator: 4 for the 16-bit command ID
        // and destination fields, 2 for the one-byte radius.
        addHexDocumentIndicator(commandText, commandIdindicatorLabel, imageIcon, 4);
        addHexDocumentIndicator(destAddrText, destAddrIndicator, imageIcon, 4);       
        addHexDocumentIndicator(radiusTextField, radiusIndicatorLabel, imageIcon, 2);
        
        // The payload area gets only a filter and no indicator label, since its length is not
        // fixed.
        addHexDocumentFilter(payloadText);
        addSequenceNumberListener(imageIcon);
    }

    /**
     * The same HexInputIndicator object is installed as both the document's filter and its
     * listener, so one object sees each edit before it lands and reacts after the text changes,
     * updating the given label with the icon.
     */
    private void addHexDocumentIndicator(JTextField textBox, JLabel inputVerifier, ImageIcon verifyIcon, int length) {
        HexInputIndicator documentIndicator = new HexInputIndicator(length, inputVerifier, verifyIcon);
        AbstractDocument abstractDocument = (AbstractDocument) textBox.getDocument();
        abstractDocument.setDocumentFilter(documentIndicator);
        abstractDocument.addDocumentListener(documentIndicator);
    }

    /**
     * Plain filter for the multi-line payload; no length is given, so any number of bytes can be
     * typed.
     */
    private void addHexDocumentFilter(JTextArea textArea) {
        AbstractDocument abstractDocument = (AbstractDocument) textArea.getDocument();
        HexDocumentFilter filter = new HexDocumentFilter();
        abstractDocument.setDocumentFilter(filter);
    }

    /**
     * The sequence-number field differs from the others: its valid/invalid display is driven by
     * SequenceNumberListener with two icons, while a separate HexInputIndicator built with length
     * 2 serves only as the document filter.
     */
    private void addSequenceNumberListener(ImageIcon verifyIcon) {

        // The invalid icon image is drawn onto a 24 by 24 ARGB buffer with bilinear interpolation
        // so it fits the row; the two local sizes serve as width and height of that buffer.
        URL invalidIconImageLocation = getClass().getClassLoader().getResource("images/delete_48.png");
        ImageIcon invalidIcon = new ImageIcon(invalidIconImageLocation);
        int length = 24;
        int width = 24;
        BufferedImage resizedImg = new BufferedImage(length, width, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resizedImg.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(invalidIcon.getImage(), 0, 0, length, width, null);
        // The Graphics2D is disposed once drawing ends; the buffered image then backs a new
        // ImageIcon that replaces the full-size one.
        g2.dispose();
        invalidIcon = new ImageIcon(resizedImg);

        AbstractDocument abstractDocument = (AbstractDocument) customSequenceNumberTextField.getDocument();
        // SequenceNumberListener receives the indicator label and both icons, so it can show
        // either the valid or the invalid state.
        SequenceNumberListener sequenceNumberIndicator = new SequenceNumberListener(seqNumIndicator, verifyIcon, invalidIcon);
        HexInputIndicator filter = new HexInputIndicator(2);

        // Listener and filter sit on the same document, so text typed into the field passes the
        // filter first and then notifies the listener.
        abstractDocument.addDocumentListener(sequenceNumberIndicator);
        abstractDocument.setDocumentFilter(filter);
    }
    
    @Override
    public String getTitle() {
        // Title the enclosing top-level container uses for this panel.
        return "ZDO Message";
    }
    
    /**
     * Switches between the unicast widgets and the broadcast widgets whenever a new transmission
     * type is chosen in typeBox.
     */
    private class MessageTypeListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // A combo box fires DESELECTED for the old item and SELECTED for the new one; only
            // SELECTED is handled so each change is applied once, based on the newly chosen item.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ZDOMessageType type = (ZDOMessageType) e.getItem();
                // Unicast needs a destination node ID, while broadcast needs a broadcast address
                // and radius instead, so each group is enabled exactly when the other is disabled.
                boolean isUnicast = type instanceof UnicastMessageType;
                destAddrLabel.setEnabled(isUnicast);
                destAddrText.setEnabled(isUnicast);
                destAddrIndicator.setEnabled(isUnicast);
                destAddrHexLabel.setEnabled(isUnicast);
                
                broadcastAddrLabel.setEnabled(!isUnicast);
                broadcastAddrComboBox.setEnabled(!isUnicast);
                radiusLabel.setEnabled(!isUnicast);
                radiusTextField.setEnabled(!isUnicast);
                radiusIndicatorLabel.setEnabled(!isUnicast);
                radiusHexLabel.setEnabled(!isUnicast);
            }
        }
    }
    
    /**
     * Keeps the custom sequence number label, field and prefix enabled only while seqNumBox is
     * ticked.
     */
    private class CustomSequenceNumberItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Unticking fires DESELECTED, which disables the three widgets; any text in the field
            // stays, but it is ignored when building a frame because getTransactionSequenceNumber
            // checks the box rather than the field.
            boolean enable = e.getStateChange() == ItemEvent.SELECTED;
            
            cusSeqNumberInputLabel.setEnabled(enable);
            customSequenceNumberTextField.setEnabled(enable);
            seqNumHexLabel.setEnabled(enable);
        }   
    }
    
    /**
     * Base class for different ZDO message forms.
     * 
     * Unicast and broadcast ZDO messages have different frame types and
     * can have different transmission parameters for transmission over
     * the Zigbee network. This class stores transmission-agnostic behavior.
     */
    private abstract class ZDOMessageType<T extends ARHAFrame> {

        /**
         * Chosen by the subclass constructor; its text serves as both the combo-box label and
         * getName.
         */
        private final TransmissionType transmissionType;

        /**
         * Bit positions in the options bitmap: bit 0 for custom sequence number, bit 1 for APS
         * ACK, bit 2 for the response request.
         */
        private final int CUSTOM_SEQUENCE_NUMBER_BIT = 0;
        private final int APS_ACK_BIT = 1;
        private final int ZCL_RESPONSE_RECEIVED_BIT = 2;

        public ZDOMessageType(TransmissionType transmissonType) {
            this.transmissionType = transmissonType;
        }

        public String getName() {
            return transmissionType.toString();
        }

        /**
         * Builds the subclass's frame from the current widget values, throwing
         * InvalidInputException at the first field that fails validation.
         */
        public abstract T getFrame() throws InvalidInputException;

        /**
         * Accepts text only when it holds exactly two characters per byte, e.g. byteLen 2 needs 4
         * characters, so "0A" is refused where "000A" passes; the empty check also refuses empty
         * text when byteLen is 0.
         */
        protected boolean isValidInput(String input, int byteLen) {
            return (!input.isEmpty() && input.length() == 2 * byteLen);
        }

        /**
         * Reads commandText and requires exactly two characters per byte of the UInt16's minimum
         * length, then parses it as base 16 and stores the integer; on a length mismatch focus
         * moves back to the field before the exception is thrown. For example, "0013" becomes 19.
         */
        protected UInt16 getCommandID() throws InvalidInputException {
            UInt16 commandId = new UInt16();
            String input = commandText.getText();
            if (!isValidInput(input, commandId.getMinLength())) {
                commandText.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Command ID (0x0000 - 0xFFFE)");
            }

            commandId.setValue(Integer.parseInt(input, 16));

            return commandId;
        }

        /**
         * These three read the checkboxes at call time, so a frame reflects the boxes as they are
         * when Send is pressed.
         */
        protected boolean isCustomSequenceNumberEnabled() {
            return seqNumBox.isSelected();
        }

        protected boolean isAPSACKEnabled() {
            return apsBox.isSelected();
        }

        protected boolean isReceiveZCLResponseEnabled() {
            return zclBox.isSelected();
        }

        /**
         * Builds the options byte fresh on every call from the three checkboxes; with the custom
         * sequence box and APS ACK ticked and the response box clear, bits 0 and 1 are set and bit
         * 2 is not.
         */
        protected Bitmap8 getResponseOptions() {
            Bitmap8 options = new Bitmap8();
            if (isCustomSequenceNumberEnabled()) {
                options.setBit(CUSTOM_SEQUENCE_NUMBER_BIT);
            }
            if (isAPSACKEnabled()) {
                options.setBit(APS_ACK_BIT);
            }
            if (isReceiveZCLResponseEnabled()) {
                options.setBit(ZCL_RESPONSE_RECEIVED_BIT);
            }
            return options;
        }

        /**
         * Returns 0 when no custom sequence number is requested; otherwise the field must be
         * non-empty, must parse, and must land in 0 to 127.
         */
        protected UInt8 getTransactionSequenceNumber() throws InvalidInputException {
            UInt8 seqNum = new UInt8();

            // Default used whenever seqNumBox is unticked, so the frame always carries a sequence
            // number value even though options bit 0 is then clear.
            short seqNumber = 0;
            if (isCustomSequenceNumberEnabled()) {
                String input = customSequenceNumberTextField.getText();
                if (input.isEmpty()) {
                    customSequenceNumberTextField.requestFocusInWindow();
                    throw new InvalidInputException("Custom Sequence Number Must Not Be Empty");
                }
                
                // Parse failures surface as NumberFormatException and become the panel's own
                // exception carrying the offending text, after focus returns to the field.
                try {
                    seqNumber = SerialUtil.hexStringToShort(input);
                } catch (NumberFormatException ex) {
                    customSequenceNumberTextField.requestFocusInWindow();
                    throw new InvalidInputException("Invalid Sequence Number: " + input);
                }
                
                // The bound matches the field tooltip, 0 (0x00) to 127 (0x7F); a parsed value of
                // 128 or any negative result is refused with focus returned to the field.
                if (seqNumber < 0 || seqNumber > 127) {
                    customSequenceNumberTextField.requestFocusInWindow();
                    throw new InvalidInputException("Sequence Number Must Be Between 0 - 127");
                }
            }

            seqNum.setValue(seqNumber);
            return seqNum;
        }

        /**
         * Removes every whitespace run from the payload text, newlines included, before
         * conversion, so "01 02" followed by a new line and "03" is converted as "010203". Any
         * IllegalArgumentException from the conversion, NumberFormatException included, is
         * reported with the text as typed, and focus is not moved.
         */
        protected OctetString getPayload() throws InvalidInputException {

            OctetString payload = new OctetString();
            try {
                String payloadString = payloadText.getText().replaceAll("\\s+", "").replace("\n", "");
                payload.setValue(SerialUtil.hexStringToLSBByteArray(payloadString));
                return payload;
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException("Cannot Parse Payload: " + payloadText.getText());
            }
        }

        /**
         * JComboBox's default renderer shows this text, so the entries read as the transmission
         * type names.
         */
        @Override
        public String toString() {
            return transmissionType.toString();
        }
    }

    /**
     * Unicast form: adds a destination node ID to the shared fields and builds an
     * RHASendZDOUnicast.
     */
    private class UnicastMessageType extends ZDOMessageType<RHASendZDOUnicast> {

        public UnicastMessageType() {
            super(TransmissionType.UNICAST);
        }

        /**
         * Same length rule as the command ID, based on NodeId's minimum byte length; the text is
         * converted most-significant byte first, in line with the panel note that parameters are
         * typed big-endian. A conversion error passes its own message through without moving
         * focus.
         */
        private NodeId getDestinationNodeId() throws InvalidInputException {
            NodeId nodeId = new NodeId();
            String input = destAddrText.getText();
            if (!isValidInput(input, nodeId.getMinLength())) {
                destAddrText.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Destination Address (0x0000 - 0xFFFF)");
            }

            try {
                nodeId.setValue(SerialUtil.hexStringToMSBByteArray(input));
            } catch (IllegalArgumentException ex) {
                throw new InvalidInputException(ex.getMessage());
            }

            return nodeId;
        }

        /**
         * Getters run in the order the setters appear, so the first invalid field in that order
         * decides which error the user sees: destination, then command ID, options, sequence
         * number, payload. A failed getter throws before the return, so no partly filled frame
         * reaches the caller.
         */
        @Override
        public RHASendZDOUnicast getFrame() throws InvalidInputException {

            RHASendZDOUnicast unicast = new RHASendZDOUnicast();
            unicast.setDestinationNodeID(getDestinationNodeId());
            unicast.setZDOCommandID(getCommandID());
            unicast.setOptions(getResponseOptions());
            unicast.setTransactionSequenceNumber(getTransactionSequenceNumber());
            unicast.setPayload(getPayload());

            return unicast;
        }
    }

    /**
     * Broadcast form: replaces the destination with a broadcast address from the enum and a radius
     * byte, and builds an RHASendZDOBroadcast.
     */
    private class BroadcastMessageType extends ZDOMessageType<RHASendZDOBroadcast> {

        public BroadcastMessageType() {
            super(TransmissionType.BROADCAST);
        }

        /**
         * Wraps the selected enum constant's code as the single byte of a UInt8.
         */
        public UInt8 getBroadcastAddress() {
            UInt8 address = new UInt8();
            BroadcastAddress broadcastAddress = (BroadcastAddress) broadcastAddrComboBox.getModel().getSelectedItem();
            address.setBytes(new byte[]{broadcastAddress.getCode()});
            return address;
        }

        /**
         * Radius must have exactly two characters per byte of UInt8's minimum length, so "00", the
         * field's initial text, passes; the text is converted most-significant byte first and
         * stored as raw bytes.
         */
        public UInt8 getRadius() throws InvalidInputException {
            UInt8 radius = new UInt8();

            String input = radiusTextField.getText();
            if (!isValidInput(input, radius.getMinLength())) {
                radiusTextField.requestFocusInWindow();
                throw new InvalidInputException("Please Input A Valid Radius Value (0x00 - 0xFF)");
            }

            radius.setBytes(SerialUtil.hexStringToMSBByteArray(input));

            return radius;
        }

        /**
         * Fields are read in setter order: broadcast address, radius, command ID, options,
         * sequence number, payload; the first failing getter ends the build.
         */
        @Override
        public RHASendZDOBroadcast getFrame() throws InvalidInputException {

            RHASendZDOBroadcast broadcast = new RHASendZDOBroadcast();
            broadcast.setBroadcastAddress(getBroadcastAddress());
            broadcast.setRadius(getRadius());
            broadcast.setZDOCommandID(getCommandID());
            broadcast.setOptions(getResponseOptions());
            broadcast.setTransactionSequenceNumber(getTransactionSequenceNumber());
            broadcast.setPayload(getPayload());
            return broadcast;
        }
    }

    /**
     * Creates and places every widget. The panel is a four-row grid holding the instruction note,
     * the message-details box, the options and command ID box, and the payload box; each box is a
     * titled panel with a drop shadow of size 7.
     */
    private void initComponents() {

        instructionLabel = new JLabel();
        destinationAddressTitlePanel = new JXTitledPanel();
        messageSpecificPanel = new JPanel();
        jLabel1 = new JLabel();
        typeBox = new JComboBox<>();
        destAddrText = new JTextField();
        destAddrLabel = new JLabel();
        broadcastAddrLabel = new JLabel();
        broadcastAddrComboBox = new JComboBox<>();
        radiusLabel = new JLabel();
        radiusTextField = new JTextField();
        transmissionPanel = new JPanel();
        destAddrIndicator = new JLabel();
        destAddrHexLabel = new JLabel();
        radiusIndicatorLabel = new JLabel();
        radiusHexLabel = new JLabel();
        optionTitlePanel = new JXTitledPanel();
        otherPanel = new JPanel();
        commandIdLabel = new JLabel();
        commandText = new JTextField();
        cusSeqNumberInputLabel = new JLabel();
        customSequenceNumberTextField = new JTextField();
        commandIdindicatorLabel = new JLabel();
        commandIDHexLabel = new JLabel();
        // Horizontal spacer with 80 pixels as minimum and preferred width and up to 100, placed
        // below the command ID row in otherPanel.
        filler1 = new Box.Filler(new Dimension(80, 0), new Dimension(80, 0), new Dimension(100, 0));
        seqNumIndicator = new JLabel();
        seqNumHexLabel = new JLabel();
        optionsPanel = new JPanel();
        apsBox = new JCheckBox();
        zclBox = new JCheckBox();
        seqNumBox = new JCheckBox();
        customSeqNumLabel = new JLabel();
        apsAckLabel = new JLabel();
        zdoResponseLabel = new JLabel();
        payloadTitlePanel = new JXTitledPanel();
        payloadPanel = new JPanel();
        payloadScrollPane = new JScrollPane();
        payloadText = new JTextArea();
        sendButton = new JButton();
        payloadInstructionLabel = new JLabel();

        setBackground(new Color(167, 169, 172));
        setName("Form"); // NOI18N
        setLayout(new GridBagLayout());

        // Frame fields are to be typed big-endian, while payloadInstructionLabel asks for the
        // payload in little-endian.
        instructionLabel.setText("Note: Frame parameters are in Big-Endian. They will be converted to Little-Endian upon transmission.");
        instructionLabel.setForeground(new Color(255, 255, 255));
        instructionLabel.setName("instructionLabel"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        // gridwidth 2 lets the note span both columns of the outer grid, as the three boxes below
        // do.
        add(instructionLabel, gridBagConstraints);

        destinationAddressTitlePanel.setTitle("Message Details");
        DropShadowBorder dropShadowBorder1 = new DropShadowBorder();
        dropShadowBorder1.setShadowSize(7);
        // The compound border puts a 7-pixel empty strip on the left, outside the drop shadow.
        destinationAddressTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder1));
        destinationAddressTitlePanel.setName("destinationAddressTitlePanel"); // NOI18N
        destinationAddressTitlePanel.getContentContainer().setLayout(new GridBagLayout());

        messageSpecificPanel.setName("messageSpecificPanel"); // NOI18N
        messageSpecificPanel.setLayout(new GridBagLayout());

        // messageSpecificPanel columns: labels in column 0, the "0x" prefixes in column 1, inputs
        // from column 2, and validity indicators in column 4; rows 0 to 3 hold type, destination,
        // broadcast address and radius.
        jLabel1.setText("Transmission Type:");
        jLabel1.setName("jLabel1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(jLabel1, gridBagConstraints);

        typeBox.setName("typeBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(typeBox, gridBagConstraints);

        destAddrText.setToolTipText("0x0000 - 0xFFFF");
        destAddrText.setName("destAddrText"); // NOI18N
        destAddrText.setPreferredSize(new Dimension(50, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(destAddrText, gridBagConstraints);

        destAddrLabel.setText("Destination Node ID:");
        destAddrLabel.setName("destAddrLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(destAddrLabel, gridBagConstraints);

        broadcastAddrLabel.setText("Broadcast Address:");
        broadcastAddrLabel.setName("broadcastAddrLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(broadcastAddrLabel, gridBagConstraints);

        broadcastAddrComboBox.setName("broadcastAddrComboBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(broadcastAddrComboBox, gridBagConstraints);

        radiusLabel.setText("Radius:");
        radiusLabel.setName("radiusLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(radiusLabel, gridBagConstraints);

        // Radius starts as "00" so a broadcast can be sent without editing it, since getRadius
        // requires two characters.
        radiusTextField.setText("00");
        radiusTextField.setToolTipText("0x00 - 0xFF");
        radiusTextField.setName("radiusTextField"); // NOI18N
        radiusTextField.setPreferredSize(new Dimension(30, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        messageSpecificPanel.add(radiusTextField, gridBagConstraints);

        transmissionPanel.setName("transmissionPanel"); // NOI18N
        transmissionPanel.setLayout(new CardLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        messageSpecificPanel.add(transmissionPanel, gridBagConstraints);

        destAddrIndicator.setName("destAddrIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        messageSpecificPanel.add(destAddrIndicator, gridBagConstraints);

        destAddrHexLabel.setText("0x");
        destAddrHexLabel.setName("destAddrHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        messageSpecificPanel.add(destAddrHexLabel, gridBagConstraints);

        radiusIndicatorLabel.setName("radiusIndicatorLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        messageSpecificPanel.add(radiusIndicatorLabel, gridBagConstraints);

        radiusHexLabel.setText("0x");
        radiusHexLabel.setName("radiusHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        messageSpecificPanel.add(radiusHexLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        destinationAddressTitlePanel.getContentContainer().add(messageSpecificPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(destinationAddressTitlePanel, gridBagConstraints);

        optionTitlePanel.setTitle("Options and Command ID");
        DropShadowBorder dropShadowBorder2 = new DropShadowBorder();
        dropShadowBorder2.setShadowSize(7);
        optionTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder2));
        optionTitlePanel.setName("optionTitlePanel"); // NOI18N
        optionTitlePanel.getContentContainer().setLayout(new GridBagLayout());

        otherPanel.setName("otherPanel"); // NOI18N
        otherPanel.setLayout(new GridBagLayout());

        // otherPanel rows: sequence number at row 1, command ID at row 2, filler at row 3; columns
        // follow the same label, prefix, input, indicator pattern, with indicators in column 5.
        commandIdLabel.setText("Command ID:");
        commandIdLabel.setName("commandIdLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        otherPanel.add(commandIdLabel, gridBagConstraints);

        commandText.setToolTipText("0x00 - 0xFF");
        commandText.setName("commandText"); // NOI18N
        commandText.setPreferredSize(new Dimension(50, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        otherPanel.add(commandText, gridBagConstraints);

        cusSeqNumberInputLabel.setText("Sequence Number:");
        cusSeqNumberInputLabel.setName("cusSeqNumberInputLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        otherPanel.add(cusSeqNumberInputLabel, gridBagConstraints);

        customSequenceNumberTextField.setToolTipText("0(0x00) - 127 (0x7F)");
        customSequenceNumberTextField.setMinimumSize(new Dimension(30, 24));
        customSequenceNumberTextField.setName("customSequenceNumberTextField"); // NOI18N
        customSequenceNumberTextField.setPreferredSize(new Dimension(30, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        otherPanel.add(customSequenceNumberTextField, gridBagConstraints);

        commandIdindicatorLabel.setToolTipText("");
        commandIdindicatorLabel.setName("commandIdindicatorLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        otherPanel.add(commandIdindicatorLabel, gridBagConstraints);

        commandIDHexLabel.setText("0x");
        commandIDHexLabel.setName("commandIDHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        otherPanel.add(commandIDHexLabel, gridBagConstraints);

        filler1.setName("filler1"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // weighty 1.0 on the filler row absorbs extra vertical space in otherPanel, keeping the
        // input rows packed at the top.
        gridBagConstraints.weighty = 1.0;
        otherPanel.add(filler1, gridBagConstraints);

        seqNumIndicator.setName("seqNumIndicator"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        otherPanel.add(seqNumIndicator, gridBagConstraints);

        seqNumHexLabel.setText("0x");
        seqNumHexLabel.setName("seqNumHexLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        otherPanel.add(seqNumHexLabel, gridBagConstraints);

        // otherPanel sits at column 1 and optionsPanel at column 0 of the same row, so the
        // checkboxes appear to the left of the command fields.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        optionTitlePanel.getContentContainer().add(otherPanel, gridBagConstraints);

        optionsPanel.setName("optionsPanel"); // NOI18N
        optionsPanel.setLayout(new GridBagLayout());

        // optionsPanel pairs a label in column 0 with a checkbox in column 1: row 0 custom
        // sequence number, row 1 APS ACK, row 2 response; getResponseOptions reads these three
        // boxes.
        apsBox.setBackground(new Color(255, 255, 255));
        apsBox.setToolTipText("Received APS ACK From the Module");
        apsBox.setHorizontalTextPosition(SwingConstants.LEADING);
        apsBox.setName("apsBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(apsBox, gridBagConstraints);

        zclBox.setBackground(new Color(255, 255, 255));
        zclBox.setToolTipText("");
        zclBox.setHorizontalTextPosition(SwingConstants.LEADING);
        zclBox.setName("zclBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(zclBox, gridBagConstraints);

        seqNumBox.setBackground(new Color(255, 255, 255));
        seqNumBox.setToolTipText("");
        seqNumBox.setName("seqNumBox"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        optionsPanel.add(seqNumBox, gridBagConstraints);

        customSeqNumLabel.setText("Custom Sequence Number:");
        customSeqNumLabel.setToolTipText("Specify A Custom Sequence Number To The ZDO Message");
        customSeqNumLabel.setName("customSeqNumLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(customSeqNumLabel, gridBagConstraints);

        apsAckLabel.setText("Receive APS ACK:");
        apsAckLabel.setToolTipText("Determines if an APS ACK Frame is sent back from the module");
        apsAckLabel.setName("apsAckLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(apsAckLabel, gridBagConstraints);

        zdoResponseLabel.setText("Receive ZDO Response:");
        zdoResponseLabel.setToolTipText("Indicates if a response is needed");
        zdoResponseLabel.setName("zdoResponseLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        optionsPanel.add(zdoResponseLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        optionTitlePanel.getContentContainer().add(optionsPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(optionTitlePanel, gridBagConstraints);

        payloadTitlePanel.setTitle("Payload");
        DropShadowBorder dropShadowBorder3 = new DropShadowBorder();
        dropShadowBorder3.setShadowSize(7);
        payloadTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0), dropShadowBorder3));
        payloadTitlePanel.setName("payloadTitlePanel"); // NOI18N
        payloadTitlePanel.getContentContainer().setLayout(new GridBagLayout());

        payloadPanel.setName("payloadPanel"); // NOI18N
        payloadPanel.setLayout(new GridBagLayout());

        payloadScrollPane.setName("payloadScrollPane"); // NOI18N

        // Two rows by 20 columns is only the preferred size; the scroll pane's weights let it grow
        // with the panel.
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
        gridBagConstraints.insets = new Insets(4, 6, 4, 6);
        payloadPanel.add(payloadScrollPane, gridBagConstraints);

        sendButton.setText("Send");
        sendButton.setName("sendButton"); // NOI18N
        // Send delegates to sendButtonActionPerformed on the event thread, so frame building and
        // sending both happen there.
        sendButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(4, 6, 4, 6);
        payloadPanel.add(sendButton, gridBagConstraints);

        payloadInstructionLabel.setText("Enter payload in Little-Endian:");
        payloadInstructionLabel.setName("payloadInstructionLabel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 6, 4, 6);
        payloadPanel.add(payloadInstructionLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        // payloadPanel takes horizontal weight inside its titled panel so the text area widens
        // with the window.
        payloadTitlePanel.getContentContainer().add(payloadPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(payloadTitlePanel, gridBagConstraints);

    }

    /**
     * Asks the selected message type for a frame and passes it to the connection; a validation
     * failure comes back as InvalidInputException, is shown in a modal dialog titled ZDO Error and
     * logged, and nothing is sent.
     */
    private void sendButtonActionPerformed(ActionEvent evt) {
        
        // The cast is unchecked; getFrame's concrete return type depends on whether the unicast or
        // the broadcast instance is selected.
        ZDOMessageType message = (ZDOMessageType) typeBox.getSelectedItem();
        try { 
            mConnection.sendMessage(message.getFrame());
        } 
        catch (InvalidInputException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "ZDO Error", JOptionPane.ERROR_MESSAGE);
            LOG.error(ex.getMessage());
        }
    }
    
    private JLabel apsAckLabel;
    private JCheckBox apsBox;
    /**
     * Holds BroadcastAddress constants; getBroadcastAddress casts the selected item back to that
     * enum.
     */
    private JComboBox broadcastAddrComboBox;
    private JLabel broadcastAddrLabel;
    private JLabel commandIDHexLabel;
    private JLabel commandIdLabel;
    private JLabel commandIdindicatorLabel;
    private JTextField commandText;
    private JLabel cusSeqNumberInputLabel;
    private JLabel customSeqNumLabel;
    /**
     * Read only when seqNumBox is ticked; its document carries the length-2 filter and the
     * sequence-number listener.
     */
    private JTextField customSequenceNumberTextField;
    private JLabel destAddrHexLabel;
    private JLabel destAddrIndicator;
    private JLabel destAddrLabel;
    private JTextField destAddrText;
    private JXTitledPanel destinationAddressTitlePanel;
    private Box.Filler filler1;
    private JLabel instructionLabel;
    private JLabel jLabel1;
    private JPanel messageSpecificPanel;
    private JXTitledPanel optionTitlePanel;
    private JPanel optionsPanel;
    private JPanel otherPanel;
    private JLabel payloadInstructionLabel;
    private JPanel payloadPanel;
    private JScrollPane payloadScrollPane;
    private JTextArea payloadText;
    private JXTitledPanel payloadTitlePanel;
    private JLabel radiusHexLabel;
    private JLabel radiusIndicatorLabel;
    private JLabel radiusLabel;
    private JTextField radiusTextField;
    private JButton sendButton;
    /**
     * Drives three things: enablement of the custom sequence widgets, bit 0 of the options byte,
     * and whether the custom field is read at all.
     */
    private JCheckBox seqNumBox;
    private JLabel seqNumHexLabel;
    private JLabel seqNumIndicator;
    private JPanel transmissionPanel;
    /**
     * Holds the two ZDOMessageType instances made in the constructor; the Send handler and
     * MessageTypeListener cast its items to that type.
     */
    private JComboBox typeBox;
    private JCheckBox zclBox;
    private JLabel zdoResponseLabel;
}
