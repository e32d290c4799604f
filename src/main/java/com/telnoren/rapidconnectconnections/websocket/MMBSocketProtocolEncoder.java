/*
 * Outbound handler that wraps each ARHAFrame's bytes in a binary WebSocket frame. Any other
 * message, such as text or ping frames, passes through unchanged with the same promise.
 */
package com.telnoren.rapidconnectconnections.websocket;

import com.telnoren.serial.rha.ARHAFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

public class MMBSocketProtocolEncoder extends ChannelOutboundHandlerAdapter
{

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise)
    {

        Object encoded = msg;
        if (msg instanceof ARHAFrame)
        {
            ARHAFrame frame = (ARHAFrame) msg;
            byte[] bytes = frame.getBytes();
            // The buffer is sized exactly to the frame's byte count. Ownership moves into the
            // BinaryWebSocketFrame that is written on.
            ByteBuf byteBuf = ctx.alloc().buffer(bytes.length);
            byteBuf.writeBytes(bytes);
            BinaryWebSocketFrame binaryWebSocketFrame = new BinaryWebSocketFrame(byteBuf);
            encoded = binaryWebSocketFrame;
        }
        ctx.write(encoded, promise);

    }

}
