/*
 * Defines a frame with no payload fields, identified to ARHAFrame by the byte pair 85 and 0. Each
 * constructor either parses copied raw bytes or builds from string parts, optionally setting the
 * frame sequence first.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAReset extends ARHAFrame {
  /**
   * Constructor
   */
  public RHAReset() {
    super((byte) 85, (byte) 0);
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHAReset(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 0);
    setFrameSequence(frameSequenceValue);
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHAReset(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 0);
    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHAReset(String[] parts) {
    super((byte) 85, (byte) 0);
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list is empty, so this frame lists no payload fields.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    this.setPayloadObjects(payloadObjs);
  }
}
