/*
 * Runs the whole program through Main.main against a StandInModule listening on TCP, then drives
 * the main frame by clicking named buttons on the event thread and waiting for the panel or window
 * each click should bring up. Clicks that open a dialog are posted with invokeLater, so the test
 * thread stays free to find and fill that dialog. The helpers find showing MainFrame instances and
 * other windows through the AWT window lists. Frames are told apart by identity, which is how the
 * second window is found.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rhad.Main;
import com.telnoren.rhad.ui.rftest.TopLevelRFTestAvailableModulesUI;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInModule;

import static com.telnoren.rhad.ui.Components.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The program from its start: each toolbar button opens its screen, New Device finds the stand-in
 * at an address typed in after a malformed one is refused, configuring it opens the device screen,
 * and New Device on that screen opens a second window. The windows are left open: closing the last
 * one ends the JVM.
 */
class MainFrameTest {

    /**
     * A new StandInModule is made for each test, because JUnit creates a new test instance for
     * each test method by default.
     */
    private final StandInModule standIn = new StandInModule();

    @AfterEach
    void stop() {
        standIn.stop();
        // Passing null drops the current repaint manager, so Swing makes a fresh default one the
        // next time it is asked for.
        RepaintManager.setCurrentManager(null);
    }

    @Test
    void eachToolbarButtonOpensItsScreenAndNewDeviceOnADeviceScreenOpensASecondWindow() throws Exception {
        // Port 0 lets the system choose a free port, and the port actually bound is returned for
        // the address typed in later.
        int port = standIn.listenTcp(0);
        Main.main(new String[0]);
        // Main.main may return before its frame is showing, so the test waits for exactly one
        // showing MainFrame.
        waitFor(() -> mainFrames().size() == 1);
        MainFrame main = mainFrames().get(0);
        // LinkedHashMap keeps the insertion order, so the buttons are clicked in the order listed;
        // each key is a button's component name and each value is the panel class that button
        // should show.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("settingsButton", TopLevelSettingsUI.class);
        screens.put("serialLogParser", TopLevelSerialParserUI.class);
        screens.put("serialUploadButton", TopLevelSerialUploadUI.class);
        screens.put("rfTestButton", TopLevelRFTestAvailableModulesUI.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            edt(() -> find(main.getContentPane(), AbstractButton.class, screen.getKey()).doClick());
            waitFor(() -> all(main.getContentPane(), screen.getValue()).size() == 1);
            // Disconnecting and waiting until no TopLevelUIPanel remains empties the content pane,
            // so the count in the next round sees only the new screen.
            edt(() -> find(main.getContentPane(), AbstractButton.class, "disconnectButton").doClick());
            waitFor(() -> all(main.getContentPane(), TopLevelUIPanel.class).isEmpty());
        }

        edt(() -> find(main.getContentPane(), AbstractButton.class, "newDeviceButton").doClick());
        waitFor(() -> all(main.getContentPane(), TopLevelAvailableModulesUI.class).size() == 1);
        // The click is posted and not waited for, so this thread can go on to find the address
        // dialog while the click is still being handled.
        SwingUtilities.invokeLater(() -> button(main.getContentPane(), "Add Remote Connection").doClick());
        AddressEntryDialog address = window(AddressEntryDialog.class);
        enterAddress(address, "localhost:port");
        dismissMessage("Invalid address");
        enterAddress(address, "127.0.0.1:" + port);
        JList<?> modules = find(main.getContentPane(), JList.class, null);
        waitFor(() -> onEdt(() -> modules.getModel().getSize() == 1));
        edt(() -> modules.setSelectedIndex(0));
        AbstractButton continueButton = button(main.getContentPane(), "Continue");
        waitFor(() -> onEdt(continueButton::isEnabled));
        SwingUtilities.invokeLater(continueButton::doClick);

        ConfigurationDialog configuration = window(ConfigurationDialog.class);
        // New Coordinator is clicked and waited for on the event thread; OK is then posted only
        // once it is enabled, so the device screen can open without blocking this thread.
        edt(() -> button(configuration.getContentPane(), "New Coordinator").doClick());
        AbstractButton ok = find(configuration.getContentPane(), AbstractButton.class, "okButton");
        waitFor(() -> onEdt(ok::isEnabled));
        SwingUtilities.invokeLater(ok::doClick);
        waitFor(() -> all(main.getContentPane(), TopLevelDeviceUI.class).size() == 1);

        edt(() -> find(main.getContentPane(), AbstractButton.class, "newDeviceButton").doClick());
        waitFor(() -> mainFrames().size() == 2);
        // The new frame is the showing MainFrame that is not the first one, compared by reference.
        MainFrame second = mainFrames().stream().filter(f -> f != main).findFirst().get();
        waitFor(() -> all(second.getContentPane(), TopLevelAvailableModulesUI.class).size() == 1);
        // Opening the second window must leave the first frame's device screen in place.
        assertEquals(1, all(main.getContentPane(), TopLevelDeviceUI.class).size());
    }

    /**
     * The text is set and waited for on the event thread, but OK is only posted, so the caller can
     * deal with whatever the click opens, such as the error message.
     */
    private static void enterAddress(AddressEntryDialog address, String text) throws Exception {
        edt(() -> find(address.getContentPane(), JTextField.class, "addressTextField").setText(text));
        SwingUtilities.invokeLater(() -> find(address.getContentPane(), AbstractButton.class, "okButton").doClick());
    }

    private static List<MainFrame> mainFrames() {
        // Frame.getFrames also returns frames that are hidden or disposed, so only showing ones
        // are counted.
        return Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainFrame && f.isShowing())
                .map(MainFrame.class::cast).collect(Collectors.toList());
    }

    /** Waits for a showing window of the type. */
    private static <T extends Window> T window(Class<T> type) throws Exception {
        // A one-element array carries the match out of the lambda, because a lambda cannot assign
        // to a local variable.
        Object[] found = new Object[1];
        // Windows are scanned on the event thread, and the first showing instance in the
        // getWindows order is returned.
        waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        }));
        return type.cast(found[0]);
    }

    private static AbstractButton button(Container in, String text) {
        // Buttons are matched by their visible text, and the first match wins; if none is found,
        // the AssertionError fails the test and names the text.
        return all(in, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text));
    }
}
