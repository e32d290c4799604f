/*
 * Shows a device's Power Configuration attributes (mains voltage and frequency, plus voltage and
 * remaining percentage for up to three batteries) in a tabbed Swing panel. Instances come from the
 * static factory, which builds the panel and then calls initCluster on it. The constructor lays
 * out the form, disables the four information panels and adds an Attributes tab. Attribute records
 * arrive through handleAttributeUpdate, which drops incomplete records, sorts them by attribute
 * ID, queues enabling of the matching panel and then hands the record to a formatter that turns
 * the raw value into display text. Widget changes made from attribute updates are queued with
 * SwingUtilities.invokeLater, so they run on the event thread in the order they were queued.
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
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class PowerConfigurationClusterPanel extends ClusterPanel
{
	/*
	 * Mains information
	 */
	public static final AttributeID MAINS_VOLTAGE = new AttributeID(0x0000);
	/**
	 * Mains attribute IDs; isMainsInformation matches exactly these two, and
	 * handleMainsInformation tells them apart.
	 */
	public static final AttributeID MAINS_FREQUENCY = new AttributeID(0x0001);

	/*
	 * Battery 1 information
	 */
	public static final AttributeID BATTERY_VOLTAGE_1 = new AttributeID(0x0020);
	public static final AttributeID BATTERY_PERCENTAGE_REMAINING_1 = new AttributeID(0x0021);

	/*
	 * Battery 2 information
	 */
	public static final AttributeID BATTERY_VOLTAGE_2 = new AttributeID(0x0040);
	/**
	 * Each battery's voltage and percentage IDs form a pair: 0x0020/0x0021, 0x0040/0x0041 and
	 * 0x0060/0x0061. The isBatteryInformationN checks use these pairs to pick which of the three
	 * sub-panels a record updates.
	 */
	public static final AttributeID BATTERY_PERCENTAGE_REMAINING_2 = new AttributeID(0x0041);

	/*
	 * Battery 3 information
	 */
	public static final AttributeID BATTERY_VOLTAGE_3 = new AttributeID(0x0060);
	public static final AttributeID BATTERY_PERCENTAGE_REMAINING_3 = new AttributeID(0x0061);

	/**
	 * Scale applied to raw voltage values for both mains and battery readings: a raw mains value
	 * of 2300 becomes 230.0, and a raw battery value of 30 becomes 3.0.
	 */
	private final double MILLI_VOLTS_TO_VOLTS = 0.1;

	/**
	 * The constructor is private, so this factory is the only way shown to get an instance. This
	 * guarantees initCluster has run on every panel before any caller receives it.
	 */
	public static final PowerConfigurationClusterPanel createPowerConfigurationClusterPanel(
			ClusterDescriptor clusterDescriptor, DeviceConnection deviceConnection,
			boolean isLocalDevice, UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dm)
	{
		final PowerConfigurationClusterPanel pcp = new PowerConfigurationClusterPanel(clusterDescriptor,
				deviceConnection,
				isLocalDevice,
				localEndpoint,
				discoveryBuilder,
				localZigBeeDiscoveryBuilder,
				dm);

		// Runs only after the constructor has finished, so initCluster sees fully built widgets.
		pcp.initCluster();

		return pcp;
	}

	private PowerConfigurationClusterPanel(ClusterDescriptor clusterDescriptor, DeviceConnection deviceConnection, boolean isLocalDevice,
			UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dm)
	{
		super(clusterDescriptor, deviceConnection, isLocalDevice, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dm);
		// Must come first, because every widget field used below stays null until initComponents
		// assigns it.
		initComponents();
		// All four panels start greyed out and are enabled one by one as the first matching
		// attribute update arrives.
		setEnabledComponents(mainsInformationPanel, false);
		setEnabledComponents(batteryInformationPanel, false);
		setEnabledComponents(batteryInformationPanel2, false);
		setEnabledComponents(batteryInformationPanel3, false);
		powerConfigurationTab.addChangeListener(new ClusterPanelChangeTabListener(this));
		// Added after initComponents has created the "Power Information" tab, so the inherited
		// attribute table becomes the second tab.
		powerConfigurationTab.add(mAttributeTable,"Attributes");
		// The ResizeHandler gets mainPanel as its reference, so this panel's preferred height
		// follows the Power Information tab's content when it is shown.
		addHierarchyListener(new ResizeHandler(mainPanel));
	}

	/**
	 * Enables or disables only the direct children and the component itself; nested containers'
	 * children are not reached. The information panels hold their labels directly, so one level
	 * covers them.
	 */
	private void setEnabledComponents(JComponent component, boolean enable)
	{
		for(Component c : component.getComponents())
		{
			c.setEnabled(enable);
		}
		component.setEnabled(enable);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		powerConfigurationTab = new JTabbedPane();
		mainPanel = new JPanel();
		mainsInformationPanel = new JPanel();
		mainsVoltageLabel = new JLabel();
		mainsFrequencyLabel = new JLabel();
		mainsFrequencyText = new JLabel();
		mainsVoltageText = new JLabel();
		batteryPanel = new JPanel();
		batteryInformationPanel = new JPanel();
		batteryPercentageLabel = new JLabel();
		batteryVoltageLabel = new JLabel();
		batteryVoltageText = new JLabel();
		batteryPercentageText = new JLabel();
		batteryInformationPanel2 = new JPanel();
		batteryVoltageLabel2 = new JLabel();
		batteryPercentageLabel2 = new JLabel();
		batteryVoltageText2 = new JLabel();
		batteryPercentageText2 = new JLabel();
		batteryInformationPanel3 = new JPanel();
		batteryVoltageLabel3 = new JLabel();
		batteryPercentageLabel3 = new JLabel();
		batteryVoltageText3 = new JLabel();
		batteryPercentageText3 = new JLabel();
		// Minimum and preferred width are zero, but maximum width is 32767, so the filler can
		// stretch to take spare horizontal space.
		filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));

		setName("Form"); // NOI18N
		// Horizontal box holding only the tabbed pane, which is added at the end of this method.
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		powerConfigurationTab.setName("powerConfigurationTab"); // NOI18N

		mainPanel.setName("mainPanel"); // NOI18N
		mainPanel.setLayout(new GridBagLayout());

		mainsInformationPanel.setBorder(BorderFactory.createTitledBorder("Mains Information"));
		mainsInformationPanel.setName("mainsInformationPanel"); // NOI18N
		mainsInformationPanel.setLayout(new GridBagLayout());

		mainsVoltageLabel.setText("Mains Voltage:");
		mainsVoltageLabel.setName("mainsVoltageLabel"); // NOI18N
		// No gridx/gridy is set here, so the label takes the first cell (0,0) of the mains grid;
		// the value label beside it is placed explicitly at (1,0).
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		mainsInformationPanel.add(mainsVoltageLabel, gridBagConstraints);

		mainsFrequencyLabel.setText("Mains Frequency:");
		mainsFrequencyLabel.setName("mainsFrequencyLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		mainsInformationPanel.add(mainsFrequencyLabel, gridBagConstraints);

		mainsFrequencyText.setName("mainsFrequencyText"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		mainsInformationPanel.add(mainsFrequencyText, gridBagConstraints);

		mainsVoltageText.setName("mainsVoltageText"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		mainsInformationPanel.add(mainsVoltageText, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The mains panel sits in row 1 of mainPanel and the battery stack in row 2; no component
		// uses row 0.
		mainPanel.add(mainsInformationPanel, gridBagConstraints);

		batteryPanel.setName("batteryPanel"); // NOI18N
		batteryPanel.setLayout(new GridBagLayout());

		batteryInformationPanel.setBorder(BorderFactory.createTitledBorder("Battery 1"));
		batteryInformationPanel.setName("batteryInformationPanel"); // NOI18N
		batteryInformationPanel.setLayout(new GridBagLayout());

		batteryPercentageLabel.setText("Percentage:");
		batteryPercentageLabel.setName("batteryPercentageLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel.add(batteryPercentageLabel, gridBagConstraints);

		batteryVoltageLabel.setText("Voltage:");
		batteryVoltageLabel.setName("batteryVoltageLabel"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel.add(batteryVoltageLabel, gridBagConstraints);

		// No gridx/gridy is set here, so GridBagLayout places this text to the right of the last
		// component added, the voltage label at (0,0), putting it at (1,0). Reordering the adds
		// above would move it.
		batteryVoltageText.setName("batteryVoltageText"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel.add(batteryVoltageText, gridBagConstraints);

		batteryPercentageText.setName("batteryPercentageText"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel.add(batteryPercentageText, gridBagConstraints);

		// No grid position is given, so Battery 1 goes to (0,0) of batteryPanel, above Battery 2
		// at (0,1) and Battery 3 at (0,2).
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.33;
		batteryPanel.add(batteryInformationPanel, gridBagConstraints);

		batteryInformationPanel2.setBorder(BorderFactory.createTitledBorder("Battery 2"));
		batteryInformationPanel2.setName("batteryInformationPanel2"); // NOI18N
		batteryInformationPanel2.setLayout(new GridBagLayout());

		batteryVoltageLabel2.setText("Voltage:");
		batteryVoltageLabel2.setName("batteryVoltageLabel2"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel2.add(batteryVoltageLabel2, gridBagConstraints);

		batteryPercentageLabel2.setText("Percentage:");
		batteryPercentageLabel2.setName("batteryPercentageLabel2"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel2.add(batteryPercentageLabel2, gridBagConstraints);

		// Placed at (1,0) by relative positioning after batteryVoltageLabel2. The same add-order
		// dependency applies here as for Battery 1.
		batteryVoltageText2.setName("batteryVoltageText2"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel2.add(batteryVoltageText2, gridBagConstraints);

		batteryPercentageText2.setName("batteryPercentageText2"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel2.add(batteryPercentageText2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.33;
		batteryPanel.add(batteryInformationPanel2, gridBagConstraints);

		batteryInformationPanel3.setBorder(BorderFactory.createTitledBorder("Battery 3"));
		batteryInformationPanel3.setName("batteryInformationPanel3"); // NOI18N
		batteryInformationPanel3.setLayout(new GridBagLayout());

		batteryVoltageLabel3.setText("Voltage:");
		batteryVoltageLabel3.setName("batteryVoltageLabel3"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel3.add(batteryVoltageLabel3, gridBagConstraints);

		batteryPercentageLabel3.setText("Percentage:");
		batteryPercentageLabel3.setName("batteryPercentageLabel3"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel3.add(batteryPercentageLabel3, gridBagConstraints);

		// Relative placement again puts this at (1,0), beside batteryVoltageLabel3, which was
		// added just before it.
		batteryVoltageText3.setName("batteryVoltageText3"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel3.add(batteryVoltageText3, gridBagConstraints);

		batteryPercentageText3.setName("batteryPercentageText3"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		batteryInformationPanel3.add(batteryPercentageText3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.33;
		batteryPanel.add(batteryInformationPanel3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		mainPanel.add(batteryPanel, gridBagConstraints);

		filler1.setName("filler1"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		// The filler shares row 1 with the mains panel and has weightx 1.0, so it absorbs extra
		// width and keeps the information panels at their natural width on the left.
		mainPanel.add(filler1, gridBagConstraints);

		// Created first, so it is the tab at index 0, before the Attributes tab added in the
		// constructor.
		powerConfigurationTab.addTab("Power Information", mainPanel);

		add(powerConfigurationTab);
	}

	@Override
	protected void initClusterSpecific()
	{

	}

	@Override
	protected void handleZCLCommand(ZCLCommand command)
	{

	}

	@Override
	protected void handleAttributeUpdate(AttributeRecord oldRecord, AttributeRecord newRecord)
	{
		// The old record is not used; only the new record drives the display.
		handleAttributeUpdate(newRecord);
	}

	@Override
	protected void receiveClusterMessage(IFrame message)
	{

	}

	/**
	 * Widget fields assigned in initComponents; the three batteryInformationPanel/Text groups map
	 * to batteries 1, 2 and 3 in that order.
	 */
	private JPanel batteryInformationPanel;
	private JPanel batteryInformationPanel2;
	private JPanel batteryInformationPanel3;
	private JPanel batteryPanel;
	private JLabel batteryPercentageLabel;
	private JLabel batteryPercentageLabel2;
	private JLabel batteryPercentageLabel3;
	private JLabel batteryPercentageText;
	private JLabel batteryPercentageText2;
	private JLabel batteryPercentageText3;
	private JLabel batteryVoltageLabel;
	private JLabel batteryVoltageLabel2;
	private JLabel batteryVoltageLabel3;
	private JLabel batteryVoltageText;
	private JLabel batteryVoltageText2;
	private JLabel batteryVoltageText3;
	private Box.Filler filler1;
	private JPanel mainPanel;
	private JLabel mainsFrequencyLabel;
	private JLabel mainsFrequencyText;
	private JPanel mainsInformationPanel;
	private JLabel mainsVoltageLabel;
	private JLabel mainsVoltageText;
	private JTabbedPane powerConfigurationTab;

	protected void handleAttributeUpdate(final AttributeRecord newAttrRecord)
	{
		// Incomplete records are ignored outright: a null record, ID, attribute or value causes no
		// display change, and no panel is enabled.
		if (newAttrRecord == null || newAttrRecord.attributeId == null ||
				newAttrRecord.attribute == null || newAttrRecord.attribute.getValue() == null)
		{
			return;
		}

		// The three branches test mutually exclusive ID sets, so a record reaches at most one
		// handler. IDs outside these seven constants are ignored.
		if (isMainsInformation(newAttrRecord.attributeId))
		{
			// The enable step is queued before the handler queues its setText, so on the event
			// thread the panel is enabled before its text changes.
			SwingUtilities.invokeLater(() -> {
				setEnabledComponents(mainsInformationPanel,true);
			});
			handleMainsInformation(newAttrRecord);
		}
		else if (isBatteryPercentage(newAttrRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> {
				final AttributeID attributeID = newAttrRecord.attributeId;
				// Exactly one flag is true for a battery ID. For example,
				// BATTERY_PERCENTAGE_REMAINING_2 gives (false, true, false), and only panel 2 can
				// change.
				setEnableBatteryPanel(
						isBatteryInformation1(attributeID),
						isBatteryInformation2(attributeID),
						isBatteryInformation3(attributeID));
			});
			handleBatteryPercentage(newAttrRecord);
		}
		else if (isBatteryVoltageAttribute(newAttrRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> {
				final AttributeID attributeID = newAttrRecord.attributeId;
				setEnableBatteryPanel(
						isBatteryInformation1(attributeID),
						isBatteryInformation2(attributeID),
						isBatteryInformation3(attributeID));
			});
			handleBatteryVoltage(newAttrRecord);
		}
	}

	/**
	 * Only panels that are still disabled are touched, so once a battery panel is enabled it stays
	 * enabled. A false flag leaves a disabled panel disabled, so later updates for other batteries
	 * never grey it out again. Called only from lambdas queued on the event thread.
	 */
	private void setEnableBatteryPanel(boolean enableBattery, boolean enableBattery2, boolean enableBattery3)
	{
		if(!batteryInformationPanel.isEnabled())
		{
			setEnabledComponents(batteryInformationPanel, enableBattery);
		}
		if(!batteryInformationPanel2.isEnabled())
		{
			setEnabledComponents(batteryInformationPanel2, enableBattery2);
		}
		if(!batteryInformationPanel3.isEnabled())
		{
			setEnabledComponents(batteryInformationPanel3, enableBattery3);
		}
	}

	private void handleMainsInformation(final AttributeRecord attributeRecord)
	{
		// Each branch assumes the value's type matches the ID: UInt16 for voltage and UInt8 for
		// frequency; a different type throws ClassCastException.
		if(attributeRecord.attributeId.equals(MAINS_VOLTAGE))
		{
			final UInt16 mainsVoltage = ((UInt16)attributeRecord.attribute.getValue());
			final double voltage =  mainsVoltage.getValue() * MILLI_VOLTS_TO_VOLTS;
			// The raw value is checked, not the scaled one: 65535 gives "Invalid Reading", while
			// 2300 gives "230.0V".
			String voltageString = mainsVoltage.getValue() == 65535 ? "Invalid Reading" : String.format("%.1fV", voltage);
			SwingUtilities.invokeLater(() -> mainsVoltageText.setText(voltageString));
		}
		else if(attributeRecord.attributeId.equals(MAINS_FREQUENCY))
		{
			final UInt8 mainsFrequency = ((UInt8)attributeRecord.attribute.getValue());
			// Default text for an ordinary reading, for example 50 gives "50Hz". The switch below
			// replaces it for the three reserved values.
			String frequencyString = Integer.toString(mainsFrequency.getValue())+"Hz";
			// Masking with 0xFF keeps the switch value in 0..255.
			final int frequencyValue = ((int)mainsFrequency.getValue()) & 0xFF;
			switch(frequencyValue)
			{
				case 0x00:
					frequencyString = "<html>Frequency is too low to be measured. <p>(For Non DC Supply)</p></html>";
					break;
				case 0xFE:
					frequencyString = "Frequency is too high to be measured.";
					break;
				case 0xFF:
					frequencyString = "Frequency could not be measured.";
					break;
			}
			// Copied into a final local, because the lambda cannot capture frequencyString, which
			// is reassigned above.
			final String newFrequencyText = frequencyString;
			SwingUtilities.invokeLater(() -> mainsFrequencyText.setText(newFrequencyText));
		}
	}

	private void handleBatteryVoltage(final AttributeRecord attributeRecord)
	{
		// Assumes a UInt8 value. Masking keeps the value in 0..255 before scaling: raw 30 gives
		// "3.0V", and raw 255 gives "Invalid Reading".
		final UInt8 batteryVoltageInMilliVolts = ((UInt8)attributeRecord.attribute.getValue());
		double bateryVoltage = ((int)batteryVoltageInMilliVolts.getValue() & 0xFF) * MILLI_VOLTS_TO_VOLTS;
		String voltageString = batteryVoltageInMilliVolts.getValue() == 255 ? "Invalid Reading" : String.format("%.1fV", bateryVoltage);
		// The same ID picks both the enabled panel in handleAttributeUpdate and the label updated
		// here, so the text lands in the panel that was just enabled.
		if(isBatteryInformation1(attributeRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> batteryVoltageText.setText(voltageString));
		}
		else if(isBatteryInformation2(attributeRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> batteryVoltageText2.setText(voltageString));
		}
		else if(isBatteryInformation3(attributeRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> batteryVoltageText3.setText(voltageString));
		}
	}

	private void handleBatteryPercentage(final AttributeRecord attributeRecord)
	{
		final UInt8 batteryPercentageRemaining = ((UInt8)attributeRecord.attribute.getValue());
		// reported in half-percent steps
		double batteryPercent = ((int)batteryPercentageRemaining.getValue() & 0xFF) / 2.0;
		// Double.toString always shows at least one decimal, so raw 150 displays as "75.0%" and
		// raw 1 as "0.5%"; raw 255 shows "Invalid Reading".
		String batteryPercentString = batteryPercentageRemaining.getValue() == 255 ? "Invalid Reading" : Double.toString(batteryPercent)+"%";
		// IDs match by battery number, so a voltage ID never reaches this method; only the
		// percentage IDs of batteries 1 to 3 lead here.
		if(isBatteryInformation1(attributeRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> batteryPercentageText.setText(batteryPercentString));
		}
		else if(isBatteryInformation2(attributeRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> batteryPercentageText2.setText(batteryPercentString));
		}
		else if(isBatteryInformation3(attributeRecord.attributeId))
		{
			SwingUtilities.invokeLater(() -> batteryPercentageText3.setText(batteryPercentString));
		}
	}

	/**
	 * Matches the three battery voltage IDs. These are tested after the percentage IDs in
	 * handleAttributeUpdate, but the sets do not overlap.
	 */
	private boolean isBatteryVoltageAttribute(AttributeID attributeID)
	{
		return attributeID.equals(BATTERY_VOLTAGE_1) || attributeID.equals(BATTERY_VOLTAGE_2) ||
				attributeID.equals(BATTERY_VOLTAGE_3);
	}

	private boolean isBatteryPercentage(AttributeID attributeID)
	{
		return attributeID.equals(BATTERY_PERCENTAGE_REMAINING_1) ||
				attributeID.equals(BATTERY_PERCENTAGE_REMAINING_2) ||
				attributeID.equals(BATTERY_PERCENTAGE_REMAINING_3);
	}

	private boolean isMainsInformation(AttributeID attributeID)
	{
		return attributeID.equals(MAINS_VOLTAGE) || attributeID.equals(MAINS_FREQUENCY);
	}

	/**
	 * True for either attribute of battery 1. Both the enable step and the formatters use this to
	 * choose the first sub-panel and its labels.
	 */
	private boolean isBatteryInformation1(AttributeID attributeID)
	{
		return attributeID.equals(BATTERY_VOLTAGE_1) || attributeID.equals(BATTERY_PERCENTAGE_REMAINING_1);
	}

	private boolean isBatteryInformation2(AttributeID attributeID)
	{
		return attributeID.equals(BATTERY_VOLTAGE_2) || attributeID.equals(BATTERY_PERCENTAGE_REMAINING_2);
	}

	private boolean isBatteryInformation3(AttributeID attributeID)
	{
		return attributeID.equals(BATTERY_VOLTAGE_3) || attributeID.equals(BATTERY_PERCENTAGE_REMAINING_3);
	}
}
