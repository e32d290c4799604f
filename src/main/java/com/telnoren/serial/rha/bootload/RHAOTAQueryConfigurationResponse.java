/*
 * Represents one frame type as an ARHAFrame subclass carrying four timing-related numbers: one
 * 16-bit value followed by three 32-bit values. It is created empty, from a cloned payload plus
 * parse(), or from strings plus build(). updatePayloadObjects gives the base class these four live
 * objects in declaration order. The getters return the same instances the list holds.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryConfigurationResponse extends ARHAFrame {
    private UInt16 discoveryRetryRate = new UInt16();
    private UInt32 firstImageQueryDelay = new UInt32();
    private UInt32 imageQueryRate = new UInt32();
    private UInt32 blockRequestRate = new UInt32();

    public RHAOTAQueryConfigurationResponse() {
        // All four constructors pass 11 and 33.
        super((byte) 11, (byte) 33);
    }

    public RHAOTAQueryConfigurationResponse(byte frameSequence, byte[] payload) {
        super((byte) 11, (byte) 33);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // Copying the array keeps later changes by the caller out of this frame. The four fields
        // already exist when parse() is called.
        parse();
    }

    public RHAOTAQueryConfigurationResponse(byte frameSequence, String[] fields) {
        super((byte) 11, (byte) 33);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAQueryConfigurationResponse(String[] fields) {
        super((byte) 11, (byte) 33);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 4 matches the four adds. The 16-bit discoveryRetryRate comes first, ahead of
        // the three 32-bit values.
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
     * Replaces the reference; a payload list built earlier still holds the previous object.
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

    /**
     * Returns the live object, so changes to it show up in the frame without calling the setter.
     */
    public UInt32 getBlockRequestRate() {
        return blockRequestRate;
    }

    public void setBlockRequestRate(UInt32 blockRequestRate) {
        this.blockRequestRate = blockRequestRate;
    }
}
