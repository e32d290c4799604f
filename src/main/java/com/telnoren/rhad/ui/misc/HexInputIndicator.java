/*
 * Restricts a text document to hexadecimal digits up to a character limit and reports progress on
 * an optional label. As a document filter, replace strips whitespace and rejects text that would
 * pass the limit or contains non-hex characters. After each accepted edit it shows the bytes
 * entered, at two characters per byte, or a verify icon once the limit is reached. As a document
 * listener it sets the icon whenever the document is non-empty and clears it when the document is
 * empty. Without a label, every indicator step returns at once.
 */
package com.telnoren.rhad.ui.misc;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class HexInputIndicator extends DocumentFilter implements DocumentListener {
    /**
     * Maximum number of hex characters; limit / 2 is the byte capacity shown on the label.
     */
    private final int mCharLimit;
    private JLabel mIndicatorLabel = null;
    private Icon mVerifyIcon = null;

    public HexInputIndicator(int charLimit, JLabel indicatorLabel, Icon verifyIcon) {
        mCharLimit = charLimit;
        mIndicatorLabel = indicatorLabel;
        mVerifyIcon = verifyIcon;
    }

    public HexInputIndicator(int charLimit) {
        this(charLimit, null, null);
    }

    @Override
    public void remove(FilterBypass filterBypass, int offset, int length) throws BadLocationException {
        // Removal is never refused; only the indicator is refreshed with the new length.
        filterBypass.remove(offset, length);
        setIndicatorLabel(filterBypass.getDocument().getLength());
    }

    /**
     * With a limit of 8 and "ABCD" in the document, pasting "12 34" at offset 4 becomes "1234".
     * Then 4 + 4 is not over 8 and the new total, 4 - 0 + 4, is 8, so the text is inserted and the
     * icon appears. Pasting "12G4" instead is dropped whole.
     */
    @Override
    public void replace(DocumentFilter.FilterBypass filterBypass, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        //Strip out white spaces for character limit purpose
        text = text.replaceAll("\\s+", "");
        //Stop if "text" exceeds character limit
        if (text.length() + offset > mCharLimit) {
            return;
        }
        //Stop if it exceeds character limit when "text" is added
        if ((filterBypass.getDocument().getLength() - length + text.length()) > mCharLimit) {
            // The replaced characters (length) are subtracted before checking the total length here.
            return;
        }
        //Reject if input is not hexadecimal
        if (text.matches("(^[A-Fa-f0-9]*)")) {
            // New replacement text does not exceed charLimit;
            filterBypass.replace(offset, length, text, attrs);
            // Update the number of bytes input
            setIndicatorLabel(filterBypass.getDocument().getLength());
        }
    }

    /**
     * Integer division rounds half bytes down: 5 characters with a limit of 16 show "2/8 bytes".
     * Zero characters show nothing, and reaching the limit replaces the text with the icon.
     */
    private void setIndicatorLabel(int currentStringLength) {
        if (mIndicatorLabel == null) {
            return;
        }
        if (currentStringLength == 0) {
            mIndicatorLabel.setText("");
            clearIcon();
        } else if (currentStringLength < mCharLimit) {
            mIndicatorLabel.setText("" + currentStringLength / 2 + "/" + mCharLimit / 2 + " bytes");
            clearIcon();
        } else {
            mIndicatorLabel.setText("");
            setIcon();
        }
    }

    private void setIcon() {
        if (mIndicatorLabel == null) {
            return;
        }
        mIndicatorLabel.setIcon(mVerifyIcon);
    }

    private void clearIcon() {
        if (mIndicatorLabel == null) {
            return;
        }
        if (mIndicatorLabel.getIcon() != null) {
            mIndicatorLabel.setIcon(null);
        }
    }

    /**
     * Unlike setIndicatorLabel, this shows the icon for any non-empty content, not only at the
     * limit.
     */
    private void handleInputChanged(int newLength) {
        if (mIndicatorLabel == null) {
            return;
        }
        if (newLength > 0) {
            if (mIndicatorLabel.getIcon() == null) {
                setIcon();
            }
        } else {
            if (mIndicatorLabel.getIcon() != null) {
                clearIcon();
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        handleInputChanged(e.getDocument().getLength());
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        handleInputChanged(e.getDocument().getLength());
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        handleInputChanged(e.getDocument().getLength());
    }
}
