/*
 * Checks that ComPortManager finds a module on a serial port and can scan it twice in a row. The
 * test is skipped unless /dev is writable and socat can be started. It picks the first unused
 * /dev/ttyUSB number from 60 upward and has socat link a pty at that path to the StandInModule's
 * TCP listener. It then runs two scans through one manager. After each test the socat process is
 * destroyed and the module is stopped.
 */
package com.telnoren.rapidconnectconnections.serial;

import com.telnoren.dialogues.events.EventSupplierInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import jssc.SerialPortList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The module on a serial port: socat links a pty under a ttyUSB name to the stand-in's TCP port.
 */
class ComPortManagerTest {

    private final StandInModule standIn = new StandInModule();
    /**
     * Stays null when socat fails to start, which is why stop() checks it before destroying.
     */
    private Process socat;

    @AfterEach
    void stop() {
        if (socat != null) {
            socat.destroy();
        }
        standIn.stop();
    }

    @Test
    void scansTheModuleOnItsPortThenClosesAndOpensThePortAgain() throws Exception {
        assumeTrue(Files.isWritable(Path.of("/dev")), "/dev is not writable");
        // Starting at 60, if ttyUSB60 and ttyUSB61 exist, the loop ends at 62 and the link is
        // /dev/ttyUSB62.
        int n = 60;
        while (Files.exists(Path.of("/dev/ttyUSB" + n))) {
            n++;
        }
        String port = "/dev/ttyUSB" + n;
        // Port 0 lets the listener take any free port; the returned number is where socat
        // connects.
        int tcpPort = standIn.listenTcp(0);
        try {
            socat = new ProcessBuilder("socat", "pty,link=" + port + ",raw,echo=0", "tcp:127.0.0.1:" + tcpPort).start();
        } catch (java.io.IOException e) {
            // assumeTrue(false) marks the test as skipped rather than failed when socat cannot be
            // run.
            assumeTrue(false, "socat is not installed");
        }
        // Polls at most 50 times at 50 ms, about 2.5 seconds, for socat to create the link; a
        // missing link is caught by the next assertion.
        for (int i = 0; i < 50 && !Files.exists(Path.of(port)); i++) {
            Thread.sleep(50);
        }

        // The link name must match STANDARD_MMB_PORT_REGEX, or the port listing the manager relies
        // on would leave it out.
        assertTrue(Arrays.asList(SerialPortList.getPortNames(Pattern.compile(ComPortManager.STANDARD_MMB_PORT_REGEX))).contains(port));

        ComPortManager manager = new ComPortManager("ComPortManager");
        try {
            // Each scan opens the port, asks for the module info and closes the port again.
            for (int scan = 0; scan < 2; scan++) {
                EventSupplierInfo info = manager.scanConnection(port).get(10, TimeUnit.SECONDS);
                assertNotNull(info, "scan " + scan);
                assertEquals("00124B0001C0FFEE", info.eui64);
                assertEquals("3.1.7", info.firmwareVersion);
                assertEquals(port, info.address);
            }
        } finally {
            // Shutting down in finally stops the manager even when a scan times out or an
            // assertion fails.
            manager.shutdown();
        }
    }
}
