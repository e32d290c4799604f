/*
 * Models a frame that has no payload values; every constructor passes the byte pair 11 and 1 to
 * ARHAFrame. The byte-array constructor still stores a copy of the bytes and calls parse, and the
 * string constructors still call build.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHATriggerBootloaderRequest extends ARHAFrame {

    public RHATriggerBootloaderRequest() {
        super((byte) 11, (byte) 1);
    }
    
    public RHATriggerBootloaderRequest (final byte frameSequence, final byte[] payload) {
        super((byte) 11, (byte) 1);
        this.setFrameSequence(frameSequence);
        this._payload = payload.clone();
        parse();
    }
    
    public RHATriggerBootloaderRequest(final byte frameSequence, final String[] payloadStringObjects) {
        super((byte) 11, (byte) 1);
        this.setFrameSequence(frameSequence);
        this.build(payloadStringObjects);
    }
    
    public RHATriggerBootloaderRequest(final String[] payloadStringObjects) {
        super((byte) 11, (byte) 1);
        this.build(payloadStringObjects);
    }
    
    @Override
    protected void updatePayloadObjects() {
        // Capacity 0 and no adds: the frame registers no field objects, so parse and build have
        // nothing in this class to fill.
        final List<ASerialType> payloadObjs = new ArrayList<>(0);
        
        this.setPayloadObjects(payloadObjs);
    }

    
    
}
