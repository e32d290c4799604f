/*
 * Holds a request frame with two fields, a destination NodeId and an 8-bit options bitmap, on top
 * of ARHAFrame. Every constructor passes the byte pair 0xD1, 0x10. An instance starts empty,
 * decodes a received payload through parse, or fills its fields from strings through build.
 * updatePayloadObjects gives the base class both field objects, destination first.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

public class RHALatencyRequest extends ARHAFrame{
  
   //Defined Fields
   private NodeId                            destinationNodeID = new NodeId();                     
   private Bitmap8                           optionsBitmask = new Bitmap8();                      
      
   public RHALatencyRequest () {
      super ((byte) 0xD1, (byte) 0x10);
   }
   
   public RHALatencyRequest (byte frameSequence, byte[] payload) {
      super ((byte) 0xD1, (byte) 0x10);
      this.setFrameSequence(frameSequence);
      // Cloning means later writes to the caller's array do not reach _payload; a null array
      // throws NullPointerException here.
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHALatencyRequest (byte frameSequence, String[] fields) {
      super ((byte) 0xD1, (byte) 0x10);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   public RHALatencyRequest (String[] fields) {
      super ((byte) 0xD1, (byte) 0x10);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(2);

      payloadObjs.add(destinationNodeID);
      payloadObjs.add(optionsBitmask);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * The Node ID of the destination for the latency request
    */
   public NodeId getDestinationNodeID() {
      return destinationNodeID;
   }
   /**
    * The base class only sees a new object after updatePayloadObjects runs again, because the list
    * it last built still holds the old reference.
    */
   public void setDestinationNodeID(NodeId destinationNodeID) {
      this.destinationNodeID = destinationNodeID;
   }
   
   /**
    * Option bits for the latency request
    */
   public Bitmap8 getOptionsBitmask() {
      return optionsBitmask;
   }
   public void setOptionsBitmask(Bitmap8 optionsBitmask) {
      this.optionsBitmask = optionsBitmask;
   }
   
}
