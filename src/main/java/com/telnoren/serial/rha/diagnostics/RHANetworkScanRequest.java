/*
 * Holds a scan request frame with a 32-bit channel bitmap and a ScanDurationEnum, built on
 * ARHAFrame with the byte pair 0xD1, 0x00. It shares the 0xD1 first byte with the scan response
 * and scan-complete classes, which use 0x01 and 0x02. updatePayloadObjects gives the base class
 * the channel mask before the duration.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.ScanDurationEnum;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkScanRequest extends ARHAFrame{
  
   //Defined Fields
   private Bitmap32                          channelMask = new Bitmap32();                       
   private ScanDurationEnum                  scanDuration = new ScanDurationEnum();                     
      
   public RHANetworkScanRequest () {
      super ((byte) 0xD1, (byte) 0x00);
   }
   
   /**
    * The frame sequence is set before parse runs, and the payload is cloned so the caller may
    * reuse its array; a null array throws NullPointerException.
    */
   public RHANetworkScanRequest (byte frameSequence, byte[] payload) {
      super ((byte) 0xD1, (byte) 0x00);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHANetworkScanRequest (byte frameSequence, String[] fields) {
      super ((byte) 0xD1, (byte) 0x00);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHANetworkScanRequest (String[] fields) {
      super ((byte) 0xD1, (byte) 0x00);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(2);

      payloadObjs.add(channelMask);
      payloadObjs.add(scanDuration);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * A bitmap of channels to scan
    */
   public Bitmap32 getChannelMask() {
      return channelMask;
   }
   /**
    * The setter stores the reference as given, including null, which the next updatePayloadObjects
    * call would then put into the list.
    */
   public void setChannelMask(Bitmap32 channelMask) {
      this.channelMask = channelMask;
   }
   
   /**
    * Scan duration
    */
   public ScanDurationEnum getScanDuration() {
      return scanDuration;
   }
   public void setScanDuration(ScanDurationEnum scanDuration) {
      this.scanDuration = scanDuration;
   }
   
}
