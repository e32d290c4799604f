/*
 * Represents one frame type as an ARHAFrame subclass with four fields whose types and order match
 * RHAOTAQueryConfigurationResponse: one 16-bit value, then three 32-bit values. The two classes
 * differ only in the second base-class constant, 34 here. Construction paths and payload-list
 * assembly are the same as in the sibling frames.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryConfigurationWrite extends ARHAFrame {
    private UInt16 discoveryRetryRate = new UInt16();
    private UInt32 firstImageQueryDelay = new UInt32();
    private UInt32 imageQueryRate = new UInt32();
    private UInt32 blockRequestRate = new UInt32();

    public RHAOTAQueryConfigurationWrite() {
        // The four constructors pass 11 and 34.
        super((byte) 11, (byte) 34);
    }

    public RHAOTAQueryConfigurationWrite(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 34);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // parse() runs on a private copy of the payload, after the field initializers.
        parse();
    }

    public RHAOTAQueryConfigurationWrite(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 34);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAQueryConfigurationWrite(String[] fields) {
        super((byte) 11, (byte) 34);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list holds the four current references in declaration order, matching the response
        // class field for field.
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(discoveryRetryRate);
        payloadObjs.add(firstImageQueryDelay);
        payloadObjs.add(imageQueryRate);
        payloadObjs.add(blockRequestRate);
        setPayloadObjects(payloadObjs);
    }

    public UInt16 getDiscoveryRetryRate() {
        return discoveryRetryRate;
    }

    /**
     * No null check; a setter call after the list is built takes effect there only when
     * updatePayloadObjects runs again.
     */
    public void setDiscoveryRetryRate(UInt16 discoveryRetryRate) {
        this.discoveryRetryRate = discoveryRetryRate;
    }

    public UInt32 getFirstImageQueryDelay() {
        return firstImageQueryDelay;
    }

    public void setFirstImageQueryDelay(UInt32 firstImageQueryDelay) {
        this.firstImageQueryDelay = firstImageQueryDelay;
    }

    public UInt32 getImageQueryRate() {
        return imageQueryRate;
    }

    public void setImageQueryRate(UInt32 imageQueryRate) {
        this.imageQueryRate = imageQueryRate;
    }

    public UInt32 getBlockRequestRate() {
        return blockRequestRate;
    }

    public void setBlockRequestRate(UInt32 blockRequestRate) {
        this.blockRequestRate = blockRequestRate;
    }
}
