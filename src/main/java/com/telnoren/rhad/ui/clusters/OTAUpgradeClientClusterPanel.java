/*
 * Lets the user read and write the module's OTA query configuration (four rates and delays, in
 * decimal) and OTA version configuration (image type, firmware and hardware versions and signer
 * EUI, in hex) through an OTAUpgradeClientHandler, and shows the download progress that handler
 * reports. The factory builds the panel and then calls initCluster. initClusterSpecific registers
 * the progress callback and reads both configurations once. Reads run off the event thread and
 * fill the fields back on it. Writes parse the fields and call the handler straight from the
 * button handler. Progress callbacks turn the fields that are present into one line of text and
 * set it, with the bar value, on the event thread.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.otaupgrade.OTAUpgradeClientHandler;
import com.telnoren.otaupgrade.OTAUpgradeClientHandler.OTAUpgradeProgress;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationResponse;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel for the OTA Upgrade cluster client of the module: reads and writes the module's OTA query
 * configuration and OTA version configuration, and shows the progress of the module's own
 * download (OTAUpgradeClientHandler).
 */
public class OTAUpgradeClientClusterPanel extends ClusterPanel
{
	/**
	 * One handler per panel, built from the same dialogue manager and serial connection; it
	 * answers the configuration reads, takes the writes and calls back with progress.
	 */
	private final OTAUpgradeClientHandler mOTAClientHandler;

	/**
	 * Macro-like method that creates an instance of this panel, and calls {@link #initCluster()}
	 * right away.
	 */
	public static final OTAUpgradeClientClusterPanel createOTAUpgradeClientClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager)
	{
		// The constructor has returned before initCluster runs, so every field that
		// initClusterSpecific fills already exists.
		OTAUpgradeClientClusterPanel panel = new OTAUpgradeClientClusterPanel(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		panel.initCluster();
		return panel;
	}

	private OTAUpgradeClientClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		super(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		mOTAClientHandler = OTAUpgradeClientHandler.createOTAUpgradeClientHandler(dialogueManager, serialIO);
		initComponents();

		// This must follow initComponents, which creates tabPane and mainPanel.
		tabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
		// Added after initComponents has put in the "OTA Client" tab, so the attributes come
		// second.
		tabPane.add("Attributes", mAttributeTable);
		addHierarchyListener(new ResizeHandler(mainPanel));
	}

	@Override
	protected void initClusterSpecific()
	{
		// The callback is registered before the reads are started. Passing null as the event marks
		// the reads as automatic, so readConfiguration logs a failure without opening a dialog.
		mOTAClientHandler.registerOTAClientProgressHandler(this::updateProgress);
		readQueryButtonActionPerformed(null);
		readVersionButtonActionPerformed(null);
	}

	@Override
	protected void handleZCLCommand(final ZCLCommand command)
	{
		// The module runs the OTA client; the panel only configures it
	}

	@Override
	protected void handleAttributeUpdate(final AttributeRecord oldRecord, final AttributeRecord newRecord)
	{
		// The attribute table shows the attributes
	}

	@Override
	protected void receiveClusterMessage(final IFrame frame)
	{
		// The OTA client handler listens for the progress frames itself
	}

	/**
	 * Called on the thread that delivered the frame.
	 */
	private void updateProgress(final OTAUpgradeProgress progress)
	{
		StringBuilder sb = new StringBuilder();
		// Each part is appended only when present. The separators assume the manufacturer code
		// comes first: with only offset 512 and size 4096 present, the text is ", 512 / 4096
		// Bytes".
		progress.getManufacturerCode().ifPresent(code -> sb.append("Manufacturer 0x").append(SerialUtil.toHexString(code.getValue(), 4)));
		progress.getImageType().ifPresent(type -> sb.append(", Image Type 0x").append(SerialUtil.toHexString(type.getValue(), 4)));
		progress.getFileVersion().ifPresent(version -> sb.append(", Version 0x").append(SerialUtil.toHexString(version.getValue(), 8)));
		progress.getFileOffset().ifPresent(offset -> sb.append(", ").append(offset.getValue()));
		progress.getFileSize().ifPresent(size -> sb.append(" / ").append(size.getValue()).append(" Bytes"));
		progress.getStatus().ifPresent(status -> sb.append(", ").append(status.getLabel()));
		progress.getError().ifPresent(error -> sb.append(", Error ").append(error));
		// The text is built on the calling thread and only the Swing updates are queued, because
		// components must be touched on the event thread. The bar's range is MIN_PROGRESS to
		// MAX_PROGRESS, set in initComponents.
		SwingUtilities.invokeLater(() -> {
			progressBar.setValue(progress.getCurrentProgress());
			progressLabel.setText(sb.toString());
		});
	}

	/**
	 * The handler waits for the module's answer, so it is asked off the event thread. It throws
	 * when the module does not answer; that is shown only for a read the user asked for.
	 */
	private <T> void readConfiguration(Supplier<T> request, Consumer<T> show, String title, boolean showError)
	{
		// supplyAsync with no executor runs the request on the common ForkJoinPool. whenComplete
		// receives either the response or the exception, never both, and then passes the handling
		// to the event thread.
		CompletableFuture.supplyAsync(request).whenComplete((response, ex) -> SwingUtilities.invokeLater(() -> {
			if (ex != null)
			{
				// Failures are always logged. A dialog appears only when showError is true, which
				// happens only when a button supplied an event.
				LOG.warn("{} failed", title, ex);
				if (showError)
				{
					showErrorMessage("No Answer From The Module", title);
				}
			}
			else
			{
				show.accept(response);
			}
		}));
	}

	private void showErrorMessage(String message, String title)
	{
		JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), message, title, JOptionPane.ERROR_MESSAGE);
	}

	private void readQueryButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Shown in decimal to match the base-10 parsing in writeQueryButtonActionPerformed.
		readConfiguration(mOTAClientHandler::getOTAQueryConfiguration, (RHAOTAQueryConfigurationResponse response) -> {
			discoveryRetryRateTextField.setText(String.valueOf(response.getDiscoveryRetryRate().getValue()));
			firstImageQueryDelayTextField.setText(String.valueOf(response.getFirstImageQueryDelay().getValue()));
			imageQueryRateTextField.setText(String.valueOf(response.getImageQueryRate().getValue()));
			blockRequestRateTextField.setText(String.valueOf(response.getBlockRequestRate().getValue()));
		}, "Read OTA Query Configuration", evt != null);
	}

	private void writeQueryButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			// All four fields are parsed before the handler is called, so one bad field means
			// nothing is written. Trim lets surrounding spaces through, but an empty or
			// non-numeric field throws NumberFormatException.
			mOTAClientHandler.writeOTAQueryConfiguration(new UInt16(Integer.parseInt(discoveryRetryRateTextField.getText().trim())),
					new UInt32(Long.parseLong(firstImageQueryDelayTextField.getText().trim())),
					new UInt32(Long.parseLong(imageQueryRateTextField.getText().trim())),
					new UInt32(Long.parseLong(blockRequestRateTextField.getText().trim())));
		}
		catch (NumberFormatException ex)
		{
			showErrorMessage("Enter Each Rate And Delay As A Whole Number", "Write OTA Query Configuration");
		}
	}

	private void readVersionButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		readConfiguration(mOTAClientHandler::getOTAVersionConfiguration, (RHAOTAVersionConfigurationResponse response) -> {
			// Shown as bare hex because the labels already carry "0x".
			// writeVersionButtonActionPerformed parses the fields back with radix 16.
			imageTypeTextField.setText(SerialUtil.toHexString(response.getImageType().getValue(), 4));
			firmwareVersionTextField.setText(SerialUtil.toHexString(response.getFirmwareVersion().getValue(), 8));
			hardwareVersionTextField.setText(SerialUtil.toHexString(response.getHardwareVersion().getValue(), 4));
			signerEUITextField.setText(response.getSignerEUI().toString());
		}, "Read OTA Version Configuration", evt != null);
	}

	private void writeVersionButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			// Radix 16, so "1A2B" gives 6699. IllegalArgumentException also catches
			// NumberFormatException, its subclass, and any IllegalArgumentException from the
			// hex-to-bytes call or the constructors. As with the query write, nothing is sent
			// unless every field parses.
			mOTAClientHandler.writeOTAVersionConfiguration(new UInt16(Integer.parseInt(imageTypeTextField.getText().trim(), 16)),
					new UInt32(Long.parseLong(firmwareVersionTextField.getText().trim(), 16)),
					new UInt16(Integer.parseInt(hardwareVersionTextField.getText().trim(), 16)),
					new IEEEAddress(SerialUtil.hexStringToMSBByteArray(signerEUITextField.getText().trim(), 8)));
		}
		catch (IllegalArgumentException ex)
		{
			showErrorMessage("Enter The Image Type, Versions And Signer EUI In Hex", "Write OTA Version Configuration");
		}
	}

	/**
	 * gridx is left at RELATIVE, so the label and then the field are placed left to right in the
	 * given row. Every field gets 16 columns, whatever its content.
	 */
	private static void addRow(JPanel panel, int row, String label, JTextField field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = row;
		panel.add(new JLabel(label), c);
		field.setColumns(16);
		panel.add(field, c);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		tabPane = new JTabbedPane();
		mainPanel = new JPanel();
		// Two sub-panels with their own grids, so their rows line up only within each panel.
		queryPanel = new JPanel(new GridBagLayout());
		versionPanel = new JPanel(new GridBagLayout());
		discoveryRetryRateTextField = new JTextField();
		firstImageQueryDelayTextField = new JTextField();
		imageQueryRateTextField = new JTextField();
		blockRequestRateTextField = new JTextField();
		readQueryButton = new JButton();
		writeQueryButton = new JButton();
		imageTypeTextField = new JTextField();
		firmwareVersionTextField = new JTextField();
		hardwareVersionTextField = new JTextField();
		signerEUITextField = new JTextField();
		readVersionButton = new JButton();
		writeVersionButton = new JButton();
		// The bar takes its bounds from the progress constants, so getCurrentProgress can be set
		// on it without scaling.
		progressBar = new JProgressBar(OTAUpgradeProgress.MIN_PROGRESS, OTAUpgradeProgress.MAX_PROGRESS);
		progressLabel = new JLabel();

		setBackground(new java.awt.Color(255, 255, 255));
		setName("Form"); // NOI18N
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

		tabPane.setName("tabPane"); // NOI18N
		mainPanel.setName("mainPanel"); // NOI18N
		mainPanel.setLayout(new GridBagLayout());

		queryPanel.setBorder(BorderFactory.createTitledBorder("OTA Query Configuration"));
		addRow(queryPanel, 0, "Discovery Retry Rate:", discoveryRetryRateTextField);
		addRow(queryPanel, 1, "First Image Query Delay:", firstImageQueryDelayTextField);
		addRow(queryPanel, 2, "Image Query Rate:", imageQueryRateTextField);
		addRow(queryPanel, 3, "Block Request Rate:", blockRequestRateTextField);
		readQueryButton.setText("Read");
		readQueryButton.setName("readQueryButton"); // NOI18N
		readQueryButton.addActionListener(this::readQueryButtonActionPerformed);
		writeQueryButton.setText("Write");
		writeQueryButton.setName("writeQueryButton"); // NOI18N
		writeQueryButton.addActionListener(this::writeQueryButtonActionPerformed);
		JPanel queryButtonPanel = new JPanel();
		queryButtonPanel.add(readQueryButton);
		queryButtonPanel.add(writeQueryButton);
		// The button row goes at row 4, under label rows 0 to 3, and spans both the label column
		// and the field column.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 4;
		c.gridwidth = 2;
		queryPanel.add(queryButtonPanel, c);

		versionPanel.setBorder(BorderFactory.createTitledBorder("OTA Version Configuration"));
		addRow(versionPanel, 0, "Image Type: 0x", imageTypeTextField);
		addRow(versionPanel, 1, "Firmware Version: 0x", firmwareVersionTextField);
		addRow(versionPanel, 2, "Hardware Version: 0x", hardwareVersionTextField);
		addRow(versionPanel, 3, "Signer EUI: 0x", signerEUITextField);
		readVersionButton.setText("Read");
		readVersionButton.setName("readVersionButton"); // NOI18N
		readVersionButton.addActionListener(this::readVersionButtonActionPerformed);
		writeVersionButton.setText("Write");
		writeVersionButton.setName("writeVersionButton"); // NOI18N
		writeVersionButton.addActionListener(this::writeVersionButtonActionPerformed);
		JPanel versionButtonPanel = new JPanel();
		versionButtonPanel.add(readVersionButton);
		versionButtonPanel.add(writeVersionButton);
		// Reuses c from the query panel (row 4, width 2), since the version panel also has four
		// rows.
		versionPanel.add(versionButtonPanel, c);

		progressBar.setStringPainted(true);
		progressBar.setName("progressBar"); // NOI18N
		progressLabel.setText("No Upgrade In Progress");
		progressLabel.setName("progressLabel"); // NOI18N

		// Fresh constraints reset gridwidth to 1, so the query and version panels sit side by side
		// in row 0.
		c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		mainPanel.add(queryPanel, c);
		mainPanel.add(versionPanel, c);
		c.gridy = 1;
		// The progress bar and the label below it span both columns under the two panels.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(progressBar, c);
		c.gridy = 2;
		mainPanel.add(progressLabel, c);

		tabPane.addTab("OTA Client", mainPanel);
		add(tabPane);
	}

	private JTextField blockRequestRateTextField;
	private JTextField discoveryRetryRateTextField;
	private JTextField firmwareVersionTextField;
	private JTextField firstImageQueryDelayTextField;
	private JTextField hardwareVersionTextField;
	private JTextField imageQueryRateTextField;
	private JTextField imageTypeTextField;
	private JPanel mainPanel;
	private JLabel progressLabel;
	private JProgressBar progressBar;
	private JPanel queryPanel;
	private JButton readQueryButton;
	private JButton readVersionButton;
	private JTextField signerEUITextField;
	private JTabbedPane tabPane;
	private JPanel versionPanel;
	private JButton writeQueryButton;
	private JButton writeVersionButton;
}
