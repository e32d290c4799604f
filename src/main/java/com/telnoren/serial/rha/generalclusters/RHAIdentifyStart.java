/*
 * Holds a frame with a single UInt8 endpoint field, built on ARHAFrame with the byte pair 0x11,
 * 0x10; the matching stop class differs only in the second byte, 0x11. Constructors create it
 * empty, parse a received payload, or build it from string fields. updatePayloadObjects reports
 * the endpoint as the one payload object.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAIdentifyStart extends ARHAFrame{
  
   //Defined Fields
   private UInt8                             endpoint = new UInt8();                           
      
   public RHAIdentifyStart () {
      super ((byte) 0x11, (byte) 0x10);
   }
   
   public RHAIdentifyStart (byte frameSequence, byte[] payload) {
      super ((byte) 0x11, (byte) 0x10);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHAIdentifyStart (byte frameSequence, String[] fields) {
      super ((byte) 0x11, (byte) 0x10);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHAIdentifyStart (String[] fields) {
      super ((byte) 0x11, (byte) 0x10);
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
   /**
    * Storing a new UInt8 replaces the field, but the base class keeps the old one until
    * updatePayloadObjects is called again.
    */
   public void setEndpoint(UInt8 endpoint) {
      this.endpoint = endpoint;
   }
   
}
