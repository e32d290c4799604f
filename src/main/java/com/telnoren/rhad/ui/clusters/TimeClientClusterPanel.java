/*
 * A Swing panel for a time client cluster requests the current time over the device connection and
 * shows the UTC and local times it gets back. initClusterSpecific registers this panel for
 * get-time responses and time-changed notifications, then sends one get-time request.
 * receiveClusterMessage takes either message type and passes both times to updateTimeLabel, which
 * sets the labels on the event dispatch thread. The Update button sends another request, and its
 * answer comes back through the same receive path.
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
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTime;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTimeResponse;
import com.telnoren.serial.rha.generalclusters.RHATimeClientTimeChanged;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class TimeClientClusterPanel extends ClusterPanel
{
	/**
	 * The constructor runs first and initCluster runs afterwards, so the labels and button already
	 * exist when cluster initialisation sends the first time request.
	 */
	public final static TimeClientClusterPanel createNewTimeClientClusterPanel(
			final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			final DiscoveryBuilder discoveryBuilder,
			final LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		TimeClientClusterPanel timeClientClusterPanel = new TimeClientClusterPanel(
				clusterDescriptor,
				serialIO,
				isLocal,
				localEndpoint,
				discoveryBuilder,
				localZigBeeDiscoveryBuilder,
				dialogueManager);
		timeClientClusterPanel.initCluster();
		return timeClientClusterPanel;
	}

	/** Creates new form TimeClientClusterPanel */
	private TimeClientClusterPanel(
			final ClusterDescriptor clusterDescriptor,
			final DeviceConnection serialIO,
			final boolean isLocal,
			final UInt8 localEndpoint,
			final DiscoveryBuilder discoveryBuilder,
			final LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			final DialogueManager dialogueManager)
	{
		super(clusterDescriptor,
				serialIO,
				isLocal,
				localEndpoint,
				discoveryBuilder,
				localZigBeeDiscoveryBuilder,
				dialogueManager);
		initComponents();
		// The node ID is appended to the placeholder UTC label text; updateTimeLabel later
		// replaces the whole text, so the ID is visible only until the first time arrives.
		utcTimeLabel.setText(utcTimeLabel.getText() + " "
				+ clusterDescriptor.simpleDescriptor.nodeDescriptor.getID().toString());
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		updateTimeBtn = new JButton();
		timePanel = new JPanel();
		localTimePanel = new JPanel();
		localTimeLabel = new JLabel();
		utcTimePanel = new JPanel();
		utcTimeLabel = new JLabel();

		setBackground(new Color(255, 255, 255));
		setName("Form");

		updateTimeBtn.setText("Update");
		updateTimeBtn.setName("updateTimeBtn");
		updateTimeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				updateTimeBtnActionPerformed(evt);
			}
		});

		timePanel.setBackground(new Color(255, 255, 255));
		timePanel.setBorder(BorderFactory.createTitledBorder("Time"));
		timePanel.setName("timePanel");
		timePanel.setLayout(new GridLayout(1, 0));

		localTimePanel.setBorder(BorderFactory.createTitledBorder("Local Time"));
		localTimePanel.setName("localTimePanel");

		localTimeLabel.setText("<Local Time>");
		localTimeLabel.setName("localTimeLabel");

		GroupLayout localTimePanelLayout = new GroupLayout(localTimePanel);
		localTimePanel.setLayout(localTimePanelLayout);
		localTimePanelLayout.setHorizontalGroup(
				localTimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						localTimePanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(localTimeLabel).addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		localTimePanelLayout.setVerticalGroup(
				localTimePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						localTimePanelLayout.createSequentialGroup().addContainerGap()
								.addComponent(localTimeLabel).addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

		timePanel.add(localTimePanel);

		utcTimePanel.setBorder(BorderFactory.createTitledBorder("UTC Time"));
		utcTimePanel.setName("utcTimePanel");
		utcTimePanel.setLayout(new GridLayout(1, 0));

		utcTimeLabel.setText("<UTC Time>");
		utcTimeLabel.setName("utcTimeLabel");
		utcTimePanel.add(utcTimeLabel);

		timePanel.add(utcTimePanel);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(timePanel, GroupLayout.DEFAULT_SIZE,
								377, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup().addContainerGap()
								.addComponent(updateTimeBtn).addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						layout.createSequentialGroup().addComponent(timePanel, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(updateTimeBtn).addContainerGap(9, Short.MAX_VALUE)));
	}// </editor-fold>//GEN-END:initComponents

	@Override
	protected void initClusterSpecific()
	{
		// Both listeners are registered before getTime sends its request, so a response that
		// arrives straight away still reaches receiveClusterMessage.
		mConnection.addReceiveMessageListener(RHATimeClientGetTimeResponse.class, this);
		mConnection.addReceiveMessageListener(RHATimeClientTimeChanged.class, this);
		getTime();
	}

	/**
	 * This panel reacts only to the two time messages, so ZCL commands and attribute updates are
	 * ignored.
	 */
	@Override
	protected void handleZCLCommand(final ZCLCommand command)
	{
	}

	@Override
	protected void handleAttributeUpdate(AttributeRecord oldAtributeRecord, AttributeRecord newAttributeRecord)
	{
	}

	/**
	 * This sends the request and returns without waiting; the answer arrives later as an
	 * RHATimeClientGetTimeResponse.
	 */
	private void getTime()
	{
		mConnection.sendMessage(new RHATimeClientGetTime());
	}

	@Override
	public void receiveClusterMessage(IFrame messageEvent)
	{
		// A get-time response and a time-changed notification both carry a UTC time and a local
		// time, and both update the display in the same way. Any other frame is ignored.
		if( messageEvent instanceof RHATimeClientGetTimeResponse )
		{
			RHATimeClientGetTimeResponse rhaTimeClientGetTimeResponse = (RHATimeClientGetTimeResponse) messageEvent;
			updateTimeLabel(rhaTimeClientGetTimeResponse.getCurrentUTCTime(), rhaTimeClientGetTimeResponse
					.getCurrentLocalTime());
		}
		else if( messageEvent instanceof RHATimeClientTimeChanged )
		{
			RHATimeClientTimeChanged rhaTimeChanged = (RHATimeClientTimeChanged) messageEvent;
			updateTimeLabel(rhaTimeChanged.getCurrentUTCTime(), rhaTimeChanged.getCurrentLocalTime());
		}
	}

	private void updateTimeLabel(final UTCTime utcTime, final UTCTime localTime)
	{
		// Receive callbacks may run off the event dispatch thread, so label changes are posted
		// with invokeLater, and both labels change together in one task.
		SwingUtilities.invokeLater( () ->
		{
			utcTimeLabel.setText(utcTime.toString());
			localTimeLabel.setText(localTime.toString());
		});
	}

	private void updateTimeBtnActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_updateTimeBtnActionPerformed
		// Each click sends a fresh request, and the labels change only when the response is
		// received.
		getTime();
	}//GEN-LAST:event_updateTimeBtnActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel localTimeLabel;
	private JPanel localTimePanel;
	private JPanel timePanel;
	private JButton updateTimeBtn;
	private JLabel utcTimeLabel;
	private JPanel utcTimePanel;
	// End of variables declaration//GEN-END:variables
}
