/*
 * Shows one attribute of a cluster as a panel of labels, lets the user type a new value, and
 * passes reads and writes to the owning ClusterPanel. The constructor builds the widgets, fills
 * the ID and type labels, and calls updateAttributeValue, which can be called again to refresh the
 * value, hex, type and length labels from a new AnyType. When Write is pressed, the handler reads
 * the text box and parseInput turns the text into an AnyType, choosing the parser by the type held
 * in mType. A successful parse goes to attributeWrite, while Read only forwards the attribute ID
 * to attributeRequest. mType is shared by display and parsing: updateZigbeeType replaces it when a
 * known type ID arrives, and parsing fails while it is null.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.zcl.ZCLDataType;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.LongCharacterString;
import com.telnoren.serial.types.UTCTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each card is bound to one ClusterPanel and one attribute ID for its lifetime; only the shown
 * name, type and value change afterwards.
 */
public class AttributeCard extends javax.swing.JPanel {

    /**
     * The logger is named after the runtime class and is used only to record input that could not
     * be parsed.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Receives the write and read requests that the two buttons trigger.
     */
    private final ClusterPanel mClusterPanel;
    /**
     * Fixed identity of the card: shown once in the ID label and passed unchanged to every read
     * and write request.
     */
    private final AttributeID mAttributeID;
    /**
     * Type used to parse written text. It is null when the constructor saw an unknown type ID, and
     * updateZigbeeType replaces it only with a known type, so a later unknown ID leaves the
     * previous type in place.
     */
    private ZCLDataType mType;
    /**
     * Kept in step with the name label by the constructor and updateTitle.
     */
    private String mAttributeName;

    /**
     * Patterns that parseDateInput tries in list order; the first one that parses wins.
     */
    private final List<DateFormat> mDateFormats;

    /**
     * Creates new form AttributeCard
     */
    public AttributeCard(ClusterPanel clusterPanel, AttributeID attributeID, AnyType attribute, String name) {
        // Rejects a null argument up front; a null cluster panel, for one, would otherwise fail
        // only when a button is pressed.
        if(clusterPanel == null || attributeID == null || attribute == null || name == null) {
            throw new IllegalArgumentException("Attribute Card Arguments Cannot Be Null");
        }
        // Must come first, because the labels filled below are created in initComponents and are
        // still null before this call.
        initComponents();
        // The ID bytes are reversed before they are turned into hex, so the label shows them in
        // the opposite order to getBytes().
        String attributeIDHexString = SerialUtil.toHexString(SerialUtil.reverseByteArray(attributeID.getBytes()));
        mClusterPanel = clusterPanel;
        mAttributeID = attributeID;
        // Null when ZCLDataType does not know the type ID; in that case parseInput refuses every
        // write until updateAttributeValue brings a known type.
        mType = ZCLDataType.getInstance(attribute.getZigBeeTypeId());
        mAttributeName = name;
        attributeNameText.setText(mAttributeName);
        attributeIDValueText.setText(attributeIDHexString);
        // Two upper-case hex digits at minimum; for example, a type ID of 33 shows as 0x21.
        zigbeeTypeIDText.setText(String.format("0x%02X", attribute.getZigBeeTypeId()));

        ZCLDataType type = ZCLDataType.getInstance(attribute.getZigBeeTypeId());

        String typeString;
        // Falls back to the numeric ID when the type is unknown; the updateAttributeValue call
        // below then sets this label again.
        if (type == null) {
            typeString = String.format("0x%02X", attribute.getZigBeeTypeId());
        } else {
            typeString = type.toString();
        }
        zigbeeTypeText.setText(typeString);

        // Fills the value, hex and length labels. Through updateZigbeeType it also sets the type
        // name label to name() or Unknown, and that is the text the card finally shows.
        updateAttributeValue(attribute);

        // Only parseDateInput reads this list, so building it after the first display is enough.
        // The first pattern matches java.util.Date.toString() output. The pattern with a time part
        // comes before the date-only yyyy-MM-dd pattern, so input that includes a time keeps it.
        mDateFormats = new ArrayList(5);
        mDateFormats.add(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy") );
        mDateFormats.add(new SimpleDateFormat("MMM dd HH:mm:ss zzz yyyy"));
        mDateFormats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        mDateFormats.add(new SimpleDateFormat("MMM dd yyyy"));
        mDateFormats.add(new SimpleDateFormat("yyyy-MM-dd"));
    }

    /**
     * Changes only the stored and shown name; the attribute ID and type stay as they were.
     */
    public void updateTitle(String title) {
        mAttributeName = title;
        attributeNameText.setText(mAttributeName);
    }

    /**
     * Refreshes every value and type label from a new AnyType; the attribute ID label is left
     * alone.
     */
    public void updateAttributeValue(AnyType attribute) {
        String attributeHexValue;
        // When there is no inner value, the placeholder text Not Discovered is shown instead of
        // hex.
        if(attribute.getValue() != null) {
            // Reversing the bytes before formatting puts the last stored byte first, which matches
            // the MSB wording on the hex label.
            attributeHexValue = SerialUtil.toHexString(SerialUtil.reverseByteArray(attribute.getValue().getBytes()));
        } else {
            attributeHexValue = "Not Discovered";
        }

        // The decoded text comes from AnyType.toString() and does not depend on the hex text
        // below.
        zigbeeAttributeValueText.setText(attribute.toString());
        attributeValueText.setText(attributeHexValue);

        updateZigbeeType(attribute);
    }

    private void updateZigbeeType(AnyType attribute) {
        ZCLDataType zclType = ZCLDataType.getInstance(attribute.getZigBeeTypeId());
        // Only a known type replaces mType; an unknown ID shows Unknown but keeps the earlier type
        // for parsing.
        if(zclType != null) {
            mType = zclType;
            zigbeeTypeText.setText(zclType.name());
        } else {
            zigbeeTypeText.setText("Unknown");
        }
        zigbeeTypeIDText.setText(String.format("0x%02X", attribute.getZigBeeTypeId()));
        // Shows the length that AnyType reports for its own byte encoding, read from offset 0.
        typeLengthText.setText(String.valueOf(attribute.getTypeLength(attribute.getBytes(), 0)));
    }

    /**
     * Picks a parser by the current mType. It returns null, not an exception, when the type family
     * matches but the text does not, for example Boolean text other than true or false, or a
     * string type other than the two listed; the caller then writes nothing.
     */
    private AnyType parseInput(String input) throws InvalidInputException {
        AnyType newAttribute = null;
        if(mType == null) {
            throw new InvalidInputException("Input: \"" + input + "\" cannot be parsed for an unknown type");
        }
        // Integers and enums share one decimal parser, sized by the byte width of the type.
        if(mType.isInt() || mType.isEnum()) {
            newAttribute = parseIntEnumInput(input);
        } else if(mType.isBoolean()) {
            // Case-insensitive, so TRUE and True are accepted; surrounding spaces are not, because
            // the text is never trimmed.
            input = input.toLowerCase();
            if(input.equals("true")) {
                newAttribute = new AnyType(com.telnoren.serial.types.Boolean.TRUE);
            } else if(input.equals("false")) {
                newAttribute = new AnyType(com.telnoren.serial.types.Boolean.FALSE);
            }
        } else if(mType.isString()) {
            // Each of the two string types wraps the typed text in its own value object, and the
            // type's getInstance builds the attribute from it.
            if(mType.equals(ZCLDataType.CHARACTER_STRING)) {
                newAttribute = mType.getInstance(new CharacterString(input));
            } else if(mType.equals(ZCLDataType.LONG_CHARACTER_STRING)) {
                newAttribute = mType.getInstance(new LongCharacterString(input));
            }
        } else if(mType.equals(ZCLDataType.UTC_TIME)) {
            // Free-form date text, tried against each pattern in mDateFormats.
            newAttribute = parseDateInput(input);
        } else {
            // Any other type is entered as a hex string, which SerialUtil.hexStringToLSBByteArray
            // turns into the byte array that getInstance wraps.
            byte[] attributeContents = SerialUtil.hexStringToLSBByteArray(input);
            newAttribute = mType.getInstance(attributeContents);
        }
        return newAttribute;
    }
    
    /**
     * Reads decimal text only, so input such as 0x10 or 1A fails with InvalidInputException; the
     * number is then formatted as a hex string two characters per byte of the type.
     */
    private AnyType parseIntEnumInput(String input) throws InvalidInputException {
        String hexValue;
        // Two hex characters per byte; for example, a 2-byte type gives 4 and a 4-byte type gives
        // 8.
        int digits = mType.getDataTypeSize() * 2;
        // Types of 4 bytes or more are read as long, so values above Integer.MAX_VALUE, such as
        // 4294967295 for an unsigned 32-bit field, still parse; smaller types fit in an int.
        if(mType.getDataTypeSize() >= 4) {
            try {
                long value = Long.valueOf(input);
                hexValue = SerialUtil.toHexString(value, digits);
            } catch(NumberFormatException ex) {
                throw new InvalidInputException("Input: \"" + input + "\" cannot be parsed for type: " + mType.name());
            }
        } else {
            try {
                int value = Integer.parseInt(input);
                hexValue = SerialUtil.toHexString(value, digits);
            } catch(NumberFormatException ex) {
                throw new InvalidInputException("Input: \"" + input + "\" cannot be parsed for type: " + mType.name());
            }
        }
        // The hex text becomes bytes, which are then reversed, so bytes 01 02 become 02 01 before
        // getInstance builds the attribute.
        return mType.getInstance(SerialUtil.reverseByteArray(SerialUtil.toByteArray(hexValue)));
    }

    /**
     * Returns on the first pattern that parses; a ParseException only moves on to the next
     * pattern.
     */
    private AnyType parseDateInput(String input) throws InvalidInputException {
        for (DateFormat df : mDateFormats) {
            Date date;
            try {
                // DateFormat.parse may stop before the end of the text, so a pattern that matches
                // a leading part wins even if more text follows.
                date = df.parse(input);
                return mType.getInstance(new UTCTime(date));
            } catch (ParseException ex) {
            }
        }

        // Reached only after every pattern has failed.
        throw new InvalidInputException("Date Input: \"" + input + "' cannot be parsed for type: "
                + mType.name());

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // All widgets are created before any is configured, because the layout groups below refer
        // to every one of them.
        attributeIDPanel = new javax.swing.JPanel();
        attributeNameText = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        idLabel = new javax.swing.JLabel();
        attributeIDValueText = new javax.swing.JLabel();
        attributePanel = new javax.swing.JPanel();
        typePanel = new javax.swing.JPanel();
        zcpTypeIdLabel = new javax.swing.JLabel();
        zclTypeLabel = new javax.swing.JLabel();
        zigbeeTypeText = new javax.swing.JLabel();
        zigbeeTypeIDText = new javax.swing.JLabel();
        valuePanel = new javax.swing.JPanel();
        attributeValueText = new javax.swing.JLabel();
        valueLabel = new javax.swing.JLabel();
        hexValueLabel = new javax.swing.JLabel();
        zigbeeAttributeValueText = new javax.swing.JLabel();
        attributeValueTextBox = new javax.swing.JTextField();
        modifyLabel = new javax.swing.JLabel();
        byteLengthLabel = new javax.swing.JLabel();
        typeLengthText = new javax.swing.JLabel();
        writeAttributeBtn = new javax.swing.JButton();
        readBtn = new javax.swing.JButton();

        // White background here and on each nested panel; the titled borders split the card into
        // AttributeID, Attribute, Type and Value sections.
        setBackground(new java.awt.Color(255, 255, 255));

        attributeIDPanel.setBackground(new java.awt.Color(255, 255, 255));
        attributeIDPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("AttributeID"));

        // Each placeholder text set in this method is replaced during construction by the
        // constructor or updateAttributeValue.
        attributeNameText.setText("<Attribute Name>");

        nameLabel.setText("Name");

        idLabel.setText("ID:");

        attributeIDValueText.setText("<ID>");

        javax.swing.GroupLayout attributeIDPanelLayout = new javax.swing.GroupLayout(attributeIDPanel);
        attributeIDPanel.setLayout(attributeIDPanelLayout);
        // Two columns, captions on the left and values on the right, with an 18-pixel gap between
        // them.
        attributeIDPanelLayout.setHorizontalGroup(
            attributeIDPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(attributeIDPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(attributeIDPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameLabel)
                    .addComponent(idLabel))
                .addGap(18, 18, 18)
                .addGroup(attributeIDPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(attributeIDValueText)
                    .addComponent(attributeNameText))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each caption shares a baseline with its value, and the name row sits above the ID row.
        attributeIDPanelLayout.setVerticalGroup(
            attributeIDPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(attributeIDPanelLayout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addGroup(attributeIDPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(attributeNameText))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(attributeIDPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(idLabel)
                    .addComponent(attributeIDValueText))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        attributePanel.setBackground(new java.awt.Color(255, 255, 255));
        attributePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Attribute"));

        typePanel.setBackground(new java.awt.Color(255, 255, 255));
        typePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Type"));

        zcpTypeIdLabel.setText("ZCL Type ID:");

        zclTypeLabel.setText("ZCL Type:");

        zigbeeTypeText.setText("<zigbee type>");

        zigbeeTypeIDText.setText("<zigbee type id>");

        javax.swing.GroupLayout typePanelLayout = new javax.swing.GroupLayout(typePanel);
        typePanel.setLayout(typePanelLayout);
        typePanelLayout.setHorizontalGroup(
            typePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(typePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(typePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(zclTypeLabel)
                    .addComponent(zcpTypeIdLabel))
                .addGap(18, 18, 18)
                .addGroup(typePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(zigbeeTypeIDText)
                    .addComponent(zigbeeTypeText))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Type ID row above type name row, each caption on a baseline with its value.
        typePanelLayout.setVerticalGroup(
            typePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(typePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(typePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(zcpTypeIdLabel)
                    .addComponent(zigbeeTypeIDText))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(typePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(zclTypeLabel)
                    .addComponent(zigbeeTypeText))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        valuePanel.setBackground(new java.awt.Color(255, 255, 255));
        valuePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Value"));

        attributeValueText.setText("<Value>");

        valueLabel.setText("Value: ");

        // The MSB wording matches the byte reversal in updateAttributeValue.
        hexValueLabel.setText("Hex Value (MSB):");

        zigbeeAttributeValueText.setText("<zigbee value>");

        modifyLabel.setText("Modify:");

        byteLengthLabel.setText("Byte Length:");

        typeLengthText.setText("<type length>");

        javax.swing.GroupLayout valuePanelLayout = new javax.swing.GroupLayout(valuePanel);
        valuePanel.setLayout(valuePanelLayout);
        // The caption column is on the left; the right column holds the three value labels and the
        // 227-pixel text box used for writing.
        valuePanelLayout.setHorizontalGroup(
            valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(valuePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(valueLabel)
                            .addComponent(hexValueLabel))
                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, valuePanelLayout.createSequentialGroup()
                            .addComponent(modifyLabel)
                            .addGap(0, 0, Short.MAX_VALUE)))
                    .addComponent(byteLengthLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(typeLengthText)
                    .addComponent(attributeValueText)
                    .addComponent(zigbeeAttributeValueText)
                    .addComponent(attributeValueTextBox, javax.swing.GroupLayout.PREFERRED_SIZE, 227, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows from top to bottom are byte length, decoded value and hex value, then a flexible
        // gap that pushes the Modify row down to 25 pixels above the bottom edge.
        valuePanelLayout.setVerticalGroup(
            valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, valuePanelLayout.createSequentialGroup()
                .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(byteLengthLabel)
                    .addComponent(typeLengthText))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(valueLabel)
                    .addComponent(zigbeeAttributeValueText))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(hexValueLabel)
                    .addComponent(attributeValueText, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(attributeValueTextBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(modifyLabel))
                .addGap(25, 25, 25))
        );

        writeAttributeBtn.setText("Write");
        // Both button listeners only delegate to the handler methods further down.
        writeAttributeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                writeAttributeBtnActionPerformed(evt);
            }
        });

        readBtn.setText("Read");
        readBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                readBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout attributePanelLayout = new javax.swing.GroupLayout(attributePanel);
        attributePanel.setLayout(attributePanelLayout);
        // The type panel, the button row and the value panel each span the width; the vertical
        // group below sets their order.
        attributePanelLayout.setHorizontalGroup(
            attributePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(typePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(attributePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(writeAttributeBtn)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(readBtn)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(valuePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Type panel at its preferred height, value panel fixed at 117 pixels, then the Write and
        // Read buttons on one baseline.
        attributePanelLayout.setVerticalGroup(
            attributePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, attributePanelLayout.createSequentialGroup()
                .addComponent(typePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(valuePanel, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(attributePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(writeAttributeBtn)
                    .addComponent(readBtn))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Both outer panels stretch to the card's width, and the attribute panel takes any extra
        // height below the ID panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(attributeIDPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(attributePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(attributeIDPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(attributePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void writeAttributeBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_writeAttributeBtnActionPerformed
        // The text is used exactly as typed, with no trimming, so a leading space makes a number
        // fail to parse.
        String input = attributeValueTextBox.getText();
        // Empty text does nothing: no write is sent and no message is shown.
        if(input != null && !input.isEmpty()) {
            try {
                AnyType newAttribute = parseInput(input);
                // A null parse result, such as Boolean text that is neither true nor false, is
                // dropped without a message.
                if(newAttribute != null){
                    mClusterPanel.attributeWrite(mAttributeID, newAttribute);
                }
            } catch(InvalidInputException ex) {
                // A parse error is shown to the user in a dialog and logged, and no write is sent.
                JOptionPane.showMessageDialog(this, ex.getMessage());
                LOG.error("Invalid Input: {}", ex.getMessage());
            }
        }
    }//GEN-LAST:event_writeAttributeBtnActionPerformed

    private void readBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_readBtnActionPerformed
        // Only forwards the request; no label on this card changes in this method.
        mClusterPanel.attributeRequest(mAttributeID);
    }//GEN-LAST:event_readBtnActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel attributeIDValueText;
    private javax.swing.JPanel attributeIDPanel;
    private javax.swing.JLabel attributeNameText;
    private javax.swing.JLabel attributeValueText;
    /**
     * The only editable widget; the Write handler reads its text.
     */
    private javax.swing.JTextField attributeValueTextBox;
    private javax.swing.JPanel attributePanel;
    private javax.swing.JLabel byteLengthLabel;
    private javax.swing.JLabel hexValueLabel;
    private javax.swing.JLabel idLabel;
    private javax.swing.JLabel modifyLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton readBtn;
    /**
     * Shows the length set in updateZigbeeType.
     */
    private javax.swing.JLabel typeLengthText;
    private javax.swing.JPanel typePanel;
    private javax.swing.JLabel valueLabel;
    private javax.swing.JPanel valuePanel;
    private javax.swing.JButton writeAttributeBtn;
    private javax.swing.JLabel zclTypeLabel;
    private javax.swing.JLabel zcpTypeIdLabel;
    /**
     * Shows AnyType.toString() for the current value.
     */
    private javax.swing.JLabel zigbeeAttributeValueText;
    private javax.swing.JLabel zigbeeTypeIDText;
    private javax.swing.JLabel zigbeeTypeText;
    // End of variables declaration//GEN-END:variables
}
