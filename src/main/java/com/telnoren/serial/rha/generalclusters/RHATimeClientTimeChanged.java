/*
 * Holds a frame reporting current UTC and local time as two UTCTime fields, built on ARHAFrame
 * with the byte pair 0x11, 0x42. Its fields match the get-time response class, which uses 0x41.
 * The byte-array constructor sets the sequence and parses a copy of the payload, the string
 * constructors call build, and updatePayloadObjects lists UTC time first.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UTCTime;

import java.util.ArrayList;
import java.util.List;

public class RHATimeClientTimeChanged extends ARHAFrame{
  
   //Defined Fields
   private UTCTime                           currentUTCTime = new UTCTime();                         
   private UTCTime                           currentLocalTime = new UTCTime();                       
      
   public RHATimeClientTimeChanged () {
      super ((byte) 0x11, (byte) 0x42);
   }
   
   public RHATimeClientTimeChanged (byte frameSequence, byte[] payload) {
      super ((byte) 0x11, (byte) 0x42);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHATimeClientTimeChanged (byte frameSequence, String[] fields) {
      super ((byte) 0x11, (byte) 0x42);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHATimeClientTimeChanged (String[] fields) {
      super ((byte) 0x11, (byte) 0x42);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      // Swapping these two adds would change which field sits at each payload position, and
      // nothing would flag it because both fields have the same type.
      List<ASerialType> payloadObjs = new ArrayList<>(2);

      payloadObjs.add(currentUTCTime);
      payloadObjs.add(currentLocalTime);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * The current UTC time
    */
   public UTCTime getCurrentUTCTime() {
      return currentUTCTime;
   }
   /**
    * Stores the given reference, so a caller that keeps that UTCTime can still change the frame's
    * value.
    */
   public void setCurrentUTCTime(UTCTime currentUTCTime) {
      this.currentUTCTime = currentUTCTime;
   }
   
   /**
    * The current local time
    */
   public UTCTime getCurrentLocalTime() {
      return currentLocalTime;
   }
   public void setCurrentLocalTime(UTCTime currentLocalTime) {
      this.currentLocalTime = currentLocalTime;
   }
   
}
