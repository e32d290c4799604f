/*
 * Runs a Netty WebSocket server on a configured port and tracks one connection object per accepted
 * channel, offering them to the base manager's scanning machinery. The constructor binds
 * immediately and blocks until the port is bound. Each new channel gets a pipeline whose last
 * handler decodes frames into its connection, which stays registered by channel short id until the
 * channel's close future removes it. Scans look a name up first among already-known connections,
 * then among the registered channels, and submit a scan task to the executor, recreating it if it
 * was shut down. closeManager tears down the event loops and cancelScans stops the executor.
 */
package com.telnoren.rapidconnectconnections.websocket;

import com.telnoren.dialogues.events.EventSupplierInfo;
import com.telnoren.dialogues.events.MMBConnectionManager;
import com.telnoren.rapidconnectconnections.DeviceConnectionScanTask;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.extensions.compression.WebSocketServerCompressionHandler;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.ssl.SslContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class MMBWebSocketServerManager extends MMBConnectionManager {
	private final int mPort;

	private final EventLoopGroup bossGroup;
	private final EventLoopGroup workerGroup;
	private final ServerBootstrap bootstrap;

	/**
	 * Maps channel short id to connection for every open accepted channel; insertion order keeps
	 * scanAllConnections in accept order. It is written from event loop threads and read by scan
	 * callers.
	 */
	protected final LinkedHashMap<String, MMBWebSocketConnection> mAvailableWebSocket;

	public MMBWebSocketServerManager(int port) {
		super("WebSocketServerManager");
		// -1 selects the default from WebSocket.WEBSOCKET_PORT, which itself comes from system
		// properties.
		if (port == -1) {
			mPort = WebSocket.WEBSOCKET_PORT;
		} else {
			mPort = port;
		}

		mAvailableWebSocket = new LinkedHashMap<>(10);
		bossGroup = new NioEventLoopGroup();
		workerGroup = new NioEventLoopGroup();
		bootstrap = new ServerBootstrap();
		bootstrap.group(bossGroup, workerGroup)
				.channel(NioServerSocketChannel.class)
				.handler(new LoggingHandler(LogLevel.INFO))
				.childHandler(new MMBWebSocketServerInitializer(null));
		try {
			// sync() blocks the constructor until the bind completes and rethrows a bind failure.
			bootstrap.bind(mPort).sync();
		} catch (InterruptedException e) {
			LOG.info("MMBWebSocketServerManager interrupted, quitting");
			closeManager();
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			// A failed bind is still thrown to the caller, after the event loops are released.
			closeManager();
			throw e;
		}
	}


	@Override
	public boolean closeManager() {
		closeAllConnections();
			// shutdownGracefully returns at once; the groups finish terminating in the background.
			workerGroup.shutdownGracefully();
			bossGroup.shutdownGracefully();
		LOG.info("Server shutdown on port: {}", mPort);
		return true;
	}

	public boolean isAlive() {
		boolean alive = false;
		// Reports true until the worker group has fully terminated, so it can stay true briefly
		// after closeManager.
		alive = alive || !workerGroup.isTerminated();
		return alive;
	}


	@Override
	public void cancelScans() {
		try {
			// shutdownNow interrupts running scan tasks; a later scanConnection replaces the
			// stopped executor, while scanConnectionIfNotTerminated returns null instead.
			executorService.shutdownNow();
		} catch(SecurityException e){
			LOG.error("Error shutting down executor service in ComPortManager: "+e.getMessage());
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// Netty server object all-in-one
	//
	private class MMBWebSocketServerInitializer extends ChannelInitializer<SocketChannel> {
		private final SslContext sslContext;

		public MMBWebSocketServerInitializer(SslContext sslCtx) {
			sslContext = sslCtx;
		}

		@Override
		public void initChannel(SocketChannel ch) throws Exception {
			ChannelPipeline pipeline = ch.pipeline();
			if (sslContext != null) {
				// The manager constructs this initializer with a null context, so no TLS handler
				// is added.
				pipeline.addLast(sslContext.newHandler(ch.alloc()));
			}
			pipeline.addLast(new HttpServerCodec());
			// Collects the HTTP upgrade request into one full message of at most 65536 bytes of
			// content.
			pipeline.addLast(new HttpObjectAggregator(65536));
			pipeline.addLast(new HttpServerUpgradeHandler());
			pipeline.addLast(new WebSocketServerCompressionHandler());
			pipeline.addLast(new MMBSocketProtocolEncoder());

			// We will setup our decoder to fire events upstream to a connection supplier object
			final MMBWebSocketConnection connection = new MMBWebSocketServerConnection(ch);
			// One connection and decoder per channel; the decoder is added last so inbound data
			// passes through every earlier handler first.
			final MMBWebSocketProtocolDecoder decoder = new MMBWebSocketProtocolDecoder(connection);
			pipeline.addLast(decoder);

			// Registered under the channel short id, and removed by the same key, from this map and
			// from the manager's connections, when the channel closes.
			mAvailableWebSocket.put(connection.getSourceName(),connection);
			LOG.info("Server initialized Channel {}", connection.getSourceName());
			ch.closeFuture().addListener(future -> {
				mAvailableWebSocket.remove(ch.id().asShortText());
				removeConnection(ch.id().asShortText());
				LOG.info("Server channel {} gone inactive.", ch.id().asShortText());
			});
		}
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	//	Connection/scanning
	//

	@Override
	public Future<EventSupplierInfo> scanConnection(String connectionName) {
		if(executorService.isTerminated() || executorService.isShutdown()) {
			executorService = Executors.newCachedThreadPool();
		}

		LOG.info("Scanning {}", connectionName);
		final MMBWebSocketConnection connection;
		// An already-known connection takes precedence over the channel map entry.
		if (connectionByName.containsKey(connectionName)) {
			connection = ((MMBWebSocketServerConnection) connectionByName.get(connectionName).eventSupplier);
		} else {
			if (!mAvailableWebSocket.containsKey(connectionName)) {
				LOG.error("Attempted scan on nonexistent websocket channel:{}", connectionName);
				// Null signals an unknown channel, so callers must check for it.
				return null;
			}
			connection = mAvailableWebSocket.get(connectionName);
		}
		DeviceConnectionScanTask task = new DeviceConnectionScanTask(this, connection);
		try {
			return executorService.submit(task);
		} catch (RejectedExecutionException e) {
			LOG.warn("WebSocketScanTask submitted but rejected from Executor Service: "+e.toString());
			return null;
		}
	}

	@Override
	public Future<EventSupplierInfo> scanConnectionIfNotTerminated(String connectionName) {
		if(executorService.isTerminated() || executorService.isShutdown()) {
			return null;
		}

		LOG.info("Scanning {}", connectionName);
		final MMBWebSocketConnection connection;
		if (connectionByName.containsKey(connectionName)) {
			connection = ((MMBWebSocketServerConnection) connectionByName.get(connectionName).eventSupplier);
		} else {
			if (!mAvailableWebSocket.containsKey(connectionName)) {
				LOG.error("Attempted scan on nonexistent websocket channel:{}", connectionName);
				return null;
			}
			connection = mAvailableWebSocket.get(connectionName);
		}
		DeviceConnectionScanTask task = new DeviceConnectionScanTask(this, connection);
		try {
			return executorService.submit(task);
		} catch (RejectedExecutionException e) {
			LOG.warn("WebSocketScanTask submitted but rejected from Executor Service: "+e.toString());
			return null;
		}
	}

	@Override
	public List<Future<EventSupplierInfo>> scanAllConnections() {

		if(executorService.isTerminated() || executorService.isShutdown()) {
			executorService = Executors.newCachedThreadPool();
		}
		// Names are copied first so the scan loop does not iterate the live map while close
		// listeners remove entries.
		List<String> connectionList = new ArrayList<>();
		List<Future<EventSupplierInfo>> futureList = new ArrayList<>();

		for (String name : mAvailableWebSocket.keySet()) {
			connectionList.add(name);
		}

		for (String connection : connectionList) {
			// A channel that closed after the copy, or a rejected submission, adds a null entry,
			// so the list can hold nulls.
			futureList.add(scanConnection(connection));
		}

		return futureList;
	}

	@Override
	public List<CompletableFuture<EventSupplierInfo>> scanAllConnections(String addressString) {
		// Address-based scanning is not offered here; null is returned, not an empty list.
		return null;
	}

	@Override
	public Class<? extends MMBWebSocketServerConnection> getSupportedConnectionType() {
		return MMBWebSocketServerConnection.class;
	}
}
