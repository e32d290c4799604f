package com.telnoren.rhad.ui.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * A toggle version of CustomButton whose text turns blue while selected and returns to charcoal
 * when deselected.
 */
public class CustomToggleButton extends JToggleButton {

    private static final Color DEFAULT_COLOR = CustomColours.CharcoalBlack.getColor();
    private static final Color TOGGLE_COLOR = Color.BLUE;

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
    CustomToggleButton(final Dimension size, final Font font, final float fontSize, final String label) {
        super();

        // Unlike CustomButton, a given size also fixes the minimum and maximum, so layouts keep
        // the button at that size.
        if (size != null) {
            setMinimumSize(size);
            setMaximumSize(size);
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

        setText(label != null ? label : "");

        setForeground(DEFAULT_COLOR);
        setIcon(null);
        setMargin(new Insets(0, 0, 0, 0));
        setDoubleBuffered(true);
        setFocusable(false);
        setRolloverEnabled(true);
        setHorizontalTextPosition(JToggleButton.CENTER);
        setVerticalTextPosition(JToggleButton.CENTER);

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

        // add an item listener to change the text color based on selected state
        addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                // Also fires when selection is changed in code, so the text colour always follows
                // the state. Any foreground set elsewhere is replaced on the next toggle.
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    setForeground(TOGGLE_COLOR);
                } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
                    setForeground(DEFAULT_COLOR);
                }
            }
        });
    }

}
