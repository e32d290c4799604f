/*
 * Holds a send status byte and a transaction sequence number. Every constructor passes 0x04 and
 * 0x03 to ARHAFrame. Incoming bytes are copied into _payload and handed to parse(), and string
 * fields go to build(). updatePayloadObjects gives the base class the two field objects in order.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/* This asynchronous frame is sent from the ZigBee NCP to the Host after receiving sending ZDO unicast or broadcast message type with MAC status and sequence number
 *
 */
public class RHAZDOSendStatus extends ARHAFrame {
    private UInt8 sendStatus = new UInt8();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZDOSendStatus() {
        // Both fields keep the objects created by their initializers.
        super((byte) 0x04, (byte) 0x03);
    }

    public RHAZDOSendStatus(byte frameSequence, byte[] payload) {
        super((byte) 0x04, (byte) 0x03);
        setFrameSequence(frameSequence);
        // Cloning keeps later changes to the caller's array out of this frame. A null array throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOSendStatus(byte frameSequence, String[] fields) {
        super((byte) 0x04, (byte) 0x03);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOSendStatus(String[] fields) {
        super((byte) 0x04, (byte) 0x03);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // sendStatus precedes transactionSequenceNumber. Swapping the adds swaps the order the
        // base frame receives.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        payloadObjs.add(sendStatus);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getSendStatus() {
        return sendStatus;
    }

    /**
     * The new object reaches the base class only through a later updatePayloadObjects call.
     */
    public void setSendStatus(UInt8 sendStatus) {
        this.sendStatus = sendStatus;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }
}
