/*
 * Checks AddressEntryDialog.parseAddress, which sorts typed text into a TCP socket address, a
 * WebSocket URI or unknown.
 */
package com.telnoren.rhad.ui;

import com.telnoren.rhad.ui.SocketAddressPair.SocketAddressType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AddressEntryDialogTest {

    @Test
    void hostPortIsATcpSocketAWsUriAWebSocketAndAnythingElseUnknown() {
        // Surrounding spaces are trimmed from the address that is kept.
        SocketAddressPair tcp = AddressEntryDialog.parseAddress(" 127.0.0.1:5555 ");
        assertEquals(SocketAddressType.TCP_SOCKET, tcp.type);
        assertEquals("127.0.0.1:5555", tcp.address);
        assertEquals(SocketAddressType.WEB_SOCKET, AddressEntryDialog.parseAddress("ws://localhost:5556/mmb_rotarran_server").type);
        // Unknown cases: empty text, no port, no host, a non-numeric port, ports 0 and 65536, and
        // ws URIs missing either the port or the host.
        for (String text : new String[]{"", "localhost", ":5555", "localhost:port", "localhost:0", "localhost:65536",
                "ws://localhost/path", "ws://:5556"}) {
            assertEquals(SocketAddressType.UNKNOWN, AddressEntryDialog.parseAddress(text).type, text);
        }
    }
}
