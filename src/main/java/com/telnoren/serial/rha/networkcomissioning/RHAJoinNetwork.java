/*
 * Defines a frame tagged by the byte pair 1 and 0 carrying a 32-bit bitmap, an 8-bit bitmap, a
 * PanId and an ExtendedPanId, in that order. Its fields and add order match RHAFormNetwork, whose
 * second byte is 1, so a change to one class's field layout may need the same change in the other.
 * Constructors copy and parse raw bytes or build from strings.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.PanId;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Class: RHAJoinNetwork</p>
 * <p>File: RHAJoinNetwork.java</p>
**/
public class RHAJoinNetwork extends ARHAFrame {
    /**
     * All four fields default to new objects, so parse and build, which run after these
     * initializers, never see null.
     */
    private Bitmap32 channelMask = new Bitmap32();
    private Bitmap8 autoOptions = new Bitmap8();
    private PanId shortPANID = new PanId();
    private ExtendedPanId extendedPANID = new ExtendedPanId();


    public RHAJoinNetwork() {
        super((byte) 1,
                (byte) 0);
    }

    public RHAJoinNetwork(byte frameSequence,
                          byte[] payload) {
        super((byte) 1,
                (byte) 0);
        setFrameSequence(frameSequence);
        // The clone isolates the frame from the caller's array before parse reads it.
        this._payload = payload.clone();
        parse();
    }


    public RHAJoinNetwork(byte frameSequence,
                          String[] fields) {
        super((byte) 1,
                (byte) 0);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No frame sequence is set here; the base class value is kept.
     */
    public RHAJoinNetwork(String[] fields) {
        super((byte) 1,
                (byte) 0);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {

        // Initialize Payload
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        // The adds give the field sequence: channelMask, autoOptions, shortPANID, extendedPANID.
        payloadObjs.add(channelMask);
        payloadObjs.add(autoOptions);
        payloadObjs.add(shortPANID);
        payloadObjs.add(extendedPANID);

        setPayloadObjects(payloadObjs);
    }

    /**
     * Each getter returns the frame's own object, not a copy.
     */
    public Bitmap32 getChannelMask() {
        return channelMask;
    }

    /**
     * Each setter accepts null and does not rebuild the payload list.
     */
    public void setChannelMask(Bitmap32 channelMask) {
        this.channelMask = channelMask;
    }

    public Bitmap8 getAutoOptions() {
        return autoOptions;
    }

    public void setAutoOptions(Bitmap8 autoOptions) {
        this.autoOptions = autoOptions;
    }

    public PanId getShortPANID() {
        return shortPANID;
    }

    public void setShortPANID(PanId shortPANID) {
        this.shortPANID = shortPANID;
    }

    public ExtendedPanId getExtendedPANID() {
        return extendedPANID;
    }

    public void setExtendedPANID(ExtendedPanId extendedPANID) {
        this.extendedPANID = extendedPANID;
    }

}
