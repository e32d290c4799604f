/*
 * Holds a sender NodeId, a UInt16 command ID, a transaction sequence number and an OctetString
 * payload. Every constructor passes 0x04 and 0x05 to ARHAFrame. Raw bytes are copied into _payload
 * and then parse() runs, while string fields go to build(). updatePayloadObjects supplies the four
 * field objects to the base class, with the OctetString last.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/** This asynchronous frame is sent from the ZigBee NCP to the Host after receiving a ZDO response message type
 *
 */
public class RHAZDOResponseReceived extends ARHAFrame {
    /**
     * The initializers run after super(...), so these objects exist before parse() or build() is
     * called.
     */
    private NodeId senderNodeID  = new NodeId();
    private UInt16 zDOCommandID  = new UInt16();
    private UInt8 transactionSequenceNumber  = new UInt8();
    private OctetString payload  = new OctetString();

    public RHAZDOResponseReceived()
    {
        // The fields keep their initial objects, and the frame sequence is not set.
        super((byte) 0x04, (byte) 0x05);
    }

    public RHAZDOResponseReceived(byte frameSequence, byte[] payload)
    {
        super((byte) 0x04, (byte) 0x05);
        setFrameSequence(frameSequence);
        // The parameter payload hides the OctetString field here, so the byte[] argument is what
        // gets cloned into _payload before parse() runs.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOResponseReceived(byte frameSequence, String[] fields)
    {
        super((byte) 0x04, (byte) 0x05);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOResponseReceived(String[] fields)
    {
        super((byte) 0x04, (byte) 0x05);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // The OctetString is added last. The other three fields come first in this fixed order.
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(4);
        payloadObjs.add(senderNodeID);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getSenderNodeID()
    {
        return senderNodeID;
    }

    public void setSenderNodeID(NodeId senderNodeID)
    {
        this.senderNodeID = senderNodeID;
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

    public OctetString getPayload()
    {
        return payload;
    }

    /**
     * Assigns the OctetString field, which is separate from the inherited _payload byte array. A
     * list already given to setPayloadObjects keeps the old object.
     */
    public void setPayload(OctetString payload)
    {
        this.payload = payload;
    }
}
