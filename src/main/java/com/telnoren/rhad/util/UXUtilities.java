/*
 * Installs hex input handling on Swing text components. A text field can get a HexInputIndicator
 * bound to a length and an optional label and icon, registered as both the document filter and a
 * document listener. Text areas and text fields can instead get a plain HexDocumentFilter.
 */
package com.telnoren.rhad.util;

import com.telnoren.rhad.ui.misc.HexDocumentFilter;
import com.telnoren.rhad.ui.misc.HexInputIndicator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public final class UXUtilities {

    public static void limitTextFieldHexValue(JTextField textField, int charLength) {
        addHexDocumentIndicator(textField, null, null, charLength);
    }

    public static void addHexDocumentIndicator(JTextField textBox, JLabel inputVerifier, ImageIcon verifyIcon, int length) {
        // A negative length is rejected before the document is touched.
        if (length < 0) {
            throw new IllegalArgumentException("Length must be greater than 0");
        }
        // Throws ClassCastException if the field's document is not an AbstractDocument.
        AbstractDocument abstractDocument = (AbstractDocument) textBox.getDocument();
        HexInputIndicator documentIndicator = new HexInputIndicator(length, inputVerifier, verifyIcon);
        // setDocumentFilter replaces any previous filter. A later addHexDocumentFilter on the same
        // field therefore displaces this filter, while the listener stays registered.
        abstractDocument.setDocumentFilter(documentIndicator);
        abstractDocument.addDocumentListener(documentIndicator);
    }

    public static void addHexDocumentIndicator(JTextField textBox, int length) {
        addHexDocumentIndicator(textBox, null, null, length);
    }

    public static void addHexDocumentFilter(JTextArea textArea) {
        addHexDocumentFilter((AbstractDocument) textArea.getDocument());
    }

    public static void addHexDocumentFilter(JTextField textField) {
        addHexDocumentFilter((AbstractDocument) textField.getDocument());
    }

    private static void addHexDocumentFilter(AbstractDocument document) {
        HexDocumentFilter filter = new HexDocumentFilter();
        document.setDocumentFilter(filter);
    }
}
