/*
 * Checks the frame breakdown of SerialLogPane. A log is set into the pane's text pane, the caret
 * is put on one line, a mouse release is dispatched to the text pane, and the cells of the pane's
 * table are read back. Components are built and used only on the event thread, and the results are
 * carried out and asserted on the test thread.
 */
package com.telnoren.rhad.ui;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import static com.telnoren.rhad.ui.Components.find;
import static com.telnoren.rhad.ui.Components.onEdt;
import static org.junit.jupiter.api.Assertions.*;

class SerialLogPaneTest {

    @Test
    void clickingAPastedLogLineBreaksDownTheFrameOnThatLine() throws Exception {
        // The log has two lines, a TX frame and then an RX frame, so the caret placed later on
        // "RX" sits on the second line.
        String log = "03:34:44:775 TX [RHAModuleInfoRequest] [F1 55 02 06 00 5D 00 ]\n"
                + "03:34:44:789 RX [RHAModuleInfoResponse] [F1 55 03 06 0F 03 01 07 03 00 EE FF C0 01 00 4B 12 00 08 04 92 03 ]\n";
        // Filled inside invokeAndWait and read only after it returns, so the assertions see every
        // cell.
        List<String> cells = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            SerialLogPane pane = new SerialLogPane();
            JTextPane text = find(pane, JTextPane.class, null);
            text.setText(log);
            text.setCaretPosition(log.indexOf("RX"));
            // dispatchEvent hands a single left-button release with no modifiers straight to the
            // text pane's listeners while still on the event thread, so the table is already
            // updated when it is read on the next line.
            text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            TableModel breakdown = find(pane, JTable.class, null).getModel();
            // Cells are flattened row by row through String.valueOf, so a null cell becomes
            // "null", and the list's last element is the last column of the last row.
            for (int row = 0; row < breakdown.getRowCount(); row++) {
                for (int column = 0; column < breakdown.getColumnCount(); column++) {
                    cells.add(String.valueOf(breakdown.getValueAt(row, column)));
                }
            }
        });
        assertTrue(cells.stream().anyMatch(c -> c.contains("RHAModuleInfoResponse")), cells.toString());
        assertTrue(cells.stream().anyMatch(c -> c.contains("00124B0001C0FFEE")), cells.toString());
        // The TX line's message name must not appear, which shows that only the caret's line was
        // broken down.
        assertFalse(cells.stream().anyMatch(c -> c.contains("RHAModuleInfoRequest")), cells.toString());
        // The last cell is the checksum's value: 92 03, least significant byte first.
        assertEquals("914", cells.get(cells.size() - 1));
    }

    @Test
    void clickingALineWithoutAFrameAfterClearingLeavesTheBreakdownEmpty() throws Exception {
        int rows = onEdt(() -> {
            SerialLogPane pane = new SerialLogPane();
            // The log is cleared first, so nothing earlier in the pane can feed the breakdown.
            find(pane, AbstractButton.class, "clearLogButton").doClick();
            JTextPane text = find(pane, JTextPane.class, null);
            text.setText("no frame on this line\n");
            // Offset 3 falls inside the only line, which holds no bracketed frame.
            text.setCaretPosition(3);
            text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return find(pane, JTable.class, null).getRowCount();
        });
        assertEquals(0, rows);
    }
}
