/*
 * Holds a frame with one UInt16 sync period, built on ARHAFrame with the byte pair 0x11, 0x45; it
 * has the same layout as the write class, which uses 0x43. Constructors make an empty frame, parse
 * received bytes, or build from strings. updatePayloadObjects wraps the single field in a
 * one-element list for the base class.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkTimeSyncPeriodResponse extends ARHAFrame{
  
   //Defined Fields
   private UInt16                            syncPeriod = new UInt16();                        
      
   public RHANetworkTimeSyncPeriodResponse () {
      super ((byte) 0x11, (byte) 0x45);
   }
   
   public RHANetworkTimeSyncPeriodResponse (byte frameSequence, byte[] payload) {
      super ((byte) 0x11, (byte) 0x45);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHANetworkTimeSyncPeriodResponse (byte frameSequence, String[] fields) {
      super ((byte) 0x11, (byte) 0x45);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHANetworkTimeSyncPeriodResponse (String[] fields) {
      super ((byte) 0x11, (byte) 0x45);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(1);

      payloadObjs.add(syncPeriod);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * Network time sync period
    */
   public UInt16 getSyncPeriod() {
      // Returns the stored UInt16 itself, so changing it changes this frame's payload object.
      return syncPeriod;
   }
   public void setSyncPeriod(UInt16 syncPeriod) {
      this.syncPeriod = syncPeriod;
   }
   
}
