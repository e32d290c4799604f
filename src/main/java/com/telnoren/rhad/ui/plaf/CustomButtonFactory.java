/*
 * Hands out preconfigured buttons for the toolbar, split panes and serial log from one lazily
 * built instance. The constructor loads two icon fonts from the jiconfont library, then maps each
 * button type to a label and a font. Most labels are a single icon glyph, and a few are plain
 * text. Each getter looks up the type, falling back to the default font and an empty label when
 * the type is unmapped. It then builds a button with its own size and font size and adjusts the
 * painting properties.
 */
package com.telnoren.rhad.ui.plaf;

import com.telnoren.rhad.ui.interfaces.ButtonType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import jiconfont.icons.FontAwesome;
import jiconfont.icons.Iconic;

import org.slf4j.LoggerFactory;

/**
 * Centralized location for a core set of button creation.
 */
public final class CustomButtonFactory {

    /**
     * Sizes are in pixels and passed as preferred sizes; serial log buttons also pin their minimum
     * and maximum to them.
     */
    public static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(40, 40);
    public static final Dimension DEFAULT_SPLITPANE_SIZE = new Dimension( 12, 12);
    public static final Dimension DEFAULT_SERIAL_LOG_SIZE = new Dimension(26, 28);

    /**
     * Point sizes applied by deriving from the chosen font, which matters because fonts from
     * createFont start at 1 point.
     */
    public static final float DEFAULT_FONT_SIZE = 22.0f;
    public static final float DEFAULT_SPLITPANE_FONT_SIZE = 10.0f;
    public static final float DEFAULT_SERIAL_LOG_FONT_SIZE = 16.0f;

    private final Font FONT_AWESOME;
    private final Font FONT_ICONIC;

    /**
     * EnumMap keyed by button type, filled once in the constructor and only read afterwards.
     */
    private final Map<ButtonType, ButtonAsset> BUTTON_ASSET_MAP;

    /**
     * Singleton's inner class that holds a one-time initialization value based
     * on initialization on demand strategy.
     */
    private static class SingletonHolder {

        /**
         * JVM class initialization builds the instance once, on the first getInstance call, with
         * no explicit locking.
         */
        private static final CustomButtonFactory INSTANCE = new CustomButtonFactory();
    }

    /**
     * Pairs the button text with its font; a null font means the button keeps its look-and-feel
     * font, which suits the plain-text labels.
     */
    private static final class ButtonAsset {

        public final String name;
        public final Font font;

        ButtonAsset(final String name, final Font font) {
            this.name = name;
            this.font = font;
        }
    }

    public static CustomButtonFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CustomButtonFactory() {
        // Both streams are closed by try-with-resources once the fonts are created.
        try (InputStream awesomeStream = FontAwesome.getIconFont().getFontInputStream();
                InputStream iconicStream = Iconic.getIconFont().getFontInputStream()) {
            FONT_AWESOME = Font.createFont(Font.TRUETYPE_FONT, awesomeStream);
            FONT_ICONIC = Font.createFont(Font.TRUETYPE_FONT, iconicStream);
        } catch (FontFormatException | IOException ex) {
            // Because this runs during holder class initialization, the first getInstance call
            // gets the ExceptionInInitializerError and later calls get NoClassDefFoundError.
            LoggerFactory.getLogger(this.getClass()).error(null, ex);

            // our fonts are not optional - run away and tell the developer!
            throw new ExceptionInInitializerError(ex);
        }

        // Must follow the font loading, because the map entries hold FONT_AWESOME and FONT_ICONIC.
        BUTTON_ASSET_MAP = createButtonAssetMap();
    }

    private Map<ButtonType, ButtonAsset> createButtonAssetMap() {

        Map<ButtonType, ButtonAsset> m = new EnumMap<>(ButtonType.class);

        // getUnicode gives the glyph character, wrapped into a one-character string that renders
        // as the icon only in the matching font.
        m.put(ButtonType.DISCONNECT, new ButtonAsset(String.valueOf(Iconic.ARROW_LEFT.getUnicode()), FONT_ICONIC));

        m.put(ButtonType.NEW_DEVICE, new ButtonAsset(String.valueOf(FontAwesome.PLUS.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.SERIAL_UPLOAD, new ButtonAsset(String.valueOf(FontAwesome.UPLOAD.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.NEW_RF_TEST, new ButtonAsset(String.valueOf(FontAwesome.SIGNAL.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.NETWORK_SETTINGS, new ButtonAsset(String.valueOf(FontAwesome.WIFI.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.DEVICE_MANAGEMENT, new ButtonAsset(String.valueOf(FontAwesome.HOME.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.LOCAL_PROPERTIES, new ButtonAsset(String.valueOf(FontAwesome.SLIDERS.getUnicode()), FONT_AWESOME));

        // Plain-text labels with a null font are drawn in the button's default font.
        m.put(ButtonType.ZDO_MESSAGE, new ButtonAsset("ZDO", null));

        m.put(ButtonType.ZCL_MESSAGE, new ButtonAsset("ZCL", null));

        m.put(ButtonType.RAW_MESSAGE, new ButtonAsset("RAW", null));

        m.put(ButtonType.BINDING, new ButtonAsset(String.valueOf(FontAwesome.LINK.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.RF_TESTING, new ButtonAsset(String.valueOf(FontAwesome.EXCHANGE.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.WWAHU_BUTTON, new ButtonAsset(String.valueOf(FontAwesome.CONNECTDEVELOP.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.SETTINGS, new ButtonAsset(String.valueOf(FontAwesome.COG.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.THREAD, new ButtonAsset("T", null));

        m.put(ButtonType.SERIAL_PARSER_BUTTON, new ButtonAsset(String.valueOf(FontAwesome.PENCIL.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.MINIMIZE_BUTTON, new ButtonAsset(String.valueOf(FontAwesome.WINDOW_MINIMIZE.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.MAXIMIZE_BUTTON, new ButtonAsset(String.valueOf(FontAwesome.WINDOW_MAXIMIZE.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.SCROLL_LOCK_BUTTON, new ButtonAsset(String.valueOf(Iconic.DOWNLOAD.getUnicode()), FONT_ICONIC));

        m.put(ButtonType.FRAME_BREAKDOWN_BUTTON, new ButtonAsset(String.valueOf(FontAwesome.SEARCH.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.SHOW_RAW_BYTES_BUTTON, new ButtonAsset(String.valueOf(FontAwesome.MICROCHIP.getUnicode()), FONT_AWESOME));

        m.put(ButtonType.CLEAR_LOG_BUTTON, new ButtonAsset(String.valueOf(FontAwesome.TRASH_O.getUnicode()), FONT_AWESOME));

        return m;
    }

    /**
     * Gets a custom button of the specified type with default settings based on
     * the type.
     *
     * @param type the button type
     * @return
     */
    public final CustomButton getToolbarButton(final ButtonType type) {
        // An unmapped or null type leaves b null, producing a button with the default font and an
        // empty label.
        ButtonAsset b = BUTTON_ASSET_MAP.get(type);
        Font font = null;
        String name = null;

        if (b != null) {
            font = b.font;
            name = b.name;
        }

        // Example: NEW_DEVICE yields a 40x40 button showing the plus glyph in Font Awesome at 22
        // points.
        return new CustomButton(DEFAULT_PREFERRED_SIZE, font, DEFAULT_FONT_SIZE, name);
    }

    /**
     * Gets a custom button with non-default size, font, label, and font size.
     *
     * @param size
     * @param font
     * @param fontSize
     * @param label
     * @return
     */
    public final CustomButton getToolbarButton(final Dimension size, final Font font, final float fontSize, final String label) {
        // Bypasses the asset map; a null size or font and a non-positive font size keep the
        // defaults.
        return new CustomButton(size, font, fontSize, label);
    }

    /**
     * Gets a custom Split Pane button of the specified type with default settings based on
     * the type.
     *
     * @param type the button type
     * @return
     */
    public final CustomButton getSplitPaneButton(final ButtonType type) {
        ButtonAsset b = BUTTON_ASSET_MAP.get(type);
        Font font = null;
        String name = null;

        if (b != null) {
            font = b.font;
            name = b.name;
        }

        // The lines that follow strip the focus ring, fill, border and opacity, so only the glyph
        // is drawn over the split pane.
        CustomButton cb = new CustomButton(DEFAULT_SPLITPANE_SIZE, font, DEFAULT_SPLITPANE_FONT_SIZE, name);
        cb.setFocusPainted(false);
        cb.setContentAreaFilled(false);
        cb.setBorder(null);
        cb.setOpaque(false);
        // Overrides the charcoal foreground that the button constructor sets.
        cb.setForeground(Color.WHITE);
        return cb;
    }

     /**
     * Gets a button of the specified type with default settings based on
     * the type.
     *
     * @param type the button type
     * @return
     */
    public final CustomButton getSerialLogButton(final ButtonType type) {

        ButtonAsset b = BUTTON_ASSET_MAP.get(type);
        Font font = null;
        String name = null;

        if (b != null) {
            font = b.font;
            name = b.name;
        }

        CustomButton cb = new CustomButton(DEFAULT_SERIAL_LOG_SIZE, font, DEFAULT_SERIAL_LOG_FONT_SIZE, name);

        // Fixing the minimum and maximum to the preferred size stops layouts from stretching or
        // shrinking these buttons.
        cb.setMinimumSize(DEFAULT_SERIAL_LOG_SIZE);
        cb.setMaximumSize(DEFAULT_SERIAL_LOG_SIZE);

        cb.setFocusPainted(false);
        cb.setContentAreaFilled(false);
        // Unlike the split pane button, the border stays set but is not painted.
        cb.setBorderPainted(false);
        cb.setOpaque(false);

        return cb;
    }

    /**
     * Gets the toggle button for the specified type with default settings based on
     * the type.
     *
     * @param type the button type
     * @return
     */
    public final CustomToggleButton getSerialLogToggleButton(final ButtonType type) {

        ButtonAsset b = BUTTON_ASSET_MAP.get(type);
        Font font = null;
        String name = null;

        if (b != null) {
            font = b.font;
            name = b.name;
        }

        // The toggle constructor already pins minimum and maximum size, so only the painting flags
        // change here.
        CustomToggleButton cb = new CustomToggleButton(DEFAULT_SERIAL_LOG_SIZE, font, DEFAULT_SERIAL_LOG_FONT_SIZE, name);

        cb.setFocusPainted(false);
        cb.setContentAreaFilled(false);
        cb.setBorderPainted(false);
        cb.setOpaque(false);

        return cb;
    }
}
