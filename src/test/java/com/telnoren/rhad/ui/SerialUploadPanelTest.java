package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueExecutorService;
import com.telnoren.dialogues.DialogueManager;
import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rapidconnectconnections.serial.ComPortManager;
import com.telnoren.rapidconnectconnections.socket.MMBSocketClientManager;
import com.telnoren.rhad.localization.ErrorKeys;
import com.telnoren.rhad.localization.LocalizationManager;
import com.telnoren.rhad.ui.interfaces.ConnectionChangeListener;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInModule;

import static com.telnoren.rhad.ui.Components.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The upload screen's messages, with a module picked from the stand-in over TCP.
 */
class SerialUploadPanelTest {

    private final StandInModule standIn = new StandInModule();
    private final MMBSocketClientManager sockets = new MMBSocketClientManager();
    private final ComPortManager ports = new ComPortManager("ComPortManager");
    private final DialogueManager dialogues = new DialogueManager("upload", new DialogueExecutorService("upload", 2));
    private SerialUploadPanel panel;

    /**
     * Field initializers may throw checked exceptions only if every constructor declares them, and
     * this empty constructor exists to declare them.
     */
    SerialUploadPanelTest() throws Exception {
    }

    @AfterEach
    void stop() throws Exception {
        // stopScanning is a call on the panel, so it runs on the event thread and is waited for
        // before the managers it uses are shut down.
        SwingUtilities.invokeAndWait(panel::stopScanning);
        dialogues.shutdown();
        sockets.closeManager();
        standIn.stop();
    }

    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is absent; the cast to T is unchecked.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private String click(String button) throws Exception {
        // Runnable cannot throw checked exceptions, so reflection failures are rethrown as
        // IllegalStateException; the label is read only after the click has run.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((AbstractButton) field(panel, button)).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return ((JLabel) field(panel, "statusLabel")).getText();
    }

    private static int index(JList<?> modules) {
        for (int i = 0; i < modules.getModel().getSize(); i++) {
            if ("00124B0000ABCDEF".equals(modules.getModel().getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void aMissingImageFileAndAModuleThatDoesNotAnswerEachShowTheirMessage(@TempDir Path dir) throws Exception {
        LocalizationManager messages = LocalizationManager.getInstance();
        // init must run before getError, so the expected strings match what the panel shows.
        messages.init();
        // The panel requires a listener, and these empty methods ignore every connection change.
        ConnectionChangeListener connections = new ConnectionChangeListener() {
            public void onConnectionChange(DeviceConnectionInfo info) { }
            public void commitConnection(DeviceConnectionInfo info) { }
            public void closeConnections() { }
        };
        SwingUtilities.invokeAndWait(() -> {
            panel = new SerialUploadPanel(connections, ports, sockets, dialogues, status -> { });
            panel.startScanning();
        });
        standIn.module.eui64 = 0x00124B0000ABCDEFL;
        // get blocks for up to ten seconds and throws TimeoutException if the scan has not
        // finished by then.
        sockets.scanConnection("127.0.0.1:" + standIn.listenTcp(0), 1500).get(10, TimeUnit.SECONDS);
        // Modules on serial ports may be listed too; pick the stand-in by its EUI64.
        JList<?> modules = field(field(panel, "mModulePicker"), "devicesList");
        waitFor(() -> index(modules) >= 0);
        SwingUtilities.invokeAndWait(() -> modules.setSelectedIndex(index(modules)));

        // The file is resolved inside an empty temporary directory and never created, so it cannot
        // exist.
        String missing = dir.resolve("missing.bin").toString();
        ((JTextField) field(panel, "imageFileField")).setText(missing);
        // The expected text is the localized error, then a single space, then the missing path.
        assertEquals(messages.getError(ErrorKeys.imageFileNotFound) + " " + missing, click("uploadButton"));

        // The empty handler receives requests with these two values and never replies; the
        // assertion expects read info then to report that the module is not answering.
        standIn.module.on(0x55, 0x02, (request, link) -> { });
        assertEquals(messages.getError(ErrorKeys.moduleNotAnswering), click("readInfoButton"));
    }
}
