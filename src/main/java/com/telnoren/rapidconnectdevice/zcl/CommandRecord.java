package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

/**
 * A CommandRecord represents the information received with an incoming
 * message. The {@link MessageType} member indicates which kind of message
 * it was.
 */
public class CommandRecord
{
    /**
     * Fields are final, but the wrapper objects passed in are stored by reference; only payload is
     * copied.
     */
    public final NodeId nodeId;
    public final UInt8 endpointId;
    public final UInt8 localEndpoint;
    public final UInt8 encryption;
    
    /**
     * The 16-bit manufacturer code. Defaults to value 0xFFFF
     */
    public final UInt16 manufacturerCode;

    /**
     * Transaction number. Defaults to value 0xFF.
     */
    public final UInt8 transactionNum;

    /**
     * Defaults to a value 0xFFFF
     */
    public final ClusterID clusterId;

    /**
     * The {@link Bitmap8} for ZCL frame control. Defaults to a 0 value
     */
    public final Bitmap8 frameControl;

    /**
     * The command ID
     */
    public final int commandId;

    /**
     * The payload of the received message.
     */
    public final byte[] payload;

    /**
     * The {@link MessageType} enumeration indicating the type of received
     * message.
     */
    public final MessageType messageType;

    public static enum MessageType
        {
            ZCL_RESPONSE,
            ZCL_PASSTHROUGH,
            ZDO_RESPONSE;

            @Override
            public String toString()
            {
                // Prints the lowercase name, e.g. ZCL_RESPONSE becomes "zcl_response".
                return this.name().toLowerCase();
            }
        }

    /**
     * Every record built with the short constructor references these same instances, so changing
     * one through a record's field would change it for all of those records.
     */
    private static final UInt8 UNKNOWN_8 = new UInt8( (short) 0xFF );
    private static final UInt16 UNKNOWN_16 = new UInt16( 0xFFFF );
    private static final ClusterID UNKNOWN_CLUSTER = new ClusterID( 0xFFFF );
    /**
     * Records from the short constructor all share this one default frame control, and isServer
     * reads it.
     */
    private static final Bitmap8 UNKNOWN_BITMAP = new Bitmap8( );
    
    /**
     * Initialize a CommandRecord with abbreviated information, defaulting other
     * values.
     * @param nodeId Address ID of the remote node
     * @param transactionNum ZCL TransNum
     * @param commandId ZCL Command ID
     * @param payload A byte-array of the ZCL or Passthrough payload
     * @param messageType An assigned type for the received, parsed message
     */
    public CommandRecord(
            final NodeId nodeId,   
            final UInt8 transactionNum,                  
            final int commandId,            
            final byte [] payload,
            final MessageType messageType
    )
    {
        this(   nodeId, UNKNOWN_8,      // Endpoint 
                UNKNOWN_8,              // Local Endpoint 
                UNKNOWN_8,              // Cryptography 
                UNKNOWN_16,             // Mfg. Code
                transactionNum,         // Transaction Number/SEQNUM
                UNKNOWN_CLUSTER,        // Cluster ID
                UNKNOWN_BITMAP,         // Frame Control
                commandId,              // Command
                payload,                // Payload
                messageType             // Message Type
        );
        
    } // CommandRecord

    /**
     * Full Instantiation
     * @param nodeId
     * @param endpointId
     * @param localEndpoint
     * @param encryption
     * @param manufacturerCode
     * @param transactionNum
     * @param clusterId
     * @param frameControl
     * @param commandId
     * @param payload
     * @param messageType
     */
    public CommandRecord(
            final NodeId nodeId,            // Where The Command Is From
            final UInt8 endpointId,         // The Endpoint with the cluster/attribute
            final UInt8 localEndpoint,      // The Device's Endpoint that Received the Command
            final UInt8 encryption,         // ZCL Encryption?
            final UInt16 manufacturerCode,  // Manufacturer Code
            final UInt8 transactionNum,     // ZCL Transaction Number
            final ClusterID clusterId,      // The Cluster ID For This Command Record
            final Bitmap8 frameControl,     // ZCL Frame Control
            final int commandId,            // ZCL Command ID
            final byte [] payload,          // The ZCL Payload
            final MessageType messageType
    )
    {
        // Node ID
        this.nodeId = nodeId;

        // Endpoints
        this.endpointId = endpointId;
        this.localEndpoint = localEndpoint;

        // ZCL Stuff
        this.encryption = encryption;
        
        this.manufacturerCode = manufacturerCode;
        this.transactionNum = transactionNum;
        this.clusterId = clusterId;
        this.frameControl = frameControl;
        this.commandId = commandId;
        
        // Internal Handling For Payload Data
        this.payload = payload == null ? null : payload.clone();

        // Assign the message type
        this.messageType = messageType;
    } // CommandRecord

    /**
     * Per the ZCL spec, return true if the direction bit is set indicating the
     * response is to a server-side command. False indicates the response is to
     * a client-side command.
     *
     * @return
     * true if the direction bit is server-to-client.
     */
    public boolean isServer(){
        // A null frameControl, which the full constructor accepts, throws NullPointerException
        // here.
        return frameControl.isBitSet( ZigBee.FrameConstants.FRAME_CONTROL_BIT_POS_SERVER_TO_CLIENT.toInt() );
    } // isServer()

}
