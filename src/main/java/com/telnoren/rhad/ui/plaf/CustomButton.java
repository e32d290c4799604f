package com.telnoren.rhad.ui.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * A text or icon-font button. The constructor is package-private, so buttons are made through
 * CustomButtonFactory.
 */
public class CustomButton extends JButton {

    private static final Color DEFAULT_COLOR = CustomColours.CharcoalBlack.getColor();

    /**
     * Use null for default size or values for custom size If null, the default
     * values will be used
     *
     * @param size
     * @param font
     * @param fontSize
     * @param label
     *
     */
    CustomButton(final Dimension size, final Font font, final float fontSize, final String label) {
        super();
        if (size != null) {
            setPreferredSize(size);
        }

        if (font != null) {
            setFont(font);
        }

        // Size is applied after the font so it resizes the chosen font. A size of 0 or less keeps
        // the current size.
        if (fontSize > 0.0f) {
            Font tempFont = getFont();
            Font newFont = tempFont.deriveFont(fontSize);
            setFont(newFont);
        }

        // A null label becomes empty text.
        setText(label != null ? label : "");

        setForeground(DEFAULT_COLOR);
        setIcon(null);
        setMargin(new Insets(0, 0, 0, 0));
        setDoubleBuffered(true);
        // Not focusable, so clicking it does not take focus from other components.
        setFocusable(false);
        setRolloverEnabled(true);
        setHorizontalTextPosition(JButton.CENTER);
        setVerticalTextPosition(JButton.CENTER);

        // add an ancestor listener - when we show that we're visible, wake up the UI
        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorMoved(AncestorEvent event) {
            }

            @Override
            public void ancestorAdded(AncestorEvent event) {
                // The repaint runs later on the event thread, after the hierarchy change has
                // finished.
                SwingUtilities.invokeLater(() -> {
                    repaint();
                });
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                SwingUtilities.invokeLater(() -> {
                    repaint();
                });
            }
        });
    }

}
