package com.telnoren.rapidconnectconnections.websocket;

import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

/**
 * Upgrades an HTTP request on WebSocket.WEBSOCKET_PATH to a websocket that speaks the MMB
 * subprotocol, the one the client asks for. When the handshake is done it fires the
 * HandshakeComplete event that MMBWebSocketProtocolDecoder waits for.
 */
public class HttpServerUpgradeHandler extends WebSocketServerProtocolHandler {

    /** The subprotocol that MMBWebSocketClientConnection asks for. */
    private static final String SUBPROTOCOL = "mmb-socket-protocol";

    public HttpServerUpgradeHandler() {
        super(WebSocket.WEBSOCKET_PATH, SUBPROTOCOL, true);
    }
}
