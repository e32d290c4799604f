/*
 * Holds a frame whose only field is a ScanStatusEnum, built on ARHAFrame with the byte pair 0xD1,
 * 0x02. Each constructor passes the same pair. The ones taking a byte array or strings then decode
 * the payload with parse or fill the field with build, and updatePayloadObjects reports a
 * one-element list.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ScanStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkScanComplete extends ARHAFrame{
  
   //Defined Fields
   private ScanStatusEnum                    scanStatus = new ScanStatusEnum();                       
      
   public RHANetworkScanComplete () {
      super ((byte) 0xD1, (byte) 0x02);
   }
   
   /**
    * Field initializers run after super returns and before this body, so parse works on a freshly
    * constructed ScanStatusEnum.
    */
   public RHANetworkScanComplete (byte frameSequence, byte[] payload) {
      super ((byte) 0xD1, (byte) 0x02);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHANetworkScanComplete (byte frameSequence, String[] fields) {
      super ((byte) 0xD1, (byte) 0x02);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHANetworkScanComplete (String[] fields) {
      super ((byte) 0xD1, (byte) 0x02);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(1);

      payloadObjs.add(scanStatus);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * Status of the completed scan
    */
   public ScanStatusEnum getScanStatus() {
      return scanStatus;
   }
   public void setScanStatus(ScanStatusEnum scanStatus) {
      this.scanStatus = scanStatus;
   }
   
}
