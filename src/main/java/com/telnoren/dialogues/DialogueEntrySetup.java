/*
 * Callback run on an entry, in list order, before Dialogue queues it.
 */
package com.telnoren.dialogues;

@FunctionalInterface
public interface DialogueEntrySetup {
	public void setup(DialogueEntry dialogueEntry);		
}
