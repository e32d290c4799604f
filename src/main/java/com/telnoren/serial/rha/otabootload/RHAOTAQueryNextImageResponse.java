/*
 * Holds one frame of eight typed values: node id, address, endpoint, a ZCLStatusEnum status,
 * manufacturer code, image type, file version and a UInt32 image size at the end. It can be
 * created empty, from a cloned raw payload that is parsed at once, or from string fields fed to
 * build. updatePayloadObjects supplies the eight field objects to the base class in a fixed order,
 * and the getters and setters pass those objects in and out by reference.
 */
package com.telnoren.serial.rha.otabootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryNextImageResponse extends ARHAFrame {

    ////////////////////////////////////////////////////////////////////////////
    //                Frame Fields
    ////////////////////////////////////////////////////////////////////////////
    private NodeId           nodeId            = new NodeId();
    private IEEEAddress      eUI64             = new IEEEAddress();
    private UInt8            endpoint          = new UInt8();
    /**
     * Status uses ZCLStatusEnum rather than the plain UInt8 found in RHAOTAUpgradeEndRequest.
     */
    private ZCLStatusEnum    status            = new ZCLStatusEnum();
    private UInt16           manufacturerCode  = new UInt16();
    private UInt16           imageType         = new UInt16();
    private UInt32           fileVersion       = new UInt32();
    private UInt32           imageSize         = new UInt32();

    ////////////////////////////////////////////////////////////////////////////
    //                Constructors
    ////////////////////////////////////////////////////////////////////////////

    public RHAOTAQueryNextImageResponse() {
        // -80 with 2 distinguishes this frame from RHAOTAQueryNextImageRequest, which passes -80
        // with 1.
        super( (byte) -80, (byte) 2 );
    }


    public RHAOTAQueryNextImageResponse( byte frameSequence, byte[] payload ) {
        super( (byte) -80, (byte) 2 );
        setFrameSequence( frameSequence );
        // The clone keeps later changes to the caller's array out of this frame; a null array
        // fails with NullPointerException.
        _payload = payload.clone();
        parse();
    }


    public RHAOTAQueryNextImageResponse( byte frameSequence, String[] fields ) {
        super( (byte) -80, (byte) 2 );
        setFrameSequence( frameSequence );
        build( fields );
    }


    public RHAOTAQueryNextImageResponse( String[] fields ) {
        super( (byte) -80, (byte) 2 );
        // Without a sequence argument the base class default is kept.
        build( fields );
    }

    ////////////////////////////////////////////////////////////////////////////
    //               Factory Specific Methods
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void updatePayloadObjects() {

        // Eight slots for the eight adds that follow.
        List<ASerialType> payloadObjs = new ArrayList<>( 8 );
        payloadObjs.add( nodeId );
        payloadObjs.add( eUI64 );
        payloadObjs.add( endpoint );
        payloadObjs.add( status );
        payloadObjs.add( manufacturerCode );
        payloadObjs.add( imageType );
        payloadObjs.add( fileVersion );
        // imageSize closes the list, so it follows fileVersion in the order the base class
        // receives.
        payloadObjs.add( imageSize );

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
        // Returns the live status object; changes to it show up in the frame.
        return status;
    }


    public void setStatus( ZCLStatusEnum status ) {
        // Only the reference changes; a list from an earlier updatePayloadObjects call still
        // points at the replaced object.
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


    public UInt32 getImageSize() {
        return imageSize;
    }


    public void setImageSize( UInt32 imageSize ) {
        this.imageSize = imageSize;
    }
}
