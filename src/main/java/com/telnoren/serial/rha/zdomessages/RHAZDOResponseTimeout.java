/*
 * Holds a destination NodeId, a UInt16 command ID and a transaction sequence number. Each
 * constructor passes 0x04 and 0x06 to ARHAFrame. A byte array is copied into _payload and parsed,
 * or string fields are built. updatePayloadObjects presents the three field objects in order to
 * the base class.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/** This asynchronous frame is sent from the ZigBee NCP to the Host after not receiving a ZDO response message type
 *
 */
public class RHAZDOResponseTimeout extends ARHAFrame {
    private NodeId destinationNodeID  = new NodeId();
    private UInt16 zDOCommandID = new UInt16();
    private UInt8 transactionSequenceNumber  = new UInt8();

    public RHAZDOResponseTimeout()
    {
        // Every field stays at its initializer object.
        super((byte) 0x04, (byte) 0x06);
    }

    public RHAZDOResponseTimeout(byte frameSequence, byte[] payload)
    {
        super((byte) 0x04, (byte) 0x06);
        setFrameSequence(frameSequence);
        // The copy is stored first, so parse() is called with _payload already set and detached
        // from the caller's array.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOResponseTimeout(byte frameSequence, String[] fields)
    {
        super((byte) 0x04, (byte) 0x06);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOResponseTimeout(String[] fields)
    {
        super((byte) 0x04, (byte) 0x06);
        // The frame sequence is not set on this path.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // destinationNodeID comes first and transactionSequenceNumber last. The base frame
        // receives them in this order.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(3);
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getDestinationNodeID()
    {
        return destinationNodeID;
    }

    /**
     * An earlier payload object list keeps the replaced NodeId until updatePayloadObjects runs
     * again.
     */
    public void setDestinationNodeID(NodeId destinationNodeID)
    {
        this.destinationNodeID = destinationNodeID;
    }

    public UInt16 getZDOCommandID()
    {
        return zDOCommandID;
    }

    public void setZDOCommandID(UInt16 zDOCommandID)
    {
        this.zDOCommandID = zDOCommandID;
    }

    public UInt8 getTransactionSequenceNumber()
    {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 transactionSequenceNumber)
    {
        this.transactionSequenceNumber = transactionSequenceNumber;
    }
}
