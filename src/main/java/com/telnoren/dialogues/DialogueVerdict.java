/*
 * An edge in the dialogue graph: when an entry finishes, its verdicts' actions choose which next
 * or alt entries become active. The default action activates next on success and alt on failure,
 * and does nothing while success is still null.
 */
package com.telnoren.dialogues;

import java.util.LinkedList;
import java.util.Queue;

public class DialogueVerdict {
    public String label;
    public final Queue<DialogueEntry> next;
    public final Queue<DialogueEntry> alt;
    public DialogueVerdictAction verdictAction;

    public DialogueVerdict() {
        this("DEFAULT");
    }

    public DialogueVerdict(String label) {
        this(label, defaultVerdictAction);
    }

    public DialogueVerdict(DialogueVerdictAction action) {
        this("DEFAULT_ACTION", action);
    }

    /**
     * A null label is replaced so toString never prints null; both queues start empty.
     */
    public DialogueVerdict(String label, DialogueVerdictAction action) {
        if (label == null) {
            this.label = "PARAMETER_DEFAULT";
        } else {
            this.label = label;
        }
        this.next = new LinkedList<>();
        this.alt = new LinkedList<>();
        verdictAction = action;
    }

    public static final DialogueVerdictAction defaultVerdictAction = (previous, next, alt) -> {
        if (previous.success == null) {
            return;
        }
        if (previous.success) {
            if (next != null) {
                previous.record.addToActive(next);
            }
        } else {
            if (alt != null) {
                previous.record.addToActive(alt);
            }
        }
    };

    @Override
    public String toString() {
        // Shows label and queue sizes, such as DEFAULT-VERDICT-N#1-A#0 for a verdict made by
        // addNextEntry with one entry.
        return String.format("%s-VERDICT-N#%d-A#%d", this.label, this.next.size(), this.alt.size());
    }
}
