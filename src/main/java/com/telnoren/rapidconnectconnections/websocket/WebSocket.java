/*
 * Holds the server path and startup settings read from system properties: SSL when ssl is set,
 * port defaulting to 8443 or 8080.
 */
package com.telnoren.rapidconnectconnections.websocket;

public class WebSocket {
    public static final String WEBSOCKET_PATH = "/mmb_rotarran_server";

    public static final boolean SSL = System.getProperty("ssl") != null;
    public static final int WEBSOCKET_PORT = Integer.parseInt(System.getProperty("port", SSL ? "8443" : "8080"));
}
