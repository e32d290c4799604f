/*
 * Holds one frame whose payload is nine typed values: node id, address, endpoint, a ZCLStatusEnum
 * status, manufacturer code, image type, file version, file offset and finally an OctetString of
 * data. Instances come from the empty constructor, from a copied raw payload that is then parsed,
 * or from string fields passed to build, optionally after setting the frame sequence.
 * updatePayloadObjects lists the nine field objects in a fixed order for the base class, and the
 * accessors return and replace those same objects rather than copies.
 */
package com.telnoren.serial.rha.otabootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAImageBlockResponse extends ARHAFrame {

    ////////////////////////////////////////////////////////////////////////////
    //                Frame Fields
    ////////////////////////////////////////////////////////////////////////////
    private NodeId           nodeId            = new NodeId();
    private IEEEAddress      eUI64             = new IEEEAddress();
    private UInt8            endpoint          = new UInt8();
    /**
     * Typed ZCLStatusEnum, unlike RHAOTAUpgradeEndRequest, which keeps its status as a plain
     * UInt8.
     */
    private ZCLStatusEnum    status            = new ZCLStatusEnum();
    private UInt16           manufacturerCode  = new UInt16();
    private UInt16           imageType         = new UInt16();
    private UInt32           fileVersion       = new UInt32();
    private UInt32           fileOffset        = new UInt32();
    private OctetString      data              = new OctetString();

    ////////////////////////////////////////////////////////////////////////////
    //                Constructors
    ////////////////////////////////////////////////////////////////////////////

    public RHAOTAImageBlockResponse() {
        // -80 is also passed by the other OTA frames; 5 is the value that marks this one, next to
        // 3 for RHAOTAImageBlockRequest.
        super( (byte) -80, (byte) 5 );
    }


    public RHAOTAImageBlockResponse( byte frameSequence, byte[] payload ) {
        super( (byte) -80, (byte) 5 );
        setFrameSequence( frameSequence );
        // The copy keeps the frame independent of the caller's array; passing null throws
        // NullPointerException before parse is reached.
        _payload = payload.clone();
        parse();
    }


    public RHAOTAImageBlockResponse( byte frameSequence, String[] fields ) {
        super( (byte) -80, (byte) 5 );
        setFrameSequence( frameSequence );
        build( fields );
    }


    public RHAOTAImageBlockResponse( String[] fields ) {
        super( (byte) -80, (byte) 5 );
        // Frame sequence is left at the base class default.
        build( fields );
    }

    ////////////////////////////////////////////////////////////////////////////
    //               Factory Specific Methods
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void updatePayloadObjects() {

        // Sized for the nine fields added below.
        List<ASerialType> payloadObjs = new ArrayList<>( 9 );
        payloadObjs.add( nodeId );
        payloadObjs.add( eUI64 );
        payloadObjs.add( endpoint );
        payloadObjs.add( status );
        payloadObjs.add( manufacturerCode );
        payloadObjs.add( imageType );
        payloadObjs.add( fileVersion );
        payloadObjs.add( fileOffset );
        // data stays last in the list; inserting a field anywhere above shifts the position of
        // every field after it, data included.
        payloadObjs.add( data );

        setPayloadObjects( payloadObjs );
    }

    ////////////////////////////////////////////////////////////////////////////
    //                 Getters & Setters
    ////////////////////////////////////////////////////////////////////////////
    public NodeId getNodeId() {
        return nodeId;
    }


    public void setNodeId( NodeId nodeId ) {
        this.nodeId = nodeId;
    }


    public IEEEAddress getEUI64() {
        return eUI64;
    }


    public void setEUI64( IEEEAddress eUI64 ) {
        this.eUI64 = eUI64;
    }


    public UInt8 getEndpoint() {
        return endpoint;
    }


    public void setEndpoint( UInt8 endpoint ) {
        this.endpoint = endpoint;
    }


    public ZCLStatusEnum getStatus() {
        return status;
    }


    public void setStatus( ZCLStatusEnum status ) {
        this.status = status;
    }


    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }


    public void setManufacturerCode( UInt16 manufacturerCode ) {
        this.manufacturerCode = manufacturerCode;
    }


    public UInt16 getImageType() {
        return imageType;
    }


    public void setImageType( UInt16 imageType ) {
        this.imageType = imageType;
    }


    public UInt32 getFileVersion() {
        return fileVersion;
    }


    public void setFileVersion( UInt32 fileVersion ) {
        this.fileVersion = fileVersion;
    }


    public UInt32 getFileOffset() {
        return fileOffset;
    }


    public void setFileOffset( UInt32 fileOffset ) {
        this.fileOffset = fileOffset;
    }


    public OctetString getData() {
        // Returns the live OctetString, so editing it edits this frame's data.
        return data;
    }


    public void setData( OctetString data ) {
        // Replaces the reference only; a list already built by updatePayloadObjects keeps the old
        // object until that method is called again.
        this.data = data;
    }


}
