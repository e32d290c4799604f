/*
 * Shows whether one endpoint's On/Off attribute is on, as a light bulb icon, and lets the user
 * switch it. Commands go out through sendOnOffCommand. For a remote device they are the
 * cluster-specific commands 0x00 Off, 0x01 On and 0x02 Toggle, each followed by a read of
 * attribute 0x0000. For a local device they are a Boolean write to that attribute, and Toggle is
 * dropped. The icon is changed from two inputs, RHAOnOffStateUpdate frames for this endpoint and
 * updates of attribute 0x0000, and both are posted to the Swing event thread. initClusterSpecific
 * registers for the frames and requests the current state.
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
import com.telnoren.serial.rha.haclusters.RHAOnOffStateUpdate;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.UInt8;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Panel for the On/Off cluster: sends On, Off and Toggle commands and shows the current state as a
 * light bulb icon.
 */
public class OnOffClusterPanel extends ClusterPanel
{
	/**
	 * Both icons are loaded once in the constructor; the off icon is shown until the first state
	 * arrives.
	 */
	private final ImageIcon	mLightOffIcon;
	private final ImageIcon	mLightOnIcon;
	/**
	 * Command IDs passed to sendClusterSpecificCommand for remote devices; for local devices
	 * ON_CMD maps to true and OFF_CMD to false.
	 */
	private final short		OFF_CMD					= 0x00;
	private final short		ON_CMD					= 0x01;
	private final short		TOGGLE_CMD				= 0x02;
	/**
	 * The On/Off attribute; a new AttributeID is built from this number each time it is used.
	 */
	private final int		ON_OFF_ATTRIBUTE_ID		= 0x0000;

	/**
	 * Macro-like method that creates an instance of this panel, and calls {@link #initCluster()}
	 * right away.
	 */
	public static final OnOffClusterPanel createOnOffCluster(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager)
	{
		// The constructor is private, so callers must come through here, and initCluster always
		// runs on a fully built panel.
		OnOffClusterPanel onOffClusterPanel = new OnOffClusterPanel(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		onOffClusterPanel.initCluster();

		return onOffClusterPanel;
	}

	private OnOffClusterPanel(final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		super(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		// Creates lightBulbLabel, the buttons and tabPane, which the lines below use.
		initComponents();

		// Both images are looked up through the class loader's classpath.
		final URL lightOffUrl = getClass().getClassLoader().getResource("images/Light_Bulb_Off.png");
		mLightOffIcon = new ImageIcon(lightOffUrl);
		final URL lightOnUrl = getClass().getClassLoader().getResource("images/Light_Bulb_On.png");
		mLightOnIcon = new ImageIcon(lightOnUrl);

		lightBulbLabel.setIcon(mLightOffIcon);

		if (mIsLocalDevice)
		{
			// Disable the following buttons if they represent a local device.
			toggleButton.setEnabled(false);
			toggleButton.setVisible(false);
			refreshButton.setEnabled(false);
			refreshButton.setVisible(false);
		}
		// Attributes becomes the second tab, after the On/Off tab from initComponents.
		tabPane.addChangeListener(new ClusterPanelChangeTabListener(this));
		tabPane.add("Attributes", mAttributeTable);
		addHierarchyListener(new ResizeHandler(mainPanel));

	}

	@Override
	protected void initClusterSpecific()
	{
		mConnection.addReceiveMessageListener(RHAOnOffStateUpdate.class, this);
		// Asks for the attribute once at start, so the icon can show the real state rather than
		// the default off.
		refreshDeviceState();
	}

	@Override
	public void receiveClusterMessage(final IFrame message)
	{
		if (message instanceof RHAOnOffStateUpdate)
		{
			// Only the endpoint is compared; the frame's node and cluster are not checked.
			final RHAOnOffStateUpdate onOffUpdate = (RHAOnOffStateUpdate) message;
			// Only react to updates for this panel's endpoint
			if (onOffUpdate.getEndpointID().equals(mClusterDescriptor.simpleDescriptor.endpointId))
			{
				// The new state is applied on the event thread, because Swing components must be
				// changed there.
				SwingUtilities.invokeLater(() -> setLightIcon(onOffUpdate.getNewOnOffState().getValue()));
			}
		}
	}

	@Override
	protected void handleZCLCommand(final ZCLCommand command)
	{
		// This cluster doesn't parse ZCL commands
	}

	@Override
	protected void handleAttributeUpdate(final AttributeRecord oldRecord, final AttributeRecord newRecord)
	{
		// Any missing piece of the record makes the update a no-op, so the cast below never sees
		// null.
		if (newRecord == null || newRecord.attributeId == null || newRecord.attribute == null || newRecord.attribute.getValue() == null)
		{
			return;
		}
		// The match uses equals against a new AttributeID, so it depends on value rather than
		// identity.
		if (newRecord.attributeId.equals(new AttributeID(ON_OFF_ATTRIBUTE_ID)))
		{
			// The value must be the serial Boolean type; any other type throws ClassCastException
			// here.
			final com.telnoren.serial.types.Boolean onOff = (com.telnoren.serial.types.Boolean) newRecord.attribute.getValue();
			// Read before invokeLater so the lambda captures a plain boolean.
			final boolean onOffValue = onOff.getValue();
			SwingUtilities.invokeLater(() -> setLightIcon(onOffValue));
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT
	 * modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		tabPane = new javax.swing.JTabbedPane();
		mainPanel = new javax.swing.JPanel();
		onButton = new javax.swing.JButton();
		offButton = new javax.swing.JButton();
		toggleButton = new javax.swing.JButton();
		lightBulbLabel = new javax.swing.JLabel();
		refreshButton = new javax.swing.JButton();

		setBackground(new java.awt.Color(255, 255, 255));
		setName("Form"); // NOI18N
		setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

		tabPane.setName("tabPane"); // NOI18N

		mainPanel.setName("mainPanel"); // NOI18N

		onButton.setBackground(new java.awt.Color(255, 255, 255));
		onButton.setText("On");
		onButton.setName("onButton"); // NOI18N
		onButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(final java.awt.event.ActionEvent evt)
			{
				onButtonActionPerformed(evt);
			}
		});

		offButton.setBackground(new java.awt.Color(255, 255, 255));
		offButton.setText("Off");
		offButton.setName("offButton"); // NOI18N
		offButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(final java.awt.event.ActionEvent evt)
			{
				offButtonActionPerformed(evt);
			}
		});

		toggleButton.setBackground(new java.awt.Color(255, 255, 255));
		toggleButton.setText("Toggle");
		toggleButton.setName("toggleButton"); // NOI18N
		toggleButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(final java.awt.event.ActionEvent evt)
			{
				toggleButtonActionPerformed(evt);
			}
		});

		lightBulbLabel.setBackground(new java.awt.Color(255, 255, 255));
		lightBulbLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		lightBulbLabel.setFocusTraversalKeysEnabled(false);
		lightBulbLabel.setFocusable(false);
		lightBulbLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		lightBulbLabel.setName("lightBulbLabel"); // NOI18N
		lightBulbLabel.setOpaque(true);

		refreshButton.setBackground(new java.awt.Color(255, 255, 255));
		refreshButton.setText(" Refresh");
		refreshButton.setName("refreshButton"); // NOI18N
		refreshButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(final java.awt.event.ActionEvent evt)
			{
				refreshButtonActionPerformed(evt);
			}
		});

		// The buttons stack in a column on the left. On and Refresh are fixed at 100 px wide, and
		// Off and Toggle are held to that width by the non-resizable group. The bulb label sits 18
		// px to the right at 200 by 130 px, and a stretchable gap in the vertical group pushes
		// Refresh to the bottom.
		final javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 360, Short.MAX_VALUE)
						.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(mainPanelLayout.createSequentialGroup()
										.addContainerGap()
										.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
														.addComponent(offButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(toggleButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(onButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
												.addComponent(refreshButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addComponent(lightBulbLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
		mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 158, Short.MAX_VALUE)
						.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(mainPanelLayout.createSequentialGroup()
										.addContainerGap()
										.addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
												.addComponent(lightBulbLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGroup(mainPanelLayout.createSequentialGroup()
														.addComponent(onButton)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(offButton)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(toggleButton)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(refreshButton)))
										.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));

		tabPane.addTab("On/Off", mainPanel);

		add(tabPane);

		tabPane.getAccessibleContext().setAccessibleName("tab pane"); // NOI18N
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Remote devices are asked for the attribute right after each command so the icon catches up;
	 * local devices are not refreshed here.
	 */
	private void onButtonActionPerformed(final java.awt.event.ActionEvent evt)
	{// GEN-FIRST:event_onButtonActionPerformed
		sendOnOffCommand(ON_CMD);
		if (!mIsLocalDevice)
		{
			refreshDeviceState();
		}
	}// GEN-LAST:event_onButtonActionPerformed

	private void offButtonActionPerformed(final java.awt.event.ActionEvent evt)
	{// GEN-FIRST:event_offButtonActionPerformed
		sendOnOffCommand(OFF_CMD);
		if (!mIsLocalDevice)
		{
			refreshDeviceState();
		}
	}// GEN-LAST:event_offButtonActionPerformed

	/**
	 * For a local device this does nothing, since sendOnOffCommand drops Toggle, and the button is
	 * hidden there anyway.
	 */
	private void toggleButtonActionPerformed(final java.awt.event.ActionEvent evt)
	{// GEN-FIRST:event_toggleButtonActionPerformed
		sendOnOffCommand(TOGGLE_CMD);
		if (!mIsLocalDevice)
		{
			refreshDeviceState();
		}
	}// GEN-LAST:event_toggleButtonActionPerformed

	/**
	 * Only reachable for remote devices, since the button is hidden and disabled for local ones.
	 */
	private void refreshButtonActionPerformed(final java.awt.event.ActionEvent evt)
	{// GEN-FIRST:event_refreshButtonActionPerformed

		refreshDeviceState();

	}// GEN-LAST:event_refreshButtonActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel	lightBulbLabel;
	private javax.swing.JPanel	mainPanel;
	private javax.swing.JButton	offButton;
	private javax.swing.JButton	onButton;
	private javax.swing.JButton	refreshButton;
	private javax.swing.JTabbedPane	tabPane;
	private javax.swing.JButton	toggleButton;

	// End of variables declaration//GEN-END:variables

	private void refreshDeviceState()
	{
		// Only sends the read request; the icon is not touched here.
		attributeRequest(new AttributeID(ON_OFF_ATTRIBUTE_ID));
	}

	/**
	 * Callers post this to the event thread, since it changes a Swing label.
	 */
	private void setLightIcon(final boolean isOn)
	{
		if (isOn)
		{
			lightBulbLabel.setIcon(mLightOnIcon);
		}
		else
		{
			lightBulbLabel.setIcon(mLightOffIcon);
		}
	}

	private void sendOnOffCommand(final short commandId)
	{
		// Local devices have no command path here, so the state is written straight into the
		// attribute.
		if (mIsLocalDevice)
		{
			if (commandId == TOGGLE_CMD) // A toggle can't be expressed as an attribute write
			{
				return;
			}
			final com.telnoren.serial.types.Boolean onOff = new com.telnoren.serial.types.Boolean();
			// ON_CMD writes true and OFF_CMD writes false; Toggle has already returned above.
			onOff.setValue(commandId == ON_CMD);

			AnyType value = new AnyType(onOff);
			localAttributeWrite(new AttributeID(ON_OFF_ATTRIBUTE_ID), value);
		}
		else
		{
			// For a remote device only the command ID is passed, with no payload argument.
			sendClusterSpecificCommand(commandId);
		}
	}
}
