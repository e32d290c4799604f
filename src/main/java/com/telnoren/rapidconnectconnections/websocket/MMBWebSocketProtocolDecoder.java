/*
 * Terminates the inbound side of a WebSocket channel. Each received frame is logged. Binary
 * payloads are copied into a byte array and handed to the owning connection. Every other frame
 * type is logged and released without being forwarded. Handshake-complete events from either the
 * server or the client protocol handler are relayed to the same connection, so it learns when the
 * link is usable. Because frames are consumed here rather than passed on, this handler must
 * release every message it receives.
 */
package com.telnoren.rapidconnectconnections.websocket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMBWebSocketProtocolDecoder extends ChannelInboundHandlerAdapter {
    protected final Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected final MMBWebSocketConnection mConnection;

    public MMBWebSocketProtocolDecoder(MMBWebSocketConnection connection) {
        mConnection = connection;
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) {
        LOG.info("Channel Active {}", ctx.channel().id().asShortText());
        ctx.fireChannelActive();
    }

    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object _msg) {
        LOG.info("Decoder RX Channel {}, RX class {}", ctx.channel().id().asShortText(), _msg.getClass().getSimpleName());
        if (_msg instanceof BinaryWebSocketFrame) {
            final BinaryWebSocketFrame frame = (BinaryWebSocketFrame) _msg;
            final ByteBuf content = frame.content();
            try {
                // The array is sized to the readable bytes, so an empty frame yields a zero-length
                // array that is still passed to the connection.
                byte[] bytes = new byte[content.readableBytes()];
                content.readBytes(bytes);
                mConnection.handleByteBuffer(bytes);
            } finally {
                // Released in finally so the buffer is freed even if the connection throws; the
                // frame is not forwarded, so nothing downstream would release it.
                content.release();
            }
        } else { // Non-binary frames are only logged, never responded to
            if (_msg instanceof CloseWebSocketFrame) {
                // Close frames are ignored
            } else if (_msg instanceof ContinuationWebSocketFrame) {
                // Continuation payloads are dropped here; only a binary frame's own content
                // reaches the connection.
                LOG.error("WebSocket frames are fragmented.");
            } else if (_msg instanceof PingWebSocketFrame) {
                LOG.info("PING Channel {}", ctx.channel().id().asShortText());
            } else if (_msg instanceof PongWebSocketFrame) {
                LOG.info("PONG Channel {}", ctx.channel().id().asShortText());
            } else if (_msg instanceof TextWebSocketFrame) {
                final TextWebSocketFrame frame = (TextWebSocketFrame) _msg;
                LOG.info("Text Channel {} RX {}",ctx.channel().id().asShortText(), frame.text());
            } else {
                LOG.error("Invalid Websocket frame type.");
            }
            ReferenceCountUtil.release(_msg);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is forwarded first, so later handlers see it before the connection is
        // notified.
        super.userEventTriggered(ctx, evt);
        // The server signals completion with an event object and the client with an enum constant,
        // so both checks let one decoder serve either side.
        if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete || evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
            mConnection.receiveHandshakeEvent();
        }
    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) throws Exception {
        // Don't swallow exceptions, pass them on to the next handler in the pipeline
        ctx.fireExceptionCaught(cause);
    }
}
