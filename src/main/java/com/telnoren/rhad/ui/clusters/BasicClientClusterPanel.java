/*
 * Shows one cluster's attributes in a single "Attributes" tab and reacts to nothing else it
 * receives. The static factory builds the panel through the shared cluster-panel constructor,
 * which also creates the attribute table. The panel then lays out an empty tab pane and places the
 * inherited attribute table in it. Only after that does the factory call initCluster, so
 * registered listeners reach a fully built panel. All four base-class hooks are left empty, so
 * commands, attribute updates and raw frames have visible effect only through the attribute table,
 * which the base class registers separately.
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

public class BasicClientClusterPanel extends ClusterPanel {

	private JTabbedPane basicTabPane;

	/**
	 * Construction and initCluster are done together here because initCluster registers this panel
	 * with the descriptor and the connection, and those callbacks should only reach a panel whose
	 * subclass fields are already set.
	 */
	public static final BasicClientClusterPanel createBasicClientCluster(
			ClusterDescriptor clusterDescriptor, DeviceConnection serialIO,
			boolean isLocal, UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder, LocalDiscoveryBuilder localZigBeeDiscoveryBuilder, DialogueManager dialogueManager) {
		BasicClientClusterPanel basicClientClusterPanel =
				new BasicClientClusterPanel(clusterDescriptor,
						serialIO, isLocal, localEndpoint, discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		basicClientClusterPanel.initCluster();
		return basicClientClusterPanel;
	}

	private BasicClientClusterPanel(ClusterDescriptor clusterDescriptor,
			DeviceConnection serialIO, boolean isLocal,
			UInt8 localEndpoint, DiscoveryBuilder discoveryBuilder,
			LocalDiscoveryBuilder localZigBeeDiscoveryBuilder,
			DialogueManager dialogueManager) {
		super(clusterDescriptor, serialIO, isLocal, localEndpoint,
				discoveryBuilder, localZigBeeDiscoveryBuilder, dialogueManager);
		// initComponents must run first: basicTabPane stays null until it does, while
		// mAttributeTable was already created by the superclass constructor.
		initComponents();
		basicTabPane.add(mAttributeTable, "Attributes");
	}

	@Override
	protected void initClusterSpecific() {
		return;
	}

	@Override
	protected void handleZCLCommand(ZCLCommand zclCommand) {
	}

	@Override
	protected void handleAttributeUpdate(AttributeRecord oldRecord,
			AttributeRecord newRecord) {
	}

	@Override
	protected void receiveClusterMessage(IFrame frame) {
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		basicTabPane = new javax.swing.JTabbedPane();

		setName("Form"); // NOI18N

		basicTabPane.setName("basicTabPane"); // NOI18N

		// The tab pane spans the full width and sits below a default container gap, growing
		// without limit in both directions from a preferred size of 401 by 295.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(basicTabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(basicTabPane, javax.swing.GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE))
		);
	}

}
