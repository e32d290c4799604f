package com.telnoren.rhad.ui.wwah;

import com.telnoren.rapidconnectconnections.socket.MMBSocketClientConnection;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.rhad.exceptions.InvalidInputException;
import com.telnoren.rhad.ui.wwah.commands.APSACKEnablementQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.APSLinkKeyAuthorizationQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.DebugReportQueryResponse;
import com.telnoren.rhad.ui.wwah.commands.NewDebugReportNotification;
import com.telnoren.rhad.ui.wwah.commands.PowerDescriptorChange;
import com.telnoren.rhad.ui.wwah.commands.PoweringOffNotification;
import com.telnoren.rhad.ui.wwah.commands.PoweringOnNotification;
import com.telnoren.rhad.ui.wwah.commands.SurveyBeaconsResponse;
import com.telnoren.rhad.ui.wwah.commands.TrustCenterForClusterServerQueryResponse;
import com.telnoren.rhad.zigbee.WWAHCluster;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkFormation;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt8;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInModule;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The WWAH screen's job against the in-process stand-in: the commands go out through the
 * presenter and the model, and the replies and notifications of the stand-in's door lock (which
 * holds the WWAH cluster) reach the view decoded.
 */
class WWAHJobTest {

    /**
     * Node id of the node that carries the WWAH cluster, in the byte order NodeId takes it; every
     * send() goes to it.
     */
    private static final byte[] DOOR_LOCK = {0x31, 0x7A};

    private StandInModule standIn;
    private MMBSocketClientConnection connection;
    private WWAHPresenter presenter;
    /** What the view was shown: the method's name, then its arguments. */
    private final BlockingQueue<Object[]> shown = new LinkedBlockingQueue<>();

    @BeforeEach
    void formNetworkAndJoinTheScreen() throws Exception {
        standIn = new StandInModule();
        // Connects to the TCP port that listenTcp returns, over a channel group with its own
        // cached thread pool, so received frames are handled on that pool's threads.
        connection = new MMBSocketClientConnection(new InetSocketAddress("127.0.0.1", standIn.listenTcp(0)),
                AsynchronousChannelGroup.withThreadPool(Executors.newCachedThreadPool()));
        // A failed connect stops setup here, before any listener is added.
        assertTrue(connection.connect());
        CompletableFuture<Void> up = new CompletableFuture<>();
        // The listener is added before the formation request goes out, so a status that arrives at
        // once is not missed; only a NETWORK_UP state completes the future, and other states are
        // ignored.
        connection.addReceiveMessageListener(RHANetworkStatusResponse.class, event -> {
            if (((RHANetworkStatusResponse) event.eventObj).getNetworkState().getValue() == NetworkStateEnum.ConcreteNetworkStateEnum.NETWORK_UP.getCode()) {
                up.complete(null);
            }
        });
        connection.sendMessage(new RHANetworkFormation());
        // Waits at most five seconds; if the network never comes up, get throws a TimeoutException
        // and the test fails in setup.
        up.get(5, TimeUnit.SECONDS);

        WWAHCommandModel model = WWAHCommandModel.createWWAHCommandModel(connection);
        // Every view call is only recorded as {method name, arguments}; the handler returns the
        // result of add, which a void view method discards.
        WWAHView view = (WWAHView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WWAHView.class},
                (proxy, method, args) -> shown.add(new Object[] {method.getName(), args}));
        presenter = new WWAHPresenter(model, view);
        // The presenter hears the model's decoded replies and notifications only from this
        // registration on.
        model.addListeners(presenter);
    }

    @AfterEach
    void stop() {
        connection.close();
        standIn.stop();
    }

    @Test
    void eachQueryIsAnsweredFromTheNodesSettingsAndShownDecoded() throws Exception {
        send(0x00, 0x01, 0x06, 0x00);
        // Command 0x02 with payload 0x08 0x00 names cluster 0x0008 little-endian, the cluster id
        // the decoded reply is checked for below.
        send(0x02, 0x08, 0x00);
        APSLinkKeyAuthorizationQueryResponse linkKey = (APSLinkKeyAuthorizationQueryResponse) reply("onAPSLinkKeyAuthorizationQuery");
        assertEquals(0x0008, linkKey.getClusterID().getValue());
        assertTrue(linkKey.getAPSLinkKeyAuthorizationStatus().getValue());

        // The payload of 0x0F is a counted list: 0x02, then the little-endian ids 0x0019 and
        // 0x0402; the 0x11 query that follows must return exactly these two ids in this order.
        send(0x0F, 0x02, 0x19, 0x00, 0x02, 0x04);
        send(0x11);
        assertEquals(List.of(0x0019, 0x0402), ids(((APSACKEnablementQueryResponse) reply("onAPSACKEnablementQuery")).getExemptClusters().getValue()));

        // The same pattern with a count of one: 0x1E gives cluster 0x0019 and 0x1F reads it back.
        send(0x1E, 0x01, 0x19, 0x00);
        send(0x1F);
        assertEquals(List.of(0x0019), ids(((TrustCenterForClusterServerQueryResponse) reply("onTrustCenterForClusterServerQuery")).getClusters().getValue()));

        send(0x13, 0x01);
        // Beacons are compared in the order the reply lists them; only the first one's
        // classification and RSSI are checked.
        List<WWAHCluster.SurveyBeacon> beacons = ((SurveyBeaconsResponse) reply("onSurveyBeaconsQuery")).getSurveyBeacons();
        assertEquals(List.of(0x4F2A, 0x0000, 0x1C9D), beacons.stream().map(b -> b.getDeviceShort().getValue()).collect(Collectors.toList()));
        assertEquals(WWAHCluster.ClassificationMaskEnum.TC_CONNECTIVITY, beacons.get(0).getClassificationMaskEnum().get());
        assertEquals(-40, beacons.get(0).getRSSI().getValue());
    }

    @Test
    void theNodesStateChangesAreNotifiedAndItsDebugReportCanBeQueried() throws Exception {
        standIn.module.commands.get("wwah").accept(new String[] {"wwah", "off", "watchdog"});
        PoweringOffNotification off = (PoweringOffNotification) shown("onPoweringOffNotification")[0];
        assertEquals(WWAHCluster.PowerNotificationReason.WATCHDOG, off.getPowerNotificationReasonEnum().get());
        standIn.module.commands.get("wwah").accept(new String[] {"wwah", "on"});
        // The power-on notice carries the reason of the power-off before it, watchdog here.
        assertEquals(WWAHCluster.PowerNotificationReason.WATCHDOG,
                ((PoweringOnNotification) shown("onPoweringOnNotification")[0]).getPowerNotificationReasonEnum().get());
        // A new-debug-report notice follows the power-on one in the queue; its id and size drive
        // the query below.
        NewDebugReportNotification announced = (NewDebugReportNotification) shown("onNewDebugReportNotification")[0];
        // The panel's text shows the size in decimal and as eight hex digits; a size of 300 would
        // read "Size of Report: 300 (0x0000012C)".
        assertTrue(new WWAHPanel().new NewDebugReportNotificationCommand(announced).parseCommand()
                .contains(String.format("Size of Report: %1$d (0x%1$08X)", announced.getSizeOfReport().getValue())));

        // Asks for the announced report by its id; the reply's data must be exactly as long as
        // announced and contain the text watchdog.
        send(0x12, announced.getDebugReportID().getValue());
        DebugReportQueryResponse report = (DebugReportQueryResponse) reply("onDebugReportQuery");
        assertEquals(announced.getSizeOfReport().getValue(), report.getReportData().getValue().length);
        assertTrue(new String(report.getReportData().getValue()).contains("watchdog"));

        standIn.module.commands.get("wwah").accept(new String[] {"wwah", "battery", "40"});
        PowerDescriptorChange power = (PowerDescriptorChange) shown("onPowerDescriptorChange")[0];
        assertEquals(1, power.getCurrentPowerMode().getValue());
        assertEquals(0x04, power.getCurrentPowerSource().getValue());
        assertEquals(0x04, power.getCurrentPowerSourceLevel().getValue());
    }

    @Test
    void malformedFieldsAreRefused() throws Exception {
        // A fresh panel has no debug report id entered, so building the query's payload throws
        // InvalidInputException before anything is sent.
        InvalidInputException typed = assertThrows(InvalidInputException.class,
                () -> new WWAHPanel().commandMap.get(WWAHCluster.CommandReceivedEnum.DEBUG_REPORT_QUERY).getPayload());
        assertEquals("Invalid Debug ReportID: ", typed.getMessage());

        // Two exempt clusters announced, the bytes of one sent: not shown, and not thrown at the connection.
        RHAZCLResponseReceived response = new RHAZCLResponseReceived();
        // Builds by hand a decoded WWAH response whose payload 0x02 0x19 0x00 announces two exempt
        // clusters but holds the bytes of only one.
        response.setClusterID(ZigBee.WWAHU_CID);
        response.setFrameControl(new Bitmap8(new byte[] {0x1D}));
        response.setCommandID(WWAHCluster.CommandsGeneratedEnum.APS_ACK_ENABLEMENT_QUERY_RESPONSE.commandIDToUInt8());
        OctetString payload = new OctetString();
        payload.setValue(new byte[] {0x02, 0x19, 0x00});
        response.setPayload(payload);
        // The connection hands a frame on in the thread that receives it.
        assertDoesNotThrow(() -> connection.receiveMessage(response));
        // A non-waiting poll is enough since decoding ran on this thread inside receiveMessage; an
        // empty queue shows the view got nothing.
        assertNull(shown.poll());
    }

    /** Sends a WWAH command to the door lock as the panel builds it, asking for the ZCL response. */
    private void send(int command, int... payload) {
        RHASendZCLUnicast unicast = new RHASendZCLUnicast();
        unicast.setDestinationNodeID(new NodeId(DOOR_LOCK));
        unicast.setDestinationEndpoint(new UInt8((short) 1));
        unicast.setLocalEndpoint(new UInt8((short) 1));
        unicast.setOptions(new Bitmap8(new byte[] {0x04}));
        unicast.setClusterID(new ClusterID(0xFC57));
        unicast.setEncryptionLevel(new UInt8((short) 1));
        unicast.setFrameControl(new Bitmap8(new byte[] {0x15}));
        unicast.setManufacturerCode(ZigBee.WWAHU_MANUFACTURER_CODE);
        // The command id is the only header value that varies per call; destination, endpoints,
        // cluster, options, encryption, frame control and manufacturer code are fixed.
        unicast.setCommandID(new UInt8((short) command));
        // Each int is cut to its low byte, so callers pass values 0x00 to 0xFF; 0x1FF would go out
        // as 0xFF.
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        OctetString octets = new OctetString();
        octets.setValue(bytes);
        unicast.setPayload(octets);
        // Sent through the presenter, not the connection, so the request takes the screen's path
        // and its reply is later shown together with it.
        presenter.sendMessage(unicast);
    }

    /** @return the arguments of the next thing shown, which must be the method named */
    private Object[] shown(String method) throws InterruptedException {
        // Waits up to five seconds for the next recorded call; a different method name fails the
        // test instead of being skipped, so calls must be taken in the order they are shown.
        Object[] next = shown.poll(5, TimeUnit.SECONDS);
        assertNotNull(next, method + " was not shown");
        assertEquals(method, next[0]);
        // For a view method without parameters the proxy receives null as its arguments, so this
        // returns null then.
        return (Object[]) next[1];
    }

    /** @return the decoded reply of a query shown with the request it answers */
    private Object reply(String method) throws InterruptedException {
        Object[] args = shown(method);
        // A query's view call carries the request first and the decoded reply second.
        assertEquals(2, args.length, "the reply is shown with its request");
        return args[1];
    }

    /**
     * Turns cluster ids into plain ints so lists compare against List.of literals.
     */
    private static List<Integer> ids(List<ClusterID> clusters) {
        return clusters.stream().map(ClusterID::getValue).collect(Collectors.toList());
    }
}
