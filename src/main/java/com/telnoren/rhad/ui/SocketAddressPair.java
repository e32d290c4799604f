package com.telnoren.rhad.ui;

/**
 * An address the user gave for a remote module, with the kind of connection it names: a TCP
 * socket ("host:port") or a websocket (a ws URI).
 */
public class SocketAddressPair {

    public enum SocketAddressType {
        TCP_SOCKET, WEB_SOCKET, UNKNOWN
    }

    public final SocketAddressType type;
    public final String address;

    public SocketAddressPair(SocketAddressType type, String address) {
        this.type = type;
        this.address = address;
    }
}
