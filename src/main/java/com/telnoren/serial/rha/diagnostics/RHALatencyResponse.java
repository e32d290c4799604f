/*
 * Holds a response frame pairing a target NodeId with a LatencyResponseRecord, built on ARHAFrame
 * with the byte pair 0xD1, 0x11. It differs from the request class only in that second byte.
 * Constructors cover an empty frame, decoding a received payload, and building from string fields
 * with or without a frame sequence. updatePayloadObjects lists the node ID before the record.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.LatencyResponseRecord;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

public class RHALatencyResponse extends ARHAFrame{
  
   //Defined Fields
   private NodeId                            targetNodeID = new NodeId();                          
   private LatencyResponseRecord             latencyRecord = new LatencyResponseRecord();                     
      
   public RHALatencyResponse () {
      super ((byte) 0xD1, (byte) 0x11);
   }
   
   public RHALatencyResponse (byte frameSequence, byte[] payload) {
      super ((byte) 0xD1, (byte) 0x11);
      this.setFrameSequence(frameSequence);
      this._payload = payload.clone();
      this.parse();
   }
   
   public RHALatencyResponse (byte frameSequence, String[] fields) {
      super ((byte) 0xD1, (byte) 0x11);
      this.setFrameSequence(frameSequence);
      this.build(fields);
   }
   
   /**
    * Unlike the other string constructor, this one never calls setFrameSequence, so the sequence
    * stays whatever ARHAFrame sets by default.
    */
   public RHALatencyResponse (String[] fields) {
      super ((byte) 0xD1, (byte) 0x11);
      this.build(fields);
   }
   
   @Override
   protected void updatePayloadObjects() {
      List<ASerialType> payloadObjs = new ArrayList<>(2);

      payloadObjs.add(targetNodeID);
      payloadObjs.add(latencyRecord);

      this.setPayloadObjects(payloadObjs);
   }
   
   /**
    * The Node ID of the target node for the latency measurement
    */
   public NodeId getTargetNodeID() {
      return targetNodeID;
   }
   public void setTargetNodeID(NodeId targetNodeID) {
      this.targetNodeID = targetNodeID;
   }
   
   /**
    * A record providing latency information
    */
   public LatencyResponseRecord getLatencyRecord() {
      // Returns the live record, not a copy, so changes made through it alter this frame's field.
      return latencyRecord;
   }
   public void setLatencyRecord(LatencyResponseRecord latencyRecord) {
      this.latencyRecord = latencyRecord;
   }
   
}
