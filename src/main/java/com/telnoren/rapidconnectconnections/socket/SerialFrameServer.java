package com.telnoren.rapidconnectconnections.socket;

import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.serial.ParserResult;
import com.telnoren.serial.rha.ARHAFrame;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Netty TCP server used as a DeviceConnection. getInstance() shares one instance. Each accepted
 * client gets its own encoder and handler, which share this object's byte listeners and its
 * activeChannel list.
 */
public class SerialFrameServer extends DeviceConnection {

    private static SerialFrameServer instance = null;
    
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private ServerBootstrap bootstrap;
    private ChannelFuture connectFuture;
    
    /**
     * Shared with every handler. connect() adds the listening channel, then each client channel
     * that becomes active clears the list and adds itself, and removes itself when it goes
     * inactive. So the list holds only the most recent client while it is connected. Worker
     * threads change it while other threads send, and a client's clear and add hold its lock, so
     * transmit() never finds it empty in between.
     */
    private ConcurrentLinkedDeque<Channel> activeChannel = new ConcurrentLinkedDeque<>();
    public int port = 8080;

    private SerialFrameServer() {
        super("SerialFrameServer");
        initBootstrap();
    }

    /**
     * Creates the event loop groups and the bootstrap that uses them.
     */
    private void initBootstrap() {
        // Inside the anonymous ChannelInitializer, "this" is the initializer, so the server is
        // captured here for the handlers.
        final SerialFrameServer sFC = this;

        bossGroup = new NioEventLoopGroup();
        workerGroup = new NioEventLoopGroup();
        bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 128)
                .handler(new LoggingHandler(LogLevel.INFO))
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) throws Exception {
                        ch.pipeline().addLast(
                                new SerialFrameEncoder(),
                                new SerialFrameServerHandler(sFC, byteListenerList, activeChannel)
                        );
                    }
                });
    }

    /**
     * Created on first call and reused afterwards, so port must be set on this instance before
     * connect().
     */
    public static SerialFrameServer getInstance() {
        if (instance == null) {
            instance = new SerialFrameServer();
        }

        return instance;
    }

    @Override
    public boolean connect() {
        if (bossGroup.isShuttingDown()) {
            initBootstrap();
            activeChannel.clear();
        }
        try {
            // Blocks until the port is bound. The listening channel is kept so close() and
            // sendMessage() have a channel before any client connects.
            connectFuture = bootstrap.bind(port).sync();
            activeChannel.add(connectFuture.channel());
            return true;
        } catch (InterruptedException e) {
            // Releases the event loop groups, then restores the interrupt flag for the caller.
            close();
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    @Override
    protected void transmit(WriteObject writeObject) {
        synchronized (activeChannel) {
            activeChannel.getFirst().writeAndFlush(writeObject.frame);
        }
    }

    @Override
    public boolean close() {
        try {
            System.out.println("Server closing port:" + port);
            // Closes the first channel in the list and waits for it. Nothing is closed when the
            // list is empty.
            Channel channel = activeChannel.peekFirst();
            if (channel != null) {
                channel.close().sync();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            // Runs even when the wait is interrupted, so both event loop groups are always asked
            // to shut down.
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
            System.out.println("Server shutdown.");
        }
        return true;
    }

    @Override
    public Boolean isConnected() {
        if (connectFuture != null) {
            Channel channel = activeChannel.peekFirst();
            return connectFuture.isSuccess() && channel != null && channel.isActive();
        }
        return false;
    }

    @Override
    public String getSourceName() {
        // The source name is the port as decimal text, e.g. 8080 gives "8080".
        return ""+port;
    }

    /**
     * Sends on the first channel in the active channel list, which is the
     * last accepted channel.
     */
    @Override
    public byte sendMessage(ARHAFrame frame, boolean offerFirst) {
        System.out.println("Server write on Channel " + activeChannel);
        // There is no outgoing queue: the frame is written at once, and processOutgoing tells the
        // send listeners before transmit() writes it to the channel.
        WriteObject writeObject = new WriteObject(frame);
        processOutgoing(writeObject);
        return writeObject.frameSeqNum;
    }

    @Override
    public byte sendMessage(ARHAFrame frame) {
        return sendMessage(frame, false);
    }

    @Override
    public void onParseFailure(byte[] erroneousBytes, ParserResult result) {

    }
}
