/*
 * Read-only, transparent HTML text pane styled like a label, so its text can be selected and
 * copied.
 */
package com.telnoren.rhad.ui.plaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.UIManager;

public class CopyableLabel extends JTextPane {

    private static final long serialVersionUID = -1L;
    private static final Font DEFAULT_FONT;

    static {
        Font font = UIManager.getFont("Label.font");
        // Fallback font used when the look and feel defines no label font.
        DEFAULT_FONT = font != null ? font : new Font("Tahoma", Font.PLAIN, 11);
    }

    public CopyableLabel() {
        super();
        construct();
    }

    private void construct() {
        setContentType("text/html");
        setOpaque(false);
        setEditable(false);
        setBackground(null);
        setBorder(null);
        setDisabledTextColor(Color.black);
        // Makes the pane render HTML with its own font and foreground instead of the HTML
        // defaults, so the setFont below takes effect.
        putClientProperty("JEditorPane.honorDisplayProperties", true);
        setFont(DEFAULT_FONT);
    }
}
