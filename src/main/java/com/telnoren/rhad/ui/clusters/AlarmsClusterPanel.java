package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord.DialogueStatusEnum;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.managers.AlarmsBuilder;
import com.telnoren.rhad.managers.GetAlarmRecord;
import com.telnoren.rhad.util.UXUtilities;
import com.telnoren.rhad.zigbee.ClusterIdEnum;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Panel for the Alarms cluster server: gets the earliest alarm of the node's alarm table, resets
 * one alarm, all alarms or the alarm log, and lists the alarms got with their code, cluster and
 * time.
 */
public class AlarmsClusterPanel extends ClusterPanel
{
	private final AlarmsBuilder mAlarmsBuilder;
	private final DefaultTableModel mAlarmTableModel;

	/**
	 * Macro-like method that creates an instance of this panel, and calls {@link #initCluster()}
	 * right away.
	 */
	public static final AlarmsClusterPanel createAlarmsClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager)
	{
		AlarmsClusterPanel alarmsClusterPanel = new AlarmsClusterPanel(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		alarmsClusterPanel.initCluster();
		return alarmsClusterPanel;
	}

	private AlarmsClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		super(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		// The builder sends from the same local endpoint as the panel's own commands.
		mAlarmsBuilder = new AlarmsBuilder("Alarms", serialIO, clusterDescriptor, isLocal, mLocalEndpoint);
		mAlarmTableModel = createTableModel("Alarm Code", "Cluster", "Time");
		initComponents();
		alarmTable.setModel(mAlarmTableModel);
		// Two hex digits for the one-byte alarm code and four for the two-byte cluster ID.
		UXUtilities.addHexDocumentIndicator(alarmCodeTextField, 2);
		UXUtilities.addHexDocumentIndicator(clusterIDTextField, 4);

		// This must follow initComponents, which creates tabPane and mainPanel.
		tabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
		tabPane.add("Attributes", mAttributeTable);
		addHierarchyListener(new ResizeHandler(mainPanel));
	}

	@Override
	protected void initClusterSpecific()
	{
		// Alarm Count (0x0000) is read with the others, so the attribute table shows it at once.
		readAllAttributes();
	}

	@Override
	protected void handleZCLCommand(final ZCLCommand command)
	{
		// The alarms are got with Get Alarm
	}

	@Override
	protected void handleAttributeUpdate(final AttributeRecord oldRecord, final AttributeRecord newRecord)
	{
		// The attribute table shows the alarm count.
	}

	@Override
	protected void receiveClusterMessage(final IFrame frame)
	{
		// This cluster uses only ZCL commands
	}

	private void addAlarm(byte alarmCode, int clusterID, String time)
	{
		ClusterIdEnum cluster = ClusterIdEnum.getInstance((short) clusterID);
		String clusterText = String.format("0x%04X", clusterID) + (cluster == null ? "" : " " + cluster);
		SwingUtilities.invokeLater(() -> mAlarmTableModel.addRow(new Object[] {String.format("0x%02X", alarmCode), clusterText, time}));
	}

	private void setStatus(String status)
	{
		SwingUtilities.invokeLater(() -> statusLabel.setText(status));
	}

	private void getAlarmButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		GetAlarmRecord getAlarmRecord = mAlarmsBuilder.getAlarm((GetAlarmRecord record) -> {
			if (record.status != DialogueStatusEnum.SUCCESS || record.zclStatus == null)
			{
				setStatus("Get Alarm Failed");
			}
			else if (record.zclStatus.getCode() == ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode())
			{
				// The timestamp counts seconds from 2000-01-01 like a UTC time attribute.
				UTCTime time = new UTCTime();
				time.setBytes(record.timeStamp.getBytes());
				addAlarm(record.alarmCode.getValue(), record.clusterID.getValue(), time.toString());
				setStatus("Alarm Received");
			}
			else
			{
				// NOT_FOUND tells that the node's alarm table is empty.
				setStatus("No Alarm: " + record.zclStatus.getLabel());
			}
		});
		mDialogueManager.submit(getAlarmRecord);
	}

	/**
	 * Reset Alarm carries the alarm code and the cluster ID, least significant byte first.
	 */
	private void resetAlarmButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		String alarmCode = alarmCodeTextField.getText();
		String clusterID = clusterIDTextField.getText();
		if (alarmCode.length() != 2 || clusterID.length() != 4)
		{
			setStatus("Enter An Alarm Code (2 Hex Digits) And A Cluster ID (4 Hex Digits)");
			return;
		}
		byte[] cluster = SerialUtil.hexStringToMSBByteArray(clusterID);
		byte[] payload = new byte[] {SerialUtil.hexStringToMSBByteArray(alarmCode)[0], cluster[0], cluster[1]};
		sendClusterSpecificCommand(AlarmsBuilder.RESET_ALARM, payload);
		setStatus("Reset Alarm Sent");
		readAllAttributes();
	}

	private void resetAllAlarmsButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		sendClusterSpecificCommand(AlarmsBuilder.RESET_ALL_ALARMS);
		setStatus("Reset All Alarms Sent");
		readAllAttributes();
	}

	private void resetAlarmLogButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		sendClusterSpecificCommand(AlarmsBuilder.RESET_ALARM_LOG);
		// Get Alarm moves each alarm it returns into the node's log, so the rows are that log.
		mAlarmTableModel.setRowCount(0);
		setStatus("Reset Alarm Log Sent");
		readAllAttributes();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		tabPane = new JTabbedPane();
		mainPanel = new JPanel();
		alarmCodeLabel = new JLabel();
		alarmCodeTextField = new JTextField();
		clusterIDLabel = new JLabel();
		clusterIDTextField = new JTextField();
		resetAlarmButton = new JButton();
		getAlarmButton = new JButton();
		resetAllAlarmsButton = new JButton();
		resetAlarmLogButton = new JButton();
		alarmTable = new JTable();
		alarmScrollPane = new JScrollPane(alarmTable);
		statusLabel = new JLabel();

		setBackground(new java.awt.Color(255, 255, 255));
		setName("Form"); // NOI18N
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

		tabPane.setName("tabPane"); // NOI18N
		mainPanel.setName("mainPanel"); // NOI18N
		mainPanel.setLayout(new GridBagLayout());

		alarmCodeLabel.setText("Alarm Code: 0x");
		alarmCodeTextField.setColumns(3);
		alarmCodeTextField.setName("alarmCodeTextField"); // NOI18N
		clusterIDLabel.setText("Cluster ID: 0x");
		clusterIDTextField.setColumns(5);
		clusterIDTextField.setName("clusterIDTextField"); // NOI18N

		resetAlarmButton.setText("Reset Alarm");
		resetAlarmButton.setName("resetAlarmButton"); // NOI18N
		resetAlarmButton.addActionListener(this::resetAlarmButtonActionPerformed);
		getAlarmButton.setText("Get Alarm");
		getAlarmButton.setName("getAlarmButton"); // NOI18N
		getAlarmButton.addActionListener(this::getAlarmButtonActionPerformed);
		resetAllAlarmsButton.setText("Reset All Alarms");
		resetAllAlarmsButton.setName("resetAllAlarmsButton"); // NOI18N
		resetAllAlarmsButton.addActionListener(this::resetAllAlarmsButtonActionPerformed);
		resetAlarmLogButton.setText("Reset Alarm Log");
		resetAlarmLogButton.setName("resetAlarmLogButton"); // NOI18N
		resetAlarmLogButton.addActionListener(this::resetAlarmLogButtonActionPerformed);

		alarmScrollPane.setPreferredSize(new java.awt.Dimension(420, 120));
		statusLabel.setText(" ");
		statusLabel.setName("statusLabel"); // NOI18N

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		mainPanel.add(getAlarmButton, c);
		mainPanel.add(resetAllAlarmsButton, c);
		mainPanel.add(resetAlarmLogButton, c);
		c.gridy = 1;
		mainPanel.add(alarmCodeLabel, c);
		mainPanel.add(alarmCodeTextField, c);
		mainPanel.add(clusterIDLabel, c);
		mainPanel.add(clusterIDTextField, c);
		mainPanel.add(resetAlarmButton, c);
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		mainPanel.add(alarmScrollPane, c);
		c.gridy = 3;
		c.weighty = 0;
		mainPanel.add(statusLabel, c);

		tabPane.addTab("Alarms", mainPanel);
		add(tabPane);
	}

	private JLabel alarmCodeLabel;
	private JTextField alarmCodeTextField;
	private JScrollPane alarmScrollPane;
	private JTable alarmTable;
	private JLabel clusterIDLabel;
	private JTextField clusterIDTextField;
	private JButton getAlarmButton;
	private JPanel mainPanel;
	private JButton resetAlarmButton;
	private JButton resetAlarmLogButton;
	private JButton resetAllAlarmsButton;
	private JLabel statusLabel;
	private JTabbedPane tabPane;
}
