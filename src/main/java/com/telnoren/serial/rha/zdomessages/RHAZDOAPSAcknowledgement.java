/*
 * Holds a status byte followed by a transaction sequence number. Every constructor passes 0x04 and
 * 0x04 to ARHAFrame. A received array is copied into _payload and parsed, or string fields are
 * passed to build(). updatePayloadObjects orders the two field objects for the base class.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/** This asynchronous frame is sent from the ZigBee NCP to the Host after receiving sending ZigBee acknowledgement message type ZDO APS ACK REQ with MAC status and sequence number
 *
 */
public class RHAZDOAPSAcknowledgement extends ARHAFrame {
    private UInt8 status = new UInt8();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZDOAPSAcknowledgement() {
        // Both fields keep their initializer objects, and no frame sequence is set.
        super((byte) 0x04, (byte) 0x04);
    }

    public RHAZDOAPSAcknowledgement(byte frameSequence, byte[] payload) {
        super((byte) 0x04, (byte) 0x04);
        setFrameSequence(frameSequence);
        // The copy is in _payload before parse() is called.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOAPSAcknowledgement(byte frameSequence, String[] fields) {
        super((byte) 0x04, (byte) 0x04);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOAPSAcknowledgement(String[] fields) {
        super((byte) 0x04, (byte) 0x04);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Status is added before transactionSequenceNumber. Reversing them reverses the order the
        // base frame receives.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        payloadObjs.add(status);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getStatus() {
        return status;
    }

    public void setStatus(UInt8 status) {
        this.status = status;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    /**
     * A list passed earlier to setPayloadObjects still holds the replaced object.
     */
    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }
}
