/*
 * Holds a frame with no payload fields, built on ARHAFrame with the byte pair 0x11, 0x44. The
 * write and response classes use 0x43 and 0x45, each with one UInt16 field. updatePayloadObjects
 * always hands the base class an empty list.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkTimeSyncPeriodRequest extends ARHAFrame{
      
   public RHANetworkTimeSyncPeriodRequest () {
      super ((byte) 0x11, (byte) 0x44);
   }
   
   /**
    * Even with no fields, a received payload is still copied and passed to parse; a null array
    * throws NullPointerException.
    */
   public RHANetworkTimeSyncPeriodRequest (byte frameSequence, byte[] payload) {
      super ((byte) 0x11, (byte) 0x44);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHANetworkTimeSyncPeriodRequest (byte frameSequence, String[] fields) {
      super ((byte) 0x11, (byte) 0x44);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHANetworkTimeSyncPeriodRequest (String[] fields) {
      super ((byte) 0x11, (byte) 0x44);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(0);



      this.setPayloadObjects(payloadObjs);
   }

}
