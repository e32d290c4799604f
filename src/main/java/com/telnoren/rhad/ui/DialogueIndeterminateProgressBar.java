/*
 * Progress dialog whose bar runs in indeterminate mode and which can also be shown without a
 * record. In that case it shows a wait cursor, and closing it hides and disposes it.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DefaultRecord;
import com.telnoren.dialogues.DialogueManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class DialogueIndeterminateProgressBar<T extends DefaultRecord> extends DialogueProgressBar<T> {

    public DialogueIndeterminateProgressBar(Frame parent, String title, boolean modal, DialogueManager service) {
        super(parent, title, modal, service);
        progressBar.setIndeterminate(true);
    }

    public DialogueIndeterminateProgressBar(Window parent, String title, boolean modal, DialogueManager service) {
        super(parent, title, modal, service);
        progressBar.setIndeterminate(true);
    }

    @Override
    public void closeDialog() {
        // Without a record, the base close logic is skipped, and hiding and disposing are posted
        // to the event thread.
        if (mRecord != null) {
            super.closeDialog();
        } else {
            SwingUtilities.invokeLater(() -> {
                setVisible(false);
                dispose();
            });
        }
    }

    @Override
    public void showDialog(T record) {
        // A null record skips the base showDialog entirely.
        if (record != null) {
            super.showDialog(record);
        } else {
            setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            setVisible(true);
        }
    }

    public void showDialog() {
        showDialog(null);
    }

}
