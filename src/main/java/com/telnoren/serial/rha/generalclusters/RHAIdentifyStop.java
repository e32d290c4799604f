/*
 * Holds a frame carrying one UInt8 endpoint, built on ARHAFrame with the byte pair 0x11, 0x11; it
 * has the start class's layout with a different second byte. The byte-array constructor sets the
 * sequence, copies the payload and calls parse, and the string constructors call build.
 * updatePayloadObjects lists only the endpoint.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAIdentifyStop extends ARHAFrame{
  
   //Defined Fields
   private UInt8                             endpoint = new UInt8();                           
      
   public RHAIdentifyStop () {
      super ((byte) 0x11, (byte) 0x11);
   }
   
   public RHAIdentifyStop (byte frameSequence, byte[] payload) {
      super ((byte) 0x11, (byte) 0x11);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHAIdentifyStop (byte frameSequence, String[] fields) {
      super ((byte) 0x11, (byte) 0x11);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   /**
    * Builds from strings without setting a frame sequence, unlike the two-argument string
    * constructor.
    */
   public RHAIdentifyStop (String[] fields) {
      super ((byte) 0x11, (byte) 0x11);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(1);

      payloadObjs.add(endpoint);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * Target Endpoint
    */
   public UInt8 getEndpoint() {
      return endpoint;
   }
   public void setEndpoint(UInt8 endpoint) {
      this.endpoint = endpoint;
   }
   
}
