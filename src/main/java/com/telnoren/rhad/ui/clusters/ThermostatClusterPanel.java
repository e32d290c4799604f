/*
 * Swing panel that shows and edits a thermostat cluster's local temperature, cooling and heating
 * setpoints, system mode and control sequence for one device endpoint. A static factory runs the
 * private constructor, which builds, enables and lays out the widgets, and then calls initCluster
 * on the finished panel. Incoming attribute updates arrive through handleAttributeUpdate and are
 * routed by attribute ID to setters that turn hundredths of a degree into Celsius for the spinners
 * or pick the matching mode or sequence entry. In the other direction, widget listeners turn
 * edited values back into ZCL types and pass them to the inherited attributeWrite, while a click
 * on Refresh calls readAllAttributes.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rapidconnectdevice.zcl.cluster.Thermostat;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.Int16;
import com.telnoren.serial.types.UInt8;

import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

/**
 * Panel for a single thermostat cluster; besides its own widgets it shows the inherited
 * mAttributeTable in a second tab.
 */
public class ThermostatClusterPanel extends ClusterPanel implements MMBEventListener {

    /**
     * Only way to obtain a panel, since the constructor is private; it guarantees that initCluster
     * runs after every widget and listener has been created.
     */
    public static final ThermostatClusterPanel createThermostatCluster(ClusterDescriptor clusterDescriptor,
                                                                       DeviceConnection serialIO,
                                                                       boolean isLocalDevice,
                                                                       UInt8 localEndpoint,
                                                                       DiscoveryBuilder discoveryBuilder,
                                                                       LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
                                                                       DialogueManager dialogueManager) {
        ThermostatClusterPanel thermostatClusterPanel = new ThermostatClusterPanel(clusterDescriptor, serialIO, isLocalDevice,
            localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);

        // Runs after the constructor has returned, so the components and tab pane built there
        // already exist when initCluster is called.
        thermostatClusterPanel.initCluster();

        return thermostatClusterPanel;
    }

    private ThermostatClusterPanel(ClusterDescriptor clusterDescriptor,
                                   DeviceConnection serialIO,
                                   boolean isLocalDevice,
                                   UInt8 localEndpoint,
                                   DiscoveryBuilder discoveryBuilder,
                                   LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
                                   DialogueManager dialogueManager) {
        // The base class must be set up first, because the body below reads mIsLocalDevice and
        // mAttributeTable from it.
        super(clusterDescriptor, serialIO, isLocalDevice, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);

        // Creates the widgets and attaches their listeners; every later line in this constructor
        // depends on those fields being non-null.
        initComponents();

        // The mode list is filled from SystemModeEnum.values(), so the combo items are the enum
        // constants themselves, and _setSystemMode and the mode listener can cast them back to
        // that enum directly.
        DefaultComboBoxModel model = new DefaultComboBoxModel(Thermostat.SystemModeEnum.values());
        modeComboBox.setModel(model);
        modeComboBox.setSelectedIndex(0);

        coolingSetpointSpinner.setEnabled(true);
        heatingSetpointSpinner.setEnabled(true);
        modeComboBox.setEnabled(true);
        refreshButton.setEnabled(true);

        // The local temperature can only be edited for a local device; for a remote device the
        // spinner only displays values reported by attribute updates.
        if (mIsLocalDevice) {
            // this is a software device, make the temperature settable
            temperatureSpinner.setEnabled(true);
        } else {
            temperatureSpinner.setEnabled(false);
        }

        // The control sequence widgets stay hidden and disabled, but _setControlSequence still
        // updates the combo when that attribute arrives.
        controlSequenceOfOperationComboBox.setEnabled(false);
        controlSequenceOfOperationComboBox.setVisible(false);
        controlSequenceOfOperationLabel.setVisible(false);

        // The tab listener is registered before the attribute table is added as the second tab, so
        // adding that tab is also reported to it.
        thermostatTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
        thermostatTabPane.add("Attributes", mAttributeTable);
        // Resizing is tied to mainPanel, the panel that holds the thermostat widgets in the first
        // tab.
        addHierarchyListener(new ResizeHandler(mainPanel));
    }

    /**
     * Needs no thermostat-specific initialisation; the widgets are filled only by attribute
     * updates.
     */
    @Override
    protected void initClusterSpecific() {
        ;
    }

    /**
     * ZCL commands do not affect this panel; only attribute reports and reads change what it
     * shows.
     */
    @Override
    protected void handleZCLCommand(ZCLCommand zclCommand) {
        ;
    }

    /**
     * Only the new record is used and the old one is ignored. An update without a record, an
     * attribute or a value is dropped, so the setters below can assume a non-null value.
     */
    @Override
    protected void handleAttributeUpdate(AttributeRecord old, AttributeRecord updated) {
        if (updated == null || updated.attribute == null || updated.attribute.getValue() == null) {
            return;
        }
        _setAttribute(updated.attributeId, updated.attribute);
    }

    /**
     * Raw cluster frames are not handled here; this panel reacts only to decoded attribute
     * updates.
     */
    @Override
    protected void receiveClusterMessage(IFrame iFrame) {
        ;
    }

    /**
     * Routes an attribute to its widget by comparing IDs in turn; an ID that matches none of the
     * five branches is silently ignored. Setting a widget fires its listener, so a received value
     * that differs from the shown one is written back through attributeWrite.
     */
    private void _setAttribute(AttributeID attributeID, AnyType attribute) {
        if (attributeID.equals(ZigBee.LOCAL_TEMP)) {
            _setLocalTemperature(attribute);
        } else if (attributeID.equals(ZigBee.COOLING_SP)) {
            _setCoolSetpoint(attribute);
        } else if (attributeID.equals(ZigBee.HEATING_SP)) {
            _setHeatingSetpoint(attribute);
        } else if (attributeID.equals(ZigBee.SYS_MODE)) {
            _setSystemMode(attribute);
        } else if (attributeID.equals(ZigBee.ThermostatCluster.ControlSequenceOfOperation.getAttributeID())) {
            _setControlSequence(attribute);
        }
    }

    /**
     * Expects an Int16 in hundredths of a degree Celsius, e.g. 2150 becomes 21.5 on the spinner;
     * any other value type fails the cast.
     */
    private void _setLocalTemperature(AnyType attribute) {
        Int16 val =  (Int16) attribute.getValue();
        temperatureSpinner.setValue( (double) val.getValue() / 100.0);
    }

    /**
     * Same conversion as the local temperature: an Int16 of 2600 shows as 26.0 on the cooling
     * spinner.
     */
    private void _setCoolSetpoint(AnyType attribute) {
        Int16 val = (Int16) attribute.getValue();
        coolingSetpointSpinner.setValue((double)val.getValue() / 100.0);
    }

    /**
     * Sets the value through the spinner's model rather than the spinner, with the same result; an
     * Int16 of 1850 shows as 18.5.
     */
    private void _setHeatingSetpoint(AnyType attribute) {
        Int16 val = (Int16) attribute.getValue();
        heatingSetpointSpinner.getModel().setValue((double)val.getValue() / 100.0);
    }

    /**
     * getSystemMode returns an Optional, so a raw value that matches no SystemModeEnum entry
     * leaves the current selection unchanged.
     */
    private void _setSystemMode(AnyType attribute) {
        Enum8 val = (Enum8) attribute.getValue();
        Thermostat.SystemModeEnum.getSystemMode(val.getValue()).ifPresent(mode -> modeComboBox.setSelectedItem(mode));
    }

    /**
     * The raw value is used as an index into the six entries, so it must lie between 0 and 5;
     * setSelectedIndex rejects any other index.
     */
    private void _setControlSequence(AnyType attribute) {
        Enum8 val = (Enum8) attribute.getValue();
        controlSequenceOfOperationComboBox.setSelectedIndex((int) val.getValue());
    }

    /**
     * Builds every widget, attaches its listener and lays them out in mainPanel, which becomes the
     * "Thermostat" tab. Listeners are attached here, before the constructor sets the mode model,
     * so that model change can already reach modeComboBoxItemStateChanged.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        thermostatTabPane = new javax.swing.JTabbedPane();
        mainPanel = new javax.swing.JPanel();
        temperatureLabel = new javax.swing.JLabel();
        coolingSetpointLabel = new javax.swing.JLabel();
        heatingSetpointLabel = new javax.swing.JLabel();
        temperatureSpinner = new javax.swing.JSpinner();
        coolingSetpointSpinner = new javax.swing.JSpinner();
        heatingSetpointSpinner = new javax.swing.JSpinner();
        modeLabel = new javax.swing.JLabel();
        modeComboBox = new javax.swing.JComboBox<>();
        refreshButton = new javax.swing.JButton();
        controlSequenceOfOperationLabel = new javax.swing.JLabel();
        controlSequenceOfOperationComboBox = new javax.swing.JComboBox<>();

        setBackground(new java.awt.Color(255, 255, 255));
        setName("Form"); // NOI18N
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        thermostatTabPane.setName("thermostatTabPane"); // NOI18N

        mainPanel.setName("mainPanel"); // NOI18N

        temperatureLabel.setText("Temperature (C):");
        temperatureLabel.setName("temperatureLabel"); // NOI18N

        coolingSetpointLabel.setText("Cooling Setpoint (C):");
        coolingSetpointLabel.setName("coolingSetpointLabel"); // NOI18N

        heatingSetpointLabel.setText("Heating Setpoint (C):");
        heatingSetpointLabel.setName("heatingSetpointLabel"); // NOI18N

        // Range -273.15 to 327.67 matches what fits in an Int16 of hundredths: 327.67 times 100 is
        // 32767, the largest Int16. The "0.00" editor shows the two decimals carried by that
        // scale.
        temperatureSpinner.setModel(new javax.swing.SpinnerNumberModel(0.0d, -273.15d, 327.67d, 1.0d));
        temperatureSpinner.setEditor(new javax.swing.JSpinner.NumberEditor(temperatureSpinner, "0.00"));
        temperatureSpinner.setName("temperatureSpinner"); // NOI18N
        temperatureSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                temperatureSpinnerStateChanged(evt);
            }
        });

        // Same range, step and two-decimal format as the temperature spinner, so any value it
        // allows also fits the Int16 write.
        coolingSetpointSpinner.setModel(new javax.swing.SpinnerNumberModel(0.0d, -273.15d, 327.67d, 1.0d));
        coolingSetpointSpinner.setEditor(new javax.swing.JSpinner.NumberEditor(coolingSetpointSpinner, "0.00"));
        coolingSetpointSpinner.setName("coolingSetpointSpinner"); // NOI18N
        coolingSetpointSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                coolingSetpointSpinnerStateChanged(evt);
            }
        });

        // Same range and format as the other spinners; its listener writes
        // OccupiedHeatingSetpoint.
        heatingSetpointSpinner.setModel(new javax.swing.SpinnerNumberModel(0.0d, -273.15d, 327.67d, 1.0d));
        heatingSetpointSpinner.setEditor(new javax.swing.JSpinner.NumberEditor(heatingSetpointSpinner, "0.00"));
        heatingSetpointSpinner.setName("heatingSetpointSpinner"); // NOI18N
        heatingSetpointSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                heatingSetpointSpinnerStateChanged(evt);
            }
        });

        modeLabel.setText("Mode:");
        modeLabel.setName("modeLabel"); // NOI18N

        modeComboBox.setName("modeComboBox"); // NOI18N
        // Item listeners get a DESELECTED and a SELECTED event on each change; the handler acts
        // only on SELECTED, so each change causes one write.
        modeComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                modeComboBoxItemStateChanged(evt);
            }
        });

        refreshButton.setText("Refresh");
        refreshButton.setName("refreshButton"); // NOI18N
        // Refresh listens for mouse clicks and calls readAllAttributes, which reloads the values
        // from the device.
        refreshButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                refreshButtonMouseClicked(evt);
            }
        });

        controlSequenceOfOperationLabel.setText("Control Sequence");
        controlSequenceOfOperationLabel.setName("controlSequenceOfOperationLabel"); // NOI18N

        // Each entry's position is also its wire value: the listener writes the selected index as
        // an Enum8 and _setControlSequence selects by the received value.
        controlSequenceOfOperationComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "CoolingOnly", "CoolingWithReheat", "HeatingOnly", "HeatingWithReheat", "CoolingandHeating4-pipes", "CoolingandHeating4-pipeswithReheat" }));
        // Starts on index 4, the fifth entry; this runs before the listener is attached, so the
        // initial choice is not written.
        controlSequenceOfOperationComboBox.setSelectedIndex(4);
        controlSequenceOfOperationComboBox.setName("controlSequenceOfOperationComboBox"); // NOI18N
        controlSequenceOfOperationComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                controlSequenceOfOperationComboBoxItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally, the cooling setpoint, temperature and heating setpoint columns sit side by
        // side with 18-pixel gaps, each spinner 70 pixels wide; the control sequence, mode and
        // Refresh rows share the left edge.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 412, Short.MAX_VALUE)
            .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(coolingSetpointLabel)
                                .addComponent(coolingSetpointSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGap(18, 18, 18)
                            .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(temperatureLabel)
                                .addComponent(temperatureSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGap(18, 18, 18)
                            .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(heatingSetpointSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(heatingSetpointLabel)))
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addComponent(controlSequenceOfOperationLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(controlSequenceOfOperationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGroup(mainPanelLayout.createSequentialGroup()
                            .addComponent(modeLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(modeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(refreshButton))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        // Vertically, from top to bottom: Refresh, the row of three labels, the row of three
        // spinners, then the control sequence row and the mode row.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 180, Short.MAX_VALUE)
            .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(refreshButton)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(coolingSetpointLabel)
                        .addComponent(temperatureLabel)
                        .addComponent(heatingSetpointLabel))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(coolingSetpointSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(temperatureSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(heatingSetpointSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(controlSequenceOfOperationLabel)
                        .addComponent(controlSequenceOfOperationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(modeLabel)
                        .addComponent(modeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        // mainPanel becomes the first tab; the constructor later adds the attribute table as the
        // second.
        thermostatTabPane.addTab("Thermostat", mainPanel);
        mainPanel.getAccessibleContext().setAccessibleName("");

        add(thermostatTabPane);
        thermostatTabPane.getAccessibleContext().setAccessibleName("tab pane");
    }//GEN-END:initComponents

    /**
     * Writes SystemMode from the selected enum constant's raw value as an Enum8; the cast holds
     * because the model is filled with SystemModeEnum values.
     */
    private void modeComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_modeComboBoxItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            Thermostat.SystemModeEnum systemModeValue = (Thermostat.SystemModeEnum) ((JComboBox) evt.getSource())
                .getSelectedItem();
            attributeWrite(ZigBee.ThermostatCluster.SystemMode.getAttributeID(), new AnyType(new Enum8(systemModeValue.getValue())));
        }
    }//GEN-LAST:event_modeComboBoxItemStateChanged

    private void heatingSetpointSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_heatingSetpointSpinnerStateChanged
        // Celsius is scaled to hundredths and rounded: 21.456 gives 2145.6, which rounds to 2146.
        // The spinner bounds keep the result within Int16.
        final double valF = Math.round(((Double) ((JSpinner) evt.getSource()).getValue() * 100.0));
        final long val = (long) valF;
        // The rounded hundredths are sent as OccupiedHeatingSetpoint, the same scale
        // _setHeatingSetpoint divides by 100 on the way in.
        attributeWrite(ZigBee.ThermostatCluster.OccupiedHeatingSetpoint.getAttributeID(),
            new AnyType(new Int16((int) val)));
    }//GEN-LAST:event_heatingSetpointSpinnerStateChanged

    private void coolingSetpointSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_coolingSetpointSpinnerStateChanged
        // Same scaling as the heating handler: 24.0 becomes 2400 and is written as
        // OccupiedCoolingSetpoint.
        final double valF = Math.round(((Double) ((JSpinner) evt.getSource()).getValue() * 100.0));
        final long val = (long) valF;
        attributeWrite(ZigBee.ThermostatCluster.OccupiedCoolingSetpoint.getAttributeID(),
            new AnyType(new Int16((int) val)));
    }//GEN-LAST:event_coolingSetpointSpinnerStateChanged

    private void temperatureSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_temperatureSpinnerStateChanged
        // Same scaling for the measured temperature. The spinner is editable only for a local
        // device, but a setValue from an attribute update also reaches this handler.
        final double valF = Math.round(((Double) ((JSpinner) evt.getSource()).getValue() * 100.0));
        final long val = (long) valF;
        attributeWrite(ZigBee.ThermostatCluster.LocalTemperature.getAttributeID(), new AnyType(new Int16((int) val)));
    }//GEN-LAST:event_temperatureSpinnerStateChanged

    /**
     * The refresh reads back every attribute; the replies then pass through handleAttributeUpdate
     * and _setAttribute to update the widgets.
     */
    private void refreshButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_refreshButtonMouseClicked
        readAllAttributes();
    }//GEN-LAST:event_refreshButtonMouseClicked

    private void controlSequenceOfOperationComboBoxItemStateChanged(
        java.awt.event.ItemEvent evt) {//GEN-FIRST:event_controlSequenceOfOperationComboBoxItemStateChanged
        // Only the SELECTED event writes, sending the selected index as an Enum8 in
        // ControlSequenceOfOperation.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            attributeWrite(ZigBee.ThermostatCluster.ControlSequenceOfOperation.getAttributeID(),
                new AnyType(new Enum8((byte) ((JComboBox) evt.getSource()).getSelectedIndex())));
        }
    }//GEN-LAST:event_controlSequenceOfOperationComboBoxItemStateChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel controlSequenceOfOperationLabel;
    /**
     * Holds the six control sequence names as plain strings; only their positions matter to the
     * reads and writes.
     */
    private javax.swing.JComboBox controlSequenceOfOperationComboBox;
    private javax.swing.JLabel coolingSetpointLabel;
    private javax.swing.JSpinner coolingSetpointSpinner;
    private javax.swing.JLabel heatingSetpointLabel;
    private javax.swing.JSpinner heatingSetpointSpinner;
    private javax.swing.JPanel mainPanel;
    /**
     * Typed to SystemModeEnum because its model holds the enum constants, not their raw values.
     */
    private javax.swing.JComboBox<Thermostat.SystemModeEnum> modeComboBox;
    private javax.swing.JLabel modeLabel;
    private javax.swing.JButton refreshButton;
    private javax.swing.JLabel temperatureLabel;
    /**
     * Shows the measured temperature in Celsius; it is editable only when mIsLocalDevice is set.
     */
    private javax.swing.JSpinner temperatureSpinner;
    private javax.swing.JTabbedPane thermostatTabPane;
    // End of variables declaration//GEN-END:variables
}
