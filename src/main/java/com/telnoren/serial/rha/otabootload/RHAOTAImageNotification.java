/*
 * Holds one frame carrying eight typed values: node id, address, endpoint, two UInt8 values named
 * payloadType and queryJitter, then manufacturer code, image type and file version. It is built
 * empty, from a raw payload array that is cloned into _payload and parsed, or from string fields
 * handed to build. updatePayloadObjects passes the eight field objects to the base class in a
 * fixed order, and the accessors share those objects with callers rather than copying them.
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

public class RHAOTAImageNotification extends ARHAFrame {

    ////////////////////////////////////////////////////////////////////////////
    //                Frame Fields
    ////////////////////////////////////////////////////////////////////////////
    private NodeId      nodeId             = new NodeId();
    private IEEEAddress eUI64              = new IEEEAddress();
    private UInt8       endpoint           = new UInt8();
    /**
     * payloadType and queryJitter are both UInt8 and sit next to each other in the list, so
     * swapping their adds below would swap them silently with no type error to catch it.
     */
    private UInt8       payloadType        = new UInt8();
    private UInt8       queryJitter        = new UInt8();
    private UInt16      manufacturerCode   = new UInt16();
    private UInt16      imageType          = new UInt16();
    private UInt32      fileVersion        = new UInt32();

    ////////////////////////////////////////////////////////////////////////////
    //                Constructors
    ////////////////////////////////////////////////////////////////////////////

    public RHAOTAImageNotification() {
        // Second value 0 marks this frame among those that pass -80, such as
        // RHAOTAQueryNextImageRequest with 1.
        super( (byte) -80, (byte) 0 );
    }


    public RHAOTAImageNotification( byte frameSequence, byte[] payload ) {
        super( (byte) -80, (byte) 0 );
        setFrameSequence( frameSequence );
        // Cloning decouples the frame from the caller's buffer; a null payload throws
        // NullPointerException here.
        _payload = payload.clone();
        parse();
    }


    public RHAOTAImageNotification( byte frameSequence, String[] fields ) {
        super( (byte) -80, (byte) 0 );
        setFrameSequence( frameSequence );
        // The sequence is set before build, as in the byte-array constructor.
        build( fields );
    }


    public RHAOTAImageNotification( String[] fields ) {
        super( (byte) -80, (byte) 0 );
        // No sequence argument, so the base class default remains.
        build( fields );
    }

    ////////////////////////////////////////////////////////////////////////////
    //               Factory Specific Methods
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void updatePayloadObjects() {

        // Eight adds follow, matching this capacity.
        List<ASerialType> payloadObjs = new ArrayList<>( 8 );
        payloadObjs.add( nodeId );
        payloadObjs.add( eUI64 );
        payloadObjs.add( endpoint );
        payloadObjs.add( payloadType );
        payloadObjs.add( queryJitter );
        payloadObjs.add( manufacturerCode );
        payloadObjs.add( imageType );
        payloadObjs.add( fileVersion );

        // The add order above is the order the base class gets; keep it in step with any change to
        // the field list.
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


    public UInt8 getPayloadType() {
        return payloadType;
    }


    public void setPayloadType( UInt8 payloadType ) {
        // Swapping in a new object leaves any earlier list from updatePayloadObjects pointing at
        // the old one until it is rebuilt.
        this.payloadType = payloadType;
    }


    public UInt8 getQueryJitter() {
        return queryJitter;
    }


    public void setQueryJitter( UInt8 queryJitter ) {
        this.queryJitter = queryJitter;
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
