/*
 * Drives each cluster panel and handler against a StandInModule over a local TCP connection. Every
 * test shares one network, connection and dialogue manager, which formNetwork sets up once. A test
 * builds a panel for a cluster found through cluster(), presses buttons or sets fields through
 * click() and act(), then checks the node's state with read(), which asks the coordinator's
 * discovery manager for a single attribute. act() holds each step until every ZCL unicast it
 * caused has its send status, using the two counters fed by the connection's send and receive
 * listeners. The nodes' state carries over between tests, so the groups test clears the light's
 * groups before counting them.
 */
package com.telnoren.rhad.ui.clusters;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.dialogues.events.MMBEventListener;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ClusterDescriptor;
import com.telnoren.rapidconnectdevice.zcl.SimpleDescriptor;
import com.telnoren.rapidconnectdevice.zcl.cluster.Thermostat;
import com.telnoren.rapidconnectdevice.zigbee.CoordinatorDevice;
import com.telnoren.rapidconnectdevice.zigbee.ZigBeeNodeDescriptor;
import com.telnoren.rhad.datastructures.ConfigurationTreeModel;
import com.telnoren.rhad.managers.SceneBuilder;
import com.telnoren.rhad.managers.XMLConfigurationFileUtils;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.awt.Container;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import standin.StandInModule;

import static com.telnoren.rhad.ui.Components.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Each cluster panel's job against the stand-in: the coordinator forms a network, and the panels
 * of the simulated light (0x4F2A), door lock (0x7A31) and thermostat (0x1C9D) change the nodes'
 * state, which reads then return.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ClusterPanelsTest {

    /**
     * Node IDs are built least significant byte first, so {0x2A, 0x4F} is the light's 0x4F2A.
     */
    private static final NodeId LIGHT = new NodeId(new byte[]{0x2A, 0x4F});
    private static final NodeId DOOR_LOCK = new NodeId(new byte[]{0x31, 0x7A});
    private static final NodeId THERMOSTAT = new NodeId(new byte[]{(byte) 0x9D, 0x1C});

    /**
     * With the PER_CLASS lifecycle there is one test instance, so this module and the fields below
     * serve every test.
     */
    private final StandInModule standIn = new StandInModule();
    /**
     * Shared by every panel, handler and read in the class, and shut down in stop().
     */
    private final DialogueManager dialogueManager = new DialogueManager("test", new DialogueExecutorService("test", 5));
    private MMBSocketClientManager manager;
    private DeviceConnection connection;
    private CoordinatorDevice coordinator;
    /** ZCL unicasts written less their send statuses received, and the serial ACK requests written. */
    private final AtomicInteger unanswered = new AtomicInteger();
    /**
     * Counts RHASerialACKConfigRequest frames as they are written; act() compares it with its
     * value before sending one to know that its own request has gone out.
     */
    private final AtomicInteger barriers = new AtomicInteger();

    @BeforeAll
    void formNetwork() throws Exception {
        manager = new MMBSocketClientManager();
        // listenTcp(0) lets the module take any free port and returns it; the scan is given at
        // most 10 seconds.
        DeviceConnectionInfo info = (DeviceConnectionInfo) manager.scanConnection("127.0.0.1:" + standIn.listenTcp(0)).get(10, TimeUnit.SECONDS);
        // Access is acquired before the listeners are added and any frame is sent, so the counters
        // start balanced at zero.
        connection = (DeviceConnection) info.eventSupplier;
        connection.acquireAccess();
        connection.addSendMessageListener(RHASendZCLUnicast.class, event -> unanswered.incrementAndGet());
        connection.addReceiveMessageListener(RHAZCLSendStatus.class, event -> unanswered.decrementAndGet());
        connection.addSendMessageListener(RHASerialACKConfigRequest.class, event -> barriers.incrementAndGet());
        coordinator = CoordinatorDevice.createNewCoordinatorDevice(info, dialogueManager);
        RHAFormNetwork form = new RHAFormNetwork();
        Bitmap32 channels = new Bitmap32();
        channels.setBit(15);
        form.setChannelMask(channels);
        form.setAutoOptions(new Bitmap8());
        form.setShortPANID(new PanId(new byte[]{0x34, 0x12}));
        form.setExtendedPANID(new ExtendedPanId(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        connection.sendMessage(form);
        // Waits for the network to be up and for endpoint 1 of the door lock and thermostat to be
        // known; cluster() uses Optional.get, which throws NoSuchElementException for a node that
        // is not yet in the device table.
        waitFor(() -> coordinator.networkStatus.get().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode()
                && coordinator.deviceTable.getNodeDescriptorIfExists(DOOR_LOCK).map(nD -> nD.containsSimpleDescriptor((short) 1)).orElse(false)
                && coordinator.deviceTable.getNodeDescriptorIfExists(THERMOSTAT).map(nD -> nD.containsSimpleDescriptor((short) 1)).orElse(false));
    }

    @AfterAll
    void stop() {
        // Dialogues stop first, then the connection manager, and the module last, so no dialogue
        // is left writing to a closed connection.
        dialogueManager.shutdown();
        manager.closeManager();
        standIn.stop();
    }

    @Test
    void onOffPanelSwitchesTheLight() throws Exception {
        ClusterDescriptor onOff = cluster(LIGHT, 1, 0x0006);
        // Remote panels in these tests take the cluster, the shared connection, false, source
        // endpoint 1, the coordinator's discovery manager, null and the dialogue manager.
        OnOffClusterPanel panel = OnOffClusterPanel.createOnOffCluster(onOff, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        click(panel, "onButton");
        // After On, the node's attribute 0x0000 reads 1; Toggle then brings it to 0.
        assertEquals(1, read(onOff, 0x0000));
        click(panel, "toggleButton");
        assertEquals(0, read(onOff, 0x0000));
    }

    @Test
    void levelControlPanelMovesToLevelStepsMovesAndStops() throws Exception {
        ClusterDescriptor level = cluster(LIGHT, 1, 0x0008);
        LevelControlClusterPanel panel = LevelControlClusterPanel.createLevelControlCluster(level, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        // The panel first shows the level it reads.
        JTextField levelText = find(panel, JTextField.class, "writeLevelTextField");
        // Waiting for that first read keeps its result from replacing the "100" typed next.
        waitFor(() -> !levelText.getText().isEmpty());
        act(() -> levelText.setText("100"));
        click(panel, "writeLevelButton");
        assertEquals(100, read(level, 0x0000));
        act(() -> find(panel, JSpinner.class, "stepSizeSpinner").setValue(20));
        click(panel, "moveDownRadioButton");
        click(panel, "stepButton");
        // A step down of 20 from the 100 written above leaves 80.
        assertEquals(80, read(level, 0x0000));
        click(panel, "moveUpRadioButton");
        click(panel, "moveButton");
        // A level above 80 shows that the move is under way before Stop is pressed.
        waitFor(() -> read(level, 0x0000) > 80);
        click(panel, "stopButton");
        int stopped = read(level, 0x0000);
        // A move that went on would change the level within this time.
        Thread.sleep(300);
        // The message reports the level where the move stopped if the check fails.
        assertTrue(stopped < 0xFE, "stopped at " + stopped);
        assertEquals(stopped, read(level, 0x0000));
        // A move at rate 0 leaves the slider and the level where they are.
        JSlider slider = find(panel, JSlider.class, "levelSlider");
        // onEdt reads the slider on the Swing thread, as Swing components require.
        int shown = onEdt(slider::getValue);
        act(() -> find(panel, JSpinner.class, "rateSpinner").setValue(0));
        click(panel, "moveButton");
        Thread.sleep(300);
        assertEquals(shown, onEdt(slider::getValue));
        assertEquals(stopped, read(level, 0x0000));
    }

    @Test
    void doorLockPanelUnlocksAndLocks() throws Exception {
        ClusterDescriptor lock = cluster(DOOR_LOCK, 1, 0x0101);
        DoorLockClusterPanel panel = DoorLockClusterPanel.createDoorLockCluster(lock, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        click(panel, "unlockButton");
        // The test expects 2 after Unlock and 1 after Lock.
        assertEquals(2, read(lock, 0x0000));
        click(panel, "lockButton");
        assertEquals(1, read(lock, 0x0000));
    }

    @Test
    void identifyServerPanelIdentifiesAndShowsTheQueriedTime() throws Exception {
        ClusterDescriptor identify = cluster(THERMOSTAT, 1, 0x0003);
        IdentifyServerClusterPanel panel = IdentifyServerClusterPanel.createIdentifyServerClusterPanel(identify, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        click(panel, "sendIdentifyBtn");
        JLabel time = find(panel, JLabel.class, "identifyTimeText");
        // The regex accepts a single digit from 1 to 5, and the read below takes a range, because
        // the identify time counts down between the two.
        waitFor(() -> time.getText().matches("[1-5]"));
        int left = read(identify, 0x0000);
        assertTrue(left > 0 && left <= 5, "identify time " + left);
    }

    @Test
    void groupsHandlerAddsViewsListsAndRemovesGroups() throws Exception {
        ClusterDescriptor groups = cluster(LIGHT, 1, 0x0004);
        GroupsClusterHandler handler = GroupsClusterHandler.createGroupsClusterHandler(dialogueManager, connection, groups, false, new UInt8((short) 1));
        // JUnit does not promise to run tests in source order, so groups left by another test on
        // the light are removed first; the result is not checked here.
        handler.removeAllGroups().timeout(10, TimeUnit.SECONDS).blockingGet();
        assertEquals(success(), handler.addGroup(new UInt16(0x0001), new CharacterString("Kitchen")).timeout(10, TimeUnit.SECONDS).blockingGet().getStatus().getCode());
        assertEquals("Kitchen", handler.viewGroup(new UInt16(0x0001)).timeout(10, TimeUnit.SECONDS).blockingGet().getGroupName().getValue());
        // With an empty group list the reply lists every group the node holds, which here must be
        // only 0x0001.
        assertEquals(List.of(new UInt16(0x0001)), handler.getGroupMembership(new SerialList<>(UInt16.class, 1, Collections.emptyList())).timeout(10, TimeUnit.SECONDS).blockingGet().getGroupListValue());
        // Add If Identifying adds only while the node identifies.
        assertNotEquals(success(), handler.addGroupIfIdentifying(new UInt16(0x0002), new CharacterString("Hall")).timeout(10, TimeUnit.SECONDS).blockingGet().getStatus().getCode());
        IdentifyServerClusterPanel identify = IdentifyServerClusterPanel.createIdentifyServerClusterPanel(cluster(LIGHT, 1, 0x0003), connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        // Starting identify on the light is what lets the next Add If Identifying succeed.
        click(identify, "sendIdentifyBtn");
        assertEquals(success(), handler.addGroupIfIdentifying(new UInt16(0x0002), new CharacterString("Hall")).timeout(10, TimeUnit.SECONDS).blockingGet().getStatus().getCode());
        assertEquals(success(), handler.removeGroup(new UInt16(0x0001)).timeout(10, TimeUnit.SECONDS).blockingGet().getStatus().getCode());
        // True only when the node then lists no group.
        assertTrue(handler.removeAllGroups().timeout(10, TimeUnit.SECONDS).blockingGet());
    }

    @Test
    void sceneBuilderAddsViewsAndListsScenes() throws Exception {
        ClusterDescriptor scenes = cluster(LIGHT, 1, 0x0005);
        // The scene is added to group 0x0010, so that group is created first; its status is not
        // checked.
        GroupsClusterHandler.createGroupsClusterHandler(dialogueManager, connection, cluster(LIGHT, 1, 0x0004), false, new UInt8((short) 1))
                .addGroup(new UInt16(0x0010), new CharacterString("Scenes")).timeout(10, TimeUnit.SECONDS).blockingGet();
        SceneBuilder builder = new SceneBuilder(connection, scenes, false, new UInt8((short) 1));
        // The parsed fields are compared with those returned by viewScene below, so parsing and
        // the node's stored copy must agree.
        List<SceneBuilder.ExtensionField> on = SceneBuilder.ExtensionField.parseExtensionFields(new byte[]{0x06, 0x00, 0x01, 0x01});
        // Each SceneBuilder dialogue goes through the shared dialogue manager, and get() waits at
        // most 10 seconds; the callbacks do nothing.
        SceneBuilder.AddSceneRecord added = dialogueManager.submit(builder.addScene(new UInt16(0x0010), new UInt8((short) 1), new UInt16(0),
                new CharacterString("Evening"), on, r -> { })).get(10, TimeUnit.SECONDS);
        assertEquals(success(), added.zclStatus.getCode());
        SceneBuilder.ViewSceneRecord viewed = dialogueManager.submit(builder.viewScene(new UInt16(0x0010), new UInt8((short) 1), r -> { })).get(10, TimeUnit.SECONDS);
        assertEquals("Evening", viewed.sceneName.getValue());
        assertEquals(on, viewed.extensionFieldSets);
        SceneBuilder.GetSceneMembershipRecord members = dialogueManager.submit(builder.getSceneMembership(new UInt16(0x0010), r -> { })).get(10, TimeUnit.SECONDS);
        assertEquals(1, members.sceneList.getValue().size());
        // After the one addScene, attribute 0x0000 of the scenes cluster reads 1.
        assertEquals(1, read(scenes, 0x0000));
    }

    @Test
    void alarmsPanelGetsTheDoorLocksAlarm() throws Exception {
        ClusterDescriptor alarms = cluster(DOOR_LOCK, 1, 0x0009);
        AlarmsClusterPanel panel = AlarmsClusterPanel.createAlarmsClusterPanel(alarms, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        JLabel status = find(panel, JLabel.class, "statusLabel");
        click(panel, "getAlarmButton");
        waitFor(() -> "Alarm Received".equals(status.getText()));
        // A null name picks the panel's table.
        JTable table = find(panel, JTable.class, null);
        assertEquals("0x10", table.getValueAt(0, 0));
        assertEquals("0x0001 Power Configuration", table.getValueAt(0, 1));
        // The alarm moved to the node's log, so its table is empty now.
        assertEquals(0, read(alarms, 0x0000));
        click(panel, "getAlarmButton");
        // A second request now finds no alarm.
        waitFor(() -> status.getText().startsWith("No Alarm"));
        click(panel, "resetAlarmLogButton");
        // Resetting the log empties the panel's table, which is checked after act() returns.
        assertEquals(0, table.getRowCount());
    }

    @Test
    void timeServerPanelWritesTheZoneAndDstAndTheClockRuns() throws Exception {
        ClusterDescriptor time = cluster(LIGHT, 1, 0x000A);
        TimeServerClusterPanel panel = TimeServerClusterPanel.createTimeServerClustePanel(time, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        act(() -> {
            // Index 3 of the time zone list must store a nonzero zone, as checked below.
            find(panel, JComboBox.class, "timeZoneComboBox").setSelectedIndex(3);
            find(panel, JSpinner.class, "dstShiftSpinner").setValue(1800L);
            // 2000-01-02 00:00 UTC: one day after the ZCL epoch.
            find(panel, JSpinner.class, "dstStartSpinner").setValue(new java.util.Date(946684800000L + 86400000L));
        });
        click(panel, "writeTimeZoneDSTBtn");
        assertEquals(1800, read(time, 0x0005));
        // The DST start is written in seconds after the epoch: (946684800000 + 86400000 −
        // 946684800000) / 1000 = 86400.
        assertEquals(86400, read(time, 0x0003));
        assertNotEquals(0, read(time, 0x0002));
        // read() returns an int, so a four-byte time above 0x7FFFFFFF would be negative; the mask
        // turns it back into its unsigned value so it can be compared.
        long before = read(time, 0x0000) & 0xFFFFFFFFL;
        // The node's clock must advance past the first reading.
        waitFor(() -> (read(time, 0x0000) & 0xFFFFFFFFL) > before);
        click(panel, "readUTCTimeBtn");
        JLabel utc = find(panel, JLabel.class, "utcTimeText");
        // The label must show a date in the current year.
        waitFor(() -> utc.getText().contains(String.valueOf(java.time.Year.now().getValue())));
    }

    @Test
    void thermostatPanelsWriteSetpointsModeAndUiConfiguration() throws Exception {
        ClusterDescriptor thermostat = cluster(THERMOSTAT, 1, 0x0201);
        ThermostatClusterPanel panel = ThermostatClusterPanel.createThermostatCluster(thermostat, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        act(() -> {
            find(panel, JSpinner.class, "heatingSetpointSpinner").setValue(22.5);
            find(panel, JComboBox.class, "modeComboBox").setSelectedItem(Thermostat.SystemModeEnum.COOL);
        });
        // The setpoint is stored in hundredths: 22.5 × 100 = 2250.
        assertEquals(2250, read(thermostat, 0x0012));
        // The test expects COOL to be stored as 0x03.
        assertEquals(0x03, read(thermostat, 0x001C));
        ClusterDescriptor ui = cluster(THERMOSTAT, 1, 0x0204);
        ThermostatUIConfigClusterPanel uiPanel = ThermostatUIConfigClusterPanel.createThermostatUIConfigClusterPanel(ui, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        click(uiPanel, "fahrenheitButton");
        act(() -> find(uiPanel, JComboBox.class, "keypadLockoutComboBox").setSelectedIndex(2));
        // The Fahrenheit button stores 1, and keypad lockout index 2 stores 2.
        assertEquals(1, read(ui, 0x0000));
        assertEquals(2, read(ui, 0x0001));
        // Another panel shows the lockout level it reads and writes nothing back.
        AtomicInteger writes = new AtomicInteger();
        // Counts only unicasts with ZCL command ID 0x02, the general Write Attributes command.
        MMBEventListener countWrites = event -> {
            if (((RHASendZCLUnicast) event.eventObj).getCommandID().getValue() == 0x02) {
                writes.incrementAndGet();
            }
        };
        connection.addSendMessageListener(RHASendZCLUnicast.class, countWrites);
        ThermostatUIConfigClusterPanel second = ThermostatUIConfigClusterPanel.createThermostatUIConfigClusterPanel(ui, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        JComboBox<?> lockout = find(second, JComboBox.class, "keypadLockoutComboBox");
        read(ui, 0x0001);
        // The second panel must come to show index 2, the value the first panel wrote.
        waitFor(() -> onEdt(lockout::getSelectedIndex) == 2);
        // An empty act() still sends the barrier and waits, so any write the second panel queued
        // is counted before the listener goes.
        act(() -> { });
        connection.removeSendMessageListener(countWrites);
        assertEquals(0, writes.get());
    }

    @Test
    void powerConfigurationPanelShowsTheBattery() throws Exception {
        ClusterDescriptor power = cluster(DOOR_LOCK, 1, 0x0001);
        PowerConfigurationClusterPanel panel = PowerConfigurationClusterPanel.createPowerConfigurationClusterPanel(power, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        click(panel, "discoverAllButton");
        JLabel voltage = find(panel, JLabel.class, "batteryVoltageText");
        waitFor(() -> "3.0V".equals(voltage.getText()));
    }

    /** Basic (server) and generic panels: Discover All reads the values, a table write changes one. */
    @Test
    void attributeTableDiscoversAllReadsAndWrites() throws Exception {
        ClusterDescriptor basic = cluster(LIGHT, 1, 0x0000);
        BasicServerClusterPanel panel = BasicServerClusterPanel.createBasicServerClusterPanel(basic, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        click(panel, "discoverAllButton");
        // Discover All fills the ClusterDescriptor itself: four attribute records, with 0x0005
        // holding "Dimmable Light".
        waitFor(() -> basic.getAttributeCount() == 4 && "Dimmable Light".equals(String.valueOf(basic.getAttributeRecord(0x0005).attribute)));

        ClusterDescriptor ui = cluster(THERMOSTAT, 1, 0x0204);
        GenericClusterPanel generic = GenericClusterPanel.createGenericClusterPanel(ui, connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        click(generic, "discoverAllButton");
        JTable table = find(generic, JTable.class, null);
        waitFor(() -> table.getRowCount() == 2);
        act(() -> {
            ((JTextField) table.getCellEditor(1, 3).getTableCellEditorComponent(table, table.getValueAt(1, 3), true, 1, 3)).setText("1");
            ((AbstractButton) table.getCellEditor(1, 5).getTableCellEditorComponent(table, table.getValueAt(1, 5), true, 1, 5)).doClick();
        });
        assertEquals(1, read(ui, 0x0001));
    }

    @Test
    void timeClientPanelShowsTheNetworksTime() throws Exception {
        // Side 0 selects the door lock's time client cluster, not its server.
        TimeClientClusterPanel panel = TimeClientClusterPanel.createNewTimeClientClusterPanel(cluster(DOOR_LOCK, 0, 0x000A), connection, false, new UInt8((short) 1), coordinator.remoteDiscoveryManager, null, dialogueManager);
        JLabel utc = find(panel, JLabel.class, "utcTimeLabel");
        waitFor(() -> utc.getText().contains(String.valueOf(java.time.Year.now().getValue())));
    }

    /**
     * The module's own clusters, configured as a dimmable light: a local identify time write makes
     * the module identify (the identify client panel shows it), and a local on/off write comes back
     * as its state update.
     */
    @Test
    void localPanelsFollowTheModulesOwnClusters() throws Exception {
        // init() must run before getConfigurationByName can find "Dimmable Light".
        XMLConfigurationFileUtils.getInstance().init();
        ConfigurationTreeModel model = new ConfigurationTreeModel();
        assertTrue(model.setDocument(XMLConfigurationFileUtils.getInstance().getConfigurationByName("Dimmable Light")));
        // Configures the module itself as a dimmable light; this dialogue gets 30 seconds rather
        // than 10.
        assertEquals(DialogueRecord.DialogueStatusEnum.SUCCESS, dialogueManager.submit(new RapidConnectConfigurationBuilder()
                .configure(null, connection, model.getDocument(), model.getCommandPassthroughInformation(), r -> { })).get(30, TimeUnit.SECONDS).status);
        SimpleDescriptor local = new SimpleDescriptor(new ZigBeeNodeDescriptor(new NodeId(new byte[]{0, 0})), new UInt8((short) 1));

        ClusterDescriptor identify = new ClusterDescriptor(local, (byte) 1, new ClusterID(0x0003));
        // Panels for the module's own clusters are created with true and with nulls in place of
        // the endpoint, discovery manager and the following argument.
        IdentifyClientClusterPanel status = IdentifyClientClusterPanel.createIdentifyClientClusterPanel(identify, connection, true, null, null, null, dialogueManager);
        IdentifyServerClusterPanel server = IdentifyServerClusterPanel.createIdentifyServerClusterPanel(identify, connection, true, null, null, null, dialogueManager);
        act(() -> find(server, JSpinner.class, "identifyTimeSpinner").setValue(1));
        click(server, "sendIdentifyBtn");
        JLabel on = find(status, JLabel.class, "identifyStatusLabel");
        // An identify time of 1 shows "On" first and then "Off" once it runs out.
        waitFor(() -> "On".equals(on.getText()));
        waitFor(() -> "Off".equals(on.getText()));

        OnOffClusterPanel onOff = OnOffClusterPanel.createOnOffCluster(new ClusterDescriptor(local, (byte) 1, new ClusterID(0x0006)), connection, true, null, null, null, dialogueManager);
        click(onOff, "onButton");
        JLabel bulb = find(onOff, JLabel.class, "lightBulbLabel");
        // The bulb icon's description names the image, so "Light_Bulb_On" means the state update
        // arrived.
        waitFor(() -> ((ImageIcon) bulb.getIcon()).getDescription().contains("Light_Bulb_On"));
    }

    //-------- Reads and clicks ---------------------------------------------------------------------
    private ClusterDescriptor cluster(NodeId node, int side, int clusterId) {
        // Looks up the cluster by side and ID on endpoint 1 of the node.
        return coordinator.deviceTable.getNodeDescriptorIfExists(node).get().getSimpleDescriptor((short) 1).getClusterDescriptor(side, clusterId);
    }

    /** Reads one attribute from the node: its value as an unsigned number, least significant byte first. */
    private int read(ClusterDescriptor cD, int attributeId) throws Exception {
        AttributeRecord asked = new AttributeRecord(cD, new AttributeID(attributeId));
        // Asks the coordinator for one attribute and takes the value from the first returned
        // record; get() waits at most 10 seconds.
        AZigBeeType value = coordinator.submit(coordinator.remoteDiscoveryManager.discoverAttributeValues(List.of(asked), false, DefaultRecord::defaultCallback))
                .get(10, TimeUnit.SECONDS).resultAttributeRecords.iterator().next().attribute.getValue();
        byte[] bytes = value.getBytes();
        int v = 0;
        // Only the first four bytes count, read from the last toward the first: {0x34, 0x12} gives
        // 0x12 and then 0x1234 = 4660. An empty value gives 0.
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            v = v << 8 | (bytes[i] & 0xFF);
        }
        return v;
    }

    private static int success() {
        return ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode();
    }

    private void click(Container panel, String name) throws Exception {
        // The button press runs inside act(), so the panel's frames are answered before the caller
        // reads.
        act(find(panel, AbstractButton.class, name)::doClick);
    }

    /**
     * Works on the Swing thread, then lets out the frames a panel sent and waits for their send
     * statuses: a panel's frames take their sequence numbers from another counter than the
     * dialogues', so a dialogue that went at once could take a panel's send status for its own.
     */
    private void act(Runnable work) throws Exception {
        edt(work);
        // The count is taken before the barrier request is sent, so a later rise can only come
        // from that request.
        int written = barriers.get();
        connection.sendMessage(new RHASerialACKConfigRequest());
        // Both must hold: the barrier has been written, and every ZCL unicast written so far has
        // its send status.
        waitFor(() -> barriers.get() > written && 0 == unanswered.get());
    }
}
