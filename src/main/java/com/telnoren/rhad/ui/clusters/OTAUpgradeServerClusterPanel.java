/*
 * Builds the Swing view of a local OTA Upgrade server: an OTAServerHandler bound to the connection
 * and the local endpoint does the protocol work, and the panel feeds it files, policy flags and
 * per-upgrade commands. The file table and the handler's file list are changed together, so a
 * table row index is used as an index into getOTAFiles(). Progress callbacks are moved onto the
 * event dispatch thread, where three parallel structures share one row order: the progress table,
 * mUpgradeAddresses and mUpgradeIDs. The abort, wait and resume buttons map the selected row back
 * to an upgrade ID through them.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.otaupgrade.InvalidOTAFileException;
import com.telnoren.otaupgrade.OTAFile;
import com.telnoren.otaupgrade.OTAServerHandler;
import com.telnoren.otaupgrade.OTAServerHandler.OTAUpgradeProgress;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Panel for the OTA Upgrade cluster server. It serves the OTA files added here to the nodes that
 * query for them (OTAServerHandler), sets the upgrade policy, sends an image notify, and shows the
 * progress of each node's download with abort and wait for data.
 */
public class OTAUpgradeServerClusterPanel extends ClusterPanel
{
	/**
	 * One handler per panel. It holds the served files, the upgrade policy and the state of every
	 * running upgrade, and this panel reaches that state only through its methods.
	 */
	private final OTAServerHandler mOTAServerHandler;
	/**
	 * Columns are filled in the header order given in the constructor. A row is added only when
	 * the handler accepts a file and removed together with that file, which keeps the row index
	 * equal to the handler's list index.
	 */
	private final DefaultTableModel mFileTableModel;
	/**
	 * One row per node. Row i belongs to the same node as entry i of mUpgradeAddresses and of
	 * mUpgradeIDs.
	 */
	private final DefaultTableModel mProgressTableModel;
	/**
	 * The upgrade shown in each progress row, in row order. Rows are keyed by the node's EUI64.
	 */
	private final List<UUID> mUpgradeIDs = new ArrayList<>();
	/**
	 * EUI64 strings in progress-row order, used by indexOf to find a node's row. No code here
	 * removes an entry, so these lists and the progress table only grow.
	 */
	private final List<String> mUpgradeAddresses = new ArrayList<>();

	/**
	 * Payload types of the Image Notify command, in the order of their values 0 to 3.
	 */
	private static final String[] PAYLOAD_TYPES = {"Query Jitter", "Jitter, Manufacturer Code", "Jitter, Manufacturer Code, Image Type", "Jitter, Manufacturer Code, Image Type, File Version"};

	/**
	 * Macro-like method that creates an instance of this panel, and calls {@link #initCluster()}
	 * right away.
	 */
	public static final OTAUpgradeServerClusterPanel createOTAUpgradeServerClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager)
	{
		// The constructor is private, so callers outside the class get a panel only through this
		// method, which runs initCluster after construction has finished.
		OTAUpgradeServerClusterPanel panel = new OTAUpgradeServerClusterPanel(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		panel.initCluster();
		return panel;
	}

	private OTAUpgradeServerClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		super(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		// The handler reads the superclass field mLocalEndpoint, so it can only be created after
		// the super call.
		mOTAServerHandler = OTAServerHandler.createOTAServerHandler(serialIO, mLocalEndpoint);
		// Each row array built later in this class must follow these column orders.
		mFileTableModel = createTableModel("File", "Manufacturer Code", "Image Type", "File Version", "Size");
		mProgressTableModel = createTableModel("EUI64", "Node ID", "OTA File", "Status", "Progress");
		initComponents();
		// The tables exist only after initComponents, so the models are attached here and not
		// before.
		fileTable.setModel(mFileTableModel);
		progressTable.setModel(mProgressTableModel);

		// The image notify target starts as this cluster's node and endpoint.
		nodeIDTextField.setText(clusterDescriptor.simpleDescriptor.nodeDescriptor.getID(NodeId.class).map(NodeId::toString).orElse(""));
		// When the node descriptor lacks an ID, the field is left empty, and Image Notify then
		// refuses to send until one is typed.
		eui64TextField.setText(clusterDescriptor.simpleDescriptor.nodeDescriptor.getID(IEEEAddress.class).map(IEEEAddress::toString).orElse(""));
		// The endpoint is written as two hex digits to match the "Endpoint: 0x" label (endpoint 1
		// becomes "01"), and imageNotifyButtonActionPerformed parses it back with radix 16.
		endpointTextField.setText(String.format("%02X", clusterDescriptor.simpleDescriptor.endpointId.getValue()));

		// This must follow initComponents, which creates tabPane and mainPanel.
		tabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
		// initComponents has already added "OTA Server", so Attributes becomes the second tab.
		tabPane.add("Attributes", mAttributeTable);
		addHierarchyListener(new ResizeHandler(mainPanel));
	}

	@Override
	protected void initClusterSpecific()
	{
		// The handler may call this back on a thread other than the event dispatch thread.
		// updateProgress hands the work to that thread.
		mOTAServerHandler.registerOTAServerProgressHandler(this::updateProgress);
		// A checkbox's setSelected fires no ActionEvent, so the default checkbox state is pushed
		// to the handler once here. The event argument is unused, so null is accepted.
		applyUpgradePolicy(null);
	}

	@Override
	protected void handleZCLCommand(final ZCLCommand command)
	{
		// The OTA server handler answers the cluster's commands
	}

	@Override
	protected void handleAttributeUpdate(final AttributeRecord oldRecord, final AttributeRecord newRecord)
	{
		// The attribute table shows the attributes
	}

	@Override
	protected void receiveClusterMessage(final IFrame frame)
	{
		// The OTA server handler listens for the OTA frames itself
	}

	/**
	 * Called on the thread that delivered the frame; one row per node, updated in place.
	 */
	private void updateProgress(final OTAUpgradeProgress progress)
	{
		// The table model and the two row lists are touched only on the event dispatch thread, and
		// the button handlers run there too, so no locking is needed. The progress object is read
		// when the task runs, not when it is queued.
		SwingUtilities.invokeLater(() -> {
			String address = progress.getEUI64().toString();
			// A status label L is shown as "L (Done)" once the upgrade reports done.
			String status = progress.getStatus().getLabel() + (progress.isDone() ? " (Done)" : "");
			// The progress figure is given one decimal place: 42.37 becomes "42.4 %".
			Object[] row = {address, progress.getNodeId().toString(), progress.getOTAFileName(), status, String.format("%.1f %%", progress.getProgress())};
			// Rows are keyed by EUI64, so a node that starts a new upgrade reuses its existing
			// row.
			int index = mUpgradeAddresses.indexOf(address);
			if (index < 0)
			{
				mUpgradeAddresses.add(address);
				mUpgradeIDs.add(progress.getUpgradeID());
				mProgressTableModel.addRow(row);
			}
			else
			{
				// The latest upgrade ID replaces the old one, so the buttons act on the node's
				// newest upgrade.
				mUpgradeIDs.set(index, progress.getUpgradeID());
				// The cells are overwritten in place rather than the row being removed and added
				// again, which keeps the row order and the row index relation above.
				for (int column = 0; column < row.length; column++)
				{
					mProgressTableModel.setValueAt(row[column], index, column);
				}
			}
		});
	}

	private void showErrorMessage(String message, String title)
	{
		JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), message, title, JOptionPane.ERROR_MESSAGE);
	}

	private void addFileButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		JFileChooser chooser = new JFileChooser();
		// Cancel or a dialog error leaves everything unchanged.
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		try
		{
			// The OTAFile constructor reads and checks the file and throws the two exceptions
			// caught below.
			OTAFile otaFile = new OTAFile(chooser.getSelectedFile().getPath());
			// A false result means the handler rejected the file as a duplicate. The table row is
			// added only on true, which keeps the table and the handler list in step.
			if (mOTAServerHandler.addOTAFile(otaFile))
			{
				mFileTableModel.addRow(new Object[] {otaFile.getFilename(),
						SerialUtil.toHexString(otaFile.getManufacturerCode().getValue(), 4),
						SerialUtil.toHexString(otaFile.getImageType().getValue(), 4),
						SerialUtil.toHexString(otaFile.getFileVersion().getValue(), 8),
						otaFile.getTotalImageSize().getValue()});
			}
			else
			{
				showErrorMessage("An OTA File With The Same Manufacturer Code, Image Type And Version Is Already Added", "Add OTA File");
			}
		}
		catch (FileNotFoundException | InvalidOTAFileException ex)
		{
			// The log keeps the stack trace, and the user sees only the exception message.
			LOG.warn("Unable to add OTA file", ex);
			showErrorMessage(ex.getMessage(), "Add OTA File");
		}
	}

	private void removeFileButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The result is -1 when nothing is selected. No row sorter is installed, so the view row
		// equals the model row.
		int row = fileTable.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		// The table rows follow the handler's list of files.
		mOTAServerHandler.removeOTAFile(mOTAServerHandler.getOTAFiles().get(row));
		mFileTableModel.removeRow(row);
	}

	private void applyUpgradePolicy(java.awt.event.ActionEvent evt)
	{
		// All three checkboxes are read on every change, so one listener serves each of them, and
		// a fresh policy object replaces the previous one.
		mOTAServerHandler.setUpgradePolicy(mOTAServerHandler.createUpgradePolicy(allowUpgradeCheckBox.isSelected(),
				allowDowngradeCheckBox.isSelected(),
				allowAllUpgradesCheckBox.isSelected()));
	}

	/**
	 * The manufacturer code and file version sent are those of the selected OTA file, or of the
	 * first one when none is selected.
	 */
	private void imageNotifyButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		NodeId nodeId;
		IEEEAddress address;
		UInt8 endpoint;
		try
		{
			// The hex conversions below pad an empty field with zeros, so blank fields are refused
			// here.
			if (nodeIDTextField.getText().isBlank() || eui64TextField.getText().isBlank())
			{
				// Thrown as an IllegalArgumentException so the same catch block reports it.
				throw new IllegalArgumentException("A blank field");
			}
			// The node ID is read as a 2-byte value and the EUI64 as an 8-byte value.
			nodeId = new NodeId(SerialUtil.hexStringToMSBByteArray(nodeIDTextField.getText().trim(), 2));
			address = new IEEEAddress(SerialUtil.hexStringToMSBByteArray(eui64TextField.getText().trim(), 8));
			// A parse error is a NumberFormatException, which is a subclass of
			// IllegalArgumentException and so is caught below. For example, "0A" gives endpoint
			// 10.
			endpoint = new UInt8((short) Integer.parseInt(endpointTextField.getText().trim(), 16));
		}
		catch (IllegalArgumentException ex)
		{
			showErrorMessage("Enter The Node ID, EUI64 And Endpoint In Hex", "Image Notify");
			return;
		}
		List<OTAFile> files = mOTAServerHandler.getOTAFiles();
		// These zero values are sent when no OTA file has been added.
		UInt16 manufacturerCode = new UInt16(0);
		UInt32 fileVersion = new UInt32(0);
		if (!files.isEmpty())
		{
			// getSelectedRow gives -1 with no selection, and max turns that into row 0.
			OTAFile file = files.get(Math.max(fileTable.getSelectedRow(), 0));
			manufacturerCode = file.getManufacturerCode();
			fileVersion = file.getFileVersion();
		}
		// The combo index 0 to 3 is sent as the payload type in PAYLOAD_TYPES order. The spinner
		// model was built from ints, so its value is an Integer, as the cast needs.
		mOTAServerHandler.sendImageNotify(nodeId, address, endpoint,
				new UInt8((short) payloadTypeComboBox.getSelectedIndex()),
				new UInt8(((Integer) queryJitterSpinner.getValue()).shortValue()),
				manufacturerCode, fileVersion);
	}

	private UUID getSelectedUpgrade()
	{
		int row = progressTable.getSelectedRow();
		// With no selection, a single upgrade row is taken as the target. With zero rows or
		// several rows it returns null, and the buttons then do nothing.
		if (row < 0 && mUpgradeIDs.size() == 1)
		{
			row = 0;
		}
		return row < 0 ? null : mUpgradeIDs.get(row);
	}

	private void abortButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		UUID upgradeID = getSelectedUpgrade();
		if (upgradeID != null)
		{
			mOTAServerHandler.abortUpgrade(upgradeID);
		}
	}

	/**
	 * The node is told to ask again after the delay; with Pause it keeps waiting until Resume.
	 */
	private void waitForDataButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		UUID upgradeID = getSelectedUpgrade();
		if (upgradeID != null)
		{
			// The request time is now and the resume time is now plus the delay. With a delay of
			// 10 and a current time of S seconds, the values sent are S and S + 10, and a delay of
			// 0 gives S for both.
			UTCTime now = new UTCTime(new Date());
			long delay = ((Integer) waitDelaySpinner.getValue()).longValue();
			mOTAServerHandler.waitForData(upgradeID, new UInt32(now.getSeconds()), new UInt32(now.getSeconds() + delay),
					new UInt16(0), pauseCheckBox.isSelected());
		}
	}

	private void resumeButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		UUID upgradeID = getSelectedUpgrade();
		if (upgradeID != null)
		{
			// Ends the wait or pause started by Wait For Data.
			mOTAServerHandler.resetWaitForData(upgradeID);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		tabPane = new JTabbedPane();
		mainPanel = new JPanel();
		fileTable = new JTable();
		addFileButton = new JButton();
		removeFileButton = new JButton();
		allowUpgradeCheckBox = new JCheckBox();
		allowDowngradeCheckBox = new JCheckBox();
		allowAllUpgradesCheckBox = new JCheckBox();
		nodeIDTextField = new JTextField();
		eui64TextField = new JTextField();
		endpointTextField = new JTextField();
		payloadTypeComboBox = new JComboBox<>(PAYLOAD_TYPES);
		// Query jitter starts at 100 and is limited to 1 to 100 in steps of 1.
		queryJitterSpinner = new JSpinner(new SpinnerNumberModel(100, 1, 100, 1));
		imageNotifyButton = new JButton();
		progressTable = new JTable();
		abortButton = new JButton();
		// The wait delay starts at 10 seconds and ranges from 0 to 3600.
		waitDelaySpinner = new JSpinner(new SpinnerNumberModel(10, 0, 3600, 1));
		pauseCheckBox = new JCheckBox();
		waitForDataButton = new JButton();
		resumeButton = new JButton();

		setBackground(new java.awt.Color(255, 255, 255));
		setName("Form"); // NOI18N
		// A horizontal BoxLayout with the tab pane as its only child lets the tabs take the
		// panel's width.
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

		tabPane.setName("tabPane"); // NOI18N
		mainPanel.setName("mainPanel"); // NOI18N
		mainPanel.setLayout(new GridBagLayout());

		addFileButton.setText("Add OTA File...");
		addFileButton.setName("addFileButton"); // NOI18N
		addFileButton.addActionListener(this::addFileButtonActionPerformed);
		removeFileButton.setText("Remove OTA File");
		removeFileButton.setName("removeFileButton"); // NOI18N
		removeFileButton.addActionListener(this::removeFileButtonActionPerformed);

		// The handler's defaults: upgrades allowed, no downgrades, only notified nodes answered.
		allowUpgradeCheckBox.setText("Allow Upgrade");
		allowUpgradeCheckBox.setSelected(true);
		// The same handler is added to all three checkboxes.
		allowUpgradeCheckBox.addActionListener(this::applyUpgradePolicy);
		allowDowngradeCheckBox.setText("Allow Downgrade");
		allowDowngradeCheckBox.addActionListener(this::applyUpgradePolicy);
		allowAllUpgradesCheckBox.setText("Allow All Upgrades");
		allowAllUpgradesCheckBox.setToolTipText("Answer every node's query, not only the nodes sent an image notify");
		allowAllUpgradesCheckBox.addActionListener(this::applyUpgradePolicy);

		nodeIDTextField.setColumns(5);
		nodeIDTextField.setName("nodeIDTextField"); // NOI18N
		eui64TextField.setColumns(16);
		eui64TextField.setName("eui64TextField"); // NOI18N
		endpointTextField.setColumns(3);
		endpointTextField.setName("endpointTextField"); // NOI18N
		imageNotifyButton.setText("Image Notify");
		imageNotifyButton.setName("imageNotifyButton"); // NOI18N
		imageNotifyButton.addActionListener(this::imageNotifyButtonActionPerformed);

		abortButton.setText("Abort");
		abortButton.setName("abortButton"); // NOI18N
		abortButton.addActionListener(this::abortButtonActionPerformed);
		pauseCheckBox.setText("Pause");
		waitForDataButton.setText("Wait For Data");
		waitForDataButton.setName("waitForDataButton"); // NOI18N
		waitForDataButton.addActionListener(this::waitForDataButtonActionPerformed);
		resumeButton.setText("Resume");
		resumeButton.setName("resumeButton"); // NOI18N
		resumeButton.addActionListener(this::resumeButtonActionPerformed);

		// A JTable shows its column header only inside a scroll pane.
		JScrollPane fileScrollPane = new JScrollPane(fileTable);
		fileScrollPane.setPreferredSize(new java.awt.Dimension(520, 70));
		JScrollPane progressScrollPane = new JScrollPane(progressTable);
		progressScrollPane.setPreferredSize(new java.awt.Dimension(520, 70));

		JPanel fileButtonPanel = new JPanel();
		fileButtonPanel.add(addFileButton);
		fileButtonPanel.add(removeFileButton);
		JPanel policyPanel = new JPanel();
		policyPanel.add(allowUpgradeCheckBox);
		policyPanel.add(allowDowngradeCheckBox);
		policyPanel.add(allowAllUpgradesCheckBox);
		JPanel notifyPanel = new JPanel();
		notifyPanel.add(new JLabel("Node ID: 0x"));
		notifyPanel.add(nodeIDTextField);
		notifyPanel.add(new JLabel("EUI64: 0x"));
		notifyPanel.add(eui64TextField);
		notifyPanel.add(new JLabel("Endpoint: 0x"));
		notifyPanel.add(endpointTextField);
		JPanel notifyPayloadPanel = new JPanel();
		notifyPayloadPanel.add(payloadTypeComboBox);
		notifyPayloadPanel.add(new JLabel("Query Jitter:"));
		notifyPayloadPanel.add(queryJitterSpinner);
		notifyPayloadPanel.add(imageNotifyButton);
		JPanel upgradeButtonPanel = new JPanel();
		upgradeButtonPanel.add(abortButton);
		upgradeButtonPanel.add(new JLabel("Delay (s):"));
		upgradeButtonPanel.add(waitDelaySpinner);
		upgradeButtonPanel.add(pauseCheckBox);
		upgradeButtonPanel.add(waitForDataButton);
		upgradeButtonPanel.add(resumeButton);

		// One constraints object is reused; GridBagLayout copies it on each add. With gridx 0 and
		// gridy left RELATIVE, each component goes below the previous one, so the add order is the
		// top-to-bottom order.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Together with the horizontal fill, this stretches each row to the panel's width.
		c.weightx = 1;
		mainPanel.add(new JLabel("OTA Files"), c);
		mainPanel.add(fileScrollPane, c);
		mainPanel.add(fileButtonPanel, c);
		mainPanel.add(new JLabel("Upgrade Policy"), c);
		mainPanel.add(policyPanel, c);
		mainPanel.add(new JLabel("Image Notify"), c);
		mainPanel.add(notifyPanel, c);
		mainPanel.add(notifyPayloadPanel, c);
		mainPanel.add(new JLabel("Upgrades"), c);
		mainPanel.add(progressScrollPane, c);
		mainPanel.add(upgradeButtonPanel, c);

		tabPane.addTab("OTA Server", mainPanel);
		add(tabPane);
	}

	private JButton abortButton;
	private JButton addFileButton;
	private JCheckBox allowAllUpgradesCheckBox;
	private JCheckBox allowDowngradeCheckBox;
	private JCheckBox allowUpgradeCheckBox;
	private JTextField endpointTextField;
	private JTextField eui64TextField;
	private JTable fileTable;
	private JButton imageNotifyButton;
	private JPanel mainPanel;
	private JTextField nodeIDTextField;
	private JCheckBox pauseCheckBox;
	private JComboBox<String> payloadTypeComboBox;
	private JTable progressTable;
	private JSpinner queryJitterSpinner;
	private JButton removeFileButton;
	private JButton resumeButton;
	private JTabbedPane tabPane;
	private JSpinner waitDelaySpinner;
	private JButton waitForDataButton;
}
