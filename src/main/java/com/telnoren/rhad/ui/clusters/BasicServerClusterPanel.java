/*
 * Server-side counterpart of the basic client panel, showing the cluster's attributes in one
 * "Attributes" tab and doing nothing else. The factory runs the shared cluster-panel constructor,
 * which builds the attribute table, and lays out a tab pane holding that table. Only then does it
 * call initCluster, so the descriptor and connection listeners start on a complete panel. Every
 * base-class hook returns at once, leaving incoming commands, frames and attribute changes to the
 * attribute table that the base class subscribes on its own.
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
import com.telnoren.serial.types.UInt8;

import javax.swing.JTabbedPane;

public class BasicServerClusterPanel extends ClusterPanel {

	private JTabbedPane basicTabPane;

	/**
	 * Construction and initCluster stay in one step so that no listener is registered before the
	 * subclass constructor has filled in basicTabPane.
	 */
	public static final BasicServerClusterPanel createBasicServerClusterPanel(
			ClusterDescriptor clusterDescriptor, DeviceConnection serialIO,
			boolean isLocal, UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager) {
		BasicServerClusterPanel basicServerClusterPanel =
				new BasicServerClusterPanel(clusterDescriptor, serialIO,
						isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		basicServerClusterPanel.initCluster();
		return basicServerClusterPanel;
	}

	private BasicServerClusterPanel(ClusterDescriptor clusterDescriptor,
			DeviceConnection serialIO, boolean isLocal,
			UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager) {
		super(clusterDescriptor, serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		// basicTabPane only exists after initComponents, so the inherited table can be added only
		// once that call has returned.
		initComponents();
		basicTabPane.add(mAttributeTable, "Attributes");
	}

	@Override
	protected void initClusterSpecific() {
		return;
	}

	@Override
	protected void handleZCLCommand(ZCLCommand zclCommand) {
		return;
	}

	@Override
	protected void handleAttributeUpdate(AttributeRecord oldRecord,
			AttributeRecord newRecord) {
		return;
	}

	@Override
	protected void receiveClusterMessage(IFrame frame) {
		return;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		basicTabPane = new javax.swing.JTabbedPane();

		setName("Form"); // NOI18N

		basicTabPane.setName("basicTabPane"); // NOI18N

		// Same layout as the client panel: the tab pane fills the width and, below a container
		// gap, grows freely from a preferred 395 by 212.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(basicTabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 395, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(basicTabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
		);
	}

}
