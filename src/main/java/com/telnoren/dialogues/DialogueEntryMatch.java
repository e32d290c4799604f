/*
 * Predicate on an entry and an event; Dialogue requires every one to accept.
 */
package com.telnoren.dialogues;

import com.telnoren.dialogues.events.MMBEventObject;

@FunctionalInterface
public interface DialogueEntryMatch {
	public boolean match(DialogueEntry state, MMBEventObject<?> eventObject);	
}
