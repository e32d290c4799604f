/*
 * Tests that SettingsPanel saves its edits to PreferenceStore and that a newly built panel shows
 * them. The test changes the socket frame timeout spinner and the stop-bits combo box, checks the
 * stored values, then reads them back from a second panel. In the finally block it writes the raw
 * Preferences entries back to what they held before.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rhad.preferences.PreferenceStore;
import com.telnoren.rhad.preferences.PreferenceStore.PreferenceNames;

import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import static com.telnoren.rhad.ui.Components.find;
import static org.junit.jupiter.api.Assertions.*;

class SettingsPanelTest {

    @Test
    void settingsChangedOnTheScreenAreStoredAndShownOnTheNextScreen() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // The store keeps the user's own settings: each is put back as it was, or removed again.
        Preferences stored = Preferences.userNodeForPackage(PreferenceStore.class);
        String socketTimeout = stored.get(PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT, null);
        String stopBits = stored.get(PreferenceNames.SERIAL_STOP_BITS, null);
        // The new timeout always differs from the current one, so the assertion shows a real
        // write: a stored 2500 gives 2600, and any other value gives 2500.
        int newTimeout = prefs.getInt(PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT) == 2500 ? 2600 : 2500;
        try {
            SettingsPanel panel = new SettingsPanel();
            find(panel, JSpinner.class, "socketFrameTimeoutSpinner").setValue(newTimeout);
            // The asserts below expect index 1 to store 3 and to show as "1.5".
            find(panel, JComboBox.class, "stopBitsComboBox").setSelectedIndex(1);

            assertEquals(newTimeout, prefs.getInt(PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT));
            assertEquals(3, prefs.getInt(PreferenceNames.SERIAL_STOP_BITS));
            SettingsPanel reopened = new SettingsPanel();
            assertEquals(newTimeout, find(reopened, JSpinner.class, "socketFrameTimeoutSpinner").getValue());
            assertEquals("1.5", find(reopened, JComboBox.class, "stopBitsComboBox").getSelectedItem().toString());
        } finally {
            restore(stored, PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT, socketTimeout);
            restore(stored, PreferenceNames.SERIAL_STOP_BITS, stopBits);
        }
    }

    /**
     * A null value means the key was absent before the test, so the key is removed rather than
     * written.
     */
    private static void restore(Preferences stored, String key, String value) {
        if (null == value) {
            stored.remove(key);
        } else {
            stored.put(key, value);
        }
    }
}
