/*
 * Builds the Swing screen for one connected radio module from an XML device configuration. The
 * constructor reads each configured endpoint, cluster and attribute into the device's node
 * descriptor, then stacks named cards in a card-layout root panel, such as the network card and a
 * local-properties card. On the local-properties card, server clusters get one panel each and
 * client clusters without a panel are listed in a tree. The static factory then registers message
 * listeners, sends the module info request, builds toolbars and picks the first card. Card
 * additions and card switches are both queued on the Swing event thread, so they run in the order
 * they were requested.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.dialogues.exceptions.EventSupplierException;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.ActiveMMBDevice;
import com.telnoren.rapidconnectdevice.MMBDevice;
import com.telnoren.rapidconnectdevice.NodeDescriptor;
import com.telnoren.rapidconnectdevice.RoutingMMBDevice;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rhad.exceptions.InvalidConfigurationException;
import com.telnoren.rhad.localization.LabelKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.ui.clusters.AlarmsClusterPanel;
import com.telnoren.rhad.ui.clusters.BasicServerClusterPanel;
import com.telnoren.rhad.ui.clusters.ClusterPanel;
import com.telnoren.rhad.ui.clusters.DoorLockClusterPanel;
import com.telnoren.rhad.ui.clusters.GenericClusterPanel;
import com.telnoren.rhad.ui.clusters.GroupClusterPanel;
import com.telnoren.rhad.ui.clusters.IdentifyClientClusterPanel;
import com.telnoren.rhad.ui.clusters.LevelControlClusterPanel;
import com.telnoren.rhad.ui.clusters.OTAUpgradeClientClusterPanel;
import com.telnoren.rhad.ui.clusters.OnOffClusterPanel;
import com.telnoren.rhad.ui.clusters.PowerConfigurationClusterPanel;
import com.telnoren.rhad.ui.clusters.SceneClusterPanel;
import com.telnoren.rhad.ui.clusters.ThermostatClusterPanel;
import com.telnoren.rhad.ui.clusters.ThermostatUIConfigClusterPanel;
import com.telnoren.rhad.ui.clusters.TimeServerClusterPanel;
import com.telnoren.rhad.ui.interfaces.ButtonType;
import com.telnoren.rhad.ui.interfaces.NameStore;
import com.telnoren.rhad.ui.interfaces.NetworkShortcuts;
import com.telnoren.rhad.ui.interfaces.NetworkStatusChangeListener;
import com.telnoren.rhad.ui.interfaces.PanelType;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelObserver;
import com.telnoren.rhad.ui.misc.PreferenceNameStore;
import com.telnoren.rhad.ui.wwah.WWAHCommandModel;
import com.telnoren.rhad.ui.wwah.WWAHPanel;
import com.telnoren.rhad.ui.wwah.WWAHPresenter;
import com.telnoren.rhad.util.XmlUtil;
import com.telnoren.rhad.zigbee.ClusterIdEnum;
import com.telnoren.rhad.zigbee.RapidHASpecInformation;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ConfigurationStateEnum;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.WrapLayout;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for device screens: holds the device connection, listens for module messages and owns the
 * card-based root panel that subclasses fill through the protected add methods.
 */
public abstract class TopLevelDeviceUI extends TopLevelUIPanel implements MMBEventListener {

    /**
     * Setup steps must run in this order: listeners are registered before the info request goes
     * out, so a reply that arrives at once is not missed. The title observer is set before
     * switchTo, whose queued task reports the shown card to it. A coordinator opens on device
     * management; any other device opens on local properties.
     */
    public static final TopLevelDeviceUI createNewDevicePanel(DialogueManager service, DeviceConnectionInfo serialPortInfo, Document configDoc, boolean isNetworkCoordinator, TopLevelPanelObserver screenTitleChangeListener, NetworkStatusChangeListener networkStatusChangeListener) throws EventSupplierException, InvalidConfigurationException {
        TopLevelDeviceUI panel = RHADevicePanel.createRHADevicePanel(service, serialPortInfo, configDoc, isNetworkCoordinator, networkStatusChangeListener);
        panel.addMessageListeners();
        panel.sendInitMessages();
        panel.createToolBars();
        panel.setScreenTitleObserver(screenTitleChangeListener);
        if (isNetworkCoordinator) {
            panel.switchTo(PanelType.DEVICE_MANAGEMENT);
        } else {
            panel.switchTo(PanelType.LOCAL_PROPERTIES);
        }
        return panel;
    }

    /**
     * Registers this panel for module info responses and startup sync requests; close() removes
     * the registration.
     */
    protected void addMessageListeners() {
        mConnection.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
        mConnection.addReceiveMessageListener(RHAStartupSyncRequest.class, this);
    }

    protected void setScreenTitleObserver(TopLevelPanelObserver observer) {
        mScreenTitleObserver = observer;
    }

    /**
     * Sends one module info request over the connection; any reply arrives through receiveEvent.
     */
    protected void sendInitMessages() {
        mConnection.sendMessage(new RHAModuleInfoRequest());
    }

    /**
     * Detaches from the connection and gives up access to it. A failed release is only logged, so
     * close never throws.
     */
    @Override
    public void close() {
        mConnection.removeReceiveMessageListener(this);
        try {
            mConnection.releaseAccess();
        } catch (EventSupplierException ex) {
            LOG.error(null, ex);
        }
    }

    /**
     * Copies the sidebar buttons into a new array, sized to the list so no slots are left null.
     */
    @Override
    public JButton[] getToolbarButtons() {
        return mSidebarButtons.toArray(new JButton[mSidebarButtons.size()]);
    }

    /**
     * Only startup sync requests are acted on here; any other event passes through with no effect.
     */
    @Override
    public void receiveEvent(MMBEventObject obj) {
        if (obj.eventObj instanceof RHAStartupSyncRequest) {
            RHAStartupSyncRequest request = (RHAStartupSyncRequest) obj.eventObj;
            String state = null;
            ConfigurationStateEnum configurationState = request.getConfigurationState();
            // The raw code is looked up to get a label; a code with no known label still gets a
            // message, built from the bare hex value.
            ConfigurationStateEnum.ConcreteConfigurationStateEnum configurationStateEnum = ConfigurationStateEnum.getConcreteConfigurationStateEnum(configurationState.getCode());
            if (configurationStateEnum == null) {
                // For a code of 5 with no label, this gives "Configuration State 0x05". With a
                // label, the other branch gives "<label> (0x05)".
                state = "Configuration State " + String.format("0x%02X", configurationState.getCode());
            } else {
                state = configurationStateEnum.getLabel() + " (" + String.format("0x%02X", configurationState.getCode()) + ")";
            }
            // The lambda below needs an effectively final variable, and state is assigned more
            // than once, so the value is copied here.
            String stateText = state;
            // The dialog is queued for the event thread, but onClose runs right away on the
            // receiving thread, so the screen may start closing before the dialog shows. The
            // observer must already be set when such an event arrives.
            SwingUtilities.invokeLater(() -> {
                JOptionPane.showMessageDialog(TopLevelDeviceUI.this,
                        "<html>Startup Sync Request Detected: " + stateText + "<p><br>Returning To Home Sceen...</html>",
                        "Shutting Down",
                        JOptionPane.ERROR_MESSAGE);
            });
            mScreenTitleObserver.onClose();
        }
    }

    /**
     * Both overloads pass the status straight to the listener given to the constructor; this one
     * also carries a colour and an icon.
     */
    protected void updateNetworkStatus(String status, Color statusColour, ImageIcon statusIcon) {
        mNetworkStatusChangeListener.onNetworkStatusChange(status, statusColour, statusIcon);
    }
    
    protected void updateNetworkStatus(String status){
        mNetworkStatusChangeListener.onNetworkStatusChange(status);
    }

    /**
     * Returns the network card created in the constructor, seen through its shortcuts interface.
     */
    public NetworkShortcuts getNetworkShortcuts() {
        return mNetworkManagementPanel;
    }

    /**
     * The configuration is parsed first, so a configuration with no endpoints fails before any UI
     * is built. The listener must be assigned before initNetworkStatusPanel, which reports through
     * it. initComponents must run before the panel-adding methods, because it creates rootPanel
     * and the client-cluster widgets they use.
     */
    protected TopLevelDeviceUI(DialogueManager service, Document configDoc, ActiveMMBDevice mmbDevice, boolean isCoordinator, NetworkStatusChangeListener networkStatusChangeListener) throws InvalidConfigurationException {
        mDialogueManager = service;
        mConnection = mmbDevice.connection;
        mDevice = mmbDevice;
        mNetworkStatusChangeListener = networkStatusChangeListener;
        createNodeDescriptorHierarchy(configDoc, mDevice.nodeDescriptor);

        initComponents();
        initNetworkStatusPanel();
        
        addNetworkManagementPanel(mDevice, isCoordinator);
        addDeviceSpecificPropertiesPanel();

    }

    /**
     * Creates the network card and keeps a reference to it for getNetworkShortcuts.
     */
    private void addNetworkManagementPanel(MMBDevice device, boolean isCoordinator) {
        mNetworkManagementPanel = NetworkPanel.createNetworkPanel(isCoordinator, device);
        addToRootPanelWithScrolling(mNetworkManagementPanel, PanelType.NETWORK);
    }

    /**
     * Builds the local-properties card. For each endpoint, server clusters (side 1) are handled
     * before client clusters (side 0). A cluster with a panel gets its own titled panel; a cluster
     * without one becomes a leaf in the client-cluster tree. Every titled panel and the tree panel
     * are then given the largest preferred size seen, so the wrap layout shows equal tiles.
     */
    private void addDeviceSpecificPropertiesPanel() {
        double maxWidth = 0;
        double maxHeight = 0;
        List<JXTitledPanel> clusterPanelList = new ArrayList<>();
        JPanel panel = createLocalPropertiesPanel();

        clientClusterTitledPanel.setBorder(createClusterPanelBorder());
        DefaultMutableTreeNode top
                = new DefaultMutableTreeNode("Client Clusters");
        DefaultTreeModel treeModel = (DefaultTreeModel) clientClusterTree.getModel();
        // A fresh root replaces whatever the tree model held, so the tree lists only this device's
        // client clusters.
        treeModel.setRoot(top);

        for (SimpleDescriptor sD : mDevice.nodeDescriptor.getSimpleDescriptors()) {
            ArrayList<Integer> clusterSideList = new ArrayList<>();
            clusterSideList.add(1);
            clusterSideList.add(0);
            for (Integer i : clusterSideList) {
                for (ClusterDescriptor cD : sD.getClusterDescriptors(i)) {
                    JXTitledPanel titledPanel = new JXTitledPanel();
                    titledPanel.setBorder(createClusterPanelBorder());
                    // The descriptor's side flag is 1 for server and 0 for client, matching the
                    // values set in createClusterDescriptors.
                    boolean isServer = cD.clientOrServer == 1;
                    ClusterPanelHelper panelHelper = getClusterPanelHelper(cD, isServer);
                    if (panelHelper.getClusterPanel() == null) {
                        // The second argument false makes the node a leaf that cannot take
                        // children.
                        top.add(new DefaultMutableTreeNode(getClusterName(cD), false));
                    } else {
                        titledPanel.setTitle(panelHelper.getTitle());
                        titledPanel.add(panelHelper.getClusterPanel());
                        clusterPanelList.add(titledPanel);
                    }
                    // The size is also measured when the titled panel stays empty, so clusters
                    // listed in the tree still take part in the maximum.
                    Dimension size = titledPanel.getPreferredSize();
                    maxWidth = Math.max(size.getWidth(), maxWidth);
                    maxHeight = Math.max(size.getHeight(), maxHeight);
                    // The tree panel's size is part of the maximum, so the shared tile size is
                    // never smaller than the client-cluster tile.
                    Dimension clientPanelSize = clientClusterPanel.getPreferredSize();
                    maxWidth = Math.max(maxWidth, clientPanelSize.getWidth());
                    maxHeight = Math.max(maxHeight, clientPanelSize.getHeight());
                }
            }
        }
        // The fractional maximum is truncated to whole pixels for Dimension.
        Dimension correctedSize = new Dimension((int) maxWidth, (int) maxHeight);
        for (JXTitledPanel titledPanel : clusterPanelList) {
            titledPanel.setPreferredSize(correctedSize);
            panel.add(titledPanel);
        }
        clientClusterTitledPanel.setPreferredSize(correctedSize);
        // getRowCount is read on each pass, so rows revealed by expanding a node are reached later
        // in the loop.
        for (int i = 0; i < clientClusterTree.getRowCount(); i++) {
            clientClusterTree.expandRow(i);
        }
        // The client-cluster tile is added after all cluster panels, so it comes last in the
        // wrapped flow.
        panel.add(clientClusterTitledPanel);
        addToRootPanelWithScrolling(panel, PanelType.LOCAL_PROPERTIES);
    }

    /**
     * Creates the container for the local-properties tiles: no border, the shared grey background,
     * and a wrap layout with alignment 1 and 5-pixel horizontal and vertical gaps.
     */
    private JPanel createLocalPropertiesPanel() {
        JPanel panel = new LocalPropertiesPanel();
        panel.setBorder(null);
        panel.setBackground(new Color(167, 169, 172));
        WrapLayout layout = new WrapLayout(1, 5, 5);
        panel.setLayout(layout);
        return panel;
    }

    /**
     * Tagged as a top-level component, so it can report "Local Properties" as the screen title
     * when switchTo finds it.
     */
    private class LocalPropertiesPanel extends JPanel implements TopLevelPanelComponent {

        @Override
        public String getTitle() {
            return "Local Properties";
        }
    }

    /**
     * Picks a panel by testing the cluster id and side in a fixed order, and the first match wins.
     * Most specific panels are for server clusters only; OTA upgrade gets a panel only on the
     * client side. Any other server cluster gets the generic panel, and any other client cluster
     * gets null. A null panel tells addDeviceSpecificPropertiesPanel to list the cluster in the
     * tree. Every factory is called with isLocal set to true and null as its fifth argument.
     */
    private ClusterPanelHelper getClusterPanelHelper(ClusterDescriptor cD, boolean isServer) {
        String title = getClusterName(cD);
        ClusterPanel panel = null;
        boolean isLocal = true;
        SimpleDescriptor sD = cD.simpleDescriptor;
        if (cD.clusterId.equals(ZigBee.ONOFF_CID) && isServer) {
            panel = OnOffClusterPanel.createOnOffCluster(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ZigBee.LEVELCONTROL_CID) && isServer) {
            panel = LevelControlClusterPanel.createLevelControlCluster(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ZigBee.DOORLOCK_CID) && isServer) {
            panel = DoorLockClusterPanel.createDoorLockCluster(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ZigBee.THERMOSTAT_CID) && isServer) {
            panel = ThermostatClusterPanel.createThermostatCluster(cD, mDevice.connection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ZigBee.IDENTIFY_CID) && isServer) {
            panel = IdentifyClientClusterPanel.createIdentifyClientClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.Power_Configuration.getClusterID()) && isServer) {
            panel = PowerConfigurationClusterPanel.createPowerConfigurationClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.Basic.getClusterID()) && isServer) {
            panel = BasicServerClusterPanel.createBasicServerClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.Alarm.getClusterID()) && isServer) {
            panel = AlarmsClusterPanel.createAlarmsClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.Scenes.getClusterID()) && isServer) {
            panel = SceneClusterPanel.createSceneClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.Thermostat_UI_Config.getClusterID()) && isServer) {
            panel = ThermostatUIConfigClusterPanel.createThermostatUIConfigClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.Time.getClusterID()) && isServer) {
            panel = TimeServerClusterPanel.createTimeServerClustePanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.Groups.getClusterID()) && isServer) {
            panel = GroupClusterPanel.createGroupClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (cD.clusterId.equals(ClusterIdEnum.OTA_Upgrade.getClusterID()) && !isServer) {
            panel = OTAUpgradeClientClusterPanel.createOTAUpgradeClientClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else if (isServer) {
            panel = GenericClusterPanel.createGenericClusterPanel(cD, mConnection, isLocal, sD.endpointId, null, mDevice.localZigBeeDiscoveryManager, mDialogueManager);
        } else {
            panel = null;
        }
        return new ClusterPanelHelper(title, panel);
    }

    /**
     * Builds a label ending in " : " plus the endpoint id in hex. Clusters found in the spec
     * information get their defined name prettified. Unknown ids are labelled "Manufacturer
     * Specific", with a double space before the hex cluster id in parentheses.
     */
    private String getClusterName(ClusterDescriptor cD) {
        String endpointString;
        endpointString = SerialUtil.toHexString(cD.simpleDescriptor.endpointId.getBytes(), false, true);
        Optional<RapidHASpecInformation.ClusterInformation> clusterOptional = RapidHASpecInformation.getInstance().getClusterInformation(cD.clusterId);
        String clusterName;
        if (clusterOptional.isPresent()) {
            RapidHASpecInformation.ClusterInformation cluster = clusterOptional.get();
            clusterName = prettifyClusterName(cluster.getDefinedName()) + " : " + endpointString;
        } else {
            clusterName = "Manufacturer Specific " + " (0x" + SerialUtil.toHexString(cD.clusterId.getBytes(), false, true) + ")" + " : " + endpointString;
        }
        return clusterName;
    }

    /**
     * Removes "cluster" and "CLUSTER" (the match is case-sensitive, so "Cluster" stays), splits on
     * underscores and capitalises each word. For example, "ON_OFF_CLUSTER" becomes "ON_OFF_",
     * which splits into ["ON", "OFF"] because split drops the trailing empty string, and gives "On
     * Off Cluster".
     */
    private String prettifyClusterName(String name) {
        String[] nameArray = name.replaceAll("cluster", "").replaceAll("CLUSTER", "").split("_");
        StringBuilder sb = new StringBuilder();
        for (String s : nameArray) {
            char[] c = s.toLowerCase().toCharArray();
            // An empty piece, such as the one before a leading underscore, is skipped here but
            // still adds a space.
            if (c.length > 0) {
                char firstChar = c[0];
                c[0] = Character.toUpperCase(firstChar);
            }
            String newString = new String(c);
            sb.append(newString).append(" ");
        }
        sb.append("Cluster");
        return sb.toString();
    }

    /**
     * Pairs a cluster label with its panel; the panel is null when the cluster should only be
     * listed in the client-cluster tree.
     */
    private class ClusterPanelHelper {

        private final String title;
        private final ClusterPanel panel;

        public ClusterPanelHelper(String title, ClusterPanel panel) {
            this.title = title;
            this.panel = panel;
        }

        public String getTitle() {
            return title;
        }

        public ClusterPanel getClusterPanel() {
            return panel;
        }
    }

    /**
     * Names for managed devices come from a preference-backed store. This card is added with the
     * superclass's addToRootPanel and not wrapped in a scroll pane.
     */
    protected void addDeviceManagementPanel(DialogueManager service, RoutingMMBDevice cDevice) {
        NameStore nameStore = new PreferenceNameStore();
        DeviceManagementPanel dmp = DeviceManagementPanel.createNewDeviceManagementPanel(service, cDevice, nameStore);
        addToRootPanel(rootPanel, dmp, PanelType.DEVICE_MANAGEMENT);
    }

    protected void addZCLMessagePanel() {
        ZCLMessagePanel panel = new ZCLMessagePanel(mConnection);
        addToRootPanelWithScrolling(panel, PanelType.ZCL_MESSAGE);
    }

    protected void addZDOMessagePanel() {
        ZDOMessagePanel panel = new ZDOMessagePanel(mConnection);
        addToRootPanelWithScrolling(panel, PanelType.ZDO_MESSAGE);
    }

    protected void addRawMessagePanel() {
        RawMessagePanel panel = RawMessagePanel.createRawMessagePanel(mConnection);
        addToRootPanelWithScrolling(panel, PanelType.RAW_MESSAGE);
    }

    /**
     * Wires the WWAH pieces both ways: the view is given the presenter for user actions, and the
     * model reports back to the same presenter as a listener. A toolbar button for the WWAH card
     * is registered first.
     */
    protected void addWWAHPanel() {
        addToolBar(ButtonType.WWAHU_BUTTON, PanelType.WWAH);
        WWAHCommandModel commandModel = WWAHCommandModel.createWWAHCommandModel(mConnection);
        WWAHPanel panel = new WWAHPanel();
        WWAHPresenter presenter = new WWAHPresenter(commandModel, panel);
        panel.addPresenter(presenter);
        commandModel.addListeners(presenter);

        addToRootPanelWithScrolling(panel, PanelType.WWAH);
    }

    /**
     * All changes to rootPanel happen on the event thread. Since switchTo also queues its work
     * there, a switch requested after an add sees the new card. The card is stored under
     * type.name, the same key switchTo shows. The 1x1 grid lets the scroll pane fill the card, and
     * the unit increment of 16 pixels sets how far one scroll step moves.
     */
    protected void addToRootPanelWithScrolling(Component component, PanelType type) {
        SwingUtilities.invokeLater(() -> {
            JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(1, 1));
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(component);
            scrollPane.setBorder(null);
            scrollPane.getVerticalScrollBar().setUnitIncrement(16);
            panel.add(scrollPane);
            panel.setBackground(new Color(167, 169, 172));
            panel.setBorder(null);
            panel.setName(type.name);
            rootPanel.add(panel, type.name);
            rootPanel.revalidate();
            rootPanel.repaint();
        });
    }

    /**
     * Shows the localized "network status : pending" text until a subclass reports a real status.
     */
    private void initNetworkStatusPanel() {
        updateNetworkStatus(mLocMgr.getLabel(LabelKeys.networkStatus) + " : " + mLocMgr.getLabel(LabelKeys.pending));
    }


    /**
     * The layout is read on the calling thread; showing the card and reporting the title happen
     * later on the event thread. After show, the shown card is the visible one, so the observer
     * hears about that card. If it is a top-level component it is reported directly; otherwise its
     * children are searched for one.
     */
    @Override
    protected void switchTo(PanelType type) {
        String panelName = type.name;
        CardLayout c = (CardLayout) rootPanel.getLayout();

        SwingUtilities.invokeLater(() -> {
            c.show(rootPanel, panelName);
            Stream.of(rootPanel.getComponents())
                    .filter(comp -> comp.isVisible() && (comp instanceof JComponent))
                    .map(comp -> (JComponent) comp)
                    .forEach(comp -> {
                        if (comp instanceof TopLevelPanelComponent) {
                            mScreenTitleObserver.onScreenChange((TopLevelPanelComponent) comp);
                        } else {
                            getScreenTitleComponent(comp.getComponents())
                                    .ifPresent(ScreenTitleComponent -> mScreenTitleObserver.onScreenChange(ScreenTitleComponent));
                        }
                    });
        });
    }

    /**
     * Each cluster tile gets its own drop-shadow border, 7 pixels in size.
     */
    private Border createClusterPanelBorder() {
        DropShadowBorder dropShadowBorder = new DropShadowBorder();
        dropShadowBorder.setShadowSize(7);
        return dropShadowBorder;
    }

    /**
     * The returned list is only checked for emptiness; the real work is the descriptors filled in
     * on nD as the XML is read. The connection is released before the exception is thrown, so a
     * failed constructor does not keep access to the device.
     */
    private void createNodeDescriptorHierarchy(Document doc, NodeDescriptor nD) throws InvalidConfigurationException {
        List<SimpleDescriptor> list = getSimpleDescriptors(nD, doc);
        if (list.isEmpty()) {
            close();
            throw new InvalidConfigurationException("Configured No Endpoints");
        }

    }

    /**
     * The path starts with a slash, so it is resolved from the document root, whatever the context
     * node. An XPath error is logged and the endpoints read so far are returned; if none were
     * read, construction fails with the no-endpoints error.
     */
    private List<SimpleDescriptor> getSimpleDescriptors(NodeDescriptor nD, Document doc) {
        List<SimpleDescriptor> simpleDescList = new ArrayList<>();
        try {
            Node docRoot = doc.getDocumentElement();
            NodeList endPoints = getNodesFrom(docRoot, "/deviceConfig/endpoint");
            for (int i = 0; i < endPoints.getLength(); i++) {
                Node endpointDocNode = endPoints.item(i);
                SimpleDescriptor sD = createSimpleDescriptor(endpointDocNode, nD);
                simpleDescList.add(sD);
            }

        } catch (XPathExpressionException ex) {
            LOG.error(null, ex);
        }

        return simpleDescList;
    }

    /**
     * The endpoint id attribute is parsed as decimal, so a value such as "0x01" throws
     * NumberFormatException. The id is narrowed to short to look up the descriptor on nD. Server
     * clusters are read before client clusters.
     */
    private SimpleDescriptor createSimpleDescriptor(Node endpointNode, NodeDescriptor nD) throws XPathExpressionException {
        String endpointId = endpointNode.getAttributes().getNamedItem("id").getTextContent();
        int id = Integer.parseInt(endpointId);
        SimpleDescriptor sD = nD.getSimpleDescriptor((short) id);
        createClusterDescriptors("serverClusters", endpointNode, sD);
        createClusterDescriptors("clientClusters", endpointNode, sD);

        return sD;
    }

    /**
     * The side flag is 1 only for the "serverClusters" path and 0 for any other path. Each cluster
     * descriptor is fetched from sD, filled with attributes and then written back with
     * updateClusterDescriptor.
     */
    private void createClusterDescriptors(String path, Node endpointDocNode, SimpleDescriptor sD) throws XPathExpressionException {
        NodeList clusters = getNodesFrom(endpointDocNode, path + "/cluster");
        byte clientOrServer = 1;
        if (!path.equals("serverClusters")) {
            clientOrServer = 0;
        }
        for (int i = 0; i < clusters.getLength(); i++) {
            Node cluster = clusters.item(i);
            String clusterId = cluster.getAttributes().getNamedItem("id").getTextContent();
            // An id without a 0x prefix (checked case-insensitively) gets one, so a bare "0006"
            // becomes "0x0006" before conversion. A bare id is therefore never read as decimal
            // here.
            if (!clusterId.toLowerCase().contains("0x")) {
                clusterId = "0x" + clusterId;
            }
            int id = XmlUtil.hexOrDecStringToInteger(clusterId);
            ClusterDescriptor cD = sD.getClusterDescriptor(clientOrServer, id);
            createAttributes(cluster, cD);
            sD.updateClusterDescriptor(cD);

        }
    }

    /**
     * The relative query matches "attribute" elements directly under the cluster node, and each
     * one is written into the cluster descriptor as an attribute record.
     */
    private void createAttributes(Node clusterDocNode, ClusterDescriptor cD) throws XPathExpressionException {
        NodeList attributes = getNodesFrom(clusterDocNode, "attribute");
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            short attrId = SerialUtil.hexStringToShort(attr.getAttributes().getNamedItem("id").getTextContent());
            String attrType = attr.getAttributes().getNamedItem("type").getTextContent();
            String attrWriteable = attr.getAttributes().getNamedItem("writeable").getTextContent();
            boolean writeable = attrWriteable.equalsIgnoreCase("true");
            // Masking turns the signed short into an unsigned id: hex FFFD is stored as short -3
            // and becomes 65533 after the mask.
            AttributeID aId = new AttributeID(attrId & 0xFFFF);
            AttributeRecord aR = new AttributeRecord(cD, aId);
            cD.updateAttributeRecord(aR);
        }

    }

    /**
     * A new XPath object is created and the query compiled on every call; the result is the list
     * of matching nodes under the given node.
     */
    private NodeList getNodesFrom(Node node, String query) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        XPathExpression xExpress = xPath.compile(query);
        return (NodeList) xExpress.evaluate(node, XPathConstants.NODESET);
    }

    /**
     * Singleton localization source used for the network status labels.
     */
    protected final LocalizationManager mLocMgr = LocalizationManager.getInstance();
    protected final ActiveMMBDevice mDevice;
    private NetworkPanel mNetworkManagementPanel;
    /**
     * The logger is named after the runtime class, so messages show the concrete subclass.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Assigned by the factory after construction; receiveEvent and switchTo both report through
     * it.
     */
    private TopLevelPanelObserver mScreenTitleObserver;
    private final NetworkStatusChangeListener mNetworkStatusChangeListener;
    protected final DialogueManager mDialogueManager;
    protected final DeviceConnection mConnection;

    /**
     * Builds the fixed widgets. rootPanel ends up with CustomCardLayout, and it must stay a
     * CardLayout subtype because switchTo casts it to one. The client-cluster scroll pane's
     * preferred size feeds the shared tile size in addDeviceSpecificPropertiesPanel. topLevelPanel
     * fills this component and holds only rootPanel.
     */
    private void initComponents() {

        clientClusterTitledPanel = new JXTitledPanel();
        clientClusterPanel = new JPanel();
        clusterScrollPane = new JScrollPane();
        clientClusterTree = new JTree();
        topLevelPanel = new JPanel();
        rootPanel = new JPanel();
        propertiesPanel = new JPanel();

        clientClusterTitledPanel.setTitle("Available Client Clusters");
        clientClusterTitledPanel.setName("clientClusterTitledPanel"); // NOI18N

        clientClusterTitledPanel.getContentContainer().setLayout(new BorderLayout());

        clientClusterPanel.setName("clientClusterPanel"); // NOI18N

        clusterScrollPane.setName("clusterScrollPane"); // NOI18N

        clientClusterTree.setName("clientClusterTree"); // NOI18N
        clusterScrollPane.setViewportView(clientClusterTree);

        GroupLayout clientClusterPanelLayout = new GroupLayout(clientClusterPanel);
        clientClusterPanel.setLayout(clientClusterPanelLayout);
        clientClusterPanelLayout.setHorizontalGroup(
                clientClusterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 437, Short.MAX_VALUE)
                        .addGroup(clientClusterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(clientClusterPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(clusterScrollPane, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                                        .addContainerGap()
                                )
                        )
        );
        clientClusterPanelLayout.setVerticalGroup(
                clientClusterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 189, Short.MAX_VALUE)
                        .addGroup(clientClusterPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(clientClusterPanelLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(clusterScrollPane, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                                        .addContainerGap()
                                )
                        )
        );

        clientClusterTitledPanel.getContentContainer().add(clientClusterPanel, BorderLayout.CENTER);

        setName("device panel"); // NOI18N

        topLevelPanel.setName("topLevelPanel"); // NOI18N
        topLevelPanel.setLayout(new GridLayout(1, 0));

        rootPanel.setBackground(new Color(167, 169, 172));
        rootPanel.setName("rootPanel"); // NOI18N
        rootPanel.setLayout(new CardLayout());
        rootPanel.setLayout(new CustomCardLayout());

        propertiesPanel.setBackground(new Color(167, 169, 172));
        propertiesPanel.setName("Properties");
        propertiesPanel.setLayout(new WrapLayout());

        // A properties card is placed in the root panel under the literal name "Local Properties"
        // before any other card is added.
        rootPanel.add(propertiesPanel, "Local Properties");

        topLevelPanel.add(rootPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(topLevelPanel, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
        );
    }
    /**
     * Created in initComponents, so none of these may be used before the constructor has called
     * it.
     */
    private JPanel clientClusterPanel;
    private JXTitledPanel clientClusterTitledPanel;
    private JTree clientClusterTree;
    private JScrollPane clusterScrollPane;
    private JPanel propertiesPanel;
    private JPanel rootPanel;
    private JPanel topLevelPanel;

}
