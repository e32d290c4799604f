/*
 * Defines a frame with no payload fields, identified to ARHAFrame by the byte pair 85 and 16.
 * Constructors either parse copied raw bytes or build from string parts, optionally setting the
 * frame sequence first.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHARestoreDefaults extends ARHAFrame {
  /**
   * Constructor
   */
  public RHARestoreDefaults() {
    super((byte) 85, (byte) 16);
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param payloadBytes
   */
  public RHARestoreDefaults(byte frameSequenceValue, byte[] payloadBytes) {
    super((byte) 85, (byte) 16);
    setFrameSequence(frameSequenceValue);
    // A null payloadBytes throws NullPointerException at clone(). Copying keeps the caller's array
    // separate from this frame.
    _payload = payloadBytes.clone();
    parse();
  }

  /**
   * Constructor
   *
   * @param frameSequenceValue
   * @param parts
   */
  public RHARestoreDefaults(byte frameSequenceValue, String[] parts) {
    super((byte) 85, (byte) 16);
    setFrameSequence(frameSequenceValue);
    build(parts);
  }

  /**
   * Constructor
   *
   * @param parts
   */
  public RHARestoreDefaults(String[] parts) {
    super((byte) 85, (byte) 16);
    build(parts);
  }

  @Override
  protected void updatePayloadObjects() {
    // The list is empty because no payload fields are declared here.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    this.setPayloadObjects(payloadObjs);
  }
}
