package com.telnoren.rhad.ui;

import com.telnoren.rhad.ui.SocketAddressPair.SocketAddressType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AddressEntryDialogTest {

    @Test
    void hostPortIsATcpSocketAndAWsUriAWebSocket() {
        SocketAddressPair tcp = AddressEntryDialog.parseAddress(" 127.0.0.1:5555 ");
        assertEquals(SocketAddressType.TCP_SOCKET, tcp.type);
        assertEquals("127.0.0.1:5555", tcp.address);
        SocketAddressPair ws = AddressEntryDialog.parseAddress("ws://localhost:5556/mmb_rotarran_server");
        assertEquals(SocketAddressType.WEB_SOCKET, ws.type);
        assertEquals("ws://localhost:5556/mmb_rotarran_server", ws.address);
    }

    @Test
    void emptyOrMalformedAddressesAreUnknown() {
        for (String text : new String[]{"", "   ", "localhost", "localhost:", ":5555", "localhost:port",
                "localhost:0", "localhost:65536", "a:b:5555", "ws://localhost/path", "ws://:5556", "http://localhost:80"}) {
            assertEquals(SocketAddressType.UNKNOWN, AddressEntryDialog.parseAddress(text).type, text);
        }
    }
}
