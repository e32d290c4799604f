/*
 * WebSocket client for one URI. connect builds a new event loop group and bootstrap on each call
 * and starts an asynchronous connect. It then blocks in the inherited completeHandshake until
 * receiveHandshakeEvent is signalled or the timeout ends, and closes everything on failure. The
 * channel pipeline wraps outgoing ARHAFrames with the encoder and gives incoming data to a decoder
 * bound to this connection. Outgoing frames go straight to the channel through the inherited
 * sendMessage. mConnectionLock guards mChannel, connectFuture and the worker group across connect,
 * close and isConnected.
 */
package com.telnoren.rapidconnectconnections.websocket;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.ParserResult;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;

import java.net.URI;
import java.net.URISyntaxException;

public class MMBWebSocketClientConnection extends MMBWebSocketConnection {

    private final URI mURI;
    /**
     * Every constructor sets this to null, so the initializer adds no TLS handler.
     */
    private final SslContext mSSLContext;
    static final boolean SSL = System.getProperty("ssl") != null;
    private EventLoopGroup mWorkerGroup;
    private Bootstrap mBootstrap;
    private ChannelFuture connectFuture;
    /**
     * The longest time in milliseconds that connect waits for the handshake signal.
     */
    private final long handshakeTimeoutMS;

    static final long DEFAULT_HANDSHAKE_TIMEOUT_MS = 5000;

    /**
     * The connection name is the full URI string, and frameParserTimeout goes to the inherited
     * parser.
     */
    public MMBWebSocketClientConnection(URI uri, long handshakeTimeout, int frameParserTimeout) throws URISyntaxException {
        super(uri.toString(), frameParserTimeout);
        this.mURI = uri;
        mSSLContext = null;
        this.handshakeTimeoutMS = handshakeTimeout;
    }

    public MMBWebSocketClientConnection(URI uri, long handshakeTimeout) throws URISyntaxException {
        // Uses a parser timeout of 1500 ms.
        this(uri, handshakeTimeout, 1500);
    }

    public MMBWebSocketClientConnection(URI uri) throws URISyntaxException {
        this(uri, DEFAULT_HANDSHAKE_TIMEOUT_MS);
    }

    @Override
    public boolean connect() {
        // The lock is held only while the bootstrap is built and the connect is started. It is
        // released before the handshake wait, so close and isConnected are not blocked for up to
        // the whole timeout.
        mConnectionLock.lock();
        try {
            LOG.info("{} initiating connection.", getSourceName());
            // A new group is made on each call because close shuts down the previous one.
            mWorkerGroup = new NioEventLoopGroup();
            mBootstrap = new Bootstrap();
            mBootstrap.group(mWorkerGroup)
                    .channel(NioSocketChannel.class)
                    .handler(new MMBWebSocketClientInitializer(mSSLContext, mURI));

            // Connecting is asynchronous: the channel exists before the socket is connected, and
            // only the handshake wait confirms success. URI.getPort() is -1 when the URI has no
            // explicit port, so the scheme's default port is used then.
            int port = mURI.getPort();
            if (port == -1) {
                port = "wss".equalsIgnoreCase(mURI.getScheme()) ? 443 : 80;
            }
            connectFuture = mBootstrap.connect(mURI.getHost(), port);
            // The channel is stored at once, before the socket has finished connecting.
            mChannel = connectFuture.channel();
        } finally {
            mConnectionLock.unlock();
        }
        // Example: with the default 5000 ms, a server that never answers the handshake makes
        // connect return false after about five seconds. close then tears down the channel and the
        // group.
        if (!completeHandshake(handshakeTimeoutMS)) {
            LOG.error("WebSocketClient failed to handshake.");
            close();
            return false;
        } else {
            LOG.info("Handshake complete, connection open on {}", getSourceName());
            return true;
        }
    }

    @Override
    public boolean close() {
        mConnectionLock.lock();
        try {
            // connectFuture is cleared first, so isConnected reports false from here on. When
            // mChannel is null, nothing else is shut down and true is returned.
            connectFuture = null;
            if (null != mChannel) {
                try {
                    // sync blocks until the channel has closed. On interrupt the flag is restored,
                    // mChannel stays set and false is returned, but the finally still shuts down
                    // the group.
                    mChannel.close().sync();
                    mChannel = null;
                    LOG.info("{} closing.", getSourceName());
                } catch (InterruptedException e) {
                    LOG.info("MMBWebSocketClientConnection.close interrupted", e);
                    Thread.currentThread().interrupt();
                    return false;
                } finally {
                    if (mWorkerGroup != null) {
                        mWorkerGroup.shutdownGracefully();
                        LOG.info("{} workergroup shutdown.", getSourceName());
                    }
                }
                return true;
            }
            return true;
        } finally {
            mConnectionLock.unlock();
        }
    }

    @Override
    public Boolean isConnected() {
        mConnectionLock.lock();
        try {
            //TODO: Check if there's a better way to determine if the websocket is still connected.
            if ((mWorkerGroup == null) || mWorkerGroup.isShutdown() || (connectFuture == null) || (mChannel == null)) {
                LOG.info("{} NOT connected.", getSourceName());
                return false;
            }
            LOG.info("{} is connected.", getSourceName());
            return true;
        } finally {
            mConnectionLock.unlock();
        }
    }

    @Override
    protected void transmit(WriteObject writeObject) {
        //Unused, handled in sendMessage()
    }

    @Override
    public void onParseFailure(byte[] bytes, ParserResult parserResult) {
        LOG.warn("Failed To Successfully Parse '" + SerialUtil.toHexString(bytes) + "' Result: " + parserResult.toString());
    }

    /**
     * Builds each new channel's pipeline in order: optional TLS, the HTTP codec, the aggregator,
     * the WebSocket protocol handler, then the frame encoder and decoder.
     */
    private class MMBWebSocketClientInitializer extends ChannelInitializer<SocketChannel> {

        private final SslContext sslContext;
        private final URI mWebSocketClientURI;
        private final String host;
        private final int port;
        public WebSocketClientHandshaker handshaker;

        public MMBWebSocketClientInitializer(SslContext context, URI uri) {
            this.sslContext = context;
            this.mWebSocketClientURI = uri;
            this.host = uri.getHost();
            this.port = uri.getPort();
        }

        @Override
        public void initChannel(SocketChannel ch) throws Exception {
            ChannelPipeline pipeline = ch.pipeline();
            if (sslContext != null) {
                pipeline.addLast(sslContext.newHandler(ch.alloc(), host, port));
            }
            pipeline.addLast(new HttpClientCodec());
            // Joins HTTP messages up to 8192 bytes of content, so the protocol handler gets the
            // handshake response as a single message.
            pipeline.addLast(new HttpObjectAggregator(8192));
            // A new handshaker is made per channel: WebSocket version 13, subprotocol
            // "mmb-socket-protocol", extensions not allowed, and no extra headers.
            handshaker = WebSocketClientHandshakerFactory.newHandshaker(mWebSocketClientURI, WebSocketVersion.V13, "mmb-socket-protocol", false, new DefaultHttpHeaders());
            pipeline.addLast(new WebSocketClientProtocolHandler(handshaker));
            pipeline.addLast(new MMBSocketProtocolEncoder());
            // The decoder gets the outer connection, so decoded data reaches that connection's
            // handlers.
            final MMBWebSocketProtocolDecoder decoder = new MMBWebSocketProtocolDecoder(MMBWebSocketClientConnection.this);
            pipeline.addLast(decoder);
        }
    }

}
