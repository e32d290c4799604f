package com.telnoren.dialogues.events;

import com.telnoren.dialogues.DialogueEntryMatch;
import com.telnoren.dialogues.exceptions.EventSupplierException;

/**
 * Common base for the way this library
 * receives messages/events from external entities like
 * hardware connections or custom events.
 *
 * Anything that's called an event supplier needs to be able to
 * pickup event from outside the system and inject them into this
 * system.
 */
public abstract class MMBEventSupplier
{
    /**
     * Basic timeout used when waiting for a response. This is how long to wait in ms.
     **/
    public final int activeTimeoutMS;

    /**
     * Match when no match is provided on the request. This is how matching will try(name/addr/port/etc.)
     **/
    public final DialogueEntryMatch defaultMatch;

    /** Number of classes "that currently have opened this connection."**/
    private int parentCount;

    /**
     * Default Constructor
     * @param activeTimeoutMS Timeout in MS that requests should be expected to have.
     * @param defaultMatch DialogueEntryMatch to be used by default when not otherwise specified.
     */
    protected MMBEventSupplier(int activeTimeoutMS, DialogueEntryMatch defaultMatch)
    {
        this.activeTimeoutMS = activeTimeoutMS;
        this.defaultMatch = defaultMatch;
        parentCount = 0;
    }

    /**
     * This does not really return anything. It will throw an exception
     * if it cannot perform, opening the event source if the parent count == 0.
     * This manages the access that way the access doesn't have to be external.
     * @throws com.telnoren.dialogues.exceptions.EventSupplierException
     */
    public synchronized void acquireAccess() throws EventSupplierException
    {
        // Reference count: only the first acquire opens the source. The count rises only if the
        // open succeeds, so a failed open leaves it at 0 and the next acquire tries again.
        if(parentCount == 0)
        {
            if(accessEventSource())
            {
                ++parentCount;
            }
            else
            {
                throw new EventSupplierException("EventSource access error.");
            }
        }
        else
        {
            // Later acquires only count; the source is not reopened.
            ++parentCount;
        }
    }

    /**
     * This does not really return anything. It decrements the parent count
     * (if greater than 0) and releases the event source once it reaches 0.
     * If it cannot perform it will throw an exception.
     * This manages the access that way the access doesn't have to be external.
     * @throws com.telnoren.dialogues.exceptions.EventSupplierException
     */
    public final synchronized void releaseAccess() throws EventSupplierException
    {
        // If release is called more times than acquire, we will never go below 0.
        if(parentCount <= 0) {
            // Releasing with a count of 0 is a silent no-op.
            return;
        }
        // The decrement happens before the close attempt. If releaseEventSource fails, the count
        // is already 0, so a further release does nothing and the next acquire reopens the source.
        --parentCount;
        if(parentCount == 0)
        {
            if(!releaseEventSource())
            {
                throw new EventSupplierException("EventSource release access error.");
            }
        }
    }

    /**
     * Synchronized so the read sees a count consistent with acquire and release.
     */
    public final synchronized int getCount()
    {
        return parentCount;
    }

    /**
     * This will try to access the source.
     * @return True if able to opened, false if otherwise.
     */
    protected abstract boolean accessEventSource();

    /**
     * This will try to release the event source. This should close all the connections and
     * release the event source.
     * @return True if able to release, false if otherwise.
     */
    protected abstract boolean releaseEventSource();

    public abstract Object getSource();
    /**
     * Name of this object that would be used to identify this object.
     * @return String the name to identify this object/source, it should have some type of identification so that users have something to look for.
     */
    public abstract String getSourceName();

    /**
     * This adds a listening object that would receive passive events generated through an object.
     * These events aren't usually explicitly requested by a dialogue.
     * @param listener Listener for a non-active event where no action by the dialogue processor is taken.
     */
    public abstract void addPassiveEventListener( MMBEventListener listener );

    /**
     * This adds a listening object that would receive passive events generated through an object.
     * These events aren't usually explicitly requested by a dialogue.
     * @param type Type to attempt to match received passive events to send to the listener.
     * @param listener Listener for a non-active event where no action by the dialogue processor is taken.
     */
    public abstract void addPassiveEventListener(Class<?> type, MMBEventListener listener );

    /**
     * Using this will remove all incidences of that listener from the listening interface.
     * Remove a listening object that would receive passive events generated through an object.
     * @param listener Listener to be removed.
     */
    public abstract void removePassiveEventListener( MMBEventListener listener );

    /**
     * This used by a derived class to attempt to trigger listeners for passive events.
     * These events aren't usually explicitly requested by a dialogue.
     * @param event Event object for the class to derivative class to have the ability to pass the information to all
     *              it's listeners. This used for proxying listener.
     */
    protected abstract void triggerPassiveEventListeners(MMBEventObject event );

    /**
     * This adds a listening object that would receive active events generated through an object.
     * These events usually are explicitly requested by a dialogue.
     * @param listener MMBEventListener for an event that be called as part of a dialogue processing.
     */
    public abstract void addActiveEventListener( MMBEventListener listener );

    /**
     * This adds a listening object that would receive active events generated through an object.
     * These events usually are explicitly requested by a dialogue.
     * @param type Type to attempt to match received active events to send to the listener.
     * @param listener MMBEventListener for an event that be called as part of a dialogue processing.
     */
    public abstract void addActiveEventListener( Class<?> type, MMBEventListener listener );

    /**
     * This removes a listening object that would receive active events generated through an object.
     * @param listener Listener to be removed.
     */
    public abstract void removeActiveEventListener( MMBEventListener listener );

    /**
     * This used by a derived class to attempt to trigger listeners for active events.
     * These events usually are explicitly requested by a dialogue.
     * @param event Event object for the class to derivative class to have the ability to pass the information to all
     *        it's listeners. This used for proxying listener.
     */
    protected abstract void triggerActiveEventListeners(MMBEventObject event );

    /**
     * This sends a generic non-generic object into the source.
     * @param input Object to attempt to 'send' into the system.
     */
    public abstract void sourceAction(Object input);
}
