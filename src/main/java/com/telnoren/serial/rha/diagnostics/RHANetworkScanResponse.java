/*
 * Holds one network scan result frame with seven fields: channel, short and extended PAN IDs, a
 * join-permitted flag, stack profile, LQI and RSSI. It extends ARHAFrame with the byte pair 0xD1,
 * 0x01, and like its siblings it can be created empty, parsed from received bytes or built from
 * strings. updatePayloadObjects lists the fields in the order they are declared. A new field
 * therefore has to be added both as a member and at the intended position in that list.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.Int8;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.StackProfileEnum;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkScanResponse extends ARHAFrame{
  
   //Defined Fields
   private UInt8                             channel = new UInt8();                            
   private PanId                             shortPANID = new PanId();                         
   private ExtendedPanId                     extendedPANID = new ExtendedPanId();                         
   /**
    * Uses the package's own Boolean type, written fully qualified because the simple name would
    * otherwise refer to java.lang.Boolean.
    */
   private com.telnoren.serial.types.Boolean permittingJoining = new com.telnoren.serial.types.Boolean();                  
   private StackProfileEnum                  stackProfile = new StackProfileEnum();                       
   private UInt8                             lQI = new UInt8();                                
   /**
    * RSSI uses the signed Int8 type, while LQI above uses the unsigned UInt8.
    */
   private Int8                              rSSI = new Int8();                               
      
   public RHANetworkScanResponse () {
      super ((byte) 0xD1, (byte) 0x01);
   }
   
   /**
    * Decodes a received payload in this order: set the sequence, take a private copy of the bytes,
    * then call parse over the seven default-constructed fields.
    */
   public RHANetworkScanResponse (byte frameSequence, byte[] payload) {
      super ((byte) 0xD1, (byte) 0x01);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHANetworkScanResponse (byte frameSequence, String[] fields) {
      super ((byte) 0xD1, (byte) 0x01);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHANetworkScanResponse (String[] fields) {
      super ((byte) 0xD1, (byte) 0x01);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      // Capacity 7 matches the seven adds below; it is only an initial size, so adding an eighth
      // field still works.
      List<ASerialType> payloadObjs = new ArrayList<>(7);

      payloadObjs.add(channel);
      payloadObjs.add(shortPANID);
      payloadObjs.add(extendedPANID);
      payloadObjs.add(permittingJoining);
      payloadObjs.add(stackProfile);
      payloadObjs.add(lQI);
      payloadObjs.add(rSSI);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * The channel ID
    */
   public UInt8 getChannel() {
      return channel;
   }
   public void setChannel(UInt8 channel) {
      this.channel = channel;
   }
   
   /**
    * The short PANID
    */
   public PanId getShortPANID() {
      return shortPANID;
   }
   public void setShortPANID(PanId shortPANID) {
      this.shortPANID = shortPANID;
   }
   
   /**
    * The Extended PANID
    */
   public ExtendedPanId getExtendedPANID() {
      return extendedPANID;
   }
   public void setExtendedPANID(ExtendedPanId extendedPANID) {
      this.extendedPANID = extendedPANID;
   }
   
   /**
    * Indicates if the network is open for new joins
    */
   public com.telnoren.serial.types.Boolean getPermittingJoining() {
      return permittingJoining;
   }
   public void setPermittingJoining(com.telnoren.serial.types.Boolean permittingJoining) {
      this.permittingJoining = permittingJoining;
   }
   
   /**
    * The stack profile for the network
    */
   public StackProfileEnum getStackProfile() {
      return stackProfile;
   }
   public void setStackProfile(StackProfileEnum stackProfile) {
      this.stackProfile = stackProfile;
   }
   
   /**
    * The LQI reported for this network
    */
   public UInt8 getLQI() {
      return lQI;
   }
   public void setLQI(UInt8 lQI) {
      this.lQI = lQI;
   }
   
   /**
    * the RSSI reported for this network
    */
   public Int8 getRSSI() {
      // Like every getter here, this returns the stored object itself, so mutating it changes what
      // updatePayloadObjects hands to the base class.
      return rSSI;
   }
   public void setRSSI(Int8 rSSI) {
      this.rSSI = rSSI;
   }
   
}
