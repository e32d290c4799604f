/*
 * Wraps a server-side Netty channel accepted by the listener and named by the channel's short id;
 * connection state mirrors whether the channel is open, and close and transmit do nothing here.
 */
package com.telnoren.rapidconnectconnections.websocket;

import com.telnoren.rapidconnectconnections.DeviceConnection;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.ParserResult;

import io.netty.channel.Channel;

public class MMBWebSocketServerConnection extends MMBWebSocketConnection {

	public MMBWebSocketServerConnection(Channel channel) {
		// The short id is the key the manager uses to register and later remove this connection.
		super(channel.id().asShortText());
		mChannel = channel;
	}

	@Override
	public boolean connect() {
		return isConnected();
	}

	@Override
	public boolean close() {
		return true;
	}

	@Override
	public Boolean isConnected() {
		return mChannel.isOpen();
	}

	@Override
	public void onParseFailure(byte[] buffer, ParserResult parserResult) {
		LOG.warn("Failed To Successfully Parse '"+ SerialUtil.toHexString(buffer)+"' Result: "+parserResult.toString());

	}

	@Override
	protected void transmit(DeviceConnection.WriteObject obj) {
        // No-op
	}
}
