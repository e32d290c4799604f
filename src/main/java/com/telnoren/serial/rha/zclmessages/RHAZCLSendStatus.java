/*
 * Holds a ZCL send status frame made of two single-byte fields: a status followed by a transaction
 * sequence number. It is built empty, from cloned and parsed raw bytes, or from string fields
 * passed to build().
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA_ZCL_SEND_STATUS
 *
 */
public class RHAZCLSendStatus extends ARHAFrame {
    private UInt8 status = new UInt8();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZCLSendStatus() {
        super((byte) 0x05, (byte) 0x03);
    }

    public RHAZCLSendStatus(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x03);
        setFrameSequence(frameSequence);
        // Cloning keeps the caller's array separate from _payload. A null array throws before
        // parse() is reached.
        _payload = payload.clone();
        parse();
    }

    public RHAZCLSendStatus(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x03);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * This constructor leaves the frame sequence at its superclass value.
     */
    public RHAZCLSendStatus(String[] fields) {
        super((byte) 0x05, (byte) 0x03);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Status comes first and the transaction sequence number second; the capacity of 2 matches
        // the two fields.
        final List<ASerialType> payloadObjs = new ArrayList<>(2);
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

    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }


}
