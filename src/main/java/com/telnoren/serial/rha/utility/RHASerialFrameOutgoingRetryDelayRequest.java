/*
 * Defines a frame with no payload fields, identified to ARHAFrame by the byte pair 85 and 54. The
 * class using 55 carries a UInt16 outgoingRetryDelay, unlike the single-byte UInt8 delay of 52 and
 * 53. Constructors parse copied bytes or build from string parts, optionally setting the sequence
 * first.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHASerialFrameOutgoingRetryDelayRequest extends ARHAFrame {
  /**
   * Constructor
   */
  public RHASerialFrameOutgoingRetryDelayRequest() {
    super((byte) 85, (byte) 54);     //0x36
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHASerialFrameOutgoingRetryDelayRequest(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 54);     //0x36
    setFrameSequence(frameSequenceValue);
    // The payload is copied before parse(), so the caller's array can change afterwards without
    // affecting this frame.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHASerialFrameOutgoingRetryDelayRequest(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 54);     //0x36
    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHASerialFrameOutgoingRetryDelayRequest(String[] parts) {
    // Only build(parts) runs here, so the frame sequence stays as the base constructor left it.
    super((byte) 85, (byte) 54);     //0x36
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list is empty because this class declares no payload fields.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    this.setPayloadObjects(payloadObjs);
  }
}
