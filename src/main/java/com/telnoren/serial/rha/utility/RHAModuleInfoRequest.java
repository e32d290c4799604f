/*
 * Defines a frame with no payload fields, identified to ARHAFrame by the byte pair 85 and 2. Each
 * constructor either copies and parses raw bytes or builds from string parts, optionally setting
 * the frame sequence first.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAModuleInfoRequest extends ARHAFrame {
  /**
   * Constructor
   */
  public RHAModuleInfoRequest() {
    super((byte) 85, (byte) 2);
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHAModuleInfoRequest(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 2);
    setFrameSequence(frameSequenceValue);
    _payload = payloadBytes.clone();
    // The sequence and the copied payload are both in place before parse() runs.
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHAModuleInfoRequest(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 2);
    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHAModuleInfoRequest(String[] parts) {
    super((byte) 85, (byte) 2);
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list is empty because this class declares no payload fields.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    this.setPayloadObjects(payloadObjs);
  }
}
