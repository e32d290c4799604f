/*
 * Holds a frame with no payload fields, built on ARHAFrame with the byte pair 0x11, 0x40. The
 * get-time response class uses 0x41 and carries two UTCTime fields. updatePayloadObjects always
 * reports an empty list.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHATimeClientGetTime extends ARHAFrame{
      
   public RHATimeClientGetTime () {
      super ((byte) 0x11, (byte) 0x40);
   }
   
   /**
    * Copies the received bytes before parse, so the caller's array can be reused afterwards.
    */
   public RHATimeClientGetTime (byte frameSequence, byte[] payload) {
      super ((byte) 0x11, (byte) 0x40);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHATimeClientGetTime (byte frameSequence, String[] fields) {
      super ((byte) 0x11, (byte) 0x40);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHATimeClientGetTime (String[] fields) {
      super ((byte) 0x11, (byte) 0x40);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(0);



      this.setPayloadObjects(payloadObjs);
   }

}
