/*
 * Keeps user settings in the java.util.prefs user node for this package, behind one shared
 * instance returned by getInstance. Callers write values with setString or setInt and read them
 * back with getString or getInt, using the keys in PreferenceNames. A read of a key that was never
 * stored falls back to the default registered in the constructor, or to an empty string or zero
 * when that key has no default.
 */
package com.telnoren.rhad.preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

public final class PreferenceStore {

    private final Preferences mPreferences = Preferences.userNodeForPackage(PreferenceStore.class);
    private final Map<String, String> mStringDefaults = new HashMap<>();
    private final Map<String, Integer> mIntDefaults = new HashMap<>();
    
    /**
     * The JVM initialises the holder class only on the first call, so the instance is built lazily
     * and only once, with no explicit locking.
     */
    public static PreferenceStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        private static final PreferenceStore INSTANCE = new PreferenceStore();
    }

    /**
     * This only fills the fallback maps and writes nothing to the backing store, so a value the
     * user has stored is returned in place of these.
     */
    private PreferenceStore() {

        mStringDefaults.put(PreferenceNames.COORDINATOR_WINDOW_LOCATION, "0,0");
        mStringDefaults.put(PreferenceNames.COM_PORT_REGEX_STRING, "(cu)\\.(?!.*Bluetooth|.*iPhone).*|COM.*|ttyUSB*");
        mStringDefaults.put(PreferenceNames.LAST_SELECTED_CHANNELS, "11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26");
        mIntDefaults.put(PreferenceNames.SERIAL_BAUD_RATE, 115200);
        mIntDefaults.put(PreferenceNames.SERIAL_DATA_BITS, 8);
        mIntDefaults.put(PreferenceNames.SERIAL_STOP_BITS, 1);
        mIntDefaults.put(PreferenceNames.SERIAL_PARITY, 0);
        mIntDefaults.put(PreferenceNames.SERIAL_FRAME_PARSER_TIMEOUT, 300);
        mIntDefaults.put(PreferenceNames.SOCKET_FRAME_PARSER_TIMEOUT, 1500);
        mIntDefaults.put(PreferenceNames.DISABLE_VERSION_CHECK, 0);
    }

    public final void setString(String prefName, String value) {
        mPreferences.put(prefName, value);
    }

    public final void setInt(String prefName, int value) {
        mPreferences.putInt(prefName, value);
    }

    public final String getString(String prefName) {
        // Lookup order: the stored value, then this default, then "" for a key with no registered
        // default.
        String defaultValue = mStringDefaults.get(prefName) == null ? "" : mStringDefaults.get(prefName);
        return mPreferences.get(prefName, defaultValue);
    }

    public final int getInt(String prefName) {
        // If the stored text cannot be parsed as an int, Preferences.getInt also returns this
        // default.
        Integer defaultValue = mIntDefaults.get(prefName) == null ? 0 : mIntDefaults.get(prefName);
        return mPreferences.getInt(prefName, defaultValue);
    }

    public class PreferenceNames {
        public static final String COORDINATOR_WINDOW_LOCATION = "coordinator_window_location";
        public static final String COM_PORT_REGEX_STRING = "com_port_regex_string";
        public static final String LAST_SELECTED_CHANNELS = "last_selected_channels";
        public static final String SERIAL_BAUD_RATE = "serial_baud_rate";
        public static final String SERIAL_DATA_BITS = "serial_data_bits";
        public static final String SERIAL_STOP_BITS = "serial_stop_bits";
        public static final String SERIAL_PARITY = "serial_parity";
        public static final String SERIAL_FRAME_PARSER_TIMEOUT = "serial_frame_parser_timeout";
        public static final String SOCKET_FRAME_PARSER_TIMEOUT = "socket_frame_parser_timeout";
        public static final String DISABLE_VERSION_CHECK = "disable_version_check";
    }


}
