/*
 * Snapshot of a dialogue result queued for DialogueEventLogger, plus a single shared sentinel that
 * tells the loop to stop.
 */
package com.telnoren.dialogues.logging;

import com.telnoren.dialogues.DialogueEntry;

import java.time.LocalDateTime;
import java.util.Objects;

class EventLogEntry {

    protected static final EventLogEntry doneLogging = new EventLogEntry();

    protected final LocalDateTime dateTime;
    protected final String logString;
    protected final boolean success;
    protected final boolean isDoneLogging;

    protected EventLogEntry(DialogueEntry entry) {
        Objects.requireNonNull(entry);
        this.isDoneLogging = false;
        this.dateTime = entry.resultEventObject.localDateTime;
        // The text is fixed when the entry is queued, not when it is printed.
        this.logString = entry.toString();
        this.success = entry.success;
    }

    private EventLogEntry() {
        // Only the sentinel has this flag set, and printEntry skips it.
        this.isDoneLogging = true;
        this.dateTime = null;
        this.logString = null;
        this.success = false;
    }

}
