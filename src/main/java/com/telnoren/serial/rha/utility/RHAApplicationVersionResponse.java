package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.VersionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response to the 0x08 request, secondary header 0x09, with two fields.
 */
public class RHAApplicationVersionResponse extends ARHAFrame {

    /*
         Version String Index
         Description: The index to use when retrieving the version string for a particular library, protocol, application, etc.
     */
    private UInt8 versionStringIndex = new UInt8();

    /*
         Version Type
         Description: The version for the given index.
     */
    private VersionType versionType = new VersionType();

    public RHAApplicationVersionResponse() {
        super((byte) 0x55, (byte) 0x09);
    }

    public RHAApplicationVersionResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x55, (byte) 0x09);

        setFrameSequence(frameSequence);

        // Cloned so later edits to the caller's array do not reach this frame.
        _payload = payload.clone();

        parse();
    }

    public RHAApplicationVersionResponse(byte frameSequence, String[] fields) {
        super((byte) 0x55, (byte) 0x09);

        setFrameSequence(frameSequence);

        build(fields);
    }

    /**
     * Frame sequence is left as the base class sets it.
     */
    public RHAApplicationVersionResponse(String[] fields) {
        super((byte) 0x55, (byte) 0x09);

        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);

        // The index comes first and the version second; setPayloadObjects receives them in this
        // order.
        payloadObjs.add(versionStringIndex);
        payloadObjs.add(versionType);

        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the versionStringIndex
     */
    public UInt8 getVersionStringIndex() {
        return versionStringIndex;
    }

    /**
     * @param versionStringIndex the versionStringIndex to set
     */
    public void setVersionStringIndex(UInt8 versionStringIndex) {
        this.versionStringIndex = versionStringIndex;
    }

    /**
     * @return the versionType
     */
    public VersionType getVersionType() {
        return versionType;
    }

    /**
     * @param versionType the versionType to set
     */
    public void setVersionType(VersionType versionType) {
        // As with the index, the payload list keeps the old object until updatePayloadObjects runs
        // again.
        this.versionType = versionType;
    }
}
