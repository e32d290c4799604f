/*
 * Holds one frame of seven typed values: node id, address, endpoint, a UInt8 status, manufacturer
 * code, image type and file version. It is made empty, from a raw payload that is cloned and
 * parsed straight away, or from string fields given to build, setting the frame sequence first
 * when supplied. updatePayloadObjects passes the seven field objects to the base class in a fixed
 * order, and the accessors read and replace those same objects.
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

public class RHAOTAUpgradeEndRequest extends ARHAFrame {

    ////////////////////////////////////////////////////////////////////////////
    //                Frame Fields
    ////////////////////////////////////////////////////////////////////////////
    private NodeId           nodeId            = new NodeId();
    private IEEEAddress      eUI64             = new IEEEAddress();
    private UInt8            endpoint          = new UInt8();
    /**
     * status is a plain UInt8 here, while RHAOTAImageBlockResponse and
     * RHAOTAQueryNextImageResponse use ZCLStatusEnum for their status.
     */
    private UInt8            status            = new UInt8();
    private UInt16           manufacturerCode  = new UInt16();
    private UInt16           imageType         = new UInt16();
    private UInt32           fileVersion       = new UInt32();

    ////////////////////////////////////////////////////////////////////////////
    //                Constructors
    ////////////////////////////////////////////////////////////////////////////

    public RHAOTAUpgradeEndRequest() {
        // -80 with 6 is the pair every constructor passes for this frame.
        super( (byte) -80, (byte) 6 );
    }


    public RHAOTAUpgradeEndRequest( byte frameSequence, byte[] payload ) {
        super( (byte) -80, (byte) 6 );
        setFrameSequence( frameSequence );
        // Storing a clone shields the frame from later edits to the caller's array; a null payload
        // throws NullPointerException.
        _payload = payload.clone();
        this.parse();
    }


    public RHAOTAUpgradeEndRequest( byte frameSequence, String[] fields ) {
        super( (byte) -80, (byte) 6 );
        setFrameSequence( frameSequence );
        this.build( fields );
    }


    public RHAOTAUpgradeEndRequest( String[] fields ) {
        super( (byte) -80, (byte) 6 );
        // The frame sequence keeps its base class default.
        this.build( fields );
    }

    ////////////////////////////////////////////////////////////////////////////
    //               Factory Specific Methods
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void updatePayloadObjects() {

        // Sized for the seven adds below.
        List<ASerialType> payloadObjs = new ArrayList<>( 7 );
        payloadObjs.add( nodeId );
        payloadObjs.add( eUI64 );
        payloadObjs.add( endpoint );
        payloadObjs.add( status );
        payloadObjs.add( manufacturerCode );
        payloadObjs.add( imageType );
        payloadObjs.add( fileVersion );

        // Keep this add order in step with any new or removed field, since it is the order the
        // base class receives.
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


    public UInt8 getStatus() {
        // Hands out the live object; edits through it change this frame.
        return status;
    }


    public void setStatus( UInt8 status ) {
        // A new object replaces the reference only; a list built earlier still holds the old one
        // until updatePayloadObjects runs again.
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
}
