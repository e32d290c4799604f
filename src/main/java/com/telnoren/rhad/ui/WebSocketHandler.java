/*
 * Runs web socket scans through MMBWebSocketClientManager and counts those in progress. Each scan
 * turns the address into a URI, gets a future from the manager and wraps it in a Completable that
 * holds the shared counter up until it ends.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rapidconnectconnections.websocket.MMBWebSocketClientManager;

import io.reactivex.Completable;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.LoggerFactory;

public class WebSocketHandler {

    private final MMBWebSocketClientManager mManager;
    private final String WEBSOCKET_URI_PREFIX = "ws://";
    private final AtomicInteger mNumberOfScanning;
    private static final int SOCKET_FRAME_PARSER_TIMEOUT_MS = 1500;

    public WebSocketHandler(MMBWebSocketClientManager mMBWebSocketClientManager) {
        mManager = mMBWebSocketClientManager;

        mNumberOfScanning = new AtomicInteger(0);
    }

    public Completable scanWebSockets(String address) {
        return scanWebSockets(address, SOCKET_FRAME_PARSER_TIMEOUT_MS);
    }

    public Completable scanWebSockets(String address, int frameParserTimeout) {
        String uri = address;
        if (!uri.contains(WEBSOCKET_URI_PREFIX) && !uri.contains("wss://")) {
            uri = WEBSOCKET_URI_PREFIX + uri;
        }

        try {
            // scanConnection is called now, not on subscribe. The counter rises for each
            // subscription and falls once it completes, fails or is disposed, and errors are
            // logged and replaced by one naming the address as given.
            return Completable.fromFuture(mManager.scanConnection(uri, frameParserTimeout))
                    .doOnSubscribe(disp -> mNumberOfScanning.incrementAndGet())
                    .doFinally(mNumberOfScanning::decrementAndGet)
                    .onErrorResumeNext(t -> {
                        LoggerFactory.getLogger(getClass()).error("Error While Scanning For Web Sockets", t);
                        return Completable.error(new Throwable("Failed to connect to address " + address));
                    });
        } catch (Exception ex) {
            return Completable.error(ex);
        }
    }

    public Integer getNumberOfScanningWebSockets() {
        return mNumberOfScanning.get();
    }
}
