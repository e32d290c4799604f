/*
 * Holds a frame that carries one UInt16 sync period, built on ARHAFrame with the byte pair 0x11,
 * 0x43. Its field layout matches the response class, which differs only in using 0x45. Instances
 * start empty, are parsed from a received payload or built from strings, and updatePayloadObjects
 * reports the period as the only payload object.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkTimeSyncPeriodWrite extends ARHAFrame{
  
   //Defined Fields
   private UInt16                            syncPeriod = new UInt16();                        
      
   public RHANetworkTimeSyncPeriodWrite () {
      super ((byte) 0x11, (byte) 0x43);
   }
   
   public RHANetworkTimeSyncPeriodWrite (byte frameSequence, byte[] payload) {
      super ((byte) 0x11, (byte) 0x43);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHANetworkTimeSyncPeriodWrite (byte frameSequence, String[] fields) {
      super ((byte) 0x11, (byte) 0x43);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHANetworkTimeSyncPeriodWrite (String[] fields) {
      super ((byte) 0x11, (byte) 0x43);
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
      return syncPeriod;
   }
   /**
    * A replaced field only reaches the base class after updatePayloadObjects runs again.
    */
   public void setSyncPeriod(UInt16 syncPeriod) {
      this.syncPeriod = syncPeriod;
   }
   
}
