/*
 * Shows and drives the ZigBee Identify cluster for one endpoint: the user picks a time in seconds
 * and sends it, and the panel shows a countdown of the device's remaining identify time. For a
 * local device the time is written or read as attribute 0. For a remote device the panel sends the
 * cluster-specific Identify (0x00) and Identify Query (0x01) commands. Data reaches the display on
 * three paths: attribute updates, matching ZCL responses routed through handleZCLCommand, and
 * identify start/stop frames. Each path sets the label and restarts or stops one Swing Timer that
 * counts mCurrentTimeValue down once per second.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.LocalDiscoveryBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rhad.util.CustomSwingUtil;
import com.telnoren.rhad.zigbee.ZCLCommand;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStart;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStop;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

public class IdentifyServerClusterPanel extends ClusterPanel
{
	/**
	 * Constants
	 */
	private final AttributeID		IDENTIFY_TIME_ATTRIBUTE			= new AttributeID(0);
	/**
	 * Command to a remote device to tell it to go into identify mode for a certain amount of time.
	 * 
	 */
	private final short				IDENTIFY_COMMAND_ID				= 0x00;
	/**
	 * Sent with no payload by both buttons for remote devices, to ask the device for its remaining
	 * identify time.
	 */
	private final short				IDENTIFY_QUERY_COMMAND_ID		= 0x01;
	private final short				IDENTIFY_QUERY_RESPONSE_ID		= 0x00;

	/**
	 * Rejects spinner values whose text holds anything but digits; see IdentifyVerifier.
	 */
	private final IdentifyVerifier	mInputVerifier;

	/**
	 * Macro-like method that creates an instance of this panel, and calls {@link #initCluster()}
	 * right away.
	 */
	public static final IdentifyServerClusterPanel createIdentifyServerClusterPanel(
			final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			final DiscoveryBuilder discoveryBuilder,
			final LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager)
	{
		// The constructor is private, so callers must come through here, and initCluster always
		// runs on a fully built panel.
		IdentifyServerClusterPanel identifyServerClusterPanel = new IdentifyServerClusterPanel(
				clusterDescriptor,
				serialIO,
				isLocal,
				localEndpoint,
				discoveryBuilder,
				localZigBeeDiscoveryBuilder,
				dialogueManager);
		identifyServerClusterPanel.initCluster();
		return identifyServerClusterPanel;
	}

	private IdentifyServerClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		super(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		// Must run first: it creates identifyTimeSpinner, identifyTabPane and identifyPanel, which
		// the lines below use.
		initComponents();

		// Default 5 s, range 0 to 65534, step 5; the values are Integers, which
		// sendIdentifyBtnActionPerformed relies on when it casts.
		final SpinnerModel model = new SpinnerNumberModel(5, 0, 65534, 5);
		mInputVerifier = new IdentifyVerifier();
		identifyTimeSpinner.setInputVerifier(mInputVerifier);
		identifyTimeSpinner.setModel(model);

		// Added after initComponents built the Identify tab, so Attributes becomes the second tab.
		identifyTabPane.add(mAttributeTable, "Attributes");
		identifyTabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
		addHierarchyListener(new ResizeHandler(identifyPanel));
	}

	@Override
	protected void initClusterSpecific()
	{
		// Frames of these two types are delivered to receiveClusterMessage.
		mConnection.addReceiveMessageListener(RHAIdentifyStart.class, this);
		mConnection.addReceiveMessageListener(RHAIdentifyStop.class, this);
	}

	@Override
	protected void handleZCLCommand(ZCLCommand command)
	{
		// Only command ID 0x00 is handled; every other command is ignored.
		if (command.commandID == IDENTIFY_COMMAND_ID)
		{
			byte[] payload = command.payload;
			// Payload bytes 0 and 1 hold the time low byte first; e.g. payload {0x2C, 0x01} gives
			// 0x012C = 300 seconds.
			UInt16 identifyTimeAttribute = new UInt16(bytesToShort(payload[1], payload[0]));
			_setIdentifyTimeText(identifyTimeAttribute.toString());
			startTimer(identifyTimeAttribute.getValue());
		}
	}

	@Override
	protected void handleAttributeUpdate(final AttributeRecord oldRecord, final AttributeRecord newRecord)
	{
		// Updates to other attributes of the cluster are ignored here.
		if (newRecord.attributeId.equals(IDENTIFY_TIME_ATTRIBUTE))
		{
			AZigBeeType value = newRecord.attribute.getValue();
			// A null value leaves the label and the timer as they are.
			if (value != null)
			{
				_setIdentifyTimeText(value.toString());

				// The bytes are read low byte first, as in handleZCLCommand; e.g. bytes {0xFF,
				// 0xFF} give short -1, which the mask below turns into 65535.
				byte[] payload = value.getBytes();
				stopTimer();
				// identify time is an unsigned 16-bit value
				startTimer(bytesToShort(payload[1], payload[0]) & 0xFFFF);
			}
		}

	}

	@Override
	public void receiveClusterMessage(IFrame frame)
	{
		if (frame instanceof RHAIdentifyStart)
		{
			// A start frame carries no time here, so the panel reads the attribute to learn it.
			attributeRequest(IDENTIFY_TIME_ATTRIBUTE);
		}
		else if (frame instanceof RHAIdentifyStop)
		{
			// A stop frame clears the label and halts the countdown.
			_setIdentifyTimeText("0");
			CustomSwingUtil.invokeNowOrLater(() -> {
				stopTimer();
			});
		}
		// check for responses to the Identify Time Cluster Specific commands
		else if (frame instanceof RHAZCLResponseReceived)
		{
			// A response counts only if its source node, cluster and source endpoint all match
			// this panel's descriptor. If the descriptor has no NodeId, the node is compared
			// against null, which equals returns false for under its contract, so the response is
			// dropped.
			RHAZCLResponseReceived response = (RHAZCLResponseReceived) frame;
			/**
			 * Make sure the response coming in is for this cluster instance
			 */
			if (response.getSourceNodeID().equals(mClusterDescriptor.simpleDescriptor.nodeDescriptor.getID(NodeId.class).orElse(null))
					&& response.getClusterID().equals(mClusterDescriptor.clusterId)
					&& response.getSourceEndpoint().equals(mClusterDescriptor.simpleDescriptor.endpointId))
			{
				/**
				 * Only handle frames with bit 0 of the frame control set
				 */
				if (response.getFrameControl().isBitSet(0))
				{
					// Wraps the response so it goes through the same path as other ZCL commands.
					handleZCLCommand(new ZCLCommand(response));
				}
			}
		}
	}

	private void _setIdentifyTimeText(final String s)
	{
		CustomSwingUtil.invokeNowOrLater(() -> {
			identifyTimeText.setText(s);
		});
	}

	/**
	 * Joins two bytes into a signed 16-bit value with high as the upper byte: the array is laid
	 * out {low, high} and read little-endian. E.g. high 0x01 and low 0x2C give 0x012C = 300; high
	 * 0xFF and low 0xFF give -1, so callers mask with 0xFFFF for unsigned use.
	 */
	public static short bytesToShort(byte high, byte low)
	{
		ByteBuffer bb = ByteBuffer.wrap(new byte[] { low, high });
		bb.order(ByteOrder.LITTLE_ENDIAN);
		return bb.getShort();
	}

	/**
	 * Seconds left in the countdown; startTimer sets it, and each timer tick reads and decrements
	 * it.
	 */
	private int mCurrentTimeValue = 0;

	private void startTimer(final int identifyTimeValue)
	{
		// Only a running timer needs stopping; a stopped one is simply replaced.
		if (mTimerTask != null && mTimerTask.isRunning())
		{
			stopTimer();
			mTimerTask = null;
		}
		mCurrentTimeValue = identifyTimeValue;
		// The Swing Timer fires every 1000 ms on the event thread. Each tick shows the current
		// value and then decrements it, so a start at 3 reads 3, 2, 1, then 0 on the fourth tick,
		// which also stops the timer; a start at 0 shows 0 and stops on the first tick.
		mTimerTask = new Timer(1000, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (mCurrentTimeValue > 0)
				{
					_setIdentifyTimeText(String.valueOf(mCurrentTimeValue));
					mCurrentTimeValue--;
				}
				else
				{
					_setIdentifyTimeText("0");
					stopTimer();
				}
			}
		});
		mTimerTask.start();
	}

	private void stopTimer()
	{
		// Does nothing when no timer has been made yet.
		if (mTimerTask != null)
		{
			mTimerTask.stop();
		}
	}

	/**
	 * Null until the first startTimer; each start replaces it with a new Timer.
	 */
	private Timer mTimerTask;

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT
	 * modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		identifyTabPane = new javax.swing.JTabbedPane();
		identifyPanel = new javax.swing.JPanel();
		identifyDevicePanel = new javax.swing.JPanel();
		identifyTimeSpinner = new javax.swing.JSpinner();
		jLabel1 = new javax.swing.JLabel();
		sendIdentifyBtn = new javax.swing.JButton();
		identifyTimePanel = new javax.swing.JPanel();
		identifyTimeText = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		identifyQueryBtn = new javax.swing.JButton();

		setBackground(new java.awt.Color(255, 255, 255));
		setName("Form"); // NOI18N
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

		identifyTabPane.setBackground(new java.awt.Color(255, 255, 255));
		identifyTabPane.setName("identifyTabPane"); // NOI18N

		identifyPanel.setBackground(new java.awt.Color(255, 255, 255));
		identifyPanel.setName("identifyPanel"); // NOI18N

		identifyDevicePanel.setBackground(new java.awt.Color(255, 255, 255));
		identifyDevicePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Identify Device"));
		identifyDevicePanel.setName("identifyDevicePanel"); // NOI18N

		java.awt.FlowLayout flowLayout1 = new java.awt.FlowLayout(java.awt.FlowLayout.LEFT);
		flowLayout1.setAlignOnBaseline(true);
		identifyDevicePanel.setLayout(flowLayout1);

		identifyTimeSpinner.setName("identifyTimeSpinner"); // NOI18N
		identifyDevicePanel.add(identifyTimeSpinner);

		jLabel1.setText("seconds");
		jLabel1.setName("jLabel1"); // NOI18N
		identifyDevicePanel.add(jLabel1);

		sendIdentifyBtn.setText("Send Identify");
		sendIdentifyBtn.setActionCommand("testIdentify");
		sendIdentifyBtn.setName("sendIdentifyBtn"); // NOI18N
		sendIdentifyBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				sendIdentifyBtnActionPerformed(evt);
			}
		});
		identifyDevicePanel.add(sendIdentifyBtn);

		identifyPanel.add(identifyDevicePanel);

		identifyTimePanel.setBackground(new java.awt.Color(255, 255, 255));
		identifyTimePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Identify Time"));
		identifyTimePanel.setName("identifyTimePanel"); // NOI18N
		identifyTimePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		identifyTimeText.setText("0");
		identifyTimeText.setName("identifyTimeText"); // NOI18N
		identifyTimePanel.add(identifyTimeText);

		jLabel2.setText("seconds");
		jLabel2.setName("jLabel2"); // NOI18N
		identifyTimePanel.add(jLabel2);

		identifyQueryBtn.setText("Identify Query");
		identifyQueryBtn.setName("identifyQueryBtn"); // NOI18N
		identifyQueryBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				identifyQueryBtnActionPerformed(evt);
			}
		});
		identifyTimePanel.add(identifyQueryBtn);

		identifyPanel.add(identifyTimePanel);

		identifyTabPane.addTab("Identify", identifyPanel);

		add(identifyTabPane);
	}// </editor-fold>//GEN-END:initComponents

	private void identifyQueryBtnActionPerformed(java.awt.event.ActionEvent evt)
	{// GEN-FIRST:event_identifyQueryBtnActionPerformed
		// Local devices are read through the attribute; remote devices get an Identify Query
		// command with no payload.
		if (mIsLocalDevice)
		{
			System.out.println("attribute request");
			attributeRequest(IDENTIFY_TIME_ATTRIBUTE);
		}
		else
		{
			System.out.println("cluster specific command to query");
			sendClusterSpecificCommand(
					IDENTIFY_QUERY_COMMAND_ID,
					null,
					true);
		}
	}// GEN-LAST:event_identifyQueryBtnActionPerformed

	private void sendIdentifyBtnActionPerformed(java.awt.event.ActionEvent evt)
	{// GEN-FIRST:event_sendIdentifyBtnActionPerformed
		// The spinner model holds Integers, so the cast holds for any committed value; e.g. 10
		// becomes UInt16 10 and is sent as its bytes.
		int timeout = ((Integer) identifyTimeSpinner.getValue()).intValue();
		UInt16 identifyTime = new UInt16(timeout);
		// Local devices get the attribute written directly. Remote devices get Identify with the
		// time, followed at once by Identify Query so the device reports its remaining time.
		if (mIsLocalDevice)
		{
			attributeWrite(IDENTIFY_TIME_ATTRIBUTE, new AnyType(identifyTime));
		}
		else
		{
			sendClusterSpecificCommand(
					IDENTIFY_COMMAND_ID,
					identifyTime.getBytes(),
					false);
			sendClusterSpecificCommand(
					IDENTIFY_QUERY_COMMAND_ID,
					null,
					true);
		}
	}// GEN-LAST:event_sendIdentifyBtnActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel	identifyDevicePanel;
	private javax.swing.JPanel	identifyPanel;
	private javax.swing.JButton	identifyQueryBtn;
	private javax.swing.JTabbedPane	identifyTabPane;
	private javax.swing.JPanel	identifyTimePanel;
	private javax.swing.JSpinner	identifyTimeSpinner;
	private javax.swing.JLabel	identifyTimeText;
	private javax.swing.JLabel	jLabel1;
	private javax.swing.JLabel	jLabel2;
	private javax.swing.JButton	sendIdentifyBtn;

	// End of variables declaration//GEN-END:variables

	private final class IdentifyVerifier extends InputVerifier
	{

		/**
		 * Accepts a null or empty value and any value whose text is only digits, and rejects
		 * anything else, e.g. "-5" or "5.0".
		 */
		@Override
		public boolean verify(JComponent input)
		{
			final String inputText = java.util.Objects.toString(((JSpinner) input).getValue(), null);

			if (inputText == null || inputText.isEmpty())
			{
				return true;
			}

			for (char c : inputText.toCharArray())
			{
				if (!Character.isDigit(c))
				{
					return false;
				}
			}
			return true;
		}

	}
}
