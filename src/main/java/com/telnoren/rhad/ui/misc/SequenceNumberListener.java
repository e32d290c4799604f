/*
 * Validates a text field as it is edited. On each document change it rereads the full text and
 * parses it as hexadecimal, then shows the verify icon on the label when the value lies in 0 to
 * 0x7F, the incorrect icon otherwise, and no icon for empty text.
 */
package com.telnoren.rhad.ui.misc;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SequenceNumberListener implements DocumentListener {
    private final Logger LOG = LoggerFactory.getLogger(this.getClass());

    private JLabel mIndicatorLabel = null;
    private Icon mVerifyIcon = null;
    private Icon mIncorrectIcon = null;

    // Range check for user input
    private final int MIN_HOST_SEQUENCE_NUMBER = 0;
    /**
     * 0x7F is 127, so "7f" passes and "80" (128) fails.
     */
    private final int MAX_HOST_SEQUENCE_NUMBER = 0x7F;

    public SequenceNumberListener(JLabel indicatorLabel,
                                  Icon verifyIcon,
                                  Icon incorrectIcon) {
        mIndicatorLabel = indicatorLabel;
        mVerifyIcon = verifyIcon;
        mIncorrectIcon = incorrectIcon;
    }

    private void setIncorrectIcon() {
        mIndicatorLabel.setIcon(mIncorrectIcon);
    }

    private void setCorrectIcon() {
        mIndicatorLabel.setIcon(mVerifyIcon);
    }

    private void clearIcon() {
        // The guard skips the setIcon call when the label already has no icon.
        if (mIndicatorLabel.getIcon() != null) {
            mIndicatorLabel.setIcon(null);
        }
    }

    private void handleInputChanged(String input) {

        // If there's no input, clear the icon
        if (input.isEmpty()) {
            clearIcon();
            return;
        }

        try {
            // parseInt accepts a leading sign, so "-1" parses and then fails the range check,
            // while "+a" gives 10 and passes; spaces or non-hex letters throw and show the
            // incorrect icon.
            Integer seqNum = Integer.parseInt(input, 16);
            if (seqNum >= MIN_HOST_SEQUENCE_NUMBER && seqNum <= MAX_HOST_SEQUENCE_NUMBER) {
                setCorrectIcon();
            } else {
                setIncorrectIcon();
            }
        }
        catch (NumberFormatException ex) {
            setIncorrectIcon();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            // Reads from offset 0 to the current length, which is always in bounds for the
            // document, so the catch only logs.
            handleInputChanged(e.getDocument().getText(0, e.getDocument().getLength())) ;
        }
        catch (BadLocationException ex) {
            LOG.debug(ex.getMessage());
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            handleInputChanged(e.getDocument().getText(0, e.getDocument().getLength()));
        }
        catch (BadLocationException ex) {
            LOG.debug(ex.getMessage());
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            // Attribute changes also revalidate, even though they leave the text unchanged.
            handleInputChanged(e.getDocument().getText(0, e.getDocument().getLength()));
        }
        catch (BadLocationException ex) {
            LOG.debug(ex.getMessage());
        }
    }
}
