/*
 * Holds one frame whose payload is nine typed values, from a node id, address and endpoint through
 * manufacturer code, image type and file version to a file offset and a maximum data size. A frame
 * is made empty, from a raw payload array that is copied into _payload and parsed, or from an
 * array of strings passed to build, with the frame sequence set first when one is given.
 * updatePayloadObjects gives the base class the nine field objects in one fixed order, and the
 * getters and setters hand out and swap those same objects, so a change to a returned field
 * changes the frame.
 */
package com.telnoren.serial.rha.otabootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAImageBlockRequest extends ARHAFrame {

    ////////////////////////////////////////////////////////////////////////////
    //                Frame Fields
    ////////////////////////////////////////////////////////////////////////////
    private NodeId           nodeId            = new NodeId();
    /**
     * Initializers run after the super call and before the rest of any constructor body, so every
     * field already holds a default instance when parse or build is reached.
     */
    private IEEEAddress      eUI64             = new IEEEAddress();
    private UInt8            endpoint          = new UInt8();
    /**
     * Typed Bitmap8 here, whereas RHAOTAQueryNextImageRequest declares its fieldControl as UInt8.
     */
    private Bitmap8          fieldControl      = new Bitmap8();
    private UInt16           manufacturerCode  = new UInt16();
    private UInt16           imageType         = new UInt16();
    private UInt32           fileVersion       = new UInt32();
    private UInt32           fileOffset        = new UInt32();
    private UInt8            maximumDataSize   = new UInt8();

    ////////////////////////////////////////////////////////////////////////////
    //                Constructors
    ////////////////////////////////////////////////////////////////////////////

    public RHAOTAImageBlockRequest() {
        // Every constructor passes -80 and 3; the second value is what separates this frame from
        // RHAOTAImageBlockResponse, which passes 5, and the other OTA frames that also pass -80.
        super( (byte) -80, (byte) 3 );
    }


    public RHAOTAImageBlockRequest( byte frameSequence, byte[] payload ) {
        super( (byte) -80, (byte) 3 );
        setFrameSequence( frameSequence );
        // Cloned so later writes to the caller's buffer cannot alter this frame; a null payload
        // throws NullPointerException here, before parse runs.
        _payload = payload.clone();
        this.parse();
    }


    public RHAOTAImageBlockRequest( byte frameSequence, String[] fields ) {
        super( (byte) -80, (byte) 3 );
        setFrameSequence( frameSequence );
        this.build( fields );
    }


    public RHAOTAImageBlockRequest( String[] fields ) {
        super( (byte) -80, (byte) 3 );
        // No sequence is set, so the base class default stays in place.
        this.build( fields );
    }

    ////////////////////////////////////////////////////////////////////////////
    //               Factory Specific Methods
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void updatePayloadObjects() {

        // Capacity 9 matches the nine adds below.
        List<ASerialType> payloadObjs = new ArrayList<>( 9 );
        payloadObjs.add( nodeId );
        payloadObjs.add( eUI64 );
        payloadObjs.add( endpoint );
        payloadObjs.add( fieldControl );
        payloadObjs.add( manufacturerCode );
        payloadObjs.add( imageType );
        payloadObjs.add( fileVersion );
        payloadObjs.add( fileOffset );
        payloadObjs.add( maximumDataSize );

        // The base class receives the fields in exactly this add order, so moving or inserting a
        // line changes the order it works with.
        setPayloadObjects( payloadObjs );
    }

    ////////////////////////////////////////////////////////////////////////////
    //                 Getters & Setters
    ////////////////////////////////////////////////////////////////////////////
    public NodeId getNodeId() {
        return nodeId;
    }


    public void setNodeId( NodeId nodeId ) {
        // Swaps the reference only; a list built earlier by updatePayloadObjects still holds the
        // previous object until that method runs again, and a null passes straight through.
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


    public Bitmap8 getFieldControl() {
        return fieldControl;
    }


    public void setFieldControl( Bitmap8 fieldControl ) {
        this.fieldControl = fieldControl;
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


    public UInt8 getMaximumDataSize() {
        return maximumDataSize;
    }


    public void setMaximumDataSize( UInt8 maximumDataSize ) {
        this.maximumDataSize = maximumDataSize;
    }
}
