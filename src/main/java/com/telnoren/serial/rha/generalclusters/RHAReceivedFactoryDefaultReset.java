/*
 * Holds a frame with no payload fields, built on ARHAFrame with the byte pair 0x11, 0x00. Every
 * constructor passes that pair, and updatePayloadObjects always gives the base class an empty
 * list.
 */
package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAReceivedFactoryDefaultReset extends ARHAFrame {

   public RHAReceivedFactoryDefaultReset() {
      super((byte) 0x11, (byte) 0x00);
   }

   public RHAReceivedFactoryDefaultReset(byte frameSequence, byte[] payload) {
      super((byte) 0x11, (byte) 0x00);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }

   public RHAReceivedFactoryDefaultReset(byte frameSequence, String[] fields) {
      super((byte) 0x11, (byte) 0x00);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }

   /**
    * Calls build without setting a frame sequence first, unlike the constructor that also takes a
    * sequence.
    */
   public RHAReceivedFactoryDefaultReset(String[] fields) {
      super((byte) 0x11, (byte) 0x00);
      this.build(fields);
   }

   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(0);

      this.setPayloadObjects(payloadObjs);
   }

}
