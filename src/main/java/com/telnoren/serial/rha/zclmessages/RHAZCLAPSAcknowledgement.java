/*
 * Represents one ARHAFrame type carrying two UInt8 fields, a status followed by a transaction
 * sequence number. Its four constructors share one byte pair for the base class, then keep
 * defaults, parse() a copied byte array, or build() from text fields. updatePayloadObjects fixes
 * the order in which the two fields reach the base class.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ARHAFrame} for {@code RHAZCLAPSAcknowledgement}.
 *
 */
public class RHAZCLAPSAcknowledgement extends ARHAFrame {

    private UInt8 status = new UInt8();

    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZCLAPSAcknowledgement() {
        super((byte) 0x05, (byte) 0x10);
    }

    public RHAZCLAPSAcknowledgement(byte frameSequence, byte[] payload) {
        super((byte) 0x05, (byte) 0x10);
        setFrameSequence(frameSequence);
        // Clones the array so later caller edits do not reach _payload; a null array throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHAZCLAPSAcknowledgement(byte frameSequence, String[] fields) {
        super((byte) 0x05, (byte) 0x10);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No setFrameSequence call here, so the frame sequence keeps the base class's starting value.
     */
    public RHAZCLAPSAcknowledgement(String[] fields) {
        super((byte) 0x05, (byte) 0x10);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList(2);
        payloadObjs.add(this.status);
        // status goes before transactionSequenceNumber; swapping these lines swaps their order for
        // the base class.
        payloadObjs.add(this.transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return status
     */
    public UInt8 getStatus() {
        return this.status;
    }

    /**
     * @param status
     */
    public void setStatus(UInt8 status) {
        this.status = status;
    }

    /**
     * @return transactionSequenceNumber
     */
    public UInt8 getTransactionSequenceNumber() {
        return this.transactionSequenceNumber;
    }

    /**
     * @param transactionSequenceNumber
     */
    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber) {
        // Stores the reference as given; a list built earlier still holds the previous object.
        this.transactionSequenceNumber = transactionSequenceNumber;
    }

}
