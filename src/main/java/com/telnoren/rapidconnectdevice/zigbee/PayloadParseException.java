/*
 * Signals a ZDO payload that could not be parsed. Two constructors build a message that holds the
 * command ID in hex after 0x and the payload bytes in hex within brackets.
 */
package com.telnoren.rapidconnectdevice.zigbee;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;

public class PayloadParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public PayloadParseException() {
    }

    public PayloadParseException(OctetString payload, UInt16 zdoCommandID) {
        // Unwraps the OctetString to its bytes and reuses the byte-array form.
        this(payload.getValue(), zdoCommandID);
    }

    public PayloadParseException(byte[] payload, UInt16 zdoCommandID) {
        this("Unable To Parse Payload For ZDO Command 0x" + SerialUtil.toHexString(zdoCommandID.getBytes(), false, true) + " [" + SerialUtil.toHexString(payload) + "]");
    }

    public PayloadParseException(String message) {
        super(message);
    }

    public PayloadParseException(Throwable cause) {
        super(cause);
    }

    public PayloadParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
