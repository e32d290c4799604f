/*
 * Holds one frame with eight typed values: node id, address, endpoint, a UInt8 field control,
 * manufacturer code, image type, file version and a trailing UInt16 hardware version. It can start
 * empty, parse a cloned raw payload, or build its fields from strings, with the frame sequence set
 * first when one is given. updatePayloadObjects hands the eight field objects to the base class in
 * a fixed order, and each getter and setter works on those same objects directly.
 */
package com.telnoren.serial.rha.otabootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryNextImageRequest extends ARHAFrame {

    ////////////////////////////////////////////////////////////////////////////
    //                Frame Fields
    ////////////////////////////////////////////////////////////////////////////
    private NodeId            nodeId            = new NodeId();
    private IEEEAddress       eUI64             = new IEEEAddress();
    private UInt8             endpoint          = new UInt8();
    /**
     * Declared UInt8 here, while RHAOTAImageBlockRequest types its fieldControl as Bitmap8.
     */
    private UInt8             fieldControl      = new UInt8();
    private UInt16            manufacturerCode  = new UInt16();
    private UInt16            imageType         = new UInt16();
    private UInt32            fileVersion       = new UInt32();
    private UInt16            hardwareVersion   = new UInt16();

    ////////////////////////////////////////////////////////////////////////////
    //                Constructors
    ////////////////////////////////////////////////////////////////////////////

    public RHAOTAQueryNextImageRequest() {
        // -80 with 1 identifies this frame; RHAOTAQueryNextImageResponse passes -80 with 2.
        super( (byte) -80, (byte) 1 );
    }


    public RHAOTAQueryNextImageRequest( byte frameSequence, byte[] payload ) {
        super( (byte) -80, (byte) 1 );
        setFrameSequence( frameSequence );
        // A cloned copy is stored, so the caller may reuse its array; null throws
        // NullPointerException before parse.
        _payload = payload.clone();
        parse();
    }


    public RHAOTAQueryNextImageRequest( byte frameSequence, String[] fields ) {
        super( (byte) -80, (byte) 1 );
        setFrameSequence( frameSequence );
        // build runs after the sequence is set, matching the byte-array constructor.
        build( fields );
    }


    public RHAOTAQueryNextImageRequest( String[] fields ) {
        super( (byte) -80, (byte) 1 );
        // Leaves the frame sequence at its base class default.
        build( fields );
    }

    ////////////////////////////////////////////////////////////////////////////
    //               Factory Specific Methods
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void updatePayloadObjects() {

        // Capacity 8 equals the number of adds below.
        List<ASerialType> payloadObjs = new ArrayList<>( 8 );
        payloadObjs.add( nodeId );
        payloadObjs.add( eUI64 );
        payloadObjs.add( endpoint );
        payloadObjs.add( fieldControl );
        payloadObjs.add( manufacturerCode );
        payloadObjs.add( imageType );
        payloadObjs.add( fileVersion );
        // hardwareVersion is added last; appending new fields after it leaves the positions of the
        // existing eight unchanged, while inserting above shifts them.
        payloadObjs.add( hardwareVersion );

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


    public UInt8 getFieldControl() {
        return fieldControl;
    }


    public void setFieldControl( UInt8 fieldControl ) {
        // Changes only this frame's reference; a list built before by updatePayloadObjects keeps
        // the old object until rebuilt.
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


    public UInt16 getHardwareVersion() {
        return hardwareVersion;
    }


    public void setHardwareVersion( UInt16 hardwareVersion ) {
        this.hardwareVersion = hardwareVersion;
    }
}
