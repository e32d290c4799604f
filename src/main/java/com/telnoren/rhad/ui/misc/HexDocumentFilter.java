/*
 * A Swing document filter that refuses any insertion or replacement containing a character other
 * than a hex digit or whitespace. Removals are not overridden, so deleting text is always allowed.
 */
package com.telnoren.rhad.ui.misc;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets into a document only text made of hex digits and whitespace; other text is refused.
 */
public class HexDocumentFilter extends DocumentFilter {

    private static boolean isHex(String text) {
        // Null counts as valid, and so does the empty string, which the * matches. For example,
        // "1A 2b" passes, while "0x1A" fails on the x.
        return null == text || text.matches("[0-9a-fA-F\\s]*");
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        // Refused text is dropped silently, with no exception and no partial insert.
        if (isHex(text)) {
            super.insertString(fb, offset, text, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // A paste is judged as a whole, so one bad character rejects all of it. Null text, which
        // removes the range, is let through.
        if (isHex(text)) {
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
