package com.telnoren.rhad.ui;

import com.telnoren.rhad.preferences.PreferenceStore;
import com.telnoren.rhad.preferences.PreferenceStore.PreferenceNames;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SettingsPanelTest {

    @Test
    void settingsChangedOnTheScreenAreStoredAndShownOnTheNextScreen() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        int socketTimeout = prefs.getInt(PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT);
        int stopBits = prefs.getInt(PreferenceNames.SERIAL_STOP_BITS);
        int newTimeout = socketTimeout == 2500 ? 2600 : 2500;
        try {
            SettingsPanel panel = new SettingsPanel();
            ((JSpinner) find(panel, "socketFrameTimeoutSpinner")).setValue(newTimeout);
            ((JComboBox<?>) find(panel, "stopBitsComboBox")).setSelectedIndex(1);

            assertEquals(newTimeout, prefs.getInt(PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT));
            assertEquals(3, prefs.getInt(PreferenceNames.SERIAL_STOP_BITS));
            SettingsPanel reopened = new SettingsPanel();
            assertEquals(newTimeout, ((JSpinner) find(reopened, "socketFrameTimeoutSpinner")).getValue());
            assertEquals("1.5", ((JComboBox<?>) find(reopened, "stopBitsComboBox")).getSelectedItem().toString());
        } finally {
            prefs.setInt(PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT, socketTimeout);
            prefs.setInt(PreferenceNames.SERIAL_STOP_BITS, stopBits);
        }
    }

    private static Component find(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
