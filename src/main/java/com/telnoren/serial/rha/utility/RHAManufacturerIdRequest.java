/*
 * Defines a frame with no payload fields, identified to the ARHAFrame base by the byte pair 85 and
 * 64. Every constructor fixes that pair first. It then may set the frame sequence, and either
 * copies and parses raw payload bytes or builds from string parts.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAManufacturerIdRequest extends ARHAFrame {
  /**
   * Constructor
   */
  public RHAManufacturerIdRequest() {
    super((byte) 85, (byte) 64);     //0x40
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHAManufacturerIdRequest(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 64);     //0x40
    setFrameSequence(frameSequenceValue);
    // clone() keeps later edits to the caller's array out of this frame. A null array throws
    // NullPointerException here, so parse() never runs.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHAManufacturerIdRequest(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 64);     //0x40
    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHAManufacturerIdRequest(String[] parts) {
    super((byte) 85, (byte) 64);     //0x40
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // Capacity 0 matches the empty field list passed to the base class.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    this.setPayloadObjects(payloadObjs);
  }
}
