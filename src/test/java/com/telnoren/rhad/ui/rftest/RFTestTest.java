/*
 * Runs the RF test's model and presenter against StandInModule instances reached over local TCP.
 * View records what the presenter shows as text lines, and the packets it receives, in two queues.
 * Each test scans modules with scan(), opens one screen per module with open(), drives the
 * presenter and then waits with View.await for the line it expects. Lines that do not match are
 * skipped, so only the order of awaited lines matters. After every test, stop() shuts down the
 * dialogue managers, the connections and the modules.
 */
package com.telnoren.rhad.ui.rftest;

import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rhad.preferences.PreferenceStore;
import com.telnoren.rhad.preferences.PreferenceStore.PreferenceNames;
import com.telnoren.rhad.util.VersionSupport;
import com.telnoren.serial.rha.manufacturing.RHAManufacturingLibraryRXPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The RF test as the program joins it (model, builder and presenter over a scanned connection),
 * against in-process stand-in modules that share one virtual radio.
 */
class RFTestTest {

    private final List<StandInModule> standIns = new ArrayList<>();
    private final List<DialogueManager> dialogues = new ArrayList<>();
    private final MMBSocketClientManager connections = new MMBSocketClientManager();

    RFTestTest() throws Exception {
    }

    @AfterEach
    void stop() {
        // Dialogue managers go first, then connections, then modules, so no dialogue is left using
        // a closed connection.
        dialogues.forEach(DialogueManager::shutdown);
        connections.closeManager();
        standIns.forEach(StandInModule::stop);
    }

    @Test
    void harnessPacketsReachTheDeviceUnderTestAsFiltered() throws Exception {
        // Two modules: the device under test receives, and the harness sends.
        View dut = open(scan(new StandInModule()), false);
        View harness = open(scan(new StandInModule()), true);
        byte[] wanted = {0x0A, 0x0B};
        dut.presenter.setChannel(20);
        harness.presenter.setChannel(20);
        // Only packets whose payload equals wanted pass the filter into rxPackets.
        dut.presenter.setRXPacketFilter(rx -> Arrays.equals(wanted, rx.getPayload().getValue()));
        dut.presenter.startRFTest();
        // Two "filter true" lines must be shown before sending begins.
        dut.await("filter true");
        dut.await("filter true");
        harness.presenter.startManufacturingMode();

        harness.presenter.sendTXPacket(1, wanted, false);
        harness.presenter.sendTXPacket(1, new byte[]{0x0C}, false);
        // Of the three packets sent, the middle one fails the filter, so exactly two should reach
        // rxPackets.
        harness.presenter.sendTXPacket(1, wanted, false);

        for (int i = 0; i < 2; i++) {
            RHAManufacturingLibraryRXPacket rx = dut.rxPackets.poll(5, TimeUnit.SECONDS);
            assertNotNull(rx, "packet " + i + " not received");
            assertArrayEquals(wanted, rx.getPayload().getValue());
        }
        // poll() without a timeout checks that nothing else has been queued by now.
        assertNull(dut.rxPackets.poll());
    }

    @Test
    void channelPowerAndTxDelayReadBackWhatWasSet() throws Exception {
        View view = open(scan(new StandInModule()), false);
        view.presenter.setChannel(17);
        // The get makes the view show the channel read back from the module, not only the one that
        // was set.
        view.presenter.getChannel();
        view.await("channel 17");
        view.presenter.setPower(5);
        view.presenter.getPower();
        view.await("power 5");
        view.presenter.setTxDelay(500);
        // No getter is called; the line must come from the set itself.
        view.await("txDelay 500");
    }

    @Test
    void streamAndToneControlAnswerThroughSerialAck() throws Exception {
        View stopped = open(scan(new StandInModule()), false);
        View started = open(scan(new StandInModule()), false);
        // Both views show "serialAck false" from the query made in setPresenter.
        stopped.await("serialAck false");
        started.await("serialAck false");
        stopped.presenter.setEnableToneControl(true);
        // A module not in manufacturing mode refuses tone control, and the presenter reports it
        // through handleError.
        stopped.await("error Failed To Enable Tone Control");
        started.presenter.startManufacturingMode();
        // Stream control is enabled only after manufacturing mode has been started on this module.
        started.presenter.setEnableStreamControl(true);
        started.await("stream true");
    }

    @Test
    void oldFirmwareAndThreadModulesAreRefused() throws Exception {
        // The test is skipped, not failed, when the user's preference has turned the version check
        // off.
        assumeTrue(0 == PreferenceStore.getInstance().getInt(PreferenceNames.DISABLE_VERSION_CHECK), "the user turned the version check off");
        StandInModule old = new StandInModule();
        old.setVersion("2.9.9");
        StandInModule thread = new StandInModule();
        // A module with application 0x0004 must be refused along with version 2.9.9, while a
        // default module is accepted.
        thread.module.application = 0x0004;
        assertTrue(supported(scan(new StandInModule())));
        assertFalse(supported(scan(old)));
        assertFalse(supported(scan(thread)));
    }

    /** The check of the RF test's module list. */
    private static boolean supported(DeviceConnectionInfo info) {
        return VersionSupport.isSupportedRapidConnectVersion(info) && !info.isThread();
    }

    private DeviceConnectionInfo scan(StandInModule standIn) throws Exception {
        // The module is listed before it listens, so stop() still stops it if the scan fails.
        standIns.add(standIn);
        int port = standIn.listenTcp(0);
        return (DeviceConnectionInfo) connections.scanConnection("127.0.0.1:" + port).get(10, TimeUnit.SECONDS);
    }

    /** Opens the RF test screen of a module, each in a window of its own as the program does. */
    private View open(DeviceConnectionInfo info, boolean isTestHarness) throws Exception {
        // Each screen gets its own dialogue manager, which stop() shuts down later.
        DialogueManager window = new DialogueManager("rftest", new DialogueExecutorService("rftest", 8));
        dialogues.add(window);
        // Access is acquired before the model is created on this connection.
        info.eventSupplier.acquireAccess();
        View view = new View();
        view.setPresenter(new RFTestPresenter(view, RFTestModel.createModel(window, info, isTestHarness)));
        return view;
    }

    /** Takes what the presenter shows, as lines to wait for. */
    private static final class View implements RFTestIView {
        final BlockingQueue<String> shown = new LinkedBlockingQueue<>();
        final BlockingQueue<RHAManufacturingLibraryRXPacket> rxPackets = new LinkedBlockingQueue<>();
        RFTestPresenter presenter;

        void await(String line) throws InterruptedException {
            String each;
            // Each poll waits up to 5 seconds and drops any line that does not match; if 5 seconds
            // pass with no line at all, the test fails. For example, with "channel 17" and "power
            // 5" queued, await("power 5") discards the channel line.
            while (null != (each = shown.poll(5, TimeUnit.SECONDS))) {
                if (each.equals(line)) {
                    return;
                }
            }
            fail("not shown: " + line);
        }

        public void setPresenter(RFTestPresenter presenter) {
            this.presenter = presenter;
            // Asking for the serial ACK setting as soon as the presenter is set gives every view
            // an early "serialAck" line.
            presenter.getSerialACKConfig();
        }

        public void setManufacturingMode(boolean manufacturing) {
            shown.add("manufacturing " + manufacturing);
        }

        public void setToneControlMode(boolean enabled) {
            shown.add("tone " + enabled);
        }

        public void setStreamControlMode(boolean enabled) {
            shown.add("stream " + enabled);
        }

        public void setChannel(int channel) {
            shown.add("channel " + channel);
        }

        public void setPower(int power) {
            shown.add("power " + power);
        }

        public void setFilterStatus(boolean enabled) {
            shown.add("filter " + enabled);
        }

        public void setTxDelay(int txDelay) {
            shown.add("txDelay " + txDelay);
        }

        public void handleRXPacket(RHAManufacturingLibraryRXPacket rxPacket) {
            rxPackets.add(rxPacket);
        }

        public void handleSerialACKConfig(boolean serialACKConfig) {
            shown.add("serialAck " + serialACKConfig);
        }

        public void handleError(Throwable ex) {
            shown.add("error " + ex.getMessage());
        }

        public void handleError(String errorMessage) {
            shown.add("error " + errorMessage);
        }
    }
}
