/*
 * Builds the device screens with TopLevelDeviceUI and TopLevelAvailableModulesUI inside a JFrame,
 * connected over TCP to an in-process StandInModule, and works them as a user would. Swing
 * components are found by name and changed on the event thread; JavaFX parts are driven on the FX
 * thread. Results are read from three places: the screen's own components, the status lines its
 * NetworkStatusChangeListener records, and frames caught by listeners on the connection. Each such
 * listener must be added before the click that causes the frame. Waiting is done by polling with
 * waitFor for up to ten seconds, or by five-second queue polls.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rapidconnectdevice.RapidConnectConfigurationBuilder;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.managers.XMLConfigurationFileUtils;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;
import com.telnoren.rhad.ui.interfaces.NetworkStatusChangeListener;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelComponent;
import com.telnoren.rhad.ui.interfaces.TopLevelPanelObserver;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.securityconfig.RHAAddDeviceByInstallCode;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;

import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import org.jdesktop.swingx.JXTitledPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static com.telnoren.rhad.ui.Components.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The device screen's jobs against the in-process stand-in, on a screen built as the main window
 * builds it: the network panel and the status line, the message panels, the device management
 * node list, the local properties of a device that is not the coordinator, and the serial log.
 */
class DeviceScreenTest {

    private final StandInModule standIn = new StandInModule();
    private final DialogueManager dialogueManager = new DialogueManager("screen", new DialogueExecutorService("screen", 5));
    /**
     * Every text the screen's status listener receives, in order. It is a copy-on-write list
     * because the screen writes from its own threads while the test thread reads through
     * lastStatus.
     */
    private final List<String> statusLines = new CopyOnWriteArrayList<>();
    /**
     * The single window each test shows its screen in. It is disposed on the event thread after
     * the test.
     */
    private final JFrame frame = new JFrame();
    private MMBSocketClientManager manager;
    private DeviceConnection connection;
    private DeviceConnectionInfo info;

    @BeforeEach
    void connect() throws Exception {
        manager = new MMBSocketClientManager();
        info = (DeviceConnectionInfo) manager.scanConnection("127.0.0.1:" + standIn.listenTcp(0)).get(10, TimeUnit.SECONDS);
        connection = (DeviceConnection) info.eventSupplier;
        connection.acquireAccess();
        // Both singletons are initialized before any screen is built: screen looks configurations
        // up by name, and tests compare against localized error texts.
        XMLConfigurationFileUtils.getInstance().init();
        LocalizationManager.getInstance().init();
    }

    @AfterEach
    void stop() throws Exception {
        edt(frame::dispose);
        dialogueManager.shutdown();
        manager.closeManager();
        standIn.stop();
    }

    /**
     * Walks the coordinator's network panel through a key write, form, permit join, scan, latency
     * request, install code and leave, in that order. The key is written while the network is
     * still down.
     */
    @Test
    void networkPanelWritesTheLinkKeyFormsPermitsJoiningScansTimesAddsADeviceAndLeaves() throws Exception {
        NetworkPanel network = (NetworkPanel) screen(XMLConfigurationFileUtils.DEVICE_CONFIG_COORDINATOR, true).getNetworkShortcuts();
        // A replace whose result would pass the PAN ID's four digits leaves the field as it was.
        JTextComponent panId = find(network, JTextComponent.class, "panIDTextBox");
        // replace(0, 2, "ABC") on "1234" would make "ABC34", five characters, so the field must
        // refuse the edit and keep "1234".
        assertEquals("1234", onEdt(() -> {
            panId.setText("1234");
            ((AbstractDocument) panId.getDocument()).replace(0, 2, "ABC", null);
            return panId.getText();
        }));
        // The module's key is read when the panel opens; another is written, while the network is down, and read back.
        waitFor(() -> "ZigBeeAlliance09".equals(find(network, JTextComponent.class, "asciiTextField").getText()));
        edt(() -> {
            find(network, JTextComponent.class, "hexTextField").setText("00112233445566778899AABBCCDDEEFF");
            find(network, AbstractButton.class, "writeHexButton").doClick();
        });
        // The read-back hex may have spaces between groups, so they are removed before comparing
        // with the 32 digits written.
        waitFor(() -> find(network, JTextComponent.class, "hexTextField").getText().replace(" ", "").equals("00112233445566778899AABBCCDDEEFF"));

        // Forming with no channel ticked is refused with a message.
        edt(() -> all(network, AbstractButton.class).stream().filter(b -> String.valueOf(b.getName()).matches("checkBox\\d+"))
                .forEach(b -> b.setSelected(false)));
        // The edt call above unticks every box named checkBox followed by digits, so this form has
        // no channel. subscribe starts the form, which then shows a message dialog. dismissMessage
        // waits for that dialog by its leading text and closes it, so it does not stay open over
        // later steps.
        network.formNetwork(false).subscribe();
        dismissMessage(LocalizationManager.getInstance().getError(ErrorKeys.noChannelsSelected));
        edt(() -> {
            find(network, AbstractButton.class, "checkBox15").setSelected(true);
            find(network, AbstractButton.class, "checkBox20").setSelected(true);
        });
        network.formNetwork(false).subscribe();
        // Only the start of the line is matched, because the channel chosen from 15 and 20 is not
        // fixed here.
        waitFor(() -> lastStatus().startsWith("Network Status: Up | Channel: "));
        network.openNetwork().subscribe();
        // Matches only the end of the line, the permit join part that appears once openNetwork has
        // run.
        waitFor(() -> lastStatus().endsWith("Permit Join: 29 s"));

        edt(() -> find(network, AbstractButton.class, "networkScanButton").doClick());
        JTable scan = find(network, JTable.class, "networkScanTable");
        // The scan must list exactly one network, with 20 in its second column.
        waitFor(() -> scan.getRowCount() == 1 && "20".equals(scan.getValueAt(0, 1)));

        // The door lock, a sleepy end device, takes its frames from its parent.
        edt(() -> {
            // 0x7A31 is the door lock. The fifth column of the answer table shows how frames reach
            // it.
            find(network, JTextComponent.class, "destinationNodeIDTextField").setText("7A31");
            find(network, AbstractButton.class, "sendLatencyRequestButton").doClick();
        });
        JTable latency = find(network, JTable.class, "latencyResponseTable");
        waitFor(() -> latency.getRowCount() == 1);
        assertEquals("Indirect", latency.getValueAt(0, 4));

        // Listeners go on before the click. One records the install-code frame as it is sent, to
        // learn its frame sequence; the other queues every status response.
        BlockingQueue<ARHAFrame> sent = new LinkedBlockingQueue<>();
        connection.addSendMessageListener(RHAAddDeviceByInstallCode.class, event -> sent.add((ARHAFrame) event.eventObj));
        BlockingQueue<ARHAFrame> statuses = received(RHAStatusResponse.class);
        edt(() -> {
            find(network, JTextComponent.class, "installCodeTextField").setText("83FED3407A939723A5C639B26916D505C3B5");
            find(network, JTextComponent.class, "eui64TextField").setText("000D6F000B1C2D01");
            find(network, AbstractButton.class, "addDeviceByInstallCodeBtn").doClick();
        });
        byte sequence = sent.poll(5, TimeUnit.SECONDS).getFrameSequence();
        ARHAFrame status = statuses.poll(5, TimeUnit.SECONDS);
        // Skips status responses to other frames until one carries the install-code frame's
        // sequence. A five-second poll that returns null ends the test with an exception.
        while (status.getFrameSequence() != sequence) {
            status = statuses.poll(5, TimeUnit.SECONDS);
        }
        assertEquals(0, ((RHAStatusResponse) status).getStatus().getCode());

        network.leaveNetwork().subscribe();
        // After leaving, the last status line must be exactly "Network Status: Down", with nothing
        // appended.
        waitFor(() -> lastStatus().equals("Network Status: Down"));
    }

    /**
     * Sends ZCL and ZDO frames from the message panels as unicast, multicast and broadcast, each
     * with transaction sequence number 0x77. It then checks which nodes answer and with which
     * command, as reported by replies in node:command form.
     */
    @Test
    void zclAndZdoMessagesGoOutAsUnicastMulticastAndBroadcastAndTheRepliesComeBack() throws Exception {
        TopLevelDeviceUI screen = upScreen();
        ZCLMessagePanel zcl = find(screen, ZCLMessagePanel.class, null);
        // Queues for the replies and for the timeout frame that follows a multicast or broadcast,
        // registered before anything is sent.
        BlockingQueue<ARHAFrame> zclReplies = received(RHAZCLResponseReceived.class);
        BlockingQueue<ARHAFrame> zclEnds = received(RHAZCLResponseTimeout.class);
        // The light joins group 1: a unicast add group, cluster specific ...
        edt(() -> {
            set(zcl, "unicastDestAddrTextField", "4F2A");
            set(zcl, "unicastDestEndpointText", "01");
            set(zcl, "clusterIDTextField", "0004");
            set(zcl, "commandText", "00");
            set(zcl, "payloadText", "010000");
            find(zcl, JComboBox.class, "frameTypeComboBox").setSelectedItem("Cluster Specific Command");
            find(zcl, AbstractButton.class, "zclBox").setSelected(true);
            // The transaction sequence number tells these replies from those of the discovery.
            find(zcl, AbstractButton.class, "seqNumberCheckBox").setSelected(true);
            set(zcl, "seqNumTextField", "77");
            find(zcl, AbstractButton.class, "sendButton").doClick();
        });
        // One reply from 0x4F2A with command id 0. ZCL reply commands print in decimal.
        assertEquals(List.of("4F2A:0"), replies(zclReplies, 1));
        // ... a multicast to group 1 reads the on/off attribute of its only member ...
        edt(() -> {
            // Index 1 of the message type list selects multicast. Fields that are not set again,
            // such as the command 00 and sequence 77, keep their values from the unicast.
            find(zcl, JComboBox.class, "zclMessageTypeComboBox").setSelectedIndex(1);
            set(zcl, "multicastGroupIDTextField", "0001");
            set(zcl, "clusterIDTextField", "0006");
            set(zcl, "payloadText", "0000");
            find(zcl, JComboBox.class, "frameTypeComboBox").setSelectedItem("ZCL General Command");
            find(zcl, AbstractButton.class, "sendButton").doClick();
        });
        // The multicast reaches only the light, which answers with command 1. A ZCL response
        // timeout frame must follow within five seconds.
        assertEquals(List.of("4F2A:1"), replies(zclReplies, 1));
        assertNotNull(zclEnds.poll(5, TimeUnit.SECONDS));
        // ... and a broadcast reads the model of every node (the module's own has no endpoint here).
        edt(() -> {
            // Index 2 selects broadcast.
            find(zcl, JComboBox.class, "zclMessageTypeComboBox").setSelectedIndex(2);
            set(zcl, "broadcastDestEndpointTextField", "FF");
            set(zcl, "clusterIDTextField", "0000");
            set(zcl, "payloadText", "0500");
            find(zcl, AbstractButton.class, "sendButton").doClick();
        });
        // Compared as sets because the order of the three answers is not fixed; 0x1C9D is the
        // thermostat.
        assertEquals(Set.of("4F2A:1", "7A31:1", "1C9D:1"), Set.copyOf(replies(zclReplies, 3)));
        assertNotNull(zclEnds.poll(5, TimeUnit.SECONDS));

        ZDOMessagePanel zdo = find(screen, ZDOMessagePanel.class, null);
        BlockingQueue<ARHAFrame> zdoReplies = received(RHAZDOResponseReceived.class);
        edt(() -> {
            set(zdo, "destAddrText", "4F2A");
            set(zdo, "commandText", "0005");
            set(zdo, "payloadText", "2A4F");
            find(zdo, AbstractButton.class, "zclBox").setSelected(true);
            find(zdo, AbstractButton.class, "seqNumBox").setSelected(true);
            set(zdo, "customSequenceNumberTextField", "77");
            find(zdo, AbstractButton.class, "sendButton").doClick();
        });
        // ZDO reply commands print in hex, giving 8005.
        assertEquals(List.of("4F2A:8005"), replies(zdoReplies, 1));
        // A Mgmt_Lqi broadcast: each node answers with its neighbors.
        BlockingQueue<ARHAFrame> zdoEnds = received(RHAZDOResponseTimeout.class);
        edt(() -> {
            // Index 1 selects broadcast here. The destination and the sequence box keep what the
            // unicast set.
            find(zdo, JComboBox.class, "typeBox").setSelectedIndex(1);
            set(zdo, "commandText", "0031");
            set(zdo, "payloadText", "00");
            find(zdo, AbstractButton.class, "sendButton").doClick();
        });
        // The coordinator 0x0000 answers the broadcast too, so there are four replies.
        assertEquals(Set.of("0000:8031", "4F2A:8031", "7A31:8031", "1C9D:8031"), Set.copyOf(replies(zdoReplies, 4)));
        assertNotNull(zdoEnds.poll(5, TimeUnit.SECONDS));
    }

    /**
     * The device management list must show the discovered nodes by name and by node id and
     * endpoint, and then follow a node that changes address.
     */
    @Test
    void deviceManagementListsTheNodesAndFollowsANodeThatAnnouncesANewAddress() throws Exception {
        DeviceManagementPanel devices = find(upScreen(), DeviceManagementPanel.class, null);
        waitFor(() -> labels(devices).containsAll(List.of("Dimmable Light", "0x4F2A : 01", "Door Lock", "0x7A31 : 01", "0x1C9D : 01")));
        // Runs the command stored under "wwah" in the module's command map, calling the module
        // object directly. Afterwards the node formerly listed at 0x7A31 must appear under 0x1234.
        standIn.module.commands.get("wwah").accept(new String[]{"wwah", "address", "1234"});
        waitFor(() -> labels(devices).contains("0x1234 : 01") && !labels(devices).contains("0x7A31 : 01"));
    }

    /**
     * A Door Lock screen that is not the coordinator: its tree must hold only the Time client
     * cluster, and the named local clusters must each get a titled tile.
     */
    @Test
    void anotherDeviceShowsATileForEachLocalClusterWithAPanelAndTheOtherClientClustersInATree() throws Exception {
        TopLevelDeviceUI screen = screen("Door Lock", false);
        TreeModel tree = find(screen, JTree.class, "clientClusterTree").getModel();
        assertEquals(1, tree.getChildCount(tree.getRoot()));
        assertEquals("Time Cluster : 01", tree.getChild(tree.getRoot(), 0).toString());
        List<String> tiles = all(screen, JXTitledPanel.class).stream().map(JXTitledPanel::getTitle).collect(Collectors.toList());
        assertTrue(tiles.containsAll(List.of("Basic Cluster : 01", "Door Lock Cluster : 01", "Ota Upgrade Cluster : 01")), tiles.toString());
    }

    /**
     * Works the JavaFX raw message panel: picks the header lists, sends, checks frame sequences
     * and the serial ACK box, then checks the helper that turns a header name into a class name.
     */
    @Test
    void rawMessageGoesOutWithTheHeadersPickedFromTheListsAndSerialAckFollowsTheModule() throws Exception {
        RawMessagePanel raw = find(screen(XMLConfigurationFileUtils.DEVICE_CONFIG_COORDINATOR, true), RawMessagePanel.class, null);
        JFXPanel fx = find(raw, JFXPanel.class, null);
        // The FX scene is built after the panel. This waits until the scene exists and holds both
        // header combo boxes, looking them up on the FX thread.
        waitFor(() -> null != fx.getScene() && onFx(() -> fx.getScene().getRoot().lookupAll(".combo-box").size() == 2));
        BlockingQueue<ARHAFrame> statuses = received(RHANetworkStatusResponse.class);
        onFx(() -> {
            List<Object> combos = new ArrayList<>(fx.getScene().getRoot().lookupAll(".combo-box"));
            // The first box takes the group header and the second the command header, each picked
            // by its shown text.
            pick((ComboBox<?>) combos.get(0), "0x01 (NETWORK_COMISSIONING)");
            pick((ComboBox<?>) combos.get(1), "0x08 (NETWORK_STATUS_REQUEST)");
            fx.getScene().getRoot().lookupAll(".button").stream().filter(b -> "Send".equals(((Button) b).getText()))
                    .forEach(b -> ((Button) b).fire());
            return null;
        });
        // The first frame goes out with sequence 0, and the module's status response carries that
        // same sequence.
        assertEquals((byte) 0, statuses.poll(5, TimeUnit.SECONDS).getFrameSequence());
        // An emptied sequence box keeps its number when it loses focus.
        onFx(() -> {
            Spinner<?> spinner = (Spinner<?>) fx.getScene().getRoot().lookup(".spinner");
            spinner.getEditor().setText("");
            spinner.commitValue();
            fx.getScene().getRoot().lookupAll(".button").stream().filter(b -> "Send".equals(((Button) b).getText()))
                    .forEach(b -> ((Button) b).fire());
            return null;
        });
        // The second frame still goes out with sequence 1, one past the first, even though its box
        // was emptied.
        assertEquals((byte) 1, statuses.poll(5, TimeUnit.SECONDS).getFrameSequence());

        // The box follows the module's setting; a code this program does not know reads as off.
        Check ack = () -> onFx(() -> ((CheckBox) fx.getScene().getRoot().lookup(".check-box")).isSelected());
        // Sets the module's ACK setting and then asks for it; the box must follow each reply: 1
        // ticks it, 5 unticks it.
        standIn.module.serialAck = 1;
        connection.sendMessage(new RHASerialACKConfigRequest());
        waitFor(ack);
        standIn.module.serialAck = 5;
        connection.sendMessage(new RHASerialACKConfigRequest());
        waitFor(() -> !ack.holds());
        // A header name with an empty piece between underscores still maps to its class name.
        assertEquals("ZCLMessages", raw.capitalizeString("_ZCL__MESSAGES"));
    }

    /**
     * The serial log pane shows sent and received frames by class name, switches received frames
     * to raw hex bytes, and clears.
     */
    @Test
    void serialLogShowsTheFramesBothWaysTheRawBytesReceivedAndClears() throws Exception {
        // Built on the event thread with the connection it logs.
        SerialLogPane log = onEdt(() -> new SerialLogPane(connection));
        JTextComponent text = find(log, JTextComponent.class, "serialLogTextPane");
        connection.sendMessage(new RHANetworkStatusRequest());
        waitFor(() -> text.getText().contains("TX [RHANetworkStatusRequest]") && text.getText().contains("RX [RHANetworkStatusResponse]"));
        edt(() -> find(log, AbstractButton.class, "bytesAsReceivedToggleButton").doClick());
        connection.sendMessage(new RHANetworkStatusRequest());
        // After the toggle, a received frame appears as its raw bytes in hex.
        waitFor(() -> text.getText().contains("RX [F1 01 09 "));
        edt(() -> find(log, AbstractButton.class, "clearLogButton").doClick());
        // Read right after the click, which ran on the event thread through invokeAndWait, so the
        // clear has already happened.
        assertEquals("", text.getText());
    }

    /**
     * The modules screen must report its title to the observer when it is created. The null is
     * passed as the connection listener.
     */
    @Test
    void theModuleListNamesItsScreen() throws Exception {
        List<String> titles = new CopyOnWriteArrayList<>();
        TopLevelAvailableModulesUI modules = onEdt(() -> TopLevelAvailableModulesUI.createAvailableModulesUI(observer(titles),
                new RapidConnectConfigurationBuilder(), null, new ComPortManager("ComPortManager"), manager, dialogueManager, status -> { }));
        waitFor(() -> titles.contains("Available Modules"));
        edt(modules::close);
    }

    /**
     * A second module with EUI64 0102030405060708 and firmware 1.0.0 is listed as unsupported.
     * Pressing Enter on it must pass no ReturnStatus back to the caller.
     */
    @Test
    void enterDoesNotTakeAModuleWhoseFirmwareIsUnsupported() throws Exception {
        StandInModule old = new StandInModule();
        old.module.eui64 = 0x0102030405060708L;
        old.setVersion("1.0.0");
        List<ReturnStatus> returned = new CopyOnWriteArrayList<>();
        // A proxy for ConnectionChangeListener whose every method does nothing and returns null.
        ConnectionChangeListener connections = (ConnectionChangeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ConnectionChangeListener.class}, (proxy, method, args) -> null);
        TopLevelAvailableModulesUI modules = onEdt(() -> TopLevelAvailableModulesUI.createAvailableModulesUI(observer(new ArrayList<>()),
                new RapidConnectConfigurationBuilder(), connections, new ComPortManager("ComPortManager"), manager, dialogueManager, returned::add));
        try {
            manager.scanConnection("127.0.0.1:" + old.listenTcp(0)).get(10, TimeUnit.SECONDS);
            JList<?> list = find(modules, JList.class, null);
            // Selection is retried until the scanned module appears in the list under its EUI64 as
            // 16 hex digits.
            waitFor(() -> onEdt(() -> {
                list.setSelectedValue("0102030405060708", false);
                return null != list.getSelectedValue();
            }));
            AvailableModulesPanel panel = find(modules, AvailableModulesPanel.class, null);
            waitFor(() -> all(panel, JTextComponent.class).stream().anyMatch(t -> t.getText().contains("Unsupported firmware")));
            // Calls the panel's Enter action directly, with a null event.
            edt(() -> panel.getActionMap().get("ENTER_KEY").actionPerformed(null));
            assertEquals(List.of(), returned);
        } finally {
            edt(modules::close);
            old.stop();
        }
    }

    //-------- The screen ------------------------------------------------------------------------
    private TopLevelDeviceUI screen(String configuration, boolean coordinator) throws Exception {
        // Both overloads record only the text; the colour and the icon are dropped.
        NetworkStatusChangeListener status = new NetworkStatusChangeListener() {
            @Override
            public void onNetworkStatusChange(String text, java.awt.Color color, javax.swing.ImageIcon icon) {
                statusLines.add(text);
            }

            @Override
            public void onNetworkStatusChange(String text) {
                statusLines.add(text);
            }
        };
        // Built on the event thread with the named configuration. The titles its observer collects
        // are not checked.
        TopLevelDeviceUI screen = onEdt(() -> TopLevelDeviceUI.createNewDevicePanel(dialogueManager, info,
                XMLConfigurationFileUtils.getInstance().getConfigurationByName(configuration), coordinator, observer(new ArrayList<>()), status));
        edt(() -> {
            frame.add(screen);
            // Shown at 1400 by 900 so the panels are laid out while the test works them.
            frame.setSize(1400, 900);
            frame.setVisible(true);
        });
        return screen;
    }

    /** The coordinator's screen on a network the simulated nodes are on. */
    private TopLevelDeviceUI upScreen() throws Exception {
        // Ticks channel 15 in addition to whatever the panel already has ticked, forms the
        // network, and waits for the status line to read up.
        TopLevelDeviceUI screen = screen(XMLConfigurationFileUtils.DEVICE_CONFIG_COORDINATOR, true);
        edt(() -> find(screen, AbstractButton.class, "checkBox15").setSelected(true));
        screen.getNetworkShortcuts().formNetwork(false).subscribe();
        waitFor(() -> lastStatus().startsWith("Network Status: Up"));
        return screen;
    }

    private static TopLevelPanelObserver observer(List<String> titles) {
        return new TopLevelPanelObserver() {
            @Override
            public void onScreenChange(TopLevelPanelComponent component) {
                titles.add(component.getTitle());
            }

            @Override
            public void onClose() {
            }
        };
    }

    /**
     * Returns empty text before the first status, so startsWith and equals checks just fail and
     * waitFor keeps polling.
     */
    private String lastStatus() {
        return statusLines.isEmpty() ? "" : statusLines.get(statusLines.size() - 1);
    }

    //-------- Frames ----------------------------------------------------------------------------
    private BlockingQueue<ARHAFrame> received(Class<?> type) {
        // The listener stays in place for the rest of the test, and the queue is unbounded.
        BlockingQueue<ARHAFrame> queue = new LinkedBlockingQueue<>();
        connection.addReceiveMessageListener(type, (MMBEventObject<?> event) -> queue.add((ARHAFrame) event.eventObj));
        return queue;
    }

    /** Sender and command of each of the next replies with transaction sequence number 0x77, as "4F2A:1". */
    private static List<String> replies(BlockingQueue<ARHAFrame> queue, int count) throws InterruptedException {
        // Polls up to five seconds per frame. Frames of other types, or without sequence 0x77, are
        // skipped and not counted. ZCL replies give source:command in decimal and ZDO replies give
        // sender:command in hex, for example 4F2A:8005.
        List<String> replies = new ArrayList<>();
        while (replies.size() < count) {
            ARHAFrame reply = queue.poll(5, TimeUnit.SECONDS);
            assertNotNull(reply, replies.toString());
            if (reply instanceof RHAZCLResponseReceived zcl && zcl.getTransactionSequenceNumber().getValue() == 0x77) {
                replies.add(zcl.getSourceNodeID().toString().toUpperCase() + ":" + zcl.getCommandID().getValue());
            } else if (reply instanceof RHAZDOResponseReceived zdo && zdo.getTransactionSequenceNumber().getValue() == 0x77) {
                replies.add(zdo.getSenderNodeID().toString().toUpperCase() + ":" + Integer.toHexString(zdo.getZDOCommandID().getValue()));
            }
        }
        return replies;
    }

    //-------- Components ------------------------------------------------------------------------
    private static void set(Container in, String name, String text) {
        find(in, JTextComponent.class, name).setText(text);
    }

    /** Picks the list item and leaves its text as the value, as the editor does when it loses focus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pick(ComboBox combo, String item) {
        // Selects the first item whose text matches, then sets the value to that text, as a user's
        // edit would leave it.
        combo.getSelectionModel().select(combo.getItems().stream().filter(each -> item.equals(each.toString())).findFirst().get());
        combo.setValue(item);
    }

    private static List<String> labels(DeviceManagementPanel devices) throws Exception {
        JFXPanel fx = find(devices, JFXPanel.class, null);
        // Returns an empty list until the scene exists. The labels are read on the FX thread.
        return onFx(() -> null == fx.getScene() ? List.of() : fx.getScene().getRoot().lookupAll(".label").stream()
                .map(label -> ((Label) label).getText()).collect(Collectors.toList()));
    }

    //-------- Threads ---------------------------------------------------------------------------
    private static <T> T onEdt(Callable<T> work) throws Exception {
        T result = Components.onEdt(work);
        // The screen adds its panels on the event thread after it is built.
        edt(() -> { });
        return result;
    }

    private static <T> T onFx(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        // Runs on the JavaFX thread and waits up to ten seconds. An exception thrown by work comes
        // back as an ExecutionException.
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }
}
