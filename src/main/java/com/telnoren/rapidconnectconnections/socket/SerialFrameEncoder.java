/*
 * Netty outbound handler that copies each written frame's bytes into a new ByteBuf and passes it
 * down the pipeline with the caller's promise.
 */
package com.telnoren.rapidconnectconnections.socket;

import com.telnoren.serial.IFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

public class SerialFrameEncoder extends ChannelOutboundHandlerAdapter {

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
        System.out.println("SFE writing " + msg.getClass().getSimpleName());
        // A message that is not an IFrame makes this cast throw ClassCastException.
        IFrame f = (IFrame) msg;
        byte[] ba = f.getBytes();
        ByteBuf encoded = ctx.alloc().buffer(ba.length);
        encoded.writeBytes(ba);
        ctx.write(encoded, promise);
    }

}
