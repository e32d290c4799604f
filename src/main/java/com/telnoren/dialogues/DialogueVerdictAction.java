package com.telnoren.dialogues;

import java.util.Queue;

/**
 * Callback run when a verdict must be acted on; it receives the entry along with the input and
 * output queues.
 */
public interface DialogueVerdictAction {
    /**
     * This method is called when a verdict needs to be acted on.
     * 
     * @param entry
     * @param queueIn
     * @param queueOut
     */
    void action(DialogueEntry entry, Queue<DialogueEntry> queueIn, Queue<DialogueEntry> queueOut);
}
