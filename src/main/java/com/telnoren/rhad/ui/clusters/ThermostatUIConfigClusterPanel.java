/*
 * A Swing panel shows and edits three enumerated attributes of a thermostat UI configuration
 * cluster: a temperature display mode as two radio buttons, a keypad lockout level as a combo box,
 * and schedule programming visibility as a check box. User actions on those controls call the
 * inherited attributeWrite with an Enum8 value. Device reports come in through
 * handleAttributeUpdate, are routed by attribute ID to one handler per attribute, and are applied
 * to the controls later on the event dispatch thread. The updatingFromDevice flag, set by
 * applyFromDevice around those updates, stops the combo box and check box listeners from writing a
 * reported value straight back to the device.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.UInt8;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class ThermostatUIConfigClusterPanel extends ClusterPanel
{
	/**
	 * These attribute IDs are compared with incoming attribute records and are passed to
	 * attributeWrite, so one constant ties each control to its attribute in both directions.
	 */
	private final AttributeID TEMPERATURE_DISPLAY_MODE = new AttributeID(0x0000);
	private final AttributeID Keypad_Lockout = new AttributeID(0x0001);
	private final AttributeID Schedule_Programming_Visibility = new AttributeID(0x0002);

	/**
	 * Set on the event dispatch thread while a reported value is shown, so listeners do not write it
	 * back.
	 */
	private boolean updatingFromDevice;

	/**
	 * Maps the display mode code carried in an Enum8 to the radio button that should be selected.
	 */
	public enum DisplayMode
	{
		Celsius((byte) 0x00), Fahrenheit((byte) 0x01);
		private final byte code;

		private static final Map<Byte, DisplayMode> mapping;

		/**
		 * The lookup map is filled in a static block because enum constructors cannot reach static
		 * fields, and static initialisation runs only after all constants exist.
		 */
		static
		{
			mapping = new HashMap<>();
			for( DisplayMode e : DisplayMode.values() )
			{
				mapping.put(e.getCode(), e);
			}
		}

		DisplayMode(final byte code)
		{
			this.code = code;
		}

		/**
		 * Returns an empty Optional for a code with no constant, for example 0x02, so callers can
		 * drop unknown reports without special checks.
		 */
		public static Optional<DisplayMode> get(final byte code)
		{
			return Optional.ofNullable(mapping.get(code));
		}

		public byte getCode()
		{
			return code;
		}
	}

	public enum KeypadLockoutEnum
	{
		/**
		 * Each constant's code is the raw Enum8 value that is written to or read from the
		 * Keypad_Lockout attribute, from 0x00 to 0x05.
		 */
		No_Lockout((byte) 0x00), Level_1_Lockout((byte) 0x01), Level_2_Lockout((byte) 0x02), Level_3_Lockout(
				(byte) 0x03), Level_4_Lockout((byte) 0x04), Level_5_Lockout((byte) 0x05);
		private final byte code;

		private static final Map<Byte, KeypadLockoutEnum> mapping;

		static
		{
			mapping = new HashMap<>();
			for( KeypadLockoutEnum e : KeypadLockoutEnum.values() )
			{
				mapping.put(e.getCode(), e);
			}
		}

		KeypadLockoutEnum(final byte code)
		{
			this.code = code;
		}

		/**
		 * An unknown code such as 0x07 returns empty, and handleKeypadLockout then leaves the
		 * combo box unchanged.
		 */
		public static Optional<KeypadLockoutEnum> get(final byte code)
		{
			return Optional.ofNullable(mapping.get(code));
		}

		public byte getCode()
		{
			return code;
		}

		/**
		 * The combo box shows each constant through this method, so Level_2_Lockout appears as
		 * "Level 2 Lockout".
		 */
		@Override
		public String toString()
		{
			return name().replace("_", " ");
		}
	}


	/**
	 * Creates the Cluster Panel
	 */
	public final static ThermostatUIConfigClusterPanel createThermostatUIConfigClusterPanel(
			ClusterDescriptor clusterDescriptor,
			DeviceConnection connection,
			boolean isLocal,
			UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager)
	{
		// The panel is fully built before initCluster is called on it, so initCluster runs only
		// once every component field has been assigned.
		ThermostatUIConfigClusterPanel panel = new ThermostatUIConfigClusterPanel(
				clusterDescriptor,
				connection,
				isLocal,
				localEndpoint,
				discoveryBuilder,
				localZigBeeDiscoveryBuilder,
				dialogueManager);
		panel.initCluster();
		return panel;
	}

	/**
	 * Creates new form ThermostatUIConfigClusterPanel
	 */
	private ThermostatUIConfigClusterPanel(
			final ClusterDescriptor clusterDescriptor,
			final DeviceConnection connection,
			final boolean isLocal,
			final UInt8 localEndpoint,
			final DiscoveryBuilder discoveryBuilder,
			final LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		super(clusterDescriptor,
				connection,
				isLocal,
				localEndpoint,
				discoveryBuilder,
				localZigBeeDiscoveryBuilder,
				dialogueManager);
		initComponents();
		// The model is replaced after initComponents, and DefaultComboBoxModel selects the first
		// element, so the combo box starts on No_Lockout until the device reports a level.
		DefaultComboBoxModel<KeypadLockoutEnum> comboBoxModel = new DefaultComboBoxModel<>(
				ThermostatUIConfigClusterPanel.KeypadLockoutEnum.values());
		keypadLockoutComboBox.setModel(comboBoxModel);
		thermostatUIConfigTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
		// This adds the inherited attribute table as a second tab after the "UI Config" tab that
		// initComponents created.
		thermostatUIConfigTabPane.add("Attributes", mAttributeTable);
		this.addHierarchyListener(new ResizeHandler(uiConfigPanel));
		// The check box stays disabled until the first Schedule_Programming_Visibility report
		// arrives, so a user cannot write that attribute before its current value is known.
		localScheduleProgrammingCheckBox.setEnabled(false);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{
		temperatureDisplayModeButtonGroup = new ButtonGroup();
		thermostatUIConfigTabPane = new JTabbedPane();
		uiConfigPanel = new JPanel();
		displayModePanel = new JPanel();
		celsiusButton = new JRadioButton();
		fahrenheitButton = new JRadioButton();
		keypadLockoutPanel = new JPanel();
		keypadLockoutComboBox = new JComboBox<>();
		localScheduleProgrammingCheckBox = new JCheckBox();

		setName("rootPanel"); // NOI18N
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		thermostatUIConfigTabPane.setName("thermostatUIConfigTabPane"); // NOI18N

		uiConfigPanel.setName("uiConfigPanel"); // NOI18N

		displayModePanel.setBorder(BorderFactory.createTitledBorder("Display Mode"));
		displayModePanel.setName("displayModePanel"); // NOI18N
		displayModePanel.setLayout(new GridLayout(0, 1));

		temperatureDisplayModeButtonGroup.add(celsiusButton);
		// Celsius is shown as the default until a display mode report selects a button.
		celsiusButton.setSelected(true);
		celsiusButton.setText("Celsius (\u00baC)");
		celsiusButton.setName("celsiusButton"); // NOI18N
		celsiusButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				celsiusButtonActionPerformed(evt);
			}
		});
		displayModePanel.add(celsiusButton);

		temperatureDisplayModeButtonGroup.add(fahrenheitButton);
		fahrenheitButton.setText("Fahrenheit (\u00baF)");
		fahrenheitButton.setName("fahrenheitButton"); // NOI18N
		fahrenheitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				fahrenheitButtonActionPerformed(evt);
			}
		});
		displayModePanel.add(fahrenheitButton);

		keypadLockoutPanel.setBorder(BorderFactory.createTitledBorder("Keypad Lockout"));
		keypadLockoutPanel.setName("keypadLockoutPanel"); // NOI18N
		keypadLockoutPanel.setLayout(new GridBagLayout());

		keypadLockoutComboBox.setName("keypadLockoutComboBox"); // NOI18N
		// An item listener fires for the deselected item and for the selected item, so the handler
		// has to filter on the state change.
		keypadLockoutComboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				keypadLockoutComboBoxItemStateChanged(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		keypadLockoutPanel.add(keypadLockoutComboBox, gridBagConstraints);

		localScheduleProgrammingCheckBox.setText("Enable Local Schedule Programming Functionality");
		localScheduleProgrammingCheckBox.setName("localScheduleProgrammingCheckBox"); // NOI18N
		localScheduleProgrammingCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				localScheduleProgrammingCheckBoxItemStateChanged(evt);
			}
		});

		GroupLayout uiConfigPanelLayout = new GroupLayout(uiConfigPanel);
		uiConfigPanel.setLayout(uiConfigPanelLayout);
		uiConfigPanelLayout.setHorizontalGroup(
				uiConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(uiConfigPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(uiConfigPanelLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(uiConfigPanelLayout
										.createSequentialGroup()
										.addComponent(displayModePanel, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(keypadLockoutPanel, GroupLayout.PREFERRED_SIZE, 179,
												GroupLayout.PREFERRED_SIZE))
								.addComponent(localScheduleProgrammingCheckBox))
						.addContainerGap(16, Short.MAX_VALUE)));
		uiConfigPanelLayout.setVerticalGroup(
				uiConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						uiConfigPanelLayout.createSequentialGroup().addContainerGap()
								.addGroup(uiConfigPanelLayout
										.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(displayModePanel, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(keypadLockoutPanel, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGap(18, 18, 18)
								.addComponent(localScheduleProgrammingCheckBox).addContainerGap(48, Short.MAX_VALUE)));

		thermostatUIConfigTabPane.addTab("UI Config", uiConfigPanel);

		add(thermostatUIConfigTabPane);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * No updatingFromDevice check is needed here, because setSelected from
	 * handleTemperatureDisplayMode does not fire action events, and only a user click reaches this
	 * method.
	 */
	private void celsiusButtonActionPerformed(ActionEvent evt)
	{
		attributeWrite(TEMPERATURE_DISPLAY_MODE, new AnyType(new Enum8(DisplayMode.Celsius.getCode())));
	}//GEN-LAST:event_celsiusButtonActionPerformed

	private void fahrenheitButtonActionPerformed(ActionEvent evt)
	{
		attributeWrite(TEMPERATURE_DISPLAY_MODE, new AnyType(new Enum8(DisplayMode.Fahrenheit.getCode())));
	}//GEN-LAST:event_fahrenheitButtonActionPerformed

	/**
	 * The check box is inverted relative to the attribute value: checked writes 0x00 and unchecked
	 * writes 0x01, and handleScheduleProgrammingVisibility reads the same mapping back.
	 */
	private void localScheduleProgrammingCheckBoxItemStateChanged(ItemEvent evt)
	{
		if( updatingFromDevice )
		{
			return;
		}
		if( evt.getStateChange() == ItemEvent.SELECTED )
		{
			attributeWrite(Schedule_Programming_Visibility, new AnyType(new Enum8((byte) 0x00)));
		}
		else
		{
			attributeWrite(Schedule_Programming_Visibility, new AnyType(new Enum8((byte) 0x01)));
		}
	}//GEN-LAST:event_localScheduleProgrammingCheckBoxItemStateChanged

	private void keypadLockoutComboBoxItemStateChanged(ItemEvent evt)
	{
		@SuppressWarnings("unchecked") JComboBox<KeypadLockoutEnum> comboBox = (JComboBox<KeypadLockoutEnum>) evt
				.getSource();
		// Switching from level 1 to level 3 fires DESELECTED for level 1 and SELECTED for level 3,
		// so only the second event writes, and it sends code 0x03.
		if( ( evt.getStateChange() == ItemEvent.SELECTED ) && !updatingFromDevice )
		{
			KeypadLockoutEnum lockoutEnum = (KeypadLockoutEnum) comboBox.getSelectedItem();
			attributeWrite(Keypad_Lockout, new AnyType(new Enum8(lockoutEnum.getCode())));
		}
	}//GEN-LAST:event_keypadLockoutComboBoxItemStateChanged

	@Override
	protected void initClusterSpecific()
	{
	}

	@Override
	protected void handleZCLCommand(ZCLCommand zclCommand)
	{
	}

	@Override
	protected void handleAttributeUpdate(AttributeRecord oldAtributeRecord, AttributeRecord newAttributeRecord)
	{
		// Records with no attribute or no value are ignored, so each handler below can read the
		// value without checking for null.
		if( ( newAttributeRecord == null ) || ( newAttributeRecord.attribute == null )
				|| ( newAttributeRecord.attribute.getValue() == null ) )
		{
			return;
		}

		// IDs other than the three constants fall through without any effect.
		final AttributeID attributeID = newAttributeRecord.attributeId;
		if( attributeID.equals(TEMPERATURE_DISPLAY_MODE) )
		{
			handleTemperatureDisplayMode(newAttributeRecord.attribute);
		}
		else if( attributeID.equals(Keypad_Lockout) )
		{
			handleKeypadLockout(newAttributeRecord.attribute);
		}
		else if( attributeID.equals(Schedule_Programming_Visibility) )
		{
			handleScheduleProgrammingVisibility(newAttributeRecord.attribute);
		}
	}

	@Override
	protected void receiveClusterMessage(IFrame messageEvent)
	{
	}

	private void handleTemperatureDisplayMode(AnyType value)
	{
		// This assumes the attribute value is an Enum8; any other type would throw a
		// ClassCastException at this cast.
		Enum8 tempDisplayMode = (Enum8) value.getValue();
		DisplayMode.get(tempDisplayMode.getCode()).ifPresent( (displayMode) ->
		{
			switch( displayMode )
			{
				case Celsius:
					// Selecting a button in the ButtonGroup clears the other one, so setting the
					// reported mode is enough to update both.
					SwingUtilities.invokeLater( () ->
					{
						celsiusButton.setSelected(true);
					});

					break;
				case Fahrenheit:
					SwingUtilities.invokeLater( () ->
					{
						fahrenheitButton.setSelected(true);
					});
					break;
			}
		});
	}

	private void handleKeypadLockout(AnyType value)
	{
		Enum8 keypadLockout = (Enum8) value.getValue();
		KeypadLockoutEnum.get(keypadLockout.getCode()).ifPresent( (lockoutLevel) ->
		{
			// The model's selection is changed inside applyFromDevice, and the item events it
			// fires run synchronously while the flag is set, so the listener does not write the
			// level back.
			SwingUtilities
					.invokeLater( () -> applyFromDevice( () -> keypadLockoutComboBox.getModel().setSelectedItem(lockoutLevel)));
		});
	}

	private void handleScheduleProgrammingVisibility(AnyType value)
	{
		// The first report of this attribute enables the check box, and later reports find it
		// already enabled.
		if( !localScheduleProgrammingCheckBox.isEnabled() )
		{
			SwingUtilities.invokeLater( () -> localScheduleProgrammingCheckBox.setEnabled(true));
		}
		Enum8 scheduleProgrammingVisibility = (Enum8) value.getValue();
		// 0x00 checks the box and 0x01 clears it; any other code leaves the box as it is and only
		// logs, so a code of 5 is logged as "0x05".
		switch( scheduleProgrammingVisibility.getCode() )
		{
			case 0x00:
			{
				SwingUtilities.invokeLater( () -> applyFromDevice( () -> localScheduleProgrammingCheckBox.getModel().setSelected(true)));
				break;
			}
			case 0x01:
			{
				SwingUtilities.invokeLater( () -> applyFromDevice( () -> localScheduleProgrammingCheckBox.getModel().setSelected(false)));
				break;
			}
			default:
			{
				LOG.warn("Unknown Local Schedule Programming Visiblity Attribute Value: {}", String.format("0x%02X",
						scheduleProgrammingVisibility.getCode()));
			}
		}
	}

	/**
	 * This must run on the event dispatch thread, where the listeners also run, so they see the
	 * flag while update executes. The finally block clears the flag even if update throws, which
	 * keeps later user edits from being silently dropped.
	 */
	private void applyFromDevice(Runnable update)
	{
		updatingFromDevice = true;
		try
		{
			update.run();
		}
		finally
		{
			updatingFromDevice = false;
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JPanel displayModePanel;
	private JRadioButton celsiusButton;
	private JRadioButton fahrenheitButton;
	private JPanel keypadLockoutPanel;
	private JComboBox<KeypadLockoutEnum> keypadLockoutComboBox;
	private JCheckBox localScheduleProgrammingCheckBox;
	private ButtonGroup temperatureDisplayModeButtonGroup;
	private JTabbedPane thermostatUIConfigTabPane;
	private JPanel uiConfigPanel;
	// End of variables declaration//GEN-END:variables
}
