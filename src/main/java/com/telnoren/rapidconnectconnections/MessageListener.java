/*
 * Immutable pairing of a message class with the listener that should receive it; the constructor
 * rejects null for either argument with a NullPointerException, and both fields are final.
 */
package com.telnoren.rapidconnectconnections;

import com.telnoren.dialogues.events.MMBEventListener;

import java.util.Objects;

public class MessageListener {

    private final Class<?> messageClass;
    private final MMBEventListener listener;

    public MessageListener(Class<?> messageClass, MMBEventListener listener) {
        Objects.requireNonNull(messageClass);
        Objects.requireNonNull(listener);
        this.messageClass = messageClass;
        this.listener = listener;
    }

    /**
     * @return the messageClass
     */
    public Class<?> getMessageClass() {
        return messageClass;
    }

    /**
     * @return the listener
     */
    public MMBEventListener getListener() {
        return listener;
    }


}
