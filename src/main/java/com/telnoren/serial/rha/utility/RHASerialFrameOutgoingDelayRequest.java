/*
 * Defines a frame with no payload fields, identified to ARHAFrame by the byte pair 85 and 51. It
 * sits beside 52 and 53, the classes holding a UInt8 outgoingDelay. Constructors parse copied
 * bytes or build from string parts, optionally setting the sequence first.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHASerialFrameOutgoingDelayRequest extends ARHAFrame {
  /**
   * Constructor
   */
  public RHASerialFrameOutgoingDelayRequest() {
    super((byte) 85, (byte) 51);     //0x33
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialFrameOutgoingDelayRequest(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 51);     //0x33
    setFrameSequence(frameSequenceValue);
    // clone() fails with NullPointerException on a null array, and otherwise isolates this frame
    // from the caller's bytes.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHASerialFrameOutgoingDelayRequest(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 51);     //0x33
    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialFrameOutgoingDelayRequest(String[] parts) {
    // Without a sequence argument, the frame sequence stays as the base constructor left it.
    super((byte) 85, (byte) 51);     //0x33
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list is empty, so no payload fields are listed.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    this.setPayloadObjects(payloadObjs);
  }
}
