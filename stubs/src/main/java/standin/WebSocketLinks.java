/*
 * Stand-in for the Zigbee radio module (not product code): its websocket side, on Netty. As a
 * server it takes hosts on any path with the subprotocol mmb-socket-protocol; as a client it dials
 * a host's websocket server. Each binary message carries one or more frames.
 */
package standin;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolConfig;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Websocket links of the stand-in. */
final class WebSocketLinks {

    static final String SUBPROTOCOL = "mmb-socket-protocol";

    private final Module module;
    private final EventLoopGroup group = new NioEventLoopGroup(2);

    WebSocketLinks(Module module) {
        this.module = module;
    }

    /** @return the port it listens on */
    int listen(int port) throws InterruptedException {
        WebSocketServerProtocolConfig config = WebSocketServerProtocolConfig.newBuilder()
                .websocketPath("/").subprotocols(SUBPROTOCOL).checkStartsWith(true).build();
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler(config), new FrameHandler());
                    }
                }).bind(InetAddress.getLoopbackAddress(), port).sync().channel();
        return ((java.net.InetSocketAddress) server.localAddress()).getPort();
    }

    /** Connects to a host's websocket server and returns once the handshake is done. */
    void dial(URI uri) throws InterruptedException {
        FrameHandler frameHandler = new FrameHandler();
        new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpClientCodec(), new HttpObjectAggregator(65536),
                                new WebSocketClientProtocolHandler(WebSocketClientHandshakerFactory.newHandshaker(
                                        uri, WebSocketVersion.V13, SUBPROTOCOL, false, new DefaultHttpHeaders())),
                                frameHandler);
                    }
                }).connect(uri.getHost(), uri.getPort()).sync();
        if (!frameHandler.handshake.await(5, TimeUnit.SECONDS)) {
            Module.log("websocket handshake with " + uri + " timed out");
        }
    }

    void close() {
        group.shutdownGracefully();
    }

    /** Turns binary messages into frames for the module, and the module's frames into messages. */
    private final class FrameHandler extends SimpleChannelInboundHandler<BinaryWebSocketFrame> {
        private final Frame.Decoder decoder = new Frame.Decoder();
        private final CountDownLatch handshake = new CountDownLatch(1);
        private Link link;

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
            if (event instanceof WebSocketServerProtocolHandler.HandshakeComplete
                    || event == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
                Channel channel = ctx.channel();
                link = new Link() {
                    public void send(Frame frame) {
                        channel.writeAndFlush(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(frame.encode())));
                    }

                    public boolean isOpen() {
                        return channel.isActive();
                    }
                };
                module.attach(link);
                handshake.countDown();
                Module.log("websocket host " + channel.remoteAddress());
            }
            super.userEventTriggered(ctx, event);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, BinaryWebSocketFrame message) {
            ByteBuf content = message.content();
            byte[] bytes = new byte[content.readableBytes()];
            content.readBytes(bytes);
            for (Frame frame : decoder.feed(bytes, bytes.length)) {
                module.receive(frame, link);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            if (null != link) {
                module.detach(link);
            }
            super.channelInactive(ctx);
        }
    }
}
