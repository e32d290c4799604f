/*
 * Connects one accepted TCP client to the owning device connection. Each read copies the socket
 * bytes out of the Netty buffer, gives them to every raw byte listener, then feeds them to a
 * parser. The parser calls receiveMessage with each complete frame, and that frame is wrapped in
 * an event and passed to the connection's handleMessage. The handler also updates the shared
 * channel deque as clients connect and disconnect, so the owner's writes go to the current client.
 */
package com.telnoren.rapidconnectconnections.socket;

import com.telnoren.dialogues.events.MMBEventObject;
import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.RhaSerialByteListener;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.MMBParser;
import com.telnoren.serial.ParserResult;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialFrameServerHandler extends ChannelInboundHandlerAdapter implements ISerialDelegate
{

    private final Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * The parser is given this handler as its delegate, so it calls receiveMessage and
     * onParseFailure here. Each channel gets its own handler, so any partial frame held by the
     * parser belongs to a single client.
     */
    private final MMBParser parser = new MMBParser(this);
    private final ConcurrentLinkedQueue<RhaSerialByteListener> byteListenerList;
    private final Deque<Channel> channelList;

    private final DeviceConnection mDeviceConnection;

    public SerialFrameServerHandler(DeviceConnection deviceConnection, ConcurrentLinkedQueue<RhaSerialByteListener> byteListenerList, Deque<Channel> channelList
    )
    {
        this.byteListenerList = byteListenerList;
        this.channelList = channelList;
        this.mDeviceConnection = deviceConnection;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx)
    {
        System.out.println("Server active on channel " + ctx.channel());
        // The clear and the add run under the deque's lock, so code that also locks it sees either
        // the old list or the new one. Earlier clients' channels are dropped from the list but not
        // closed.
        synchronized (channelList) {
            channelList.clear();
            channelList.add(ctx.channel());
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx)
    {
        // Only this channel is removed. If a newer client has already replaced it, the list stays
        // unchanged. The event is then passed on to later handlers.
        channelList.remove(ctx.channel());
        ctx.fireChannelInactive();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
    {
        ByteBuf buf = (ByteBuf) msg;
        // The readable bytes are copied into an array, so the buffer can be released below while
        // the listeners and the parser keep the array.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        System.out.println("Server Bytes rx: " + SerialUtil.toHexString(bytes));
        try
        {
            // Listeners see the raw bytes before parsing, and all of them share the same array
            // instance.
            byteListenerList.forEach((listener) ->
            {
                listener.receiveBytes(bytes);
            }); //Let the listeners know we've received the bytes.
            parser.receiveBytes(bytes);
        }
        finally
        {
            // The message is consumed here and not passed on, so the buffer is released in
            // finally. This happens even if a listener or the parser throws.
            buf.release();
        }
    }

    @Override
    public void receiveMessage(IFrame frame)
    {
        //Here's where we receive the message and hand it off to whoever is bound.
        MMBEventObject<IFrame> obj = new MMBEventObject<>(mDeviceConnection, frame, 0, false);
        // The event is built with false, the same flag that MMBWebSocketConnection.receiveMessage
        // uses for incoming frames. Its sendMessage uses true.
        mDeviceConnection.handleMessage(obj);
    }

    @Override
    public void onParseFailure(byte[] bytes, ParserResult parserResult)
    {
        // A parse failure is only logged, with the bytes shown in hex.
        LOG.warn("Failed To Successfully Parse '" + SerialUtil.toHexString(bytes) + "' Result: " + parserResult.toString());
    }
}
