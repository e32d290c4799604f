package com.telnoren.dialogues.events;

/**
 * A method for receiving events when a listening entity is 
 * registered. This needs to be generic enough to pass to and
 * from the threads/entities easily.
 */
public interface MMBEventListener {
    /**
     * Send an event to a listener.
     * @param eventObject The event with properties to be received for further processing.
     */
    public void receiveEvent(MMBEventObject<?> eventObject);
}
