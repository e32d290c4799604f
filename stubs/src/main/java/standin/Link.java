/*
 * Stand-in for the Zigbee radio module (not product code): one host connection of the stand-in,
 * over TCP or a websocket.
 */
package standin;

/** A connection to a host that frames can be sent on. */
public interface Link {

    void send(Frame frame);

    /** @return whether the host is still there. */
    boolean isOpen();
}
